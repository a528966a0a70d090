/*
 * Runs the scoring of one game. It holds the live GameState, turns each recorded play into outs,
 * runs and batting-order moves, and keeps an undo history. Each play path (at-bat, steals,
 * opponent) tallies outs and runs with isOut and didScore and updates the current inning. It then
 * pushes a clone of the state onto GameStateHistoryStack and stores it through the providers;
 * popGameStateHistory rewinds to the previous clone, and restore rebuilds state, team, lineup and
 * history from the database. Most methods dereference CurrentGameState, so after endCurrentGame
 * nulls it, startNewGame, initGameState or restore must run first; batter methods also need a
 * lineup set.
 */
package com.quavora.batteruplite.app;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.R;
import com.quavora.batteruplite.data.GameItem;
import com.quavora.batteruplite.data.GameItem.GameStatus;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.GameStateProvider;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.Inning;
import com.quavora.batteruplite.objectmodel.Inning.InningSide;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameController
{	
	/**
	 * Side the tracked team plays on; with the inning side it decides isOpponentAtBat.
	 */
	public enum VenueType { Home, Away }
	/**
	 * One value per combination of occupied bases, built by getRunnersOnBase and mapped to a
	 * diamond image.
	 */
	public enum RunnersOnBase { Empty, First, Second, Third, FirstAndSecond, FirstAndThird, SecondAndThird, Full }
	private ApplicationEx appContext;
	
	private TeamProvider teamProvider;
	private LineupProvider lineupProvider;
	private GameProvider gameProvider;
	private GameStateProvider gameStateProvider;
	private PlateAppearanceProvider plateAppearanceProvider;
	
	/**
	 * Clones of the state after each play, in play order: each clone's GameOrder is its index at
	 * push time, so undo always removes the last one.
	 */
	public CopyOnWriteArrayList<GameState> GameStateHistoryStack = new CopyOnWriteArrayList<GameState>();
	private LineupItem currentLineup;
	private TeamItem currentTeam;
	/**
	 * Copied into each new game by startNewGame and read back by restore, but isOpponentAtBat
	 * reads it directly, so a change applies at once.
	 */
	public VenueType Venue = VenueType.Home;
	/**
	 * Null after endCurrentGame until a new game is started or restored.
	 */
	public GameState CurrentGameState;
	private boolean isFastCount = false;
	
	/**
	 * All providers share the application's database adapter; CurrentGameState is created before
	 * reset because reset writes into it.
	 */
	public GameController(ApplicationEx app)
	{
		appContext = app;
		
		teamProvider = new TeamProvider(appContext.getDbAdapter());
		lineupProvider = new LineupProvider(appContext.getDbAdapter());
		gameProvider = new GameProvider(appContext.getDbAdapter());
		gameStateProvider = new GameStateProvider(appContext.getDbAdapter());
		plateAppearanceProvider = new PlateAppearanceProvider(appContext.getDbAdapter());
		
		CurrentGameState = new GameState();
		reset();		
	}
	
	/**
	 * Venue and fast-count setting are fixed into the game here; reset then starts at inning 1,
	 * batting position 1, with an empty history.
	 */
	public void startNewGame(String opponent)    
	{
		CurrentGameState = new GameState();
		CurrentGameState.initProviders(appContext);
		CurrentGameState.startNewGame(opponent, getCurrentTeamId());
		CurrentGameState.setVenue(Venue);
		CurrentGameState.setIsFastCount(isFastCount);
		
		reset();
	}
	
	/**
	 * Returns 0 when no team is known, so the new game gets team id 0.
	 */
	private long getCurrentTeamId()
	{
		return (getCurrentTeam() != null) ? getCurrentTeam().Id : 0;
	}

	/**
	 * Keeps an existing state, including score and runners, but resets inning, batting position
	 * and history.
	 */
	public void initGameState()
	{
		if (CurrentGameState == null)
			CurrentGameState = new GameState();
		
		reset();
	}

	/**
	 * Clears only the in-memory history; stored snapshots are left to the truncate methods.
	 */
	private void reset()
	{
		// Set initial inning, number outs, and batting order position
		CurrentGameState.CurrentInning = new Inning(1);
		CurrentGameState.CurrentBattingOrderPosition = 1;
		GameStateHistoryStack.clear();
	}
	
	public void endCurrentGame()
	{
		FlurryEvent.onEndGame(CurrentGameState.CurrentInning);		
		CurrentGameState.end();
		CurrentGameState = null;
	}
	
	private void pushGameStateHistory(PlayerActivity playerActivity)
	{
		// Set before Clone so the snapshot records the play that produced it.
		CurrentGameState.LastPlayerActivity = playerActivity;
		
		GameState gs = CurrentGameState.Clone();			
		// Equals the index the clone is about to take, e.g. with 3 snapshots stored the new one
		// gets GameOrder 3.
		gs.GameOrder = GameStateHistoryStack.size();		
		GameStateHistoryStack.add(gs);
		gameStateProvider.insert(gs);
	}
	
	public void popGameStateHistory()
	{
		// Precondition: the stack is not empty; with no snapshots, remove(-1) throws
		// IndexOutOfBoundsException.
		GameStateHistoryStack.remove(GameStateHistoryStack.size() - 1);
		
		if (GameStateHistoryStack.size() > 0)
		{
			GameState restored = GameStateHistoryStack.get(GameStateHistoryStack.size() - 1);
			// A clone is taken so later plays never change the snapshot still on the stack.
			CurrentGameState = restored.Clone();
			// The runners are shared with the undone state: each is put back on the base the
			// restored state holds him on, and, as on resume, the inning's plays up to the restored
			// state come back without the run credit that the removed plays gave these runners.
			for (Map.Entry<Integer, PlayerItem> runner : CurrentGameState.getRunnersOnBase().entrySet())
				runner.getValue().CurrentOnBasePosition = PlayerItem.OnBasePosition.values()[runner.getKey()];
			plateAppearanceProvider.restore(CurrentGameState.CurrentInning.PlateAppearances, getCurrentGameId(), getInningNumber());
			CurrentGameState.CurrentInning.undoPlays(restored.GameOrder, CurrentGameState.getRunnersOnBase().values(), plateAppearanceProvider);
			// The restored snapshot may hold 3 outs; this switches the side so play resumes in the
			// next half inning.
			checkInningSide();
		}
		else
		{
			// Undoing the only play returns to the start of the game, without its runs or runners.
			CurrentGameState.Reset();
			reset();
			// Rebuilds the inning summary from the now-empty history.
			CurrentGameState.restoreInningSummary(GameStateHistoryStack);
		}
	}

	public void setCurrentTeam(TeamItem team)
	{
		currentTeam = team;
		
		if (CurrentGameState != null)
			CurrentGameState.setTeamId(team);
	}
	
	/**
	 * Unlike setCurrentTeam, this needs CurrentGameState to be non-null.
	 */
	public void setCurrentLineup(LineupItem lineup)
	{
		currentLineup = lineup;
		CurrentGameState.setLineupId(lineup);
	}
	
	public LineupItem getCurrentLineup()
	{
		return currentLineup;
	}
	
	/**
	 * Reloads the cached team when it differs from the game's, e.g. cached team 4 and game team 7
	 * fetches team 7.
	 */
	public TeamItem getCurrentTeam()
	{
		if (CurrentGameState != null && CurrentGameState.Game != null)
			if (currentTeam == null || currentTeam.Id != CurrentGameState.Game.TeamId)
				currentTeam = teamProvider.getTeam(CurrentGameState.Game.TeamId);
		
		return currentTeam;
	}
		
	/**
	 * Positions are 1-based; if the lineup shrank, the position falls back to 1, e.g. position 10
	 * with 9 players becomes 1.
	 */
	public PlayerItem getCurrentBatter()
	{
		if (CurrentGameState.CurrentBattingOrderPosition > currentLineup.size())
			CurrentGameState.CurrentBattingOrderPosition = 1;
		
		return currentLineup.getBatter(CurrentGameState.CurrentBattingOrderPosition);
	}
	
	public int getInningNumber()
	{
		return CurrentGameState.CurrentInning.InningNumber;
	}
	
	public int getNumberOuts()
	{
		return CurrentGameState.CurrentInning.Outs;
	}
	
	/**
	 * Adds one run: the top half credits the away side, the bottom half the home side.
	 */
	private void scoreRun()
	{
		//Score a run
		if (CurrentGameState.CurrentInning.Side == InningSide.Top)
			CurrentGameState.scoreAway();
		else
			CurrentGameState.scoreHome();
	}
	
	public String getInningSide()
	{
		return CurrentGameState.CurrentInning.Side.toString();
	}

	public String getGameStatus()
	{
		// E.g. one out gives "... Inning, 1 Out" and zero gives "... Inning, 0 Outs".
		String gameStatus = getInningShort() + " Inning, " + String.valueOf(getNumberOuts()) + " Out";

		if (getNumberOuts() != 1)
			gameStatus += "s";

		return gameStatus;		
	}

	public String getInningShort()
	{
		return CurrentGameState.CurrentInning.getInningShort();
	}	
	
	public String getNumberOutsShort()
	{
		return CurrentGameState.getNumberOutsShort();
	}		
	
	/**
	 * Tests the seven partial combinations in turn; only when all three bases are taken does it
	 * fall through to Full.
	 */
	public RunnersOnBase getRunnersOnBase()
	{
		boolean runnerOnFirst = CurrentGameState.isRunnerOnFirst();
		boolean runnerOnSecond = CurrentGameState.isRunnerOnSecond();
		boolean runnerOnThird = CurrentGameState.isRunnerOnThird();
		
		if (!runnerOnFirst && !runnerOnSecond && !runnerOnThird)
			return RunnersOnBase.Empty;
		
		if (runnerOnFirst && !runnerOnSecond && !runnerOnThird)
			return RunnersOnBase.First;
		
		if (!runnerOnFirst && runnerOnSecond && !runnerOnThird)
			return RunnersOnBase.Second;
		
		if (!runnerOnFirst && !runnerOnSecond && runnerOnThird)
			return RunnersOnBase.Third;

		if (runnerOnFirst && runnerOnSecond && !runnerOnThird)
			return RunnersOnBase.FirstAndSecond;

		if (runnerOnFirst && !runnerOnSecond && runnerOnThird)
			return RunnersOnBase.FirstAndThird;

		if (!runnerOnFirst && runnerOnSecond && runnerOnThird)
			return RunnersOnBase.SecondAndThird;
		
		return RunnersOnBase.Full;
	}
	
	public int getRunnersOnBaseImageId()
	{
		int runnersOnBaseImageId;
		
		switch (getRunnersOnBase())
		{
			case Empty:
				runnersOnBaseImageId = R.drawable.diamond_empty;
				break;
				
			case First:
				runnersOnBaseImageId = R.drawable.diamond_first;
				break;
				
			case Second:
				runnersOnBaseImageId = R.drawable.diamond_second;
				break;
				
			case Third:
				runnersOnBaseImageId = R.drawable.diamond_third;
				break;
				
			case FirstAndSecond:
				runnersOnBaseImageId = R.drawable.diamond_first_second;
				break;
				
			case FirstAndThird:
				runnersOnBaseImageId = R.drawable.diamond_first_third;
				break;
				
			case SecondAndThird:
				runnersOnBaseImageId = R.drawable.diamond_second_third;
				break;
				
			case Full:
				runnersOnBaseImageId = R.drawable.diamond_full;
				break;
				
			default:
				runnersOnBaseImageId = R.drawable.diamond_empty;
				break;
		}
		
		return runnersOnBaseImageId;
	}	

	/**
	 * Copies only the three base runners; outs and score are untouched, so passing a fresh
	 * GameState at the third out empties the bases.
	 */
	public void updateGameState(GameState newGameState)
	{
		CurrentGameState.setRunnerOnFirst(newGameState.getRunnerOnFirst());
		CurrentGameState.setRunnerOnSecond(newGameState.getRunnerOnSecond());
		CurrentGameState.setRunnerOnThird(newGameState.getRunnerOnThird());
	}

	/**
	 * Does nothing unless the play is a steal. It tallies outs and runs like processAtBatActivity
	 * but never moves the batting order, and it saves before the steals are added to the inning,
	 * where an at-bat adds its plate appearance first.
	 */
	public void processStealsActivity(AtBatActivity atBatActivity)
	{
		if (atBatActivity.isStolenBaseActivity())
		{
			if (atBatActivity.RunnerOnFirstActivity != null)
			{
				Log.d("BatterUp", String.format("Runner on first: %s, is out: %b", atBatActivity.RunnerOnFirstActivity.ActivityType.toString(), isOut(atBatActivity.RunnerOnFirstActivity)));
			}
			
			if (atBatActivity.RunnerOnSecondActivity != null)
			{
				Log.d("BatterUp", String.format("Runner on second: %s, is out: %b", atBatActivity.RunnerOnSecondActivity.ActivityType.toString(), isOut(atBatActivity.RunnerOnSecondActivity)));
			}
			
			if (atBatActivity.RunnerOnThirdActivity != null)
			{
				Log.d("BatterUp", String.format("Runner on third: %s, is out: %b", atBatActivity.RunnerOnThirdActivity.ActivityType.toString(), isOut(atBatActivity.RunnerOnThirdActivity)));
			}			
			
			//Check how many outs and runs there were and apply to game state
			int totalOuts = 0;
			int totalRuns = 0;
			
			if (isOut(atBatActivity.BatterActivity))
				totalOuts++;
			else if (didScore(atBatActivity.BatterActivity)) 
				totalRuns++;
			
			if (isOut(atBatActivity.RunnerOnFirstActivity)) totalOuts++;
			else if (didScore(atBatActivity.RunnerOnFirstActivity)) totalRuns++;
			
			if (isOut(atBatActivity.RunnerOnSecondActivity)) totalOuts++;
			else if (didScore(atBatActivity.RunnerOnSecondActivity)) totalRuns++;
			
			if (isOut(atBatActivity.RunnerOnThirdActivity)) totalOuts++;
			else if (didScore(atBatActivity.RunnerOnThirdActivity)) totalRuns++;
			
			// At the third out the outs are capped at 3 and this play's runs are not credited,
			// e.g. 2 outs plus a play with 1 out and 1 run ends at 3 outs with no run.
			if ((getNumberOuts() + totalOuts) > 2)
			{
				CurrentGameState.CurrentInning.Outs = 3;
				updateGameState(new GameState());
			}
			
			else
			{
				CurrentGameState.CurrentInning.Outs += totalOuts;
				
				//Handle scoring
				if (totalRuns > 0)
				{
					if (CurrentGameState.CurrentInning.Side == InningSide.Top)
						CurrentGameState.scoreAway(totalRuns);
					else
						CurrentGameState.scoreHome(totalRuns);
				}
			}		

			pushGameStateHistory(atBatActivity.BatterActivity);
			saveGameState();
			
			CurrentGameState.CurrentInning.insertStolenBases(atBatActivity, this, plateAppearanceProvider);
		}
	}
	
	/**
	 * Each of the four participants adds at most one out or one run, and an out wins over a score.
	 * E.g. at 1 out, a batter who grounds out while the runner on third scores gives totalOuts 1
	 * and totalRuns 1, ending at 2 outs and one more run.
	 */
	public void processAtBatActivity(AtBatActivity atBatActivity)
	{
		//Check how many outs and runs there were and apply to game state
		int totalOuts = 0;
		int totalRuns = 0;
		
		if (isOut(atBatActivity.BatterActivity))
			totalOuts++;
		else if (didScore(atBatActivity.BatterActivity)) 
			totalRuns++;
		
		if (isOut(atBatActivity.RunnerOnFirstActivity)) totalOuts++;
		else if (didScore(atBatActivity.RunnerOnFirstActivity)) totalRuns++;
		
		if (isOut(atBatActivity.RunnerOnSecondActivity)) totalOuts++;
		else if (didScore(atBatActivity.RunnerOnSecondActivity)) totalRuns++;
		
		if (isOut(atBatActivity.RunnerOnThirdActivity)) totalOuts++;
		else if (didScore(atBatActivity.RunnerOnThirdActivity)) totalRuns++;		
		
		//Handle outs
		if ((getNumberOuts() + totalOuts) > 2)
		{
			CurrentGameState.CurrentInning.Outs = 3;
			updateGameState(new GameState());
		}
		else
		{
			CurrentGameState.CurrentInning.Outs += totalOuts;
			
			//Handle scoring
			if (totalRuns > 0)
			{
				if (CurrentGameState.CurrentInning.Side == InningSide.Top)
					CurrentGameState.scoreAway(totalRuns);
				else
					CurrentGameState.scoreHome(totalRuns);
			}
		}
		
		// Advanced before the push, so the snapshot already points at the next batter.
		nextPlayer(atBatActivity);
		pushGameStateHistory(atBatActivity.BatterActivity);
		CurrentGameState.CurrentInning.insertPlateAppearance(atBatActivity, this, plateAppearanceProvider);
		saveGameState();
	}

	/**
	 * An opponent play adds a single run or a single out; other activity types are only recorded
	 * in the history, and the batting order never moves.
	 */
	public void processOpponentActivity(PlayerActivity activity)
	{
		// Opponent activity only affects runs and outs; save state when done
		if (activity.ActivityType == ActivityType.ScoreRun)
			scoreRun();
		
		if (activity.ActivityType == ActivityType.Out)
			playerOut();
		
		pushGameStateHistory(activity);
		saveGameState();
	}
	
	/**
	 * Null counts as no run; only the five types listed score.
	 */
	private boolean didScore(PlayerActivity playerActivity)
	{
		boolean scored = false;
		
		if (playerActivity != null)
		{
			ArrayList<ActivityType> scoredActivities = new ArrayList<ActivityType>();
			scoredActivities.add(ActivityType.HomeRun);
			scoredActivities.add(ActivityType.ScoreRun);
			scoredActivities.add(ActivityType.StealHome);
			scoredActivities.add(ActivityType.ScoreOnPBorWP);
			scoredActivities.add(ActivityType.ReachHomeOnError);
			
			if (scoredActivities.contains(playerActivity.ActivityType))
				scored = true;
		}		
		
		return scored;
	}
	
	/**
	 * Null counts as not out; caught-stealing at any base counts as an out, like the five
	 * batted-ball and strikeout outs.
	 */
	private boolean isOut(PlayerActivity playerActivity)
	{
		boolean isout = false;
		
		if (playerActivity != null)
		{
			ArrayList<ActivityType> outActivities = new ArrayList<ActivityType>();
			outActivities.add(ActivityType.ForceOut);
			outActivities.add(ActivityType.GroundOut);
			outActivities.add(ActivityType.TagOut);
			outActivities.add(ActivityType.PopOut);
			outActivities.add(ActivityType.StrikeOut);
			outActivities.add(ActivityType.CaughtStealingFirst);
			outActivities.add(ActivityType.CaughtStealingSecond);
			outActivities.add(ActivityType.CaughtStealingThird);
			outActivities.add(ActivityType.CaughtStealingHome);
			
			if (outActivities.contains(playerActivity.ActivityType))
				isout = true;
		}
		
		return isout;
	}
	
	/**
	 * Runner-only plays leave the same batter up.
	 */
	private void nextPlayer(AtBatActivity atBatActivity)
	{
		// Only advance the batting order when the batter has an activity
		if (atBatActivity.BatterActivity != null)
			incrementBattingOrder();
	}
	
	/**
	 * Moves the order without pushing history or saving.
	 */
	public void skipCurrentBatter()
	{
		incrementBattingOrder();
	}
	
	/**
	 * E.g. with 9 players, position 9 becomes 10, which wraps to 1.
	 */
	private void incrementBattingOrder()
	{
		//Advance to next player in batting order
		CurrentGameState.CurrentBattingOrderPosition++;
		
		//Wrap around to the top of the order
		if (CurrentGameState.CurrentBattingOrderPosition > currentLineup.size())
		{
			CurrentGameState.CurrentBattingOrderPosition = 1;
		}		
	}
	
	/**
	 * Same third-out rule as the play paths: outs cap at 3 and the bases are cleared.
	 */
	private void playerOut()
	{
		// Third out ends the half inning and clears the bases
		if ((CurrentGameState.CurrentInning.Outs + 1) > 2)
		{
			CurrentGameState.CurrentInning.Outs = 3;
			updateGameState(new GameState());
		}
		else
		{
			CurrentGameState.CurrentInning.Outs++;
		}
	}

	/**
	 * The name must match a constant exactly ("Home" or "Away"); anything else makes Enum.valueOf
	 * throw IllegalArgumentException.
	 */
	public void setVenue(String venueType)
	{
		Venue = Enum.valueOf(VenueType.class, venueType);
	}
	
	/**
	 * The side switches only when this is called, so 3 outs stays visible until the next check.
	 */
	private void checkInningSide()
	{
		if (CurrentGameState.CurrentInning.Outs > 2)
			CurrentGameState.inningSideOver();
	}
	
	/**
	 * Checks the side first so a finished half inning counts as over; e.g. with Venue Away in the
	 * bottom half, the opponent bats.
	 */
	public boolean isOpponentAtBat()
	{
		checkInningSide();

		return ((Venue == VenueType.Home && CurrentGameState.CurrentInning.Side == InningSide.Top) || (Venue == VenueType.Away && CurrentGameState.CurrentInning.Side == InningSide.Bottom));
	}
	
	public void saveGameState()
	{
		CurrentGameState.save();
	}
	
	/**
	 * Providers must be set up before restore. Fast count and venue come from the stored game.
	 * Team and lineup are loaded only for ids above 0, otherwise the previous values stay. Then
	 * the history is rebuilt from the database and the inning summary from that history.
	 */
	public void restore()
	{
		FlurryAgent.onEvent(FlurryEvent.ResumeGame);
		
		CurrentGameState = new GameState();
		CurrentGameState.initProviders(appContext);
		GameStateHistoryStack.clear();
		CurrentGameState.restore();
		
		isFastCount = CurrentGameState.isFastCount;
		Venue = CurrentGameState.getVenue();
		
		if (CurrentGameState.Game != null)
		{
			if (CurrentGameState.Game.TeamId > 0)
				currentTeam = teamProvider.getTeam(CurrentGameState.Game.TeamId);
			
			if (CurrentGameState.Game.LineupId > 0)
				currentLineup = lineupProvider.getLineup(CurrentGameState.Game.LineupId);
		}
		
		gameStateProvider.restore(GameStateHistoryStack, CurrentGameState, currentTeam);
		CurrentGameState.restoreInningSummary(GameStateHistoryStack);
	}

	public void setCurrentGameStatus(GameStatus gameStatus)
	{
		if (CurrentGameState != null && CurrentGameState.Game != null)
			CurrentGameState.Game.Status = gameStatus;
	}
	
	/**
	 * True when the latest stored game is in progress and its team still exists, or when a live
	 * game is held in memory.
	 */
	public boolean unfinishedGameExists()
	{
		boolean gameInDatabase = false;
		GameItem game = gameProvider.getLatestGame();
		
		if (game != null && game.Status == GameStatus.InProgress 
			&& teamProvider.exists(game.TeamId))
		{
			gameInDatabase = true;
		}
		
		return (gameInDatabase || activeGameInMemory());
	}
	
	/**
	 * Needs a game, team and lineup in memory, an in-progress status and a team still present in
	 * the database.
	 */
	public boolean activeGameInMemory()
	{
		return CurrentGameState != null &&
				CurrentGameState.Game != null &&
				currentTeam != null &&
				currentLineup != null &&
				CurrentGameState.Game.Status == GameStatus.InProgress &&
				teamProvider.exists(currentTeam.Id);
	}
	
	/**
	 * 0 when there is no game.
	 */
	public long getCurrentGameId()
	{
		long id = 0;	
		
		if (CurrentGameState != null && CurrentGameState.Game != null)
			id = CurrentGameState.Game.Id;
		
		return id;
	}

	public void truncateGameStateHistory()
	{
		gameStateProvider.truncate(GameStateHistoryStack, getCurrentGameId());
	}
	
	public void truncatePlateAppearances()
	{
		plateAppearanceProvider.truncate(GameStateHistoryStack, getCurrentGameId());
	}

	public void setFastCount(boolean isFastCount)
	{
		this.isFastCount = isFastCount;
	}

	public boolean isFastCount()
	{
		return isFastCount;
	}

	/**
	 * Forces 3 outs without clearing runners or saving; the side switches at the next
	 * checkInningSide, and a synthetic RetireInningSide play is recorded so undo can reverse it.
	 */
	public void retireInningSide()
	{
		FlurryAgent.onEvent(FlurryEvent.RetireInningSide);
		
		// Push to history stack
		PlayerActivity retireInningPlayerActivity = new PlayerActivity();
		retireInningPlayerActivity.ActivityType = ActivityType.RetireInningSide;
		
		CurrentGameState.CurrentInning.Outs = 3;
		
		pushGameStateHistory(retireInningPlayerActivity);
	}

	public void refreshLineupPlayers()
	{
		if (currentLineup != null)
			currentLineup.SetPlayers(lineupProvider);
	}
}

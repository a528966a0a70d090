/*
 * Tracks the live state of one game: the batter and the runners on three bases, the home and away
 * totals, the current inning with its running summary, and the last player activity. The scoring
 * methods add runs to the totals and to the current inning summary together. Persistence goes
 * through four providers created by initProviders, which must run before startNewGame, save, end,
 * restore, inningSideOver or setPlayerOnBase(int, long). Clone makes snapshots, and
 * restoreInningSummary compares those snapshots to rebuild one inning's runs.
 */
package com.quavora.batteruplite.objectmodel;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.GameItem;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.InningSummaryItem;
import com.quavora.batteruplite.data.InningSummaryProvider;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.PlayerProvider;
import com.quavora.batteruplite.data.TeamItem;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameState {

	/**
	 * These base indices are the keys of getRunnersOnBase, the scan range of getNextRunnerOnBase
	 * and the lineupPosition values of setPlayerOnBase(int, long); the batter is 0, so each base
	 * index matches its base number.
	 */
	public static final int PositionBatter = 0;
	public static final int PositionFirstBase = 1;
	public static final int PositionSecondBase = 2;
	public static final int PositionThirdBase = 3;

	public Inning CurrentInning;
	public int CurrentBattingOrderPosition;
	
	/**
	 * A null runner field means that spot is empty, and every isRunner method tests exactly that.
	 */
	private PlayerItem RunnerAtBat;
	private PlayerItem RunnerOnFirst;
	private PlayerItem RunnerOnSecond;
	private PlayerItem RunnerOnThird;
	
	/**
	 * The scoreHome and scoreAway methods also add to InningSummary, while setRunsHome and
	 * setRunsAway change only these totals.
	 */
	private int ScoreHome;
	private int ScoreAway;

	public GameItem Game;
	public PlayerActivity LastPlayerActivity;
	public InningSummaryItem InningSummary;

	public int GameOrder;
	public boolean isFastCount;

	private GameProvider gameProvider;
	private PlayerProvider playerProvider;
	private InningSummaryProvider inningSummaryProvider;
	private PlateAppearanceProvider plateAppearanceProvider;

	private GameController.VenueType Venue;

	/**
	 * Starts in inning 1 with a summary for inning 1; no providers are created here.
	 */
	public GameState() {
		CurrentInning = new Inning(1);
		InningSummary = new InningSummaryItem(1);
		LastPlayerActivity = new PlayerActivity();
	}

	/**
	 * Clears only the score and the runners; the inning, summary, batting order, Game and last
	 * activity keep their values.
	 */
	public void Reset() {
		ScoreHome = 0;
		ScoreAway = 0;
		RunnerAtBat = null;
		RunnerOnFirst = null;
		RunnerOnSecond = null;
		RunnerOnThird = null;
	}
	
	/**
	 * Returns the first occupied base at or after leadRunnerPosition. For example, with runners on
	 * first and third, a start of 2 finds second empty and returns the runner on third. A start of
	 * 0 skips the absent batter key, and a start above 3 returns null.
	 */
	public PlayerItem getNextRunnerOnBase(int leadRunnerPosition) {
		HashMap<Integer, PlayerItem> runnersOnBase = getRunnersOnBase();
		int currentPosition = leadRunnerPosition;
		PlayerItem nextBaseRunner = null;
		PlayerItem player;
		
		while(currentPosition < 4) {
			player = runnersOnBase.get(currentPosition);
			if(player != null) {
				nextBaseRunner = runnersOnBase.get(currentPosition);
				break;
			}
			currentPosition++;
		}
		
		return nextBaseRunner;
	}
	
	/**
	 * Builds a new map on each call, keyed by base number, with no entries for empty bases or the
	 * batter.
	 */
	public HashMap<Integer, PlayerItem> getRunnersOnBase() {
		HashMap<Integer, PlayerItem> runnersOnBase = new HashMap<Integer, PlayerItem>();
		if(RunnerOnFirst != null) {
			runnersOnBase.put(PositionFirstBase, RunnerOnFirst);
		}
		if(RunnerOnSecond != null) {
			runnersOnBase.put(PositionSecondBase, RunnerOnSecond);
		}
		if(RunnerOnThird != null) {
			runnersOnBase.put(PositionThirdBase, RunnerOnThird);
		}
		return runnersOnBase;
	}

	public PlayerItem getRunnerAtBat() {
		return RunnerAtBat;
	}

	public PlayerItem getRunnerOnFirst() {
		return RunnerOnFirst;
	}

	public PlayerItem getRunnerOnSecond() {
		return RunnerOnSecond;
	}

	public PlayerItem getRunnerOnThird() {
		return RunnerOnThird;
	}

	public void setRunnerAtBat(PlayerItem runnerAtBat) {
		RunnerAtBat = runnerAtBat;
	}

	public void setRunnerOnFirst(PlayerItem runnerOnFirst) {
		this.RunnerOnFirst = runnerOnFirst;
	}

	public void setRunnerOnSecond(PlayerItem runnerOnSecond) {
		this.RunnerOnSecond = runnerOnSecond;
	}

	public void setRunnerOnThird(PlayerItem runnerOnThird) {
		this.RunnerOnThird = runnerOnThird;
	}

	public boolean isRunnerAtBat() {
		return RunnerAtBat != null;
	}

	public boolean isRunnerOnFirst() {
		return RunnerOnFirst != null;
	}

	public boolean isRunnerOnSecond() {
		return RunnerOnSecond != null;
	}

	public boolean isRunnerOnThird() {
		return RunnerOnThird != null;
	}
	
	public boolean isRunnerOnBase() {
		return isRunnerOnFirst() || isRunnerOnSecond() || isRunnerOnThird();
	}

	/**
	 * Gives "" before any game is started or restored.
	 */
	public String getCurrentGameName() {
		return (Game != null) ? Game.Name : "";
	}
	
	/**
	 * Gives 0 before any game is started or restored.
	 */
	public long getCurrentGameId() {
		return (Game != null) ? Game.Id : 0;
	}
	
	/**
	 * Reaching and advancing plays put the runner on the named base and record that base on the
	 * player. Outs and scores only set the player's position to None, and the base field the
	 * runner held keeps its value. Activities not listed leave everything as it was. Every listed
	 * case reads or writes runner.
	 */
	public void setPlayerOnBase(PlayerItem runner,
			PlayerActivityTypes.ActivityType playerActivity) {
		switch(playerActivity) {
			case Single:
			case Walk:
			case ReachFirstOnError:
				setRunnerOnFirst(runner);
				runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.FirstBase;
				break;
			case Double:
			case AdvanceToSecond:
			case StealSecond:
			case AdvanceToSecondOnPBorWP:
			case ReachSecondOnError:
				setRunnerOnSecond(runner);
				runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.SecondBase;
				break;
			case Triple:
			case AdvanceToThird:
			case StealThird:
			case AdvanceToThirdOnPBorWP:
			case ReachThirdOnError:
				setRunnerOnThird(runner);
				runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.ThirdBase;
				break;
			case GroundOut:
			case PopOut:
			case ForceOut:
			case TagOut:
			case ScoreRun:
			case ScoreOnPBorWP:
				runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.None;
				break;	
			// Stay puts the runner back on the base already recorded on the player; a player
			// recorded as None is not placed anywhere.
			case Stay:
				switch(runner.CurrentOnBasePosition) {
					case FirstBase:
						setRunnerOnFirst(runner);
						runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.FirstBase;
						break;
					case SecondBase:
						setRunnerOnSecond(runner);
						runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.SecondBase;
						break;
					case ThirdBase:
						setRunnerOnThird(runner);
						runner.CurrentOnBasePosition = PlayerItem.OnBasePosition.ThirdBase;
						break;
				}
				break;
		}		
	}

	public int getRunsHome() {
		return ScoreHome;
	}

	public int getRunsAway() {
		return ScoreAway;
	}

	public void setRunsHome(int runsHome) {
		this.ScoreHome = runsHome;
	}

	public void setRunsAway(int runsAway) {
		this.ScoreAway = runsAway;
	}

	/**
	 * Returns the new total, so home at 3 returns 4, and the inning summary's home runs also rise
	 * by one.
	 */
	public int scoreHome() {
		InningSummary.RunsHome++;
		return ++ScoreHome;
	}

	public int scoreAway() {
		InningSummary.RunsAway++;
		return ++ScoreAway;
	}
	
	/**
	 * Adds runsToScore as given; 0 leaves both counts unchanged and a negative value lowers them.
	 */
	public int scoreHome(int runsToScore) {
		InningSummary.RunsHome+=runsToScore;
		return ScoreHome += runsToScore;
	}

	public int scoreAway(int runsToScore) {
		InningSummary.RunsAway+=runsToScore;
		return ScoreAway += runsToScore;
	}

	public void setVenue(GameController.VenueType venue) {
		Venue = venue;
	}

	public GameController.VenueType getVenue() {
		return Venue;
	}

	/**
	 * The away score comes first, so away 2, home 5 with two outs starts "2 - 5" and ends "2
	 * Outs".
	 */
	public String getShortSummary() {
		String summary = String.format("%1$d - %2$d, %3$s, %4$s", ScoreAway,
				ScoreHome, CurrentInning.getInningShort(), getNumberOutsShort());
		return summary;
	}
	
	public String getActivitySummaryShort() {
		return LastPlayerActivity.getShortSummary();
	}

	/**
	 * Only exactly one out is singular: 0 gives "0 Outs", 1 gives "1 Out", 2 gives "2 Outs".
	 */
	public String getNumberOutsShort() {
		String outs = CurrentInning.Outs + " Out";
		if (CurrentInning.Outs != 1) {
			outs += "s";
		}
		return outs;
	}

	/**
	 * The inning, the summary and the last activity come from their own Clone methods, while Game,
	 * the player objects and the providers are shared references. A change to a player's base
	 * position therefore shows in both states.
	 */
	public GameState Clone() {

		GameState gs = new GameState();
		gs.Game = Game;
		gs.CurrentBattingOrderPosition = CurrentBattingOrderPosition;
		gs.CurrentInning = CurrentInning.Clone();
		gs.InningSummary = InningSummary.Clone();
		gs.RunnerAtBat = RunnerAtBat;
		gs.RunnerOnFirst = RunnerOnFirst;
		gs.RunnerOnSecond = RunnerOnSecond;
		gs.RunnerOnThird = RunnerOnThird;
		gs.ScoreAway = ScoreAway;
		gs.ScoreHome = ScoreHome;

		// If LastPlayerActivity is null, the copy keeps the new PlayerActivity its constructor
		// made.
		if (LastPlayerActivity != null)
			gs.LastPlayerActivity = LastPlayerActivity.Clone();

		gs.Venue = Venue;
		gs.gameProvider = gameProvider;
		gs.playerProvider = playerProvider;
		gs.inningSummaryProvider = inningSummaryProvider;
		gs.plateAppearanceProvider = plateAppearanceProvider;
		gs.isFastCount = isFastCount;

		return gs;
	}

	/**
	 * All four providers use the application's database adapter.
	 */
	public void initProviders(ApplicationEx appContext) {
		// init objects required for game to be played
		gameProvider = new GameProvider(appContext.getDbAdapter());
		playerProvider = new PlayerProvider(appContext.getDbAdapter());
		inningSummaryProvider = new InningSummaryProvider(
				appContext.getDbAdapter());
		plateAppearanceProvider = new PlateAppearanceProvider(
				appContext.getDbAdapter());
	}

	/**
	 * The player is loaded through playerProvider by id. An unknown id, or a lineupPosition other
	 * than 0 to 3, changes nothing. The batter's CurrentOnBasePosition is not set.
	 */
	public void setPlayerOnBase(int lineupPosition, long playerId) {
		PlayerItem player = playerProvider.getPlayer(playerId);
		if (player != null) {
			switch (lineupPosition) {
			case PositionBatter:
				setRunnerAtBat(player);
				break;
			case PositionFirstBase:
				setRunnerOnFirst(player);
				player.CurrentOnBasePosition = PlayerItem.OnBasePosition.FirstBase;
				break;
			case PositionSecondBase:
				setRunnerOnSecond(player);
				player.CurrentOnBasePosition = PlayerItem.OnBasePosition.SecondBase;
				break;
			case PositionThirdBase:
				setRunnerOnThird(player);
				player.CurrentOnBasePosition = PlayerItem.OnBasePosition.ThirdBase;
				break;
			}
		}
	}

	/**
	 * Setting GameId links the inning summaries saved later to the newly inserted game.
	 */
	public void startNewGame(String gameName, long teamId) {
		Game = gameProvider.insertNewGame(gameName, teamId);
		Game.TeamId = teamId;
		InningSummary.GameId = Game.Id;
	}

	/**
	 * Serializes the whole state into Game and then stores Game.
	 */
	public void save() {
		Game.SerializedGameState = GameStateSerializer.serialize(this);
		gameProvider.save(Game);
	}

	/**
	 * Closes the current half inning first, so its plate appearances and summary are saved before
	 * the finished status is serialized and stored.
	 */
	public void end() {
		inningSideOver();

		Game.Status = GameItem.GameStatus.Finished;
		Game.SerializedGameState = GameStateSerializer.serialize(this);
		gameProvider.save(Game);
	}

	/**
	 * Order matters here: the inning number used to reload plate appearances comes from the state
	 * just deserialized. If getLatestGame returns null, the next line throws.
	 */
	public void restore() {
		Game = gameProvider.getLatestGame();

		GameStateSerializer.deserialize(this, Game.SerializedGameState);

		plateAppearanceProvider.restore(CurrentInning.PlateAppearances,
				Game.Id, CurrentInning.InningNumber);
	}

	/**
	 * Ignored while no game exists.
	 */
	public void setTeamId(TeamItem currentTeam) {
		if (Game != null)
			Game.TeamId = currentTeam.Id;
	}

	/**
	 * Ignored while no game exists.
	 */
	public void setLineupId(LineupItem currentLineup) {
		if (Game != null)
			Game.LineupId = currentLineup.Id;
	}

	/**
	 * The half inning's plate appearances and summary are saved before the side changes, so the
	 * saved data belongs to the half that just ended. Going from top to bottom keeps the same
	 * summary, so both halves add runs to one InningSummaryItem. After the bottom half the inning
	 * number rises, so the bottom of 3 becomes the top of 4 with a new summary for inning 4.
	 */
	public void inningSideOver() {

		CurrentInning.save(plateAppearanceProvider);
		inningSummaryProvider.save(InningSummary);

		CurrentInning.Outs = 0;
		if (CurrentInning.Side == Inning.InningSide.Top) {
			CurrentInning.Side = Inning.InningSide.Bottom;
		} else {
			CurrentInning.Side = Inning.InningSide.Top;
			CurrentInning.InningNumber++;
			InningSummary = new InningSummaryItem(CurrentInning.InningNumber,
					Game.Id);
		}
	}

	public void setIsFastCount(boolean isFastCount) {
		this.isFastCount = isFastCount;
	}

	public void restoreInningSummary(
			CopyOnWriteArrayList<GameState> gameStateHistoryStack) {

		// Links the summary to the current game and inning before its runs are filled in.
		InningSummary.GameId = Game.Id;
		InningSummary.InningNumber = CurrentInning.InningNumber;

		if (CurrentInning.InningNumber > 1) {
			GameState currentIteration;
			GameState gameStateForPreviousRun = null;
			// Walk back from the newest snapshot to the latest one from an inning before this
			// state's. This inning's runs are the score difference, e.g. newest 4-6 against 4-3
			// gives RunsHome 3 and RunsAway 0. The stack must hold at least one snapshot here, or
			// get(size - 1) throws. If no earlier inning is found, the summary's runs stay as they were.
			GameState lastGameState = gameStateHistoryStack
					.get(gameStateHistoryStack.size() - 1); // last game state
			for (int i = gameStateHistoryStack.size() - 1; i >= 0; i--) {
				currentIteration = gameStateHistoryStack.get(i);
				if (currentIteration.CurrentInning.InningNumber < CurrentInning.InningNumber) {
					gameStateForPreviousRun = currentIteration;
					break;
				}
			}

			if (gameStateForPreviousRun != null) {
				InningSummary.RunsHome = lastGameState.ScoreHome
						- gameStateForPreviousRun.ScoreHome;
				InningSummary.RunsAway = lastGameState.ScoreAway
						- gameStateForPreviousRun.ScoreAway;
			}
		} else {
			// In inning 1, all runs scored so far belong to this inning.
			InningSummary.RunsAway = ScoreAway;
			InningSummary.RunsHome = ScoreHome;
		}
	}
}

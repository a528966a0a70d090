package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.AtBatController;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.GameItem;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays one short finished game through the app's own controllers, making the calls the team,
 * game setup, lineup, at-bat, opponent and summary screens make, in their order.
 *
 * Top 1st (we are Away): Ann singles; Bea homers, Ann scores; Cal walks; Dee strikes out; Eve
 * doubles, Cal to third; Fay grounds out, a sacrifice, Cal scores; Gus pops out, Eve stranded.
 * Bottom 1st: the opponent scores once, three outs. Top 2nd: the game is ended. Final 3 - 1.
 */
final class ShortGame {
	static final String TEAM = "Sox";
	static final String GAME = "Game 1";
	static final String[] PLAYERS = { "Ann", "Bea", "Cal", "Dee", "Eve", "Fay", "Gus" };

	private final ApplicationEx app;
	private final GameController gc;
	private final AtBatController abc;

	private ShortGame(ApplicationEx app) {
		this.app = app;
		gc = app.getGameController();
		abc = app.getAtBatController();
	}

	static void play(ApplicationEx app) throws InterruptedException {
		new ShortGame(app).playGame();
	}

	/** A team of seven saved as EditTeamActivity saves it, with no game played. */
	static TeamItem makeTeam(ApplicationEx app) {
		TeamProvider teamProvider = new TeamProvider(app.getDbAdapter());
		TeamItem team = new TeamItem(TEAM);
		for (String name : PLAYERS) {
			Bundle playerInfo = new Bundle();
			playerInfo.putString(PlayerItem.ColumnPlayerName, name);
			playerInfo.putString(PlayerItem.ColumnPlayerPosition, "Pitcher");
			team.addPlayer(new PlayerItem(playerInfo));
			teamProvider.saveTeam(team);
		}
		app.getAppCache().refreshTeamsCache();
		return team;
	}

	private void playGame() throws InterruptedException {
		makeTeam(app);

		// GameOptionsActivity.startGame
		TeamProvider teamProvider = new TeamProvider(app.getDbAdapter());
		TeamItem team = teamProvider.getTeams().getTeamByName(TEAM);
		team.SetPlayers(teamProvider);
		gc.initGameState();
		gc.setCurrentTeam(team);
		gc.setVenue("Away");
		gc.setFastCount(false);
		gc.startNewGame(GAME);

		// SetLineupActivity: lineup from the team (no default yet), then Save
		LineupProvider lineupProvider = new LineupProvider(app.getDbAdapter());
		LineupItem lineup = new LineupItem();
		ArrayList<PlayerItem> players = gc.getCurrentTeam().getPlayers();
		for (int i = 0; i < players.size(); i++) {
			PlayerItem player = players.get(i);
			player.BattingOrder = i + 1;
			player.Position = player.DefaultPosition;
			lineup.addPlayer(player);
		}
		lineup.TeamId = gc.getCurrentTeam().Id;
		lineup.IsDefault = true;
		lineupProvider.saveLineup(lineup);
		gc.setCurrentLineup(lineup);

		// GameInProgressActivity
		gc.setCurrentGameStatus(GameItem.GameStatus.InProgress);
		gameScreenResumed(false);

		hitOrOut(ActivityType.Single, null, null, null);
		hitOrOut(ActivityType.HomeRun, ActivityType.ScoreRun, null, null);
		walk();
		strikeOut();
		hitOrOut(ActivityType.Double, ActivityType.AdvanceToThird, null, null);
		sacrifice(ActivityType.GroundOut, ActivityType.Stay, ActivityType.ScoreRun);
		hitOrOut(ActivityType.PopOut, null, ActivityType.Stay, null);
		assertEquals(true, gc.isOpponentAtBat());

		// OpponentAtBatActivity: a run, then three outs hand back to GameInProgressActivity
		gc.saveGameState();
		opponent(ActivityType.ScoreRun);
		for (int i = 0; i < 3; i++) {
			opponent(ActivityType.Out);
		}
		gc.setCurrentGameStatus(GameItem.GameStatus.InProgress);
		gameScreenResumed(false);

		// End Game: GameSummaryActivity reads the score, then ends the game
		assertEquals(3, gc.CurrentGameState.getRunsAway());
		assertEquals(1, gc.CurrentGameState.getRunsHome());
		gc.endCurrentGame();
	}

	private void gameScreenResumed(boolean opponentAtBat) {
		assertEquals(opponentAtBat, gc.isOpponentAtBat());
		gc.saveGameState();
		// BatterUpActivity.onResume
		abc.reset();
	}

	/** BatterHitActivity / BatterOutActivity onComplete after the confirm dialog's OK. */
	private void hitOrOut(ActivityType batter, ActivityType first, ActivityType second, ActivityType third)
			throws InterruptedException {
		AtBatActivity atBat = new AtBatActivity();
		atBat.BatterActivity = new PlayerActivity(gc.getCurrentBatter(), batter);
		complete(atBat, first, second, third);
	}

	/** BatterOutActivity with the confirm dialog's sacrifice box checked. */
	private void sacrifice(ActivityType batter, ActivityType second, ActivityType third) throws InterruptedException {
		AtBatActivity atBat = new AtBatActivity();
		atBat.BatterActivity = new PlayerActivity(gc.getCurrentBatter(), batter);
		atBat.BatterActivity.ActivityTypeExtra = ActivityType.SacrificeHit;
		complete(atBat, null, second, third);
	}

	private void complete(AtBatActivity atBat, ActivityType first, ActivityType second, ActivityType third)
			throws InterruptedException {
		GameState newGameState = new GameState();
		newGameState.setPlayerOnBase(atBat.BatterActivity.Player, atBat.BatterActivity.ActivityType_2);
		if (gc.CurrentGameState.isRunnerOnFirst()) {
			atBat.RunnerOnFirstActivity = new PlayerActivity(gc.CurrentGameState.getRunnerOnFirst(), first);
			newGameState.setPlayerOnBase(atBat.RunnerOnFirstActivity.Player, first);
		}
		if (gc.CurrentGameState.isRunnerOnSecond()) {
			atBat.RunnerOnSecondActivity = new PlayerActivity(gc.CurrentGameState.getRunnerOnSecond(), second);
			newGameState.setPlayerOnBase(atBat.RunnerOnSecondActivity.Player, second);
		}
		if (gc.CurrentGameState.isRunnerOnThird()) {
			atBat.RunnerOnThirdActivity = new PlayerActivity(gc.CurrentGameState.getRunnerOnThird(), third);
			newGameState.setPlayerOnBase(atBat.RunnerOnThirdActivity.Player, third);
		}
		gc.updateGameState(newGameState);
		process(atBat);
	}

	/** Four balls through AtBatController, then WalkDialog's OK with the bases empty. */
	private void walk() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			assertEquals(ActivityType.None, abc.doAction(ActivityType.Ball));
		}
		assertEquals(ActivityType.Walk, abc.doAction(ActivityType.Ball));
		GameState newGameState = new GameState();
		AtBatActivity atBat = new AtBatActivity();
		PlayerItem player = gc.getCurrentBatter();
		atBat.BatterActivity = new PlayerActivity(player, ActivityType.Walk);
		newGameState.setPlayerOnBase(player, ActivityType.Walk);
		gc.updateGameState(newGameState);
		process(atBat);
	}

	/** Three strikes through AtBatController, then the strike out dialog's OK (runners stay). */
	private void strikeOut() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			assertEquals(ActivityType.None, abc.doAction(ActivityType.Strike));
		}
		assertEquals(ActivityType.StrikeOut, abc.doAction(ActivityType.Strike));
		AtBatActivity atBat = new AtBatActivity();
		atBat.BatterActivity = new PlayerActivity(gc.getCurrentBatter(), ActivityType.StrikeOut);
		if (gc.CurrentGameState.isRunnerOnFirst()) {
			atBat.RunnerOnFirstActivity = new PlayerActivity(gc.CurrentGameState.getRunnerOnFirst(), ActivityType.Stay);
		}
		if (gc.CurrentGameState.isRunnerOnSecond()) {
			atBat.RunnerOnSecondActivity = new PlayerActivity(gc.CurrentGameState.getRunnerOnSecond(), ActivityType.Stay);
		}
		if (gc.CurrentGameState.isRunnerOnThird()) {
			atBat.RunnerOnThirdActivity = new PlayerActivity(gc.CurrentGameState.getRunnerOnThird(), ActivityType.Stay);
		}
		process(atBat);
	}

	private void opponent(ActivityType type) {
		PlayerActivity activity = new PlayerActivity(null, type);
		activity.IsOpposingPlayer = true;
		gc.processOpponentActivity(activity);
		if (type == ActivityType.Out) {
			gc.isOpponentAtBat();
		}
	}

	/**
	 * processAtBatActivity stores the plate appearance on a thread of its own, and the next play's
	 * RBI credit needs its row id: wait for that thread as the pause between two plays would.
	 */
	private void process(AtBatActivity atBat) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		gc.processAtBatActivity(atBat);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				t.join(5000);
			}
		}
		// GameInProgressActivity.onActivityResult(RESULT_OK), then BatterUpActivity for the next batter
		gc.isOpponentAtBat();
		abc.reset();
	}
}

package com.quavora.batteruplite;

import android.database.Cursor;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Sets up a game with the controller calls of GameOptionsActivity and SetLineupActivity, and makes plays the way the at-bat screens do. */
final class InGameFixture {
	private InGameFixture() {}

	static ApplicationEx app() {
		return (ApplicationEx) RuntimeEnvironment.getApplication();
	}

	static GameController gc() {
		return app().getGameController();
	}

	/** A nine-player team, a game named gameName at the given venue ("Home" or "Away"), the saved lineup, and the game screen that saving it starts. */
	static GameInProgressActivity startGame(String gameName, String venue) {
		TeamProvider teamProvider = new TeamProvider(app().getDbAdapter());
		TeamItem team = new TeamItem("Tigers");
		for (int i = 1; i <= 9; i++) {
			PlayerItem player = new PlayerItem();
			player.PlayerName = "Player " + i;
			player.DefaultPosition = PlayerPositions.Position.values()[i];
			team.addPlayer(player);
		}
		teamProvider.saveTeam(team);

		// GameOptionsActivity.startGame
		team = teamProvider.getTeams().getTeamByName("Tigers");
		team.SetPlayers(teamProvider);
		gc().initGameState();
		gc().setCurrentTeam(team);
		gc().setVenue(venue);
		gc().setFastCount(false);
		gc().startNewGame(gameName);

		// SetLineupActivity: lineup from the team, saved, then set on the controller
		LineupItem lineup = new LineupItem();
		for (int i = 0; i < team.getPlayers().size(); i++) {
			PlayerItem player = team.getPlayers().get(i);
			player.BattingOrder = i + 1;
			player.Position = player.DefaultPosition;
			lineup.addPlayer(player);
		}
		lineup.TeamId = team.Id;
		lineup.IsDefault = true;
		new LineupProvider(app().getDbAdapter()).saveLineup(lineup);
		gc().setCurrentLineup(lineup);
		return Robolectric.buildActivity(GameInProgressActivity.class).setup().get();
	}

	/** The current batter's play as BatterHitActivity/BatterOutActivity.onComplete records it; runner types for occupied bases, first to third (Stay when left out). */
	static void play(ActivityType batterType, ActivityType... runnerTypes) {
		GameController gc = gc();
		GameState newGameState = new GameState();
		AtBatActivity atBat = new AtBatActivity();
		PlayerItem batter = gc.getCurrentBatter();
		atBat.BatterActivity = new PlayerActivity(batter, batterType);
		newGameState.setPlayerOnBase(batter, batterType);
		PlayerItem[] runners = { gc.CurrentGameState.getRunnerOnFirst(), gc.CurrentGameState.getRunnerOnSecond(), gc.CurrentGameState.getRunnerOnThird() };
		int r = 0;
		for (int base = 0; base < 3; base++) {
			if (runners[base] == null)
				continue;
			PlayerActivity activity = new PlayerActivity(runners[base], r < runnerTypes.length ? runnerTypes[r++] : ActivityType.Stay);
			if (base == 0) atBat.RunnerOnFirstActivity = activity;
			if (base == 1) atBat.RunnerOnSecondActivity = activity;
			if (base == 2) atBat.RunnerOnThirdActivity = activity;
			newGameState.setPlayerOnBase(runners[base], activity.ActivityType_2);
		}
		gc.updateGameState(newGameState);
		gc.processAtBatActivity(atBat);
		// the side check and save the at-bat screen makes when it is back in front
		gc.isOpponentAtBat();
		gc.saveGameState();
	}

	/** A run or an out for the opponent, as OpponentAtBatActivity's buttons record it. */
	static void opponent(ActivityType type) {
		PlayerActivity activity = new PlayerActivity(null, type);
		activity.IsOpposingPlayer = true;
		gc().processOpponentActivity(activity);
		gc().isOpponentAtBat();
		gc().saveGameState();
	}

	/** Three outs for the side at bat. */
	static void threeOuts(boolean opponent) {
		for (int i = 0; i < 3; i++) {
			if (opponent)
				opponent(ActivityType.Out);
			else
				play(ActivityType.PopOut);
		}
	}

	/** A new process: a fresh GameController on the same database, as ApplicationEx.onCreate makes it. */
	static void restartProcess() throws Exception {
		waitForWrites();
		Field field = ApplicationEx.class.getDeclaredField("gameController");
		field.setAccessible(true);
		field.set(app(), new GameController(app()));
	}

	static long count(String sql) {
		Cursor c = app().getDbAdapter().getDb().rawQuery(sql, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	/** The providers write snapshots and plays on threads of their own: wait until those are done. */
	static void waitForWrites() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t != Thread.currentThread() && t.getName().startsWith("Thread-"))
				t.join(5000);
		}
	}
}

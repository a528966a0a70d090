package com.quavora.batteruplite;

import android.database.Cursor;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;


import java.lang.reflect.Field;

/** Test set-up (not a test): starts a game through GameFixture and makes plays with the controller calls the at-bat screens make. */
final class InGameFixture {
	private InGameFixture() {}

	static GameController gc() {
		return GameFixture.game();
	}

	/** GameFixture's team and game at the given venue ("Home" or "Away"), then the game screen that saving the lineup starts. */
	static GameInProgressActivity startGame(String venue) {
		GameFixture.startGame(venue, false);
		return GameFixture.gameScreen().get();
	}

	/** The current batter's play as BatterHitActivity/BatterOutActivity.onComplete records it; runner types for occupied bases, first to third (Stay when left out). */
	static void play(ActivityType batterType, ActivityType... runnerTypes) throws InterruptedException {
		play(batterType, ActivityType.None, runnerTypes);
	}

	/** An out with the confirm dialog's sacrifice box ticked. */
	static void sacrifice(ActivityType batterType, ActivityType... runnerTypes) throws InterruptedException {
		play(batterType, ActivityType.SacrificeHit, runnerTypes);
	}

	private static void play(ActivityType batterType, ActivityType extra, ActivityType[] runnerTypes) throws InterruptedException {
		GameController gc = gc();
		GameState newGameState = new GameState();
		AtBatActivity atBat = new AtBatActivity();
		PlayerItem batter = gc.getCurrentBatter();
		atBat.BatterActivity = new PlayerActivity(batter, batterType);
		atBat.BatterActivity.ActivityTypeExtra = extra;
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
			newGameState.setPlayerOnBase(runners[base], activity.ActivityType);
		}
		gc.updateGameState(newGameState);
		gc.processAtBatActivity(atBat);
		// the play's snapshot is written on a thread of its own
		waitForWrites();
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
	static void threeOuts(boolean opponent) throws InterruptedException {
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
		field.set(GameFixture.app(), new GameController(GameFixture.app()));
	}

	static long count(String sql) {
		Cursor c = GameFixture.app().getDbAdapter().getDb().rawQuery(sql, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	/** GameStateProvider writes snapshots on threads of their own: wait until those are done. */
	static void waitForWrites() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t != Thread.currentThread() && t.getName().startsWith("Thread-"))
				t.join(5000);
		}
	}
}

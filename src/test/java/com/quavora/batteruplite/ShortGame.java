package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;

import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import org.robolectric.Robolectric;

/**
 * Plays one short finished game through the app's own code (GameFixture's team, InGameFixture's
 * plays), ended through the game summary screen.
 *
 * Top 1st (we are Away): Ann singles; Bea homers, Ann scores; Cat walks; Dot strikes out; Eve
 * doubles, Cat to third; Fay grounds out, a sacrifice, Cat scores; Gus pops out, Eve stranded.
 * Bottom 1st: the opponent scores once, three outs. Top 2nd: the game is ended. Final 3 - 1.
 */
final class ShortGame {
	static final String TEAM = GameFixture.TEAM;
	static final String GAME = GameFixture.GAME;

	private ShortGame() {
	}

	static void play() throws InterruptedException {
		InGameFixture.startGame("Away");
		InGameFixture.play(ActivityType.Single);
		InGameFixture.play(ActivityType.HomeRun, ActivityType.ScoreRun);
		InGameFixture.play(ActivityType.Walk);
		InGameFixture.play(ActivityType.StrikeOut);
		InGameFixture.play(ActivityType.Double, ActivityType.AdvanceToThird);
		InGameFixture.sacrifice(ActivityType.GroundOut, ActivityType.Stay, ActivityType.ScoreRun);
		InGameFixture.play(ActivityType.PopOut);
		GameController gc = InGameFixture.gc();
		assertEquals(true, gc.isOpponentAtBat());

		InGameFixture.opponent(ActivityType.ScoreRun);
		InGameFixture.threeOuts(true);
		assertEquals(3, gc.CurrentGameState.getRunsAway());
		assertEquals(1, gc.CurrentGameState.getRunsHome());
		Robolectric.buildActivity(GameSummaryActivity.class).setup();
		InGameFixture.waitForWrites();
	}
}

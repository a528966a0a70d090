/*
 * Follows the hand-over between our at-bat screen and the opponent's screen in GameFixture's game.
 * As the away side, three strikeouts end our half and start OpponentAtBatActivity. There one run
 * and three outs are entered with its buttons, after which it starts our game screen again for the
 * top of the 2nd. At home our game screen hands over straight away because the opponent bats
 * first.
 */
package com.quavora.batteruplite;

import static com.quavora.batteruplite.GameFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpponentAtBatTest {

	/**
	 * Reads a TextView's text by id as a plain string.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void threeOutsHandOverToTheOpponentWhereRunsAndOutsCountAndThreeOutsBringUsBack() {
		startGame("Away", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		// After the third strikeout the game screen finishes, and the first intent it started is
		// the opponent screen.
		for (int i = 0; i < 3; i++)
			strikeOut(game);
		assertTrue(game.get().isFinishing());
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(OpponentAtBatActivity.class.getName(), next.getComponent().getClassName());
		// the third out's result hands over once, and the resume that follows does not again
		for (Intent started; (started = shadowOf(game.get()).getNextStartedActivity()) != null;)
			assertEquals(BatterUpActivity.class.getName(), started.getComponent().getClassName());

		// Built from the intent the game screen sent, as the system would start it.
		OpponentAtBatActivity opponent = Robolectric.buildActivity(OpponentAtBatActivity.class, next).setup().get();
		assertEquals("Bottom 1st, 0 Outs", text(opponent, R.id.txtGameStatus));
		// One score and two outs give a home score of 1 and "2 Outs", and the screen stays open
		// until the third out.
		opponent.findViewById(R.id.btnPlayerScore).performClick();
		opponent.findViewById(R.id.btnPlayerOut).performClick();
		opponent.findViewById(R.id.btnPlayerOut).performClick();
		assertEquals("1", text(opponent, R.id.txtScoreHome));
		assertEquals("Bottom 1st, 2 Outs", text(opponent, R.id.txtGameStatus));
		assertFalse(opponent.isFinishing());

		opponent.findViewById(R.id.btnPlayerOut).performClick();
		// The third out finishes the opponent screen, which starts our game screen again.
		assertTrue(opponent.isFinishing());
		next = shadowOf(opponent).getNextStartedActivity();
		assertEquals(GameInProgressActivity.class.getName(), next.getComponent().getClassName());
		GameInProgressActivity back = Robolectric.buildActivity(GameInProgressActivity.class, next).setup().get();
		assertEquals("Top 2nd, 0 Outs", text(back, R.id.txtGameStatus));
		// Ann, Bea and Cat struck out in the 1st, so Dot leads off the 2nd.
		assertEquals("Dot", game().getCurrentBatter().PlayerName);
	}

	@Test
	public void atHomeTheOpponentBatsFirst() {
		// As the home side our game screen finishes as soon as it is set up.
		startGame("Home", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		assertTrue(game.get().isFinishing());
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(OpponentAtBatActivity.class.getName(), next.getComponent().getClassName());
		OpponentAtBatActivity opponent = Robolectric.buildActivity(OpponentAtBatActivity.class, next).setup().get();
		assertEquals("Top 1st, 0 Outs", text(opponent, R.id.txtGameStatus));
		// The opponent screen opens at Top 1st and shows "Tigers", the fixture team's name.
		assertEquals("Tigers", text(opponent, R.id.txtTeamName));
	}
}

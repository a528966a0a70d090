/*
 * Drives a whole game to its end and checks the summary screen that follows. The game is set up
 * and played with InGameFixture helpers, then the game screen ends it through its menu. The test
 * builds GameSummaryActivity from the intent the game screen started and reads its box-score rows.
 * After that it tries the stats button and the home button. waitForWrites runs after each test.
 */
package com.quavora.batteruplite;

import static com.quavora.batteruplite.InGameFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavora.batteruplite.app.FontProvider;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EndGameTest {

	@After
	public void settle() throws InterruptedException {
		// Runs after every test, passing or failing.
		waitForWrites();
	}

	/** The texts of a box-score row after its label; score cells hold their text in a child view. */
	private static String cells(GameSummaryActivity activity, int rowId) {
		TableRow row = (TableRow) activity.findViewById(rowId);
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the row label.
		for (int i = 1; i < row.getChildCount(); i++) {
			View cell = row.getChildAt(i);
			// A heading cell is a TextView itself; a score cell is a ViewGroup whose first child
			// holds the text.
			TextView text = (TextView) (cell instanceof TextView ? cell : ((ViewGroup) cell).getChildAt(0));
			sb.append(text.getText()).append(' ');
		}
		// For example, the heading row gives "1 2 F".
		return sb.toString().trim();
	}

	@Test
	public void endGameShowsTheBoxScoreByInningWithTheHalfInningBeingPlayed() throws InterruptedException {
		startGame("Home");
		opponent(ActivityType.ScoreRun);
		threeOuts(true);
		threeOuts(false);
		threeOuts(true);
		play(ActivityType.HomeRun);
		GameInProgressActivity game = Robolectric.buildActivity(GameInProgressActivity.class).setup().get();

		game.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemEndGame));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnOK).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(GameSummaryActivity.class.getName(), intent.getComponent().getClassName());
		// Ending the game finishes the game screen after starting the summary.
		assertTrue(game.isFinishing());

		GameSummaryActivity summary = Robolectric.buildActivity(GameSummaryActivity.class, intent).setup().get();
		assertEquals("Game 1", ((TextView) summary.findViewById(R.id.txtGameName)).getText().toString());
		assertEquals("1 2 F", cells(summary, R.id.trHeading));
		assertEquals("1 0 1", cells(summary, R.id.trAway));
		assertEquals("0 1 1", cells(summary, R.id.trHome));
		// Index 2 of the home row is the inning 2 cell, after the label and the inning 1 cell.
		TextView cell = (TextView) ((ViewGroup) ((TableRow) summary.findViewById(R.id.trHome)).getChildAt(2)).getChildAt(0);
		assertSame(summary.getTypeface(FontProvider.DIGITAL7), cell.getTypeface());

		// This build shows an upgrade message instead of opening stats.
		summary.findViewById(R.id.btnViewStats).performClick();
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Stats are only available in the Premium version.  Click below to upgrade.",
				shadowOf(upgrade).getMessage().toString());

		summary.findViewById(R.id.btnHome).performClick();
		Intent home = shadowOf(summary).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// With the game ended, the main screen hides Resume Game.
		assertEquals(View.GONE, main.findViewById(R.id.btnResumeGame).getVisibility());
	}
}

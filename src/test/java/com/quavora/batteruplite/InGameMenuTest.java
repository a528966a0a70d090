/*
 * Checks the options menus of the game screen and the opponent screen. InGameFixture starts a game
 * and records plays through the controller both screens share, which gc() reads back. Each test
 * builds a screen, selects a menu item through a RoboMenuItem and answers any confirm dialog. It
 * then checks both the controller's state and the next activity the screen started. The After hook
 * joins the snapshot writer threads so one test's writes end before the next test begins.
 */
package com.quavora.batteruplite;

import static com.quavora.batteruplite.InGameFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavora.batteruplite.objectmodel.Inning.InningSide;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InGameMenuTest {

	@After
	public void settle() throws InterruptedException {
		// Plays write their snapshots on threads of their own. Joining them here keeps a write
		// from running on into the next test.
		waitForWrites();
	}

	/**
	 * Row 0 of the players list is the current batter; each row is a map whose "name" key holds
	 * the player name.
	 */
	private String currentBatterRow(GameInProgressActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lvPlayers);
		return (String) ((Map<?, ?>) list.getAdapter().getItem(0)).get("name");
	}

	@Test
	public void retireSideAfterConfirmHandsTheInningToTheOpponent() {
		// As the away side we bat first, so retiring our side passes the bottom of the 1st to the
		// opponent.
		GameInProgressActivity activity = startGame("Away");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemRetireInningSide));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to retire the current inning side?",
				((TextView) confirm.findViewById(R.id.txtMessage)).getText().toString());
		confirm.findViewById(R.id.btnOK).performClick();

		// The side turns to Bottom, the outs reset to 0, and the manual retire becomes history
		// entry 0, the newest.
		assertEquals(InningSide.Bottom.toString(), gc().getInningSide());
		assertEquals(0, gc().getNumberOuts());
		assertEquals("Inning side retired manually", gc().GameStateHistoryStack.get(0).getActivitySummaryShort());
		assertEquals(OpponentAtBatActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opponentScreenMenuOpensUndoAndRetiresTheSide() {
		// At home the opponent bats in the top of the 1st. One run is recorded for them before
		// their screen is built.
		startGame("Home");
		opponent(ActivityType.ScoreRun);
		OpponentAtBatActivity activity = Robolectric.buildActivity(OpponentAtBatActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemUndo));
		assertEquals(UndoGameStateActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemRetireInningSide));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

		// Retiring the opponent's top half leads to Bottom 1st with outs back at 0, and control
		// returns to our game screen.
		assertEquals("Bottom 1st, 0 Outs", gc().getInningShort() + ", " + gc().getNumberOutsShort());
		assertEquals(GameInProgressActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void skipBatterMovesTheOrderOnWithoutRecordingAPlay() {
		GameInProgressActivity activity = startGame("Away");
		// In the fixture lineup Ann bats first and Bea follows.
		assertEquals("Ann", currentBatterRow(activity));

		// Skipping moves both the list and the controller to Bea at once, and leaves the history
		// stack empty because no play is recorded.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemSkipBatter));

		assertEquals("Bea", currentBatterRow(activity));
		assertEquals("Bea", gc().getCurrentBatter().PlayerName);
		assertEquals(0, gc().GameStateHistoryStack.size());
	}

	@Test
	public void batterHistoryShowsUpgradeAndPlayByPlayListsPlaysByInning() throws Exception {
		GameInProgressActivity activity = startGame("Away");
		// Ann triples and Bea, Cat and Dot pop out, ending our 1st. The opponent's three outs end
		// theirs, and Eve leads off the 2nd with a home run.
		play(ActivityType.Triple);
		threeOuts(false);
		threeOuts(true);
		play(ActivityType.HomeRun);
		// The home run's snapshot must be written before the play-by-play screen reads the game
		// history.
		waitForWrites();

		// Here the batter history item shows an upgrade dialog instead of opening play by play.
		// The play-by-play screen is then built directly to check its list.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemBatterHistory));
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertEquals("Play By Play is only available in the Premium version.  Click below to upgrade.",
				shadowOf(upgrade).getMessage().toString());

		PlayByPlaySummaryActivity playByPlay = Robolectric.buildActivity(PlayByPlaySummaryActivity.class).setup().get();
		// With plays recorded, the no-activity text is hidden.
		assertEquals(View.GONE, playByPlay.findViewById(R.id.txtNoActivity).getVisibility());
		LinearLayout list = (LinearLayout) playByPlay.findViewById(R.id.layoutGameHistory);
		assertEquals("1st Inning", ((TextView) list.getChildAt(0).findViewById(R.id.txtInning)).getText().toString());
		assertEquals("Ann - Triple", ((TextView) list.getChildAt(1).findViewById(R.id.txtPlayerActivity)).getText().toString());
		// four plays in the 1st (row, then separator and row), then the 2nd's heading and its home run
		assertEquals("2nd Inning", ((TextView) list.getChildAt(8).findViewById(R.id.txtInning)).getText().toString());
		assertEquals("Eve - Home Run", ((TextView) list.getChildAt(9).findViewById(R.id.txtPlayerActivity)).getText().toString());
	}

	@Test
	public void homeLeavesTheGameResumableFromMemory() throws InterruptedException {
		GameInProgressActivity activity = startGame("Away");
		// Ann's home run makes the away score 1 and puts Bea up next.
		play(ActivityType.HomeRun);
		// The Home item starts MainActivity while the game stays in the shared controller, so the
		// home screen built from that intent shows Resume.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemHome));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnResumeGame).getVisibility());
		main.findViewById(R.id.btnResumeGame).performClick();
		assertEquals(GameInProgressActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Built fresh with no intent, so the score and batter shown come from the controller held
		// in memory.
		GameInProgressActivity resumed = Robolectric.buildActivity(GameInProgressActivity.class).setup().get();
		assertEquals("1", ((TextView) resumed.findViewById(R.id.txtScoreAway)).getText().toString());
		assertEquals("Bea", currentBatterRow(resumed));
	}
}

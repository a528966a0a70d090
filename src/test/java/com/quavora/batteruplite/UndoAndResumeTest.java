/*
 * Robolectric tests that drive undo through the real screens: the game screen's Undo menu item
 * opens the history screen, whose newest play is deleted and confirmed before returning. Each test
 * then checks the game controller from gc() and the row counts in the PlateAppearances and
 * GameState tables. The helper undoLatest wraps that path and waits on pending writes before and
 * after it, so the database reflects the deletion before any query. The resume tests call
 * restartProcess and then restore the game, either through MainActivity's resume button or through
 * gc().restore().
 */
package com.quavora.batteruplite;

import static com.quavora.batteruplite.InGameFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.batteruplite.app.GameController.RunnersOnBase;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UndoAndResumeTest {

	/**
	 * Waiting after every test lets writes started by its last action finish before the test ends.
	 */
	@After
	public void settle() throws InterruptedException {
		waitForWrites();
	}

	/** Game screen menu Undo, the history screen's delete button on the newest row, OK, then Back. */
	private LinearLayout undoLatest() throws InterruptedException {
		// Waits first so the game screen built next sees the writes from earlier plays.
		waitForWrites();
		GameInProgressActivity game = Robolectric.buildActivity(GameInProgressActivity.class).setup().get();
		game.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemUndo));
		// Robolectric records the intent rather than launching the screen, so it is replayed into
		// UndoGameStateActivity below.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<UndoGameStateActivity> undo = Robolectric.buildActivity(UndoGameStateActivity.class, intent).setup();
		LinearLayout history = (LinearLayout) undo.get().findViewById(R.id.layoutGameStateHistory);
		// Index 0 holds the inning header, as the first test asserts, so index 1 is the newest
		// play row.
		history.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		// The deletion only goes ahead once the confirmation dialog's OK is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		undo.get().findViewById(R.id.btnBack).performClick();
		// The history screen is taken through to destroy, then the second wait lets the deletion's
		// writes land before callers query.
		undo.pause().stop().destroy();
		waitForWrites();
		// The returned layout still shows the list after the deletion, which the first test reads.
		return history;
	}

	private static String text(View row, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void undoRollsTheLatestPlayBackAndDropsItsPlateAppearance() throws Exception {
		startGame("Away");
		play(ActivityType.Triple);
		play(ActivityType.PopOut, ActivityType.ScoreRun);
		// Ann triples, then Bea pops out while Ann scores, giving 1 - 0 with one out.
		assertEquals("1 - 0, Top 1st, 1 Out", gc().CurrentGameState.getShortSummary());

		LinearLayout history = undoLatest();

		// Undoing the pop-out returns to 0 - 0 with Bea batting and Ann on third.
		assertEquals("0 - 0, Top 1st, 0 Outs", gc().CurrentGameState.getShortSummary());
		assertEquals("Bea", gc().getCurrentBatter().PlayerName);
		assertEquals(RunnersOnBase.Third, gc().getRunnersOnBase());
		assertEquals(1, count("SELECT COUNT(*) FROM PlateAppearances"));
		// Two plays were stored and one is left after undo; the home-run test goes from one to
		// zero.
		assertEquals(1, count("SELECT COUNT(*) FROM GameState"));
		// the history screen now lists the triple alone, under its inning
		assertEquals("Top 1st", text(history.getChildAt(0), R.id.txtInning));
		assertEquals("Ann - Triple", text(history.getChildAt(1), R.id.txtPlayerActivity));
		assertEquals(2, history.getChildCount());
	}

	/** Ann walks, Bea triples and Ann scores, then the triple is undone. */
	private void undoTheTripleThatScoredTheRunner() throws Exception {
		startGame("Away");
		play(ActivityType.Walk);
		play(ActivityType.Triple, ActivityType.ScoreRun);
		undoLatest();
		// Ann is back on first and Bea bats again, as before the triple.
		assertEquals(RunnersOnBase.First, gc().getRunnersOnBase());
		assertEquals("Bea", gc().getCurrentBatter().PlayerName);
	}

	@Test
	public void afterAnUndoARunnerWhoStaysKeepsHisBase() throws Exception {
		undoTheTripleThatScoredTheRunner();
		play(ActivityType.PopOut, ActivityType.Stay);

		assertEquals("Ann", gc().CurrentGameState.getRunnerOnFirst().PlayerName);
		assertEquals("0 - 0, Top 1st, 1 Out", gc().CurrentGameState.getShortSummary());
	}

	@Test
	public void undoTakesBackTheRunCreditOfTheRemovedPlay() throws Exception {
		undoTheTripleThatScoredTheRunner();
		String walkCredit = "SELECT run_scored_from FROM PlateAppearances WHERE activity_type = 'Walk'";
		// After the undo, the walk row carries no run credit, both in the table and in memory.
		assertEquals(0, count(walkCredit));
		assertEquals(0, gc().CurrentGameState.CurrentInning.PlateAppearances.get(0).RunScoredFrom);

		// the run that Ann scores now is credited to the batter who drives her in
		long bea = gc().getCurrentBatter().Id;
		play(ActivityType.Double, ActivityType.ScoreRun);
		// run_scored_from now holds the id of Bea, whose double drove Ann in.
		assertEquals(bea, count(walkCredit));
	}

	@Test
	public void undoOfTheOnlyPlayReturnsToTheStartOfTheGame() throws Exception {
		startGame("Away");
		play(ActivityType.HomeRun);

		undoLatest();

		assertEquals("0 - 0, Top 1st, 0 Outs", gc().CurrentGameState.getShortSummary());
		assertEquals(0, gc().CurrentGameState.InningSummary.RunsAway);
		assertEquals("Ann", gc().getCurrentBatter().PlayerName);
		assertEquals(0, count("SELECT COUNT(*) FROM PlateAppearances"));
		assertEquals(0, count("SELECT COUNT(*) FROM GameState"));
	}

	@Test
	public void resumeAfterProcessRestartRestoresTheGameAndUndoStillWorks() throws Exception {
		startGame("Away");
		play(ActivityType.Triple);
		play(ActivityType.PopOut, ActivityType.ScoreRun);
		play(ActivityType.PopOut);
		play(ActivityType.PopOut);
		opponent(ActivityType.ScoreRun);
		threeOuts(true);
		play(ActivityType.Single);
		play(ActivityType.Single, ActivityType.AdvanceToSecond);

		restartProcess();
		// After the restart no game is loaded until it is resumed.
		assertNull(gc().CurrentGameState.Game);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnResumeGame).getVisibility());
		main.findViewById(R.id.btnResumeGame).performClick();
		assertEquals(GameInProgressActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The score, runners and batter match the state before the restart: 1 - 1, runners on
		// first and second, Gus up.
		assertEquals("1 - 1, Top 2nd, 0 Outs", gc().CurrentGameState.getShortSummary());
		assertEquals(RunnersOnBase.FirstAndSecond, gc().getRunnersOnBase());
		assertEquals("Gus", gc().getCurrentBatter().PlayerName);
		// The restored history holds 10 states, and after the undo 9 GameState rows remain.
		assertEquals(10, gc().GameStateHistoryStack.size());

		undoLatest();

		assertEquals(RunnersOnBase.First, gc().getRunnersOnBase());
		// Removing the second single puts Fay back at bat with one runner on first.
		assertEquals("Fay", gc().getCurrentBatter().PlayerName);
		assertEquals("1 - 1, Top 2nd, 0 Outs", gc().CurrentGameState.getShortSummary());
		// only the undone single's plate appearance is gone
		assertEquals(5, count("SELECT COUNT(*) FROM PlateAppearances"));
		assertEquals(9, count("SELECT COUNT(*) FROM GameState"));
	}

	@Test
	public void resumeInALaterInningCreditsEachInningsRunsToThatInning() throws Exception {
		startGame("Away");
		play(ActivityType.HomeRun);
		threeOuts(false);
		threeOuts(true);
		play(ActivityType.HomeRun);
		play(ActivityType.HomeRun);
		threeOuts(false);
		threeOuts(true);

		restartProcess();
		// Here the game is restored directly, without going through MainActivity.
		gc().restore();
		play(ActivityType.HomeRun);
		threeOuts(false);
		threeOuts(true);

		// Inning 2's two home runs stay in inning 2, and the home run hit after the restore counts
		// only toward inning 3.
		assertEquals(2, count("SELECT runs_away FROM InningSummary WHERE inning_number = 2"));
		assertEquals(1, count("SELECT runs_away FROM InningSummary WHERE inning_number = 3"));
	}
}

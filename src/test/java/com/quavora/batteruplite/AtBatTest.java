/*
 * Robolectric tests of the at-bat flow, run through the GameFixture helpers. Most tests start a
 * game for the seven-player team (Ann to Gus), open the game screen, and then open the Batter Up
 * screen it asks for. The Hit or Out screen opened from there is built from the intent it was
 * started with. Results are handed back by hand, first from the child screen to the batter screen,
 * then from the batter screen to the game screen. Some tests skip the screens and feed
 * AtBatActivity objects straight to the application's GameController. The assertions read that
 * controller and the AtBatController through app().
 */
package com.quavora.batteruplite;

import static com.quavora.batteruplite.GameFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.app.AtBatController;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AtBatTest {

	/**
	 * Throws ClassCastException if the id does not name a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AtBatController getAtBat() {
		return app().getAtBatController();
	}

	/**
	 * Reads, through Robolectric's shadow, the resource the base-runner drawable was built from,
	 * so it can be compared with R.drawable constants.
	 */
	private static int runnersImage(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.imgBaseRunners)).getDrawable()).getCreatedFromResId();
	}

	/** Four balls and OK in the walk dialog, with or without the extra base. */
	private static void walk(ActivityController<GameInProgressActivity> game, boolean extraBase) {
		// Four balls open the Walk dialog. The extra-base box decides whether the batter ends on
		// first or on second, as the single test below shows.
		BatterUpActivity batter = batterUp(game);
		for (int i = 0; i < 4; i++)
			batter.findViewById(R.id.btnBall).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Walk", shadowOf(dialog).getTitle());
		((CheckBox) dialog.findViewById(R.id.chkExtraBase)).setChecked(extraBase);
		dialog.findViewById(R.id.btnOK).performClick();
		// Hands the batter screen's result back to the game screen and resumes it.
		backToGame(batter, game);
	}

	@Test
	public void strikeoutConfirmedIsAnOutAndBringsUpTheNextBatter() {
		startGame("Away", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		BatterUpActivity batter = batterUp(game);
		assertEquals("Ann", text(batter, R.id.txtPlayerName));
		for (int i = 0; i < 3; i++)
			batter.findViewById(R.id.btnStrike).performClick();
		Dialog strikeOut = ShadowDialog.getLatestDialog();
		assertEquals("Strike Out", shadowOf(strikeOut).getTitle());
		strikeOut.findViewById(R.id.btnOK).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(batter).getResultCode());
		backToGame(batter, game);
		assertEquals("Top 1st, 1 Out", text(game.get(), R.id.txtGameStatus));
		assertEquals("Bea", game().getCurrentBatter().PlayerName);
	}

	@Test
	public void walkPutsTheBatterOnFirst() {
		startGame("Away", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		walk(game, false);

		assertEquals("Ann", game().CurrentGameState.getRunnerOnFirst().PlayerName);
		// With only first base occupied, the diamond shows the first-base image.
		assertEquals(R.drawable.diamond_first, runnersImage(game.get()));
		assertEquals("Top 1st, 0 Outs", text(game.get(), R.id.txtGameStatus));
	}

	@Test
	public void singleWithRunnerOnSecondWhoScoresAddsARun() {
		startGame("Away", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		walk(game, true);
		assertEquals("Ann", game().CurrentGameState.getRunnerOnSecond().PlayerName);

		BatterUpActivity batter = batterUp(game);
		batter.findViewById(R.id.btnHit).performClick();
		BatterHitActivity hit = child(batter, BatterHitActivity.class);
		pick((Spinner) hit.findViewById(R.id.cboBatter), "Single");
		pick((Spinner) hit.findViewById(R.id.cboRunnerOnSecond), "Score Run");
		hit.findViewById(R.id.btnSave).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		LinearLayout rows = confirm.findViewById(R.id.layoutAtBatSummary);
		// The confirm dialog shows one row per recorded play; index 1 holds the runner's Score
		// Run.
		assertEquals(2, rows.getChildCount());
		assertEquals("Score Run", ((TextView) rows.getChildAt(1).findViewById(R.id.txtPlayerActivity)).getText().toString());
		confirm.findViewById(R.id.btnOK).performClick();
		// both plays are in SQLite as soon as they are recorded, the walk credited with Ann's run
		assertEquals(2, InGameFixture.count("SELECT COUNT(*) FROM PlateAppearances"));
		assertEquals(1, InGameFixture.count("SELECT COUNT(*) FROM PlateAppearances WHERE activity_type = 'Walk' AND run_scored_from > 0"));
		// The Hit screen's result goes to the batter screen first; only then does the batter
		// screen's result reach the game.
		returnResult(hit, batter);
		backToGame(batter, game);

		assertEquals("1", text(game.get(), R.id.txtScoreAway));
		assertEquals("Bea", game().CurrentGameState.getRunnerOnFirst().PlayerName);
		assertFalse(game().CurrentGameState.isRunnerOnSecond());
		assertEquals(R.drawable.diamond_first, runnersImage(game.get()));
	}

	@Test
	public void outIsRecordedAndTheNextBatterIsUp() {
		startGame("Away", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		BatterUpActivity batter = batterUp(game);
		batter.findViewById(R.id.btnOut).performClick();
		BatterOutActivity out = child(batter, BatterOutActivity.class);
		pick((Spinner) out.findViewById(R.id.cboBatter), "Ground Out");
		out.findViewById(R.id.btnSave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		returnResult(out, batter);
		backToGame(batter, game);

		assertEquals("Top 1st, 1 Out", text(game.get(), R.id.txtGameStatus));
		// The first row of the game screen's player list is the batter now up, held as a map with
		// a "name" key.
		Map<?, ?> top = (Map<?, ?>) ((ListView) game.get().findViewById(R.id.lvPlayers)).getAdapter().getItem(0);
		assertEquals("Bea", top.get("name"));
	}

	@Test
	public void stealFromTheRunnersDialogMovesTheRunner() {
		startGame("Away", false);
		ActivityController<GameInProgressActivity> game = gameScreen();
		walk(game, false);
		BatterUpActivity batter = batterUp(game);
		batter.findViewById(R.id.imgBaseRunners).performClick();
		Dialog runners = ShadowDialog.getLatestDialog();
		assertEquals("1B: Ann", ((TextView) runners.findViewById(R.id.txtRunnerOnFirst)).getText().toString());
		pick((Spinner) runners.findViewById(R.id.cboRunnerOnFirst), "Steal Second");
		runners.findViewById(R.id.btnOK).performClick();

		assertFalse(batter.isFinishing());
		assertEquals("2: Ann\n", text(batter, R.id.txtBaseRunners));
		assertEquals(R.drawable.diamond_second, runnersImage(batter));
		assertEquals("Bea", text(batter, R.id.txtPlayerName));
	}

	@Test
	public void fastCountStartsAtOneBallOneStrike() {
		// With fast count on, a new at-bat starts at one ball and one strike.
		startGame("Away", true);
		BatterUpActivity batter = batterUp(gameScreen());
		assertEquals("1", text(batter, R.id.txtNumberBalls));
		assertEquals("1", text(batter, R.id.txtNumberStrikes));
		RoboMenu menu = new RoboMenu(batter);
		batter.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menuItemCancel));
	}

	@Test
	public void backingOutOfTheHitScreenKeepsTheCount() {
		startGame("Away", true);
		ActivityController<GameInProgressActivity> game = gameScreen();
		game.get().findViewById(R.id.btnBatterUp).performClick();
		// Built through its controller rather than batterUp, so the test can drive the batter
		// screen's stop and restart.
		ActivityController<BatterUpActivity> batter = Robolectric.buildActivity(BatterUpActivity.class,
				shadowOf(game.get()).getNextStartedActivityForResult().intent).setup();
		batter.get().findViewById(R.id.btnBall).performClick();
		batter.get().findViewById(R.id.btnHit).performClick();
		BatterHitActivity hit = child(batter.get(), BatterHitActivity.class);
		// Stopped while the Hit screen covers it, as Android does. The count must survive the
		// restart: 1 ball from fast count plus 1 tapped is 2 balls, with 1 strike.
		batter.pause().stop();
		hit.findViewById(R.id.btnCancel).performClick();
		returnResult(hit, batter.get());
		batter.restart().start().resume();

		assertFalse(batter.get().isFinishing());
		assertEquals("2", text(batter.get(), R.id.txtNumberBalls));
		assertEquals("1", text(batter.get(), R.id.txtNumberStrikes));
	}

	@Test
	public void cancelledHitByPitchKeepsTheCountButCancelledWalkTakesBackTheBall() {
		startGame("Away", false);
		BatterUpActivity batter = batterUp(gameScreen());
		batter.findViewById(R.id.btnBall).performClick();
		batter.findViewById(R.id.btnBall).performClick();
		batter.findViewById(R.id.btnHitByPitch).performClick();
		Dialog hitByPitch = ShadowDialog.getLatestDialog();
		assertEquals("Hit By Pitch", shadowOf(hitByPitch).getTitle());
		hitByPitch.findViewById(R.id.btnCancel).performClick();
		assertEquals(2, getAtBat().getBalls());

		batter.findViewById(R.id.btnBall).performClick();
		batter.findViewById(R.id.btnBall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(3, getAtBat().getBalls());
		assertFalse(game().CurrentGameState.isRunnerOnFirst());
	}

	@Test
	public void outsCapAtThreeAndRunsOnTheThirdOutPlayDoNotCount() {
		startGame("Away", false);
		LineupItem lineup = game().getCurrentLineup();
		for (int i = 0; i < 2; i++) {
			AtBatActivity strikeOut = new AtBatActivity();
			strikeOut.BatterActivity = new PlayerActivity(game().getCurrentBatter(), ActivityType.StrikeOut);
			game().processAtBatActivity(strikeOut);
		}
		AtBatActivity play = new AtBatActivity();
		play.BatterActivity = new PlayerActivity(game().getCurrentBatter(), ActivityType.GroundOut);
		play.RunnerOnFirstActivity = new PlayerActivity(lineup.getBatter(1), ActivityType.ForceOut);
		play.RunnerOnThirdActivity = new PlayerActivity(lineup.getBatter(2), ActivityType.ScoreRun);
		game().processAtBatActivity(play);

		// The outs stop at 3, the run on the third-out play is not added, and the bases are
		// cleared.
		assertEquals(3, game().getNumberOuts());
		assertEquals(0, game().CurrentGameState.getRunsAway());
		assertFalse(game().CurrentGameState.isRunnerOnBase());
	}

	@Test
	public void battingOrderWrapsAroundToTheTop() {
		startGame("Away", false);
		for (int i = 0; i < 6; i++) {
			AtBatActivity single = new AtBatActivity();
			single.BatterActivity = new PlayerActivity(game().getCurrentBatter(), ActivityType.Single);
			game().processAtBatActivity(single);
		}
		ActivityController<GameInProgressActivity> game = gameScreen();
		ListView list = game.get().findViewById(R.id.lvPlayers);
		assertEquals("Gus", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
		assertEquals("Ann", ((Map<?, ?>) list.getAdapter().getItem(1)).get("name"));

		AtBatActivity single = new AtBatActivity();
		single.BatterActivity = new PlayerActivity(game().getCurrentBatter(), ActivityType.Single);
		game().processAtBatActivity(single);
		assertEquals("Ann", game().getCurrentBatter().PlayerName);
	}
}

/*
 * Drives the stats screens through Robolectric and reads what they show. Most tests first call
 * ShortGame.play, which leaves one stored game for the Tigers. They then open ViewStatsActivity or
 * ViewStatsByTeamActivity with the intents their callers build. From there they check table rows,
 * dialogs, toasts, the written CSV and the intents each click starts. texts flattens a TableRow
 * into its cell strings, and teamStats pairs the game with the team table for the tests of its
 * buttons. Player rows are compared as sets, because batter order is not part of the rules
 * checked.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.StatsHelper;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns.Columns;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The stats screens sit behind the purchase check: Home answers with the upgrade dialog, and the
 * other tests start the screens directly with the extras their callers pass, after a short game
 * played through the app's own code (ShortGame).
 */
@RunWith(RobolectricTestRunner.class)
public class StatsScreensTest {

	private ApplicationEx app;

	@Before
	public void setUp() {
		// Fetched before every test because Robolectric gives each test its own application
		// object.
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
	}

	/**
	 * The game is played first so the team has stored games; a team without any gets the no-games
	 * layout, which has no tblStats.
	 */
	private ViewStatsByTeamActivity teamStats() throws InterruptedException {
		ShortGame.play();
		Intent intent = new Intent(app, ViewStatsByTeamActivity.class).putExtra("team_name", ShortGame.TEAM);
		return Robolectric.buildActivity(ViewStatsByTeamActivity.class, intent).setup().get();
	}

	/** The texts of a row's cells; a box score cell is a box holding its TextView. */
	private static List<String> texts(ViewGroup row, int from) {
		List<String> texts = new ArrayList<String>();
		for (int i = from; i < row.getChildCount(); i++) {
			View cell = row.getChildAt(i);
			// Follows first children down any depth of boxes to the innermost view; the cast fails
			// if that leaf is not a TextView. Passing from = 1 leaves out each row's first cell.
			while (cell instanceof ViewGroup) {
				cell = ((ViewGroup) cell).getChildAt(0);
			}
			texts.add(((TextView) cell).getText().toString());
		}
		return texts;
	}

	@Test
	public void homeViewStatsShowsTheUpgradeDialog() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnViewStats).performClick();

		// The click answers with an AlertDialog; with no activity started, the stats screens are
		// not reachable from Home in this build.
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		ShadowAlertDialog shadow = shadowOf(upgrade);
		assertEquals("View Stats", shadow.getTitle().toString());
		assertEquals("Stats are only available in the Premium version.  Click below to upgrade.", shadow.getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void teamStatsTableShowsEachBattersLine() throws InterruptedException {
		ShortGame.play();
		// StatsController starts the options screen with a null team_name
		Intent options = new Intent(app, ViewStatsActivity.class).putExtra("team_name", (String) null);
		ViewStatsActivity activity = Robolectric.buildActivity(ViewStatsActivity.class, options).setup().get();
		// The only team with a game is preselected, with Team Stats as the type; the game picker
		// stays hidden because team stats span every game.
		assertEquals(ShortGame.TEAM, ((Spinner) activity.findViewById(R.id.cboTeams)).getSelectedItem());
		assertEquals(StatsHelper.CategoryTeamStats, ((Spinner) activity.findViewById(R.id.cboStatsTypes)).getSelectedItem());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutSelectGame).getVisibility());

		activity.findViewById(R.id.btnViewStats).performClick();
		// Without a game_name the team screen totals all of the team's games.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewStatsByTeamActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ShortGame.TEAM, started.getStringExtra("team_name"));
		assertFalse(started.hasExtra("game_name"));
		ViewStatsByTeamActivity stats = Robolectric.buildActivity(ViewStatsByTeamActivity.class, started).setup().get();

		assertEquals(ShortGame.TEAM, ((TextView) stats.findViewById(R.id.txtTeamName)).getText().toString());
		TableLayout table = (TableLayout) stats.findViewById(R.id.tblStats);
		assertEquals(Arrays.asList("Player", "Team", "G", "AB", "H", "XBH", "1B", "2B", "3B", "HR", "R", "RBI", "SB", "BB", "HBP", "SO", "AVG", "OBP", "SLG"),
				texts((TableRow) table.getChildAt(0), 1));
		// Player, Team, G, AB, H, XBH, 1B, 2B, 3B, HR, R, RBI, SB, BB, HBP, SO, AVG, OBP, SLG
		HashSet<List<String>> rows = new HashSet<List<String>>();
		// Index 0 is the header row, so data rows start at 1; they are collected into a set
		// because row order is not asserted.
		for (int i = 1; i < table.getChildCount(); i++) {
			rows.add(texts((TableRow) table.getChildAt(i), 1));
		}
		HashSet<List<String>> expected = new HashSet<List<String>>();
		// Worked lines: Bea has 1 at bat, a home run and 2 RBI, so slugging is 4 bases / 1 =
		// 4.000. Cat only walked, so average and slugging have no at bats and show "-", while
		// on-base is 1.000. Fay's only play counts neither as at bat nor walk nor hit by pitch, so
		// all three rates show "-".
		for (String line : new String[] {
				"Ann,Tigers,1,1,1,0,1,0,0,0,1,0,0,0,0,0,1.000,1.000,1.000",
				"Bea,Tigers,1,1,1,1,0,0,0,1,1,2,0,0,0,0,1.000,1.000,4.000",
				"Cat,Tigers,1,0,0,0,0,0,0,0,1,0,0,1,0,0,-,1.000,-",
				"Dot,Tigers,1,1,0,0,0,0,0,0,0,0,0,0,0,1,0.000,0.000,0.000",
				"Eve,Tigers,1,1,1,1,0,1,0,0,0,0,0,0,0,0,1.000,1.000,2.000",
				"Fay,Tigers,1,0,0,0,0,0,0,0,0,1,0,0,0,0,-,-,-",
				"Gus,Tigers,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0.000,0.000,0.000" }) {
			expected.add(Arrays.asList(line.split(",")));
		}
		assertEquals(expected, rows);
	}

	@Test
	public void chooseColumnsHidesAColumnAndKeepsItForTheTeam() throws InterruptedException {
		ViewStatsByTeamActivity stats = teamStats();
		TableLayout table = (TableLayout) stats.findViewById(R.id.tblStats);
		// Before the change the Runs cell of the first data row is visible.
		assertEquals(View.VISIBLE, table.getChildAt(1).findViewById(R.id.txtRuns).getVisibility());

		stats.findViewById(R.id.btnChooseColumns).performClick();
		// Idling lets any posted work finish before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Choose Columns", shadowOf(picker).getTitle().toString());
		ListView list = picker.getListView();
		// The picker lists columns in Columns order, so one ordinal indexes both the adapter item
		// and its checked state.
		int runs = Columns.Runs.ordinal();
		assertEquals(TeamStatsColumns.Runs, list.getAdapter().getItem(runs));
		assertTrue(list.isItemChecked(runs));
		// Clicking the checked Runs entry unchecks it; nothing applies until OK.
		list.performItemClick(list.getChildAt(runs), runs, runs);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The table is looked up again after OK so the checks read whatever table the screen now
		// shows.
		table = (TableLayout) stats.findViewById(R.id.tblStats);
		// 8 rows are the header plus the seven batters; each row, header included, hides Runs
		// while the neighbouring RBI stays.
		assertEquals(8, table.getChildCount());
		for (int i = 0; i < table.getChildCount(); i++) {
			assertEquals(View.GONE, table.getChildAt(i).findViewById(R.id.txtRuns).getVisibility());
			assertEquals(View.VISIBLE, table.getChildAt(i).findViewById(R.id.txtRBI).getVisibility());
		}
		// The choice is stored serialized in the team row's StatsColumnPrefs.
		String saved = new TeamProvider(app.getDbAdapter()).getTeam(ShortGame.TEAM).StatsColumnPrefs;
		assertFalse(TeamStatsColumns.deserialize(saved)[Columns.Runs.ordinal()]);
		assertTrue(TeamStatsColumns.deserialize(saved)[Columns.RBI.ordinal()]);
	}

	@Test
	public void saveWritesTheCsvToTheStorageFolder() throws Exception {
		ViewStatsByTeamActivity stats = teamStats();
		stats.findViewById(R.id.btnSave).performClick();

		String toast = ShadowToast.getTextOfLatestToast();
		// Stripping the toast's fixed words leaves the file name: the team name, an underscore,
		// four digits, three word characters, two digits and .csv.
		String filename = toast.replace("Saved ", "").replace(" to your SD card successfully", "");
		assertTrue(filename, filename.matches("Tigers_\\d{4}\\w{3}\\d{2}\\.csv"));
		List<String> lines = Files.readAllLines(new File(app.getStorageDirectory(), filename).toPath(), Charset.defaultCharset());
		// The 12 lines are the title, one line not checked here, the column header, seven batters,
		// a blank separator and the totals.
		assertEquals(12, lines.size());
		assertEquals("Team Stats for Tigers,,,,,,,,,,,,,,,,,,,,", lines.get(0));
		// The CSV orders columns differently from the screen: R follows AB, there is no team
		// column, and FC, SAC, LoB and RoE are added. subList(3, 10) takes just the seven batter
		// lines, compared as a set.
		assertEquals("Player,G,AB,R,H,1B,2B,3B,HR,RBI,SO,BB,HBP,SB,FC,SAC,LoB,RoE,AVG,OBP,SLG", lines.get(2));
		assertEquals(new HashSet<String>(Arrays.asList(
				"Ann,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,1.000,1.000,1.000",
				"Bea,1,1,1,1,0,0,0,1,2,0,0,0,0,0,0,0,0,1.000,1.000,4.000",
				"Cat,1,0,1,0,0,0,0,0,0,0,1,0,0,0,0,0,0,-,1.000,-",
				"Dot,1,1,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0.000,0.000,0.000",
				"Eve,1,1,0,1,0,1,0,0,0,0,0,0,0,0,0,0,0,1.000,1.000,2.000",
				"Fay,1,0,0,0,0,0,0,0,1,0,0,0,0,0,1,0,0,-,-,-",
				"Gus,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0.000,0.000,0.000")),
				new HashSet<String>(lines.subList(3, 10)));
		// The separator has one empty cell per column. In Team Totals the counts are column sums,
		// such as at bats 1+1+0+1+1+0+1 = 5 and RBI 0+2+0+0+0+1+0 = 3. G stays 1, the team's one
		// game, and the 3 runs match the Away total in the box score.
		assertEquals(",,,,,,,,,,,,,,,,,,,,", lines.get(10));
		// the team's rates come from its totals: 3 hits in 5 at bats, 4 on base in 6, 7 bases
		assertEquals("Team Totals,1,5,3,3,1,1,0,1,3,1,1,0,0,0,1,1,0,0.600,0.667,1.400", lines.get(11));
	}

	@Test
	public void shareSendsTheCsv() throws InterruptedException {
		ViewStatsByTeamActivity stats = teamStats();
		// Share writes the CSV, then starts a chooser wrapping an ACTION_SEND whose stream points
		// at the file.
		stats.findViewById(R.id.btnShare).performClick();

		Intent chooser = shadowOf(stats).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/csv", send.getType());
		// The stream URI's path names the file in the storage folder; a non-zero length shows it
		// was written before the chooser started.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(app.getStorageDirectory(), file.getParentFile());
		assertTrue(file.length() > 0);
	}

	@Test
	public void deleteGameAsksThenRemovesTheGame() throws InterruptedException {
		ShortGame.play();
		ViewStatsActivity activity = Robolectric.buildActivity(ViewStatsActivity.class).setup().get();
		Spinner games = (Spinner) activity.findViewById(R.id.cboGames);
		((Spinner) activity.findViewById(R.id.cboStatsTypes)).setSelection(1);
		// The type spinner's selection callback runs through the main looper, so idling lets the
		// screen show the game picker before it is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSelectGame).getVisibility());
		assertEquals(ShortGame.GAME, games.getSelectedItem());

		// Single Game Stats opens the team's table for the chosen game
		activity.findViewById(R.id.btnViewStats).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewStatsByTeamActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ShortGame.GAME, started.getStringExtra("game_name"));

		// Delete asks first, naming the game in quotes at the end of the message.
		activity.findViewById(R.id.btnDeleteGame).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().endsWith("'Game 1'"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After OK, idling lets the delete finish and a second dialog report it.
		ShadowLooper.idleMainLooper();

		assertEquals("'Game 1' successfully deleted.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		long teamId = new TeamProvider(app.getDbAdapter()).getTeamId(ShortGame.TEAM);
		assertFalse(new GameProvider(app.getDbAdapter()).teamHasGames(teamId));
		// With the only game gone, the game spinner is empty and both buttons are disabled, so
		// nothing can be viewed or deleted.
		assertEquals(0, games.getCount());
		assertFalse(activity.findViewById(R.id.btnViewStats).isEnabled());
		assertFalse(activity.findViewById(R.id.btnDeleteGame).isEnabled());
	}

	@Test
	public void withNoTeamThatPlayedTheNoTeamsScreenLeadsHome() {
		// The team is saved but never played, so ViewStatsActivity shows a layout without the team
		// spinner.
		GameFixture.saveTeam();
		ViewStatsActivity activity = Robolectric.buildActivity(ViewStatsActivity.class).setup().get();
		assertNull(activity.findViewById(R.id.cboTeams));
		activity.findViewById(R.id.btnHome).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTeamWithoutGamesShowsTheNoGamesScreen() {
		GameFixture.saveTeam();
		Intent intent = new Intent(app, ViewStatsByTeamActivity.class).putExtra("team_name", ShortGame.TEAM);
		ViewStatsByTeamActivity activity = Robolectric.buildActivity(ViewStatsByTeamActivity.class, intent).setup().get();
		assertEquals(ShortGame.TEAM, ((TextView) activity.findViewById(R.id.txtTeamName)).getText().toString());
		assertNull(activity.findViewById(R.id.tblStats));
		// the table's menu items find no table here and do nothing
		for (int id : new int[] { R.id.menuItemChooseColumns, R.id.menuItemSave, R.id.menuItemShare })
			activity.onOptionsItemSelected(new RoboMenuItem(id));
		// Save would report with a toast and Share would start a chooser, so these two checks
		// cover all three menu items.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.btnHome).performClick();
		// Home on this screen starts MainActivity itself and also finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void singleGameScreenOpensWithItsLayout() {
		// Started without extras; only the heading, the first child of the content's first child,
		// is checked.
		ViewStatsSingleGameActivity activity = Robolectric.buildActivity(ViewStatsSingleGameActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals("Single Game Stats", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void gameRecapShowsTheSavedGamesBoxScore() throws InterruptedException {
		ShortGame.play();
		ViewStatsActivity options = Robolectric.buildActivity(ViewStatsActivity.class).setup().get();
		((Spinner) options.findViewById(R.id.cboStatsTypes)).setSelection(2);
		ShadowLooper.idleMainLooper();
		options.findViewById(R.id.btnViewStats).performClick();
		Intent intent = shadowOf(options).getNextStartedActivity();
		// Stats type 2 sends the chosen game's name to the recap screen.
		assertEquals(ShortGame.GAME, intent.getStringExtra("game_name"));
		ViewStatsGameSummaryActivity activity = Robolectric.buildActivity(ViewStatsGameSummaryActivity.class, intent).setup().get();

		assertEquals(ShortGame.GAME, ((TextView) activity.findViewById(R.id.txtGameName)).getText().toString());
		// The label cell counts here, so texts starts at 0. The F column equals the sum of the
		// innings: Away 3 + 0 = 3, Home 1 + 0 = 1.
		assertEquals(Arrays.asList("", "1", "2", "F"), texts((TableRow) activity.findViewById(R.id.trHeading), 0));
		assertEquals(Arrays.asList("Away", "3", "0", "3"), texts((TableRow) activity.findViewById(R.id.trAway), 0));
		assertEquals(Arrays.asList("Home", "1", "0", "1"), texts((TableRow) activity.findViewById(R.id.trHome), 0));
	}
}

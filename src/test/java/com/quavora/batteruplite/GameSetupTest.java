/*
 * Robolectric tests of game setup: the Game Options screen, the Set Lineup screen and the game
 * screen they lead to. Each screen is built from the intent the one before it started, so each
 * test follows the app's own navigation. Teams are saved through GameFixture.saveTeam, with every
 * player defaulting to Pitcher. The rows and savedDefault helpers print a lineup in one shared
 * format, so the list on screen can be compared with the default lineup saved in the database.
 * Dialogs are reached through ShadowDialog.getLatestDialog and are driven by clicking their
 * buttons.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.PlayerPositions;
import com.quavora.batteruplite.objectmodel.PlayerPositions.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

	/** Saves team "Red" with players P1..Pn. */
	private TeamItem saveTeam(int players) {
		// For example, 3 gives P1, P2 and P3; 0 saves a team with no players.
		String[] names = new String[players];
		for (int i = 0; i < players; i++) {
			names[i] = "P" + (i + 1);
		}
		return GameFixture.saveTeam("Red", names);
	}

	private GameOptionsActivity options() {
		// A new screen each time, so it shows the teams saved up to that point.
		return Robolectric.buildActivity(GameOptionsActivity.class).setup().get();
	}

	private void clickStart(GameOptionsActivity options, String gameId) {
		((Spinner) options.findViewById(R.id.cboVenue)).setSelection(1); // Away: our team bats first
		((EditText) options.findViewById(R.id.txtGameId)).setText(gameId);
		// Needs a team already saved, because selecting a venue on its own starts nothing.
		options.findViewById(R.id.btnStartGame).performClick();
	}

	/** Home -> Game Options -> Start Game with a 9-player team; returns the Set Lineup screen it starts. */
	private SetLineupActivity setLineup() {
		saveTeam(9);
		GameOptionsActivity options = options();
		clickStart(options, "G1");
		Intent next = shadowOf(options).getNextStartedActivity();
		// Also checks that the screen opened is Set Lineup, with nothing before it.
		assertEquals(SetLineupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SetLineupActivity.class, next).setup().get();
	}

	private static ListView players(Activity activity) {
		return (ListView) activity.findViewById(R.id.lvPlayers);
	}

	/** "order name position" of each row, as the list shows it. */
	private static String rows(Activity activity) {
		StringBuilder s = new StringBuilder();
		ListView lv = players(activity);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) lv.getAdapter().getItem(i);
			// Pitcher, the default position, is left out, so only changed positions show. For
			// example, "4 P2 Catcher".
			s.append(i == 0 ? "" : ", ").append(row.get("battingOrder")).append(' ').append(row.get("name"))
					.append(row.get("position").equals("Pitcher") ? "" : " " + row.get("position"));
		}
		return s.toString();
	}

	/** The options menu the screen inflates (the lite one). */
	private static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
	}

	private String savedDefault() {
		// Reads the default lineup saved for team "Red" from the database, not from any screen.
		LineupItem lineup = new LineupProvider(GameFixture.app().getDbAdapter()).getDefaultLineup(
				new TeamProvider(GameFixture.app().getDbAdapter()).getTeamId("Red"));
		StringBuilder s = new StringBuilder();
		for (int order = 1; order <= lineup.size(); order++) {
			PlayerItem p = lineup.getBatter(order);
			s.append(order == 1 ? "" : ", ").append(order).append(' ').append(p.PlayerName)
					.append(p.Position == Position.Pitcher ? "" : " " + PlayerPositions.PositionNames.get(p.Position));
		}
		return s.toString();
	}

	@Test
	public void newTeamNameLeadsToEditTeamAndBlankOrUsedNamesAreRefused() {
		GameOptionsActivity options = options();
		assertEquals(View.VISIBLE, options.findViewById(R.id.layoutNewTeam).getVisibility());
		assertEquals(View.GONE, options.findViewById(R.id.layoutSelectTeam).getVisibility());
		EditText name = (EditText) options.findViewById(R.id.txtNewTeam);
		assertEquals("New Team", name.getText().toString());

		name.setText("  ");
		options.findViewById(R.id.btnStartGame).performClick();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("Team name is invalid", message(error));
		error.findViewById(R.id.btnOK).performClick();

		// Red is saved after the options screen was built, yet the name is still refused, so the
		// duplicate check runs when Start Game is clicked.
		saveTeam(0);
		name.setText("Red");
		options.findViewById(R.id.btnStartGame).performClick();
		assertEquals("Team name 'Red' already exists", message(ShadowDialog.getLatestDialog()));
		assertNull(shadowOf(options).getNextStartedActivity());

		name.setText(" Blue ");
		options.findViewById(R.id.btnStartGame).performClick();
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals(EditTeamActivity.class.getName(), next.getComponent().getClassName());
		// The surrounding spaces of " Blue " are trimmed before the name is passed on.
		assertEquals("Blue", next.getStringExtra("team_name"));

		options.onOptionsItemSelected(menu(options).findItem(R.id.menuItemEditTeams));
		assertEquals(EditTeamsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startGameOpensSetLineupWithRosterOrderAndAUsedGameIdIsRefused() {
		SetLineupActivity lineup = setLineup();
		assertEquals("1 P1, 2 P2, 3 P3, 4 P4, 5 P5, 6 P6, 7 P7, 8 P8, 9 P9", rows(lineup));

		GameOptionsActivity again = options();
		clickStart(again, "G1");
		assertEquals("Game ID 'G1' already exists for team 'Red'.  Please choose a unique Game ID",
				message(ShadowDialog.getLatestDialog()));
		assertNull(shadowOf(again).getNextStartedActivity());

		// a game the provider inserts for a team carries that team, as its row does
		long red = new TeamProvider(GameFixture.app().getDbAdapter()).getTeamId("Red");
		// insertNewGame returns the new game carrying the team id it was given.
		assertEquals(red, new GameProvider(GameFixture.app().getDbAdapter()).insertNewGame("G2", red).TeamId);
	}

	@Test
	public void underSevenPlayersTheMinimumDialogLeadsToEditTeam() {
		saveTeam(6);
		GameOptionsActivity options = options();
		clickStart(options, "G1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(options.getString(R.string.minimumPlayersMessage), message(dialog));

		dialog.findViewById(R.id.btnOK).performClick();
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals(EditTeamActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Red", next.getStringExtra("team_name"));
	}

	@Test
	public void tapChangesOrderAndPositionLongPressRemovesAndAddPlayerPutsBack() {
		SetLineupActivity activity = setLineup();
		ListView lv = players(activity);

		lv.performItemClick(null, 1, lv.getItemIdAtPosition(1)); // P2
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(edit instanceof PlayerBattingOrderDialog);
		((Spinner) edit.findViewById(R.id.cboBattingOrder)).setSelection(3); // to 4th
		((Spinner) edit.findViewById(R.id.cboPlayerPositions)).setSelection(Position.Catcher.ordinal());
		edit.findViewById(R.id.btnOK).performClick();
		assertEquals("1 P1, 2 P3, 3 P4, 4 P2 Catcher, 5 P5, 6 P6, 7 P7, 8 P8, 9 P9", rows(activity));

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0)); // P1
		Dialog remove = ShadowDialog.getLatestDialog();
		assertEquals("Remove P1 from lineup?", message(remove));
		remove.findViewById(R.id.btnOK).performClick();
		assertEquals("1 P3, 2 P4, 3 P2 Catcher, 4 P5, 5 P6, 6 P7, 7 P8, 8 P9", rows(activity));

		activity.onOptionsItemSelected(menu(activity).findItem(R.id.menuItemAddPlayer));
		ShadowLooper.idleMainLooper(); // the shown dialog's spinners select their first items
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(add instanceof AddPlayerToLineupDialog);
		Spinner available = (Spinner) add.findViewById(R.id.cboAvailablePlayers);
		assertEquals(1, available.getCount());
		assertEquals("P1", available.getSelectedItem());
		((Spinner) add.findViewById(R.id.cboBattingOrder)).setSelection(1); // bats 2nd
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("1 P3, 2 P1, 3 P4, 4 P2 Catcher, 5 P5, 6 P6, 7 P7, 8 P8, 9 P9", rows(activity));

		// Only the item id is needed here, so no menu is inflated.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemAddPlayer));
		add = ShadowDialog.getLatestDialog();
		// With no player left to add, the dialog hides its add controls and shows a notice
		// instead.
		assertEquals(View.VISIBLE, add.findViewById(R.id.txtNoAvailablePlayers).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.layoutAddPlayer).getVisibility());
		add.dismiss();

		// removing the last player empties the list
		for (int i = 0; i < 9; i++) {
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0));
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		}
		assertEquals("", rows(activity));

		// given a player but no lineup, the dialog changes only the position
		PlayerItem p1 = new PlayerItem();
		p1.PlayerName = "P1";
		p1.Position = Position.Pitcher;
		// No lineup is set on this dialog, so OK can change only the player's position.
		PlayerBattingOrderDialog noLineup = new PlayerBattingOrderDialog(activity);
		noLineup.setPlayer(p1);
		noLineup.show();
		((Spinner) noLineup.findViewById(R.id.cboPlayerPositions)).setSelection(Position.Catcher.ordinal());
		noLineup.findViewById(R.id.btnOK).performClick();
		assertEquals(Position.Catcher, p1.Position);
	}

	@Test
	public void saveStartsTheGameWithTheLineupAndResetOffersTeamDefaultOrLastGame() {
		SetLineupActivity activity = setLineup();
		ListView lv = players(activity);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 8, lv.getItemIdAtPosition(8)); // P9
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		activity.findViewById(R.id.btnSaveLineup).performClick();

		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameInProgressActivity.class.getName(), next.getComponent().getClassName());
		String eight = "1 P1, 2 P2, 3 P3, 4 P4, 5 P5, 6 P6, 7 P7, 8 P8";
		assertEquals(eight, savedDefault());
		GameInProgressActivity game = Robolectric.buildActivity(GameInProgressActivity.class, next).setup().get();
		assertEquals("Red", ((TextView) game.findViewById(R.id.txtTeamName)).getText().toString());
		assertEquals(eight, rows(game));

		// The next game's lineup starts from that saved default; Reset offers the roster or it.
		GameOptionsActivity options = options();
		clickStart(options, "G2");
		activity = Robolectric.buildActivity(SetLineupActivity.class, shadowOf(options).getNextStartedActivity())
				.setup().get();
		assertEquals(eight, rows(activity));
		activity.onOptionsItemSelected(menu(activity).findItem(R.id.menuItemResetLineup));
		AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Team Default", reset.getListView().getAdapter().getItem(0));
		shadowOf(reset).clickOnItem(0);
		assertEquals("1 P1, 2 P2, 3 P3, 4 P4, 5 P5, 6 P6, 7 P7, 8 P8, 9 P9", rows(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemResetLineup));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // From Last Game
		assertEquals(eight, rows(activity));
	}

	@Test
	public void midGameEditLineupSavesAndReturnsToTheGame() {
		SetLineupActivity setup = setLineup();
		setup.findViewById(R.id.btnSaveLineup).performClick();
		ActivityController<GameInProgressActivity> gameScreen = Robolectric.buildActivity(GameInProgressActivity.class,
				shadowOf(setup).getNextStartedActivity()).setup();
		GameInProgressActivity game = gameScreen.get();

		game.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemEditLineup));
		// Stopped while the edit screen covers it, as Android does.
		gameScreen.pause().stop();
		Intent editIntent = shadowOf(game).getNextStartedActivityForResult().intent;
		SetLineupActivity edit = Robolectric.buildActivity(SetLineupActivity.class, editIntent).setup().get();
		assertEquals("1 P1, 2 P2, 3 P3, 4 P4, 5 P5, 6 P6, 7 P7, 8 P8, 9 P9", rows(edit));
		ListView lv = players(edit);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0)); // P1
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertNotNull(menu(edit).findItem(R.id.menuItemResetLineup));
		edit.findViewById(R.id.btnSaveLineup).performClick();

		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		String eight = "1 P2, 2 P3, 3 P4, 4 P5, 5 P6, 6 P7, 7 P8, 8 P9";
		assertEquals(eight, savedDefault());

		// The result is delivered before the restart, so the game screen shows the edited lineup
		// when it resumes.
		shadowOf(game).receiveResult(editIntent, Activity.RESULT_OK, null);
		gameScreen.restart().resume();
		assertFalse(game.isFinishing());
		assertEquals(eight, rows(game));
	}
}

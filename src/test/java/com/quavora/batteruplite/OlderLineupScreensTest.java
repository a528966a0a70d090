/*
 * Covers the older team and lineup screens: choosing a team, and creating, editing, picking and
 * deleting a named lineup. It also covers adding a player to a lineup and opening the contacts
 * dialog. Before each test a team "Tigers" with Ann and Bob is saved and the controller's game
 * state is initialised, because these screens read saved teams and hand the chosen team and lineup
 * to the shared game controller. Results from other screens are delivered with receiveResult, and
 * the outcome is checked through the next started activity or the result intent.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.objectmodel.PlayerPositions.Position;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OlderLineupScreensTest {

	/**
	 * Set again before each test from the running application; the same goes for team.
	 */
	private ApplicationEx app;
	private TeamItem team;

	/** A saved team "Tigers" with Ann and Bob, the game state these screens hand lineups to. */
	@Before
	public void saveTeam() {
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		team = GameFixture.saveTeam("Tigers", "Ann", "Bob");
		// Gives the controller a game state before any screen hands it a team or lineup.
		app.getGameController().initGameState();
	}

	/**
	 * Returns the class name of the next activity the screen started. Each call takes that intent
	 * off the queue, so calls must follow the clicks in order.
	 */
	private static String startedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void selectTeamOpensNewTeamOrSetsTheTeamAndOpensSelectLineup() {
		SelectTeamActivity activity = Robolectric.buildActivity(SelectTeamActivity.class).setup().get();
		// The only saved team is preselected.
		assertEquals("Tigers", ((Spinner) activity.findViewById(R.id.cboTeams)).getSelectedItem());

		activity.findViewById(R.id.btnNewTeam).performClick();
		assertEquals(EditTeamActivity.class.getName(), startedClass(activity));

		// Selecting makes Tigers, with both players, the controller's current team and finishes
		// the screen.
		activity.findViewById(R.id.btnSelectTeam).performClick();
		assertEquals(SelectLineupActivity.class.getName(), startedClass(activity));
		assertEquals("Tigers", app.getGameController().getCurrentTeam().TeamName);
		assertEquals(2, app.getGameController().getCurrentTeam().getPlayers().size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectLineupCreatesPicksAndDeletesLineups() {
		SelectLineupActivity activity = Robolectric.buildActivity(SelectLineupActivity.class).setup().get();
		// With no lineups saved, only the create layout is shown.
		assertEquals(LinearLayout.VISIBLE, activity.findViewById(R.id.layoutCreateNewLineup).getVisibility());
		assertEquals(LinearLayout.GONE, activity.findViewById(R.id.layoutSelectLineup).getVisibility());
		((EditText) activity.findViewById(R.id.txtLineupName)).setText("  Opening Day ");
		// The typed "  Opening Day " reaches the editor trimmed to "Opening Day" under the
		// lineup_name extra.
		activity.findViewById(R.id.btnCreateNewLineup).performClick();
		Intent create = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditLineupActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("Opening Day", create.getStringExtra("lineup_name"));

		// The lineup the editor would save, Ann at her default position, is written straight to
		// the database. The OK result is then delivered so the screen reloads and switches to the
		// select layout.
		LineupProvider lineups = new LineupProvider(app.getDbAdapter());
		LineupItem saved = new LineupItem();
		saved.Name = "Opening Day";
		PlayerItem ann = team.getPlayers().get(0);
		ann.Position = ann.DefaultPosition;
		saved.addPlayer(ann);
		lineups.saveLineup(saved);
		shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null);
		assertEquals(LinearLayout.VISIBLE, activity.findViewById(R.id.layoutSelectLineup).getVisibility());

		// Edit opens the editor on the same name with the edit-mode extra set to "Edit".
		activity.findViewById(R.id.btnEditLineup).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("Opening Day", edit.getStringExtra("lineup_name"));
		assertEquals("Edit", edit.getStringExtra(EditLineupActivity.LineupEditModeKey));

		// Selecting starts the game screen and makes this lineup the controller's current one.
		activity.findViewById(R.id.btnSelectLineup).performClick();
		assertEquals(GameInProgressActivity.class.getName(), startedClass(activity));
		assertEquals("Ann", app.getGameController().getCurrentLineup().getPlayers().get(0).PlayerName);

		// Delete asks first; the positive button removes the lineup. With none left, the create
		// layout shows again.
		activity.findViewById(R.id.btnDeleteLineup).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog button posted before the database and layout are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, lineups.getLineups().size());
		assertEquals(LinearLayout.VISIBLE, activity.findViewById(R.id.layoutCreateNewLineup).getVisibility());
	}

	@Test
	public void editLineupAddsTheReturnedPlayerAndSavesTheNamedLineup() {
		app.getGameController().setCurrentTeam(team);
		// The editor takes the lineup name from this extra and fills its name field with it.
		Intent start = new Intent(app, EditLineupActivity.class).putExtra("lineup_name", "Opening Day");
		EditLineupActivity activity = Robolectric.buildActivity(EditLineupActivity.class, start).setup().get();
		assertEquals("Opening Day", ((EditText) activity.findViewById(R.id.txtLineupName)).getText().toString());

		// Add player is started for a result. A result carrying "Bob" and "Catcher" adds one row
		// showing that position.
		activity.findViewById(R.id.btnAddPlayer).performClick();
		Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddPlayerToLineupActivity.class.getName(), add.getComponent().getClassName());
		Intent chosen = new Intent().putExtra("player_name", "Bob").putExtra("player_position", "Catcher");
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, chosen);
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.layoutPlayers);
		assertEquals(1, rows.getChildCount());
		assertEquals("Catcher", ((TextView) rows.getChildAt(0).findViewById(R.id.txtPlayerPosition)).getText());

		// Saving stores the lineup under its name and starts the game screen. The position text
		// "Catcher" is read back as Position.Catcher.
		activity.findViewById(R.id.btnSaveLineup).performClick();
		assertEquals(GameInProgressActivity.class.getName(), startedClass(activity));
		LineupItem saved = new LineupProvider(app.getDbAdapter()).getLineups().getLineupByName("Opening Day");
		// A lineup fetched by name has its players loaded only after SetPlayers is given a
		// provider.
		saved.SetPlayers(new LineupProvider(app.getDbAdapter()));
		assertEquals("Bob", saved.getPlayers().get(0).PlayerName);
		assertEquals(Position.Catcher, saved.getPlayers().get(0).Position);
	}

	@Test
	public void editLineupRefusesABlankName() {
		app.getGameController().setCurrentTeam(team);
		// Built without the name extra, the name field is blank, so saving shows the toast and the
		// screen stays open.
		EditLineupActivity activity = Robolectric.buildActivity(EditLineupActivity.class).setup().get();
		activity.findViewById(R.id.btnSaveLineup).performClick();
		assertEquals("Unable to save, invalid Lineup name", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void addPlayerToLineupReturnsTheChosenPlayerAndPosition() {
		app.getGameController().setCurrentTeam(team);
		AddPlayerToLineupActivity activity = Robolectric.buildActivity(AddPlayerToLineupActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.cboAvailablePlayers)).setSelection(1);
		((Spinner) activity.findViewById(R.id.cboPlayerPosition)).setSelection(Position.ShortStop.ordinal());
		// Player index 1 is Bob, since Ann is at 0. The position spinner is indexed by Position
		// ordinal, and ShortStop comes back as the display text "Short Stop".
		activity.findViewById(R.id.btnSaveNewPlayer).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("Bob", result.getStringExtra("player_name"));
		assertEquals("Short Stop", result.getStringExtra("player_position"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectFromContactsDialogOpensAndCloses() {
		// A SelectTeamActivity is built to serve as the host the dialog is shown over.
		SelectTeamActivity host = Robolectric.buildActivity(SelectTeamActivity.class).setup().get();
		SelectFromContactsDialog dialog = new SelectFromContactsDialog(host);
		dialog.show();
		assertTrue(dialog.findViewById(R.id.cboContacts) instanceof Spinner);
		// OK dismisses the dialog.
		dialog.findViewById(R.id.btnOK).performClick();
		assertFalse(dialog.isShowing());
	}
}

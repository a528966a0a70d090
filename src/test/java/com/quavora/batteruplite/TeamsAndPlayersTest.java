/*
 * Exercises the team and player editing screens and the providers behind them. Screens are chained
 * the way the app chains them: a click records a started intent, startNext builds the next
 * activity from it, and returnResult hands the finished child's result code and intent to the
 * parent through receiveResult, so the parent's result handling runs. Player rows are read from
 * layoutPlayers, and custom error dialogs through errorMessage. Stored state is read through a new
 * TeamProvider on the application's database adapter. ContactsStandIn is registered under the
 * Contacts authority for the contacts import.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.PlayerProvider;
import com.quavora.batteruplite.data.RelationshipPlayerTeam;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TeamsAndPlayersTest {

	/** Stand-in for the Contacts provider: every person URI is one contact named Jane Doe. */
	public static class ContactsStandIn extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Projection, selection and sort are ignored; the cursor always has the People _ID and
		 * NAME columns and one row.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Contacts.People._ID, Contacts.People.NAME });
			cursor.addRow(new Object[] { 1, "Jane Doe" });
			return cursor;
		}
		/**
		 * getType, insert, delete and update do no work and report nothing changed; only query is
		 * used.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A new provider per call reads the database as it is now, with nothing held between calls.
	 */
	private static TeamProvider teams() {
		return new TeamProvider(((ApplicationEx) RuntimeEnvironment.getApplication()).getDbAdapter());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// Fails the test if the click started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static EditTeamActivity editTeam(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTeamActivity.class).putExtra("team_name", name);
		return Robolectric.buildActivity(EditTeamActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Passes an activity's result back to the screen that started it. */
	private static void returnResult(Activity child, Activity parent) {
		ShadowActivity shadowChild = shadowOf(child);
		// The child's save must have called finish. The parent's next for-result intent is
		// consumed here, so each child must be returned in the order its request was started.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				shadowChild.getResultCode(), shadowChild.getResultIntent());
	}

	/** Add Player, then the chosen entry of the add-mode dialog. */
	private static void chooseAddMode(EditTeamActivity team, int which) {
		// which is the list entry index: the tests use 0 to open Edit Player and 1 to pick from
		// contacts.
		team.findViewById(R.id.btnAddPlayer).performClick();
		AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Add Player", shadowOf(modes).getTitle().toString());
		shadowOf(modes).clickOnItem(which);
	}

	private static String rowText(EditTeamActivity team, int row, int id) {
		// Rows and separators alternate in layoutPlayers.
		View rowView = ((LinearLayout) team.findViewById(R.id.layoutPlayers)).getChildAt(row * 2);
		// With rows and separators alternating, row n is child 2n, so row 1 is child 2.
		return ((TextView) rowView.findViewById(id)).getText().toString();
	}

	/** Reads the shown error dialog, then taps its OK. */
	private static String errorMessage() {
		// The error is a custom dialog with txtMessage and btnOK, not an AlertDialog. Tapping OK
		// dismisses it so a later error is the one read next.
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		String message = ((TextView) error.findViewById(R.id.txtMessage)).getText().toString();
		error.findViewById(R.id.btnOK).performClick();
		return message;
	}

	@Test
	public void homeEditTeamsCreatesTeamWithPlayersAndSavesIt() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnEditTeams).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		EditTeamsActivity list = Robolectric.buildActivity(EditTeamsActivity.class, intent).setup().get();
		// The new-team field starts with the text "New Team".
		assertEquals("New Team", ((EditText) list.findViewById(R.id.txtNewTeam)).getText().toString());
		type(list, R.id.txtNewTeam, "Sox");
		list.findViewById(R.id.btnNewTeam).performClick();
		// New Team opens the team editor for a result, carrying the typed name.
		EditTeamActivity team = startNext(list, EditTeamActivity.class);
		assertEquals("Sox", ((EditText) team.findViewById(R.id.txtTeamName)).getText().toString());

		chooseAddMode(team, 0);
		EditPlayerActivity player = startNext(team, EditPlayerActivity.class);
		assertEquals(player.getString(R.string.teamPlayerAdd), ((TextView) player.findViewById(R.id.txtAddPlayerHeading)).getText().toString());
		type(player, R.id.txtPlayerName, "Ann Lee");
		type(player, R.id.txtPlayerNickName, "Annie");
		type(player, R.id.txtPlayerJersey, "12");
		((Spinner) player.findViewById(R.id.cboPlayerPosition)).setSelection(2);
		// Position index 2 is the one shown later as "Catcher".
		player.findViewById(R.id.btnSaveNewPlayer).performClick();
		returnResult(player, team);

		// Rows are numbered from 1 and the jersey is shown with a leading #.
		assertEquals("1", rowText(team, 0, R.id.txtPlayerNumber));
		assertEquals("Ann Lee", rowText(team, 0, R.id.txtPlayerName));
		assertEquals("#12", rowText(team, 0, R.id.txtPlayerJersey));
		assertEquals("Catcher", rowText(team, 0, R.id.txtPlayerPosition));
		team.findViewById(R.id.btnSaveNewTeam).performClick();
		// Saving sets RESULT_OK; fed back to the list, it switches to the team selection with the
		// new team chosen.
		assertEquals(Activity.RESULT_OK, shadowOf(team).getResultCode());
		returnResult(team, list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.layoutSelectTeam).getVisibility());
		assertEquals("Sox", ((Spinner) list.findViewById(R.id.cboTeams)).getSelectedItem());

		// Reopened from the database, the player keeps nickname and jersey.
		PlayerItem stored = teams().getTeam("Sox").getPlayers().get(0);
		assertEquals("Ann Lee", stored.PlayerName);
		assertEquals("Annie", stored.NickName);
		assertEquals("12", stored.Jersey);
		assertEquals(PlayerPositions.Position.Catcher, stored.DefaultPosition);
		// Opening the team again by name rebuilds its rows from the database.
		assertEquals("#12", rowText(editTeam("Sox"), 0, R.id.txtPlayerJersey));
	}

	@Test
	public void liteAllowsOneTeamSoAddTeamShowsUpgradeDialog() {
		// One stored team already fills the lite version's limit.
		GameFixture.saveTeam("Sox", "Ann");
		EditTeamsActivity list = Robolectric.buildActivity(EditTeamsActivity.class).setup().get();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemAddTeam));
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertEquals("Add new team", shadowOf(upgrade).getTitle().toString());
		// No editor is started for a result; the upgrade dialog takes its place.
		assertNull(shadowOf(list).getNextStartedActivityForResult());

		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button opens the market URI the list itself supplies.
		assertEquals(list.getMarketUpgradeUri(), shadowOf(list).getNextStartedActivity().getData());
	}

	@Test
	public void teamAndPlayerNamesAreValidated() {
		GameFixture.saveTeam("Sox", "Ann");
		EditTeamActivity team = editTeam("Cubs");
		// A name of two spaces fails the length check, as an empty name would.
		type(team, R.id.txtTeamName, "  ");
		team.findViewById(R.id.btnSaveNewTeam).performClick();
		assertEquals(team.getString(R.string.validationTeamNameLength), errorMessage());
		// The name of another stored team is refused.
		type(team, R.id.txtTeamName, "Sox");
		team.findViewById(R.id.btnSaveNewTeam).performClick();
		assertEquals(team.getString(R.string.validationTeamNameExists), errorMessage());
		assertTrue(!team.isFinishing());
		// Adding a player under a refused name shows the same error and saves no team.
		chooseAddMode(team, 0);
		EditPlayerActivity bo = startNext(team, EditPlayerActivity.class);
		type(bo, R.id.txtPlayerName, "Bo");
		bo.findViewById(R.id.btnSaveNewPlayer).performClick();
		returnResult(bo, team);
		// The player row is added to the screen, but the stored team count stays at one, Sox
		// alone.
		assertEquals(team.getString(R.string.validationTeamNameExists), errorMessage());
		assertEquals("Bo", rowText(team, 0, R.id.txtPlayerName));
		assertEquals(1, teams().getTeams().size());

		EditTeamActivity sox = editTeam("Sox");
		chooseAddMode(sox, 0);
		EditPlayerActivity player = startNext(sox, EditPlayerActivity.class);
		player.findViewById(R.id.btnSaveNewPlayer).performClick();
		assertEquals(player.getString(R.string.validationPlayerNameLength), errorMessage());
		// "Ann " with a trailing space clashes with the stored "Ann", so the name check ignores
		// that space.
		type(player, R.id.txtPlayerName, "Ann ");
		player.findViewById(R.id.btnSaveNewPlayer).performClick();
		assertEquals(player.getString(R.string.validationPlayerNameExists), errorMessage());
		// On a refused name the player screen stays open.
		assertTrue(!player.isFinishing());
	}

	@Test
	public void editPlayerChangesNameNicknameJerseyAndPositionOnSave() {
		GameFixture.saveTeam("Sox", "Ann");
		EditTeamsActivity list = Robolectric.buildActivity(EditTeamsActivity.class).setup().get();
		// With one team stored, Edit Team opens it.
		list.findViewById(R.id.btnEditTeam).performClick();
		EditTeamActivity team = startNext(list, EditTeamActivity.class);
		((LinearLayout) team.findViewById(R.id.layoutPlayers)).getChildAt(0).findViewById(R.id.btnPlayerEdit).performClick();
		EditPlayerActivity player = startNext(team, EditPlayerActivity.class);
		assertEquals(player.getString(R.string.teamPlayerEdit), ((TextView) player.findViewById(R.id.txtAddPlayerHeading)).getText().toString());
		assertEquals("Ann", ((EditText) player.findViewById(R.id.txtPlayerName)).getText().toString());
		Spinner positions = (Spinner) player.findViewById(R.id.cboPlayerPosition);
		// The stored default position, Pitcher, is preselected.
		assertEquals("Pitcher", positions.getSelectedItem());

		type(player, R.id.txtPlayerName, "Anna");
		type(player, R.id.txtPlayerNickName, "Dee");
		type(player, R.id.txtPlayerJersey, "22");
		// Position index 6 shows as "Short Stop".
		positions.setSelection(6);
		player.findViewById(R.id.btnSaveNewPlayer).performClick();
		returnResult(player, team);
		assertEquals("Anna", rowText(team, 0, R.id.txtPlayerName));
		assertEquals("#22", rowText(team, 0, R.id.txtPlayerJersey));
		assertEquals("Short Stop", rowText(team, 0, R.id.txtPlayerPosition));

		// The player's changes reach the database only when the team is saved.
		team.findViewById(R.id.btnSaveNewTeam).performClick();
		PlayerItem stored = teams().getTeam("Sox").getPlayers().get(0);
		assertEquals("Anna", stored.PlayerName);
		assertEquals("Dee", stored.NickName);
		assertEquals("22", stored.Jersey);
		assertEquals(PlayerPositions.Position.ShortStop, stored.DefaultPosition);

		// Opened again, Edit Player shows the stored nickname and jersey.
		EditTeamActivity again = editTeam("Sox");
		((LinearLayout) again.findViewById(R.id.layoutPlayers)).getChildAt(0).findViewById(R.id.btnPlayerEdit).performClick();
		player = startNext(again, EditPlayerActivity.class);
		assertEquals("Dee", ((EditText) player.findViewById(R.id.txtPlayerNickName)).getText().toString());
		assertEquals("22", ((EditText) player.findViewById(R.id.txtPlayerJersey)).getText().toString());
	}

	@Test
	public void aPlayerKeepsHisTeamWhenLoadedAndSavedAndMayLinkToTwoTeams() {
		TeamItem sox = GameFixture.saveTeam("Sox", "Ann");
		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		PlayerProvider players = new PlayerProvider(app.getDbAdapter());
		long ann = sox.getPlayers().get(0).Id;
		PlayerItem loaded = players.getPlayer(ann);
		// Loading the player and saving it unchanged keeps exactly one link to Sox.
		players.savePlayer(loaded);
		assertEquals(1, teams().getTeamPlayers(sox.Id).size());

		// SQLiteDatabase.insert returns -1 rather than throwing when a constraint refuses a row.
		// So the count of two after two inserts on top of the one link, not three, is what settles
		// which links the table keeps.
		for (long teamId : new long[] { sox.Id, sox.Id + 1 }) {
			ContentValues link = new ContentValues();
			link.put(RelationshipPlayerTeam.ColumnPlayerId, ann);
			link.put(RelationshipPlayerTeam.ColumnTeamId, teamId);
			app.getDbAdapter().getDb().insert(RelationshipPlayerTeam.TableName, null, link);
		}
		assertEquals(2, DatabaseUtils.queryNumEntries(app.getDbAdapter().getDb(), RelationshipPlayerTeam.TableName));
	}

	@Test
	public void deleteTeamAfterConfirmation() {
		GameFixture.saveTeam("Sox", "Ann");
		EditTeamsActivity list = Robolectric.buildActivity(EditTeamsActivity.class).setup().get();
		list.findViewById(R.id.btnDeleteTeam).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation names the team in quotes.
		assertEquals("Delete team 'Sox'?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// After confirming, the team and its player links are gone and the list falls back to the
		// new-team layout.
		assertEquals(0, teams().getTeams().size());
		assertEquals(0, teams().getTeamPlayers(1).size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layoutNewTeam).getVisibility());
	}

	@Test
	public void addPlayerFromContacts() {
		// Registering the class under Contacts.AUTHORITY routes the app's query for the picked
		// contact to it.
		Robolectric.buildContentProvider(ContactsStandIn.class).create(Contacts.AUTHORITY);
		GameFixture.saveTeam("Sox", "Ann");
		EditTeamActivity team = editTeam("Sox");
		chooseAddMode(team, 1);
		// peek leaves the pick request queued so receiveResult below can answer it.
		Intent pick = shadowOf(team).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Contacts.People.CONTENT_URI, pick.getData());

		// The returned person URI leads the screen to query the contact's name. The player is
		// added as row 1 after Ann and is stored at once, without the team being saved.
		shadowOf(team).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.People.CONTENT_URI, "1")));
		assertEquals("Jane Doe", rowText(team, 1, R.id.txtPlayerName));
		assertEquals("Jane Doe", teams().getTeam("Sox").getPlayers().get(1).PlayerName);
	}
}

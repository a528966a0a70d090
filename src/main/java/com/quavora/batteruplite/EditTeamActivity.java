/*
 * Edits one team's name and roster. onCreate loads the team named in the intent, or makes a new
 * TeamItem if the provider has none, and makes it the game controller's current team, which
 * EditPlayerActivity uses for its name check. It then draws one row per player. Players are added
 * through a dialog that opens EditPlayerActivity in TeamAdd mode or a contact picker, and each
 * result returns through onActivityResult, matched by request code. mTeam is the in-memory team
 * shared by these paths. An added player is saved at once if the name validates, while an edited
 * player is stored only when Save writes the trimmed name, saves and refreshes the app's teams
 * cache.
 */
package com.quavora.batteruplite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.ContactsHelper;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;

public class EditTeamActivity extends ActivityBase {

	TeamProvider teamProvider;
	/**
	 * Starts as an empty team, so refreshTeam and validate still work when no team name was
	 * passed.
	 */
	private TeamItem mTeam = new TeamItem();
	EditText txtTeamName;
	private AlertDialog playerAddModeDialog;

	/**
	 * The three request codes let onActivityResult route each returned result to the right
	 * handler.
	 */
	static final int RequestCodePlayerAdd = 0;
	static final int RequestCodePlayerEdit = 1;
	static final int RequestCodeSelectContact = 2;
	
	/**
	 * These values must equal the positions of the entries in playerAddModes, because the dialog
	 * reports the tapped position as which.
	 */
	static final int AddPlayerModeNew = 0;
	static final int AddPlayerModeFromContacts = 1;
	
	private LinearLayout layoutPlayers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_team);

		teamProvider = new TeamProvider(getDbAdapter());

		String teamName = getIntent().getStringExtra("team_name");

		initDialogs();
		// Must run before refreshTeam, which lists mTeam's players.
		initTeam(teamName);
		initControls(teamName);

		refreshTeam();
	}

	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	private void initDialogs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Entry order matters: index 0 leads to addPlayer() and index 1 to the contact picker.
		String[] playerAddModes = { "Add New Player", "Select From Contacts" };

		builder.setTitle("Add Player");

		builder.setItems(playerAddModes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AddPlayerModeNew:
					addPlayer();
					break;
				case AddPlayerModeFromContacts:
					startActivityForResult(ContactsHelper.getContactsIntent(), RequestCodeSelectContact);
					break;
				default:
					break;
				}
			}
		});
		playerAddModeDialog = builder.create();

	}

	private void addPlayer() {
		final Intent addNewIntent = new Intent(this, EditPlayerActivity.class);
		// The mode is passed as the constant's name, which EditPlayerActivity parses back with
		// Enum.valueOf.
		addNewIntent.putExtra(EditPlayerActivity.EditPlayerModeKey, EditPlayerActivity.EditPlayerMode.TeamAdd.toString());
		startActivityForResult(addNewIntent, RequestCodePlayerAdd);
	}

	private void initTeam(String teamName) {
		if (teamName != null) {
			// When getTeam returns null, a fresh TeamItem with this name is used instead, so a new
			// team can be edited the same way as a stored one.
			mTeam = teamProvider.getTeam(teamName);
			if (mTeam==null) {
				mTeam = new TeamItem(teamName);
			}
			// Skipped when no name is passed, so the controller's current team is then left as it
			// was.
			getGameController().setCurrentTeam(mTeam);
		}

	}

	private void initControls(String teamName) {
		final Button btnAddPlayer = (Button) findViewById(R.id.btnAddPlayer);
		final Button btnSaveNewTeam = (Button) findViewById(R.id.btnSaveNewTeam);
		final Button btnCancel = (Button) findViewById(R.id.btnCancel);
		txtTeamName = (EditText) findViewById(R.id.txtTeamName);

		layoutPlayers = (LinearLayout) findViewById(R.id.layoutPlayers);

		if (teamName != null && teamName.length() > 0) {
			txtTeamName.setText(teamName);
		}

		btnAddPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerAddModeDialog.show();
			}
		});

		
		btnSaveNewTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					saveTeamAndFinish();
				} else {
					displayValidationErrors();
				}

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private boolean validate() {
		ValidationErrors.clear();
		final String teamName = txtTeamName.getText().toString().trim();

		if (teamName.length() == 0) {
			ValidationErrors.add( getString(R.string.validationTeamNameLength));
			return false;
		} else {
			// A stored team with this name blocks saving only if it is a different team; renaming
			// "Sharks" to "Sharks" passes because the stored team's Id equals mTeam.Id.
			if (teamProvider.exists(teamName)) {
				TeamItem team = teamProvider.getTeam(teamName);
				if (mTeam.Id != team.Id) {
					ValidationErrors.add( getString(R.string.validationTeamNameExists));
					return false;
				}
			}
		}

		return true;
	}


	private void refreshTeam() {

		// Rows are rebuilt from mTeam each time, so added or edited players appear after every
		// change.
		layoutPlayers.removeAllViews();

		final LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ArrayList<PlayerItem> players = mTeam.getPlayers();

		for (int i = 0; i < players.size(); i++) {

			final PlayerItem player = players.get(i);

			final LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.team_player_row, null);
			final LinearLayout separatorLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_separator_row, null);

			final ImageButton btnPlayerEdit = (ImageButton) itemLayout.findViewById(R.id.btnPlayerEdit);
			final TextView txtPlayerNumber = (TextView) itemLayout.findViewById(R.id.txtPlayerNumber);
			final TextView txtPlayerName = (TextView) itemLayout.findViewById(R.id.txtPlayerName);
			final TextView txtPlayerPosition = (TextView) itemLayout.findViewById(R.id.txtPlayerPosition);
			final TextView txtPlayerJersey = (TextView) itemLayout.findViewById(R.id.txtPlayerJersey);

			// The row number is 1-based: the first player shows "1".
			txtPlayerNumber.setText(String.valueOf(i + 1));
			txtPlayerName.setText(player.PlayerName);
			if (player.DefaultPosition != null) {
				// DefaultPosition is a key into PositionNames; the position text stays empty when
				// it is null.
				txtPlayerPosition.setText(PlayerPositions.PositionNames.get(player.DefaultPosition));
			}

			btnPlayerEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					final Intent editIntent = new Intent(EditTeamActivity.this, EditPlayerActivity.class);
					editIntent.putExtra(EditPlayerActivity.EditPlayerModeKey, EditPlayerActivity.EditPlayerMode.TeamEdit.toString());
					// EditPlayerActivity sends this id back in TeamEdit mode, and the returned
					// bundle goes to updatePlayer.
					editIntent.putExtra("_id", player.Id);
					editIntent.putExtra("player_name", player.PlayerName);
					// The position's display name is sent, and EditPlayerActivity selects it in
					// its spinner.
					editIntent.putExtra("default_position", PlayerPositions.PositionNames.get(player.DefaultPosition));
					editIntent.putExtra("nickname", player.NickName);
					editIntent.putExtra("jersey", player.Jersey);
					startActivityForResult(editIntent, RequestCodePlayerEdit);

				}
			});

			// element is hidden if no jersey number

			if (player.Jersey != null && player.Jersey.length() > 0) {
				txtPlayerJersey.setText("#" + player.Jersey);
			} else {
				txtPlayerJersey.setVisibility(View.GONE);
			}

			// Separators go only between rows: three players give row, separator, row, separator,
			// row.
			if (i > 0) {
				layoutPlayers.addView(separatorLayout);
			}
			layoutPlayers.addView(itemLayout);

		}

	}

	private void saveTeamAndFinish() {

		// The trimmed text is taken here, so leading or trailing spaces never reach the stored
		// name.
		mTeam.TeamName = txtTeamName.getText().toString().trim();

		teamProvider.saveTeam(mTeam);
		// Runs after saveTeam, so the cache refresh sees the saved team.
		getAppCache().refreshTeamsCache();

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled child screen returns no usable data, so only RESULT_OK results are read.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCodePlayerAdd:
				// EditPlayerActivity's result bundle carries player_name, nickname, jersey and
				// player_position.
				final Bundle addNew = data.getExtras();
				addPlayer(addNew);
				break;
			case RequestCodePlayerEdit:
				final Bundle editExisting = data.getExtras();
				updatePlayer(editExisting);
				break;
			case RequestCodeSelectContact:
				selectContact(data);
				break;
			default:
				break;
			}
		}

	}

	

	/**
	 * Reads the picked person's name and adds that player as addPlayer(Bundle) does.
	 */
	private void selectContact(Intent intent) {
		// Asks the picked contact's URI for the NAME column only.
		final Cursor cursor = getContentResolver().query(intent.getData(), new String[] { Contacts.People.NAME }, null, null, null);
		// If the query finds no row, no player is added; the cursor is closed either way.
		if (cursor != null && cursor.moveToFirst()) {
			final Bundle playerInfo = new Bundle();
			// Only the name is filled in, so a contact-based player starts without nickname,
			// jersey or position.
			playerInfo.putString(PlayerItem.ColumnPlayerName, cursor.getString(cursor.getColumnIndex(Contacts.People.NAME)));
			addPlayer(playerInfo);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Adding a player saves the team at once, along with the current name text, when that name
	 * passes validate; otherwise the errors are shown and the player waits for Save. Cancel only
	 * finishes, so it does not undo this save.
	 */
	private void addPlayer( Bundle playerInfo ) {
		final PlayerItem player = new PlayerItem(playerInfo);
		mTeam.addPlayer(player);
		// The current text is copied onto mTeam before saving, so saveTeam stores the name as
		// typed, not the one loaded at start.
		mTeam.TeamName = txtTeamName.getText().toString().trim();

		if (validate()) {
			teamProvider.saveTeam(mTeam);
		} else {
			displayValidationErrors();
		}

		// Runs in both branches, so the new player shows even when the save was refused.
		refreshTeam();
	}

	private void updatePlayer( Bundle playerInfo ) {
		// The change stays in memory until Save is pressed.
		mTeam.updatePlayer(playerInfo);
		refreshTeam();
	}
	
    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		MenuInflater inflater = getMenuInflater();
  		// Premium users get the edit_team menu and others get edit_team_lite.
  		if (this.isPremium()) {
  			inflater.inflate(R.menu.edit_team, menu);	
  		} else {
  			inflater.inflate(R.menu.edit_team_lite, menu);
  		}
  		return true;
  	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menuItemHelp: {
			FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.EditTeam);
			final Intent intent = new Intent(this, HowToActivity.class);
			intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryAddEditTeams);
			startActivity(intent);
			break;
		}
		case R.id.menuItemAbout: {
			FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.EditTeam);
			final Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.menuItemCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.menuItemUpgrade:
			FlurryEvent.onShowUpgradeDialog(null);
			upgradeDialog.show();
			break;
		default:
			break;
		}

		// Returns false whichever item was chosen.
		return false;
	}	
	
}

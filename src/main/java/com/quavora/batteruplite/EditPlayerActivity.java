/*
 * Shows a form for a player's name, nickname, jersey and position, and returns the entered values
 * to the calling screen as result extras instead of storing them. onCreate first reads the mode
 * from the launching intent and then builds the controls. In TeamEdit mode the fields are filled
 * from intent extras, and the player id is kept so it can be sent back. Save runs validate against
 * the game controller's current team and, if it passes, finishes with RESULT_OK and the values.
 * Cancel finishes with RESULT_CANCELED.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.Utils;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

public class EditPlayerActivity extends ActivityBase {

	/**
	 * Callers put the mode under this key as the enum constant's name, for example "TeamEdit".
	 */
	public static String EditPlayerModeKey = "EditPlayerModeKey"; 

	/**
	 * Stays null when the intent carries no mode; the heading then keeps its layout text and no
	 * fields are prefilled.
	 */
	private EditPlayerMode mode = null;

	/**
	 * Set only in TeamEdit mode; in the other modes it stays 0, and that 0 is what validate passes
	 * to hasNameConflict.
	 */
	private long playerId;
	private EditText txtPlayerName;
	private EditText txtPlayerNickName;
	private EditText txtPlayerJersey;
	private Spinner cboPlayerPositions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_player);

		// Must run before initControls, because initControls chooses the heading and the prefill
		// by switching on mode.
		initEditMode();
		initControls();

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

	private void initEditMode() {
		final String editMode = getIntent().getStringExtra(EditPlayerModeKey);
		if (editMode!=null) {
			// Enum.valueOf needs an exact constant name and throws IllegalArgumentException
			// otherwise; EditTeamActivity sends toString() of the constant, which matches.
			mode = Enum.valueOf(EditPlayerMode.class, editMode);
		}
	}

	private void initControls() {

		final Button btnSaveNewPlayer = (Button) findViewById(R.id.btnSaveNewPlayer);
		final Button btnCancel = (Button) findViewById(R.id.btnCancel);

		final TextView txtAddPlayerHeading = (TextView) findViewById(R.id.txtAddPlayerHeading);
		txtPlayerName = (EditText) findViewById(R.id.txtPlayerName);
		txtPlayerNickName = (EditText) findViewById(R.id.txtPlayerNickName);
		txtPlayerJersey = (EditText) findViewById(R.id.txtPlayerJersey);
		cboPlayerPositions = (Spinner) findViewById(R.id.cboPlayerPosition);

		btnSaveNewPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					addPlayerAndFinish();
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

		// The same position-name list is used later by initPlayerInfo to select an entry, so the
		// adapter must be set before the switch below runs.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlayerPositions.getPositionNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboPlayerPositions.setAdapter(adapter);


		if (mode != null) {
			switch (mode) {
			case TeamAdd:
				txtAddPlayerHeading.setText(R.string.teamPlayerAdd);
				break;
			case TeamEdit:
				txtAddPlayerHeading.setText(R.string.teamPlayerEdit);
				// Only TeamEdit prefills fields from the intent; LineupEdit changes just the
				// heading.
				initPlayerInfo();
				break;
			case LineupAdd:
				txtAddPlayerHeading.setText(R.string.lineupPlayerAdd);
				break;	
			case LineupEdit:
				txtAddPlayerHeading.setText(R.string.lineupPlayerEdit);
				break;
			default:
				break;
			}
		}
	}

	private void initPlayerInfo() {

		// Falls back to 0 when the caller gave no "_id" extra.
		playerId = getIntent().getLongExtra("_id", 0L);

		txtPlayerName.setText(getIntent().getStringExtra("player_name"));
		txtPlayerNickName.setText(getIntent().getStringExtra("nickname"));
		txtPlayerJersey.setText(getIntent().getStringExtra("jersey"));

		// Looks the incoming "default_position" name up in the same list the spinner adapter was
		// built from.
		Utils.SelectItem(cboPlayerPositions, PlayerPositions.getPositionNames(), getIntent().getStringExtra("default_position"), false);

	}

	private boolean validate() {
		boolean isValid = true;
		// Messages from an earlier failed save are dropped before checking again.
		ValidationErrors.clear();

		final TeamItem currentTeam = getGameController().getCurrentTeam();
		final String name = txtPlayerName.getText().toString().trim();

		if (name.length() == 0) {
			ValidationErrors.add( getString(R.string.validationPlayerNameLength));
			isValid = false;
		}

		// This check runs even when the name is empty, so both messages can be collected in one
		// pass; the player's own id is passed along with the name.
		if (currentTeam != null && currentTeam.hasNameConflict(name, playerId)) {
			ValidationErrors.add( getString(R.string.validationPlayerNameExists));
			isValid = false;
		}

		return isValid;
	}

	private void addPlayerAndFinish() {
		final Intent intent = new Intent();
		final Bundle extras = new Bundle();

		if (mode == EditPlayerMode.TeamEdit) {
			// Only an edit sends the id back, so the caller's result handling can tell which
			// player changed.
			extras.putLong("_id", playerId);
		}
		extras.putString("player_name", txtPlayerName.getText().toString().trim());
		extras.putString("nickname", txtPlayerNickName.getText().toString().trim());
		extras.putString("jersey", txtPlayerJersey.getText().toString().trim());
		// The position goes back under "player_position", although it came in under
		// "default_position".
		extras.putString("player_position", cboPlayerPositions.getSelectedItem().toString());

		intent.putExtras(extras);
		setResult(RESULT_OK, intent);
		finish();
	}


	
	
    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		MenuInflater inflater = getMenuInflater();
  		// Premium users get the edit_player menu and others get edit_player_lite.
  		if (this.isPremium()) {
  			inflater.inflate(R.menu.edit_player, menu);	
  		} else {
  			inflater.inflate(R.menu.edit_player_lite, menu);
  		}
  		return true;
  	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menuItemHelp: {
			final Intent intent = new Intent(this, HowToActivity.class);
			intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryAddEditTeams);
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

	public enum EditPlayerMode {
		TeamAdd, TeamEdit, LineupAdd, LineupEdit
	}

}

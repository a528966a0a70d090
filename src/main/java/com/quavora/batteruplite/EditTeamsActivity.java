/*
 * Lists the stored teams and lets the user open one for editing, delete one, or start a new one.
 * With no teams it shows a name field prefilled with "New Team"; otherwise it shows a spinner of
 * team names. initTeamsList picks which of the two to show, and it runs on every onResume, after a
 * RESULT_OK from EditTeamActivity, and after a confirmed delete. New and existing teams are both
 * opened in EditTeamActivity by passing "team_name", and that screen starts a fresh TeamItem when
 * getTeam finds none. Non-premium users cannot add a team once any team exists and get an upgrade
 * dialog instead.
 */
package com.quavora.batteruplite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.UpgradeDialogProvider;
import com.quavora.batteruplite.data.TeamItems;
import com.quavora.batteruplite.data.TeamProvider;

import java.util.ArrayList;

public class EditTeamsActivity extends ActivityBase {

	TeamProvider teamProvider;
	EditText txtNewTeam;
	LinearLayout layoutNewTeam;
	LinearLayout layoutSelectTeam;
	Spinner cboTeams;
	/**
	 * addTeam assigns this field, while the upgrade menu item shows the base class's dialog
	 * through super.upgradeDialog.
	 */
	Dialog upgradeDialog;
	
	/**
	 * Reloaded from the provider by initTeamsList and, for non-premium users, by validateAddTeam.
	 */
	TeamItems teams = null;
	/**
	 * Text put in the new-team field when no teams are stored.
	 */
	String DefaultTeamName = "New Team";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_teams);
		teamProvider = new TeamProvider(getAppContext().getDbAdapter());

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


	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume makes renames, additions and deletes made on other screens show
		// when the user returns here.
		initTeamsList();
	}

	private void initControls() {


		txtNewTeam = (EditText) findViewById(R.id.txtNewTeam);
		Button btnNewTeam = (Button) findViewById(R.id.btnNewTeam);
		Button btnEditTeam = (Button) findViewById(R.id.btnEditTeam);
		Button btnDone = (Button) findViewById(R.id.btnDone);
		Button btnDeleteTeam = (Button) findViewById(R.id.btnDeleteTeam);

		layoutNewTeam = (LinearLayout) findViewById(R.id.layoutNewTeam);
		layoutSelectTeam = (LinearLayout) findViewById(R.id.layoutSelectTeam);
		cboTeams = (Spinner) findViewById(R.id.cboTeams);

		btnNewTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw text is passed untrimmed; EditTeamActivity trims the name when it saves.
				addTeam(txtNewTeam.getText().toString());
			}
		});

		
		btnEditTeam.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	
				final Intent intent = new Intent(EditTeamsActivity.this, EditTeamActivity.class);
				// The name is read when the button is tapped, so whichever team the spinner shows
				// at that moment is opened.
				final String teamName = cboTeams.getSelectedItem().toString(); 
				intent.putExtra("team_name", teamName);			
				// Request code 0 is shared with addTeam; onActivityResult only checks the result
				// code.
				startActivityForResult(intent, 0);
	        }
	    });	
		
		btnDeleteTeam.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	
	    	    
	    	    // The name here is used only for the prompt; the delete itself reads the selection
	    	    // again when Yes is tapped.
	    	    final String teamName = cboTeams.getSelectedItem().toString(); 
	    	    final String message = String.format("Delete team '%1$s'?", teamName);
	    	    
				AlertDialog.Builder builder = new AlertDialog.Builder(EditTeamsActivity.this);

	    	    // setCancelable(false) means Back cannot dismiss the prompt; the user must choose
	    	    // Yes or No.
	    	    builder.setMessage(message)
	    	           .setCancelable(false)
	    	           .setIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic))
	    	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	               public void onClick(DialogInterface dialog, int id) {
	   
	       	    		  teamProvider.deleteTeam(cboTeams.getSelectedItem().toString());
	   		              // Refreshing after the delete switches back to the new-team field when
	   		              // the last team is removed.
	   		              initTeamsList();
	    	               }
	    	           })
	    	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	               // No does nothing beyond the dialog closing itself.
	    	               public void onClick(DialogInterface dialog, int which) {
	    	                    
	    	               }
	    	           });
	    	    AlertDialog alert = builder.create();
	    	    alert.show();
	        }
	    });	
		
		btnDone.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	
				finish();
	        }
	    });
	}

	private void addTeam(String teamName) {
		if (validateAddTeam()) {
			final Intent intent = new Intent(this, EditTeamActivity.class);
			intent.putExtra("team_name", teamName);
			startActivityForResult(intent, 0);
		} else {
			// A new upgrade dialog is built each time an add is refused.
			upgradeDialog = UpgradeDialogProvider.getUpgradeDialog(this, UpgradeDialogProvider.UpgradeDialogType.AddTeam);
			upgradeDialog.show();
		}
	}
	
	private boolean validateAddTeam() {
		boolean canAddTeams = true;
		if (!this.isPremium()) {
			teams = teamProvider.getTeams();
			// For non-premium users, even one stored team blocks adding: 0 teams allows an add,
			// while 1 team shows the upgrade dialog.
			if( teams != null && teams.size() > 0 ) {
				canAddTeams = false;
			}
		} 
		
		return canAddTeams;
	}

	private void initTeamsList() {
		teams = teamProvider.getTeams();

		if( teams == null || teams.size() == 0 ) {
			layoutNewTeam.setVisibility(View.VISIBLE);
			layoutSelectTeam.setVisibility(View.GONE);
			txtNewTeam.setText(DefaultTeamName);
		} else {
			// The team names are copied into an ArrayList for the spinner adapter.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>(teams.getTeamNames()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cboTeams.setAdapter(adapter);
			layoutNewTeam.setVisibility(View.GONE);
			layoutSelectTeam.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A canceled EditTeamActivity leaves the list as it is here.
			initTeamsList();
		} 		
	}

	
	
    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		MenuInflater inflater = getMenuInflater();
  		// Premium users get the edit_teams menu and others get edit_teams_lite.
  		if (this.isPremium()) {
  			inflater.inflate(R.menu.edit_teams, menu);	
  		} else {
  			inflater.inflate(R.menu.edit_teams_lite, menu);
  		}
  		return true;
  	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menuItemHelp: {
			FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.EditTeams);
			final Intent intent = new Intent(this, HowToActivity.class);
			intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryAddEditTeams);
			startActivity(intent);
			break;
		}
		case R.id.menuItemAbout: {
			FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.EditTeams);
			final Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.menuItemUpgrade:
			FlurryEvent.onShowUpgradeDialog(null);
			super.upgradeDialog.show();
			break;
		case R.id.menuItemAddTeam:
			// The menu path takes its name from getNewTeamName instead of the text field, and it
			// goes through the same premium check in addTeam.
			addTeam( teamProvider.getNewTeamName() );
			break;
		default:
			break;
		}

		// Returns false whichever item was chosen.
		return false;
	}	
}

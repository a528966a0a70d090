/*
 * Shows the saved teams in a spinner and lets the user add a team or choose one to play. The
 * spinner names come from TeamProvider on the database. The select handler, however, finds the
 * chosen team in the app cache, loads its players through the provider, sets it as the current
 * team and moves on to lineup selection. The list is rebuilt on resume and when EditTeamActivity
 * returns RESULT_OK.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamItems;
import com.quavora.batteruplite.data.TeamProvider;

import java.util.ArrayList;

public class SelectTeamActivity extends ActivityBase {

	TeamProvider teamProvider;
	Spinner cboTeams;
	Button btnSelectTeam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_team);

		// The provider both fills the spinner and loads the chosen team's players.
		teamProvider = new TeamProvider(getAppContext().getDbAdapter());

		initControls();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		initTeamsList();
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
	
	private void initControls(){
		
		Button btnNewTeam = (Button)findViewById(R.id.btnNewTeam);
		
		btnSelectTeam = (Button)findViewById(R.id.btnSelectTeam);
		cboTeams = (Spinner)findViewById(R.id.cboTeams);

		btnNewTeam.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				Intent i = new Intent(SelectTeamActivity.this, EditTeamActivity.class);
				// Request code 0 means a RESULT_OK return from the team editor reloads the spinner
				// in onActivityResult.
				startActivityForResult(i, 0);
			}
		});
		
		btnSelectTeam.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				//set current team to gamecontroller
				//everything else can reference it from there
				String selectedValue = cboTeams.getSelectedItem().toString();
				//get team from CACHE
				TeamItem team = getAppCache().getTeams().getTeamByName(selectedValue);
				// The team comes from the app cache, not from teamProvider, which fills the
				// spinner. The selected name must exist in the cache. Its players are loaded from
				// the database, since cached teams carry none.
				team.SetPlayers(teamProvider);
				getAppContext().getGameController().setCurrentTeam(team);
				
				Intent i = new Intent(SelectTeamActivity.this, SelectLineupActivity.class);
				startActivity(i);	
				// Finishing removes the team picker from the back stack, so going back from lineup
				// selection does not return here.
				finish();
			}
		});

		// On first launch the list is filled here and again by onResume; each call builds a new
		// adapter.
		initTeamsList();
	}
	
	private void initTeamsList(){

		TeamItems teams = teamProvider.getTeams();
		
		// With no teams, only the controls are disabled; an adapter set by an earlier call stays
		// in place.
		if (teams == null || teams.size() == 0){
			cboTeams.setEnabled(false);
			btnSelectTeam.setEnabled(false);
		}else{
			cboTeams.setEnabled(true);
			btnSelectTeam.setEnabled(true);
			// Names are copied into a new list for the adapter, which resets the selection to the
			// first team.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>(teams.getTeamNames()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cboTeams.setAdapter(adapter);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {		
		if (resultCode == RESULT_OK) {
			initTeamsList();
		}
	}	
}

/*
 * Sets up a new game: the user picks an existing team or names a new one, chooses a venue and fast
 * count, and sets a game ID that defaults to "Game" plus today's date. Teams are loaded in
 * onResume, so teams created on other screens appear on return; with no teams, only the new-team
 * layout shows. The Start button runs validate, which fills the inherited ValidationErrors list,
 * and then startGame. startGame either fills the game controller and opens the lineup screen, or
 * opens EditTeamActivity with the typed name. validate and startGame both branch on
 * hasExistingTeams, so within one click they take the same branch.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamItems;
import com.quavora.batteruplite.data.TeamProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GameOptionsActivity extends ActivityBase {
	
	/************************************************************************
	 * Member variables
	 ************************************************************************/
	
	LinearLayout layoutSelectTeam;
	LinearLayout layoutNewTeam;
	Button btnStartGame;
	EditText txtNewTeam;
	EditText txtGameId;
	Spinner cboTeams;
	Spinner cboVenue;
	Spinner cboLineups;
	CheckBox chkFastCount;
	TeamProvider teamProvider;
	GameProvider gameProvider;
	/**
	 * Stays null until the first onResume and is replaced on every resume.
	 */
	TeamItems teams = null;
	SimpleDialog playerMinimumDialog;

	/**
	 * The format strings take positional arguments: a game ID "Game 1" and a team "Tigers" give
	 * "Game ID 'Game 1' already exists for team 'Tigers'.  Please choose a unique Game ID".
	 */
	String ValidationHeading = "Unable to Start Game";
	String ValidationInvalidTeamName = "Team name is invalid";
	String ValidationInvalidLineupName = "Lineup name is invalid";
	String ValidationTeamNameExists = "Team name '%1$s' already exists";
	String ValidationLineupNameExists = "Lineup name '%1$s' already exists";
	String ValidationInvalidGameId = "Game ID '%1$s' already exists for team '%2$s'.  Please choose a unique Game ID";

	/**
	 * Pre-filled into the new-team box when no teams exist.
	 */
	String DefaultTeamName = "New Team";
	String DefaultLineupName = "Default Lineup";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_options);
        // The providers must exist before onResume, whose initTeamSelection reads teams through
        // teamProvider.
        initProviders();
        initControls();
        initDialogs();
    }      
    
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up teams added or removed on EditTeamActivity or EditTeamsActivity.
		initTeamSelection();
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
	
	/************************************************************************
	 * Initialization methods
	 ************************************************************************/
	
	private void initProviders(){
		teamProvider = new TeamProvider(getAppContext().getDbAdapter());
		gameProvider = new GameProvider(getAppContext().getDbAdapter());	
	}
	
	private void initControls(){
		txtNewTeam = (EditText) findViewById(R.id.txtNewTeam);
		txtGameId = (EditText) findViewById(R.id.txtGameId);
		cboTeams = (Spinner) findViewById(R.id.cboTeams);
		cboLineups = (Spinner) findViewById(R.id.cboLineups);
		cboVenue = (Spinner) findViewById(R.id.cboVenue);
		layoutNewTeam = (LinearLayout) findViewById(R.id.layoutNewTeam);
		layoutSelectTeam = (LinearLayout) findViewById(R.id.layoutSelectTeam);
		btnStartGame = (Button) findViewById(R.id.btnStartGame);
		chkFastCount = (CheckBox) findViewById(R.id.chkFastCount);
				
		btnStartGame.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {		
				// On failure, the messages that validate collected are shown under
				// ValidationHeading and no game starts.
				if (validate())
					startGame();
				else
					displayValidationErrors(ValidationHeading);
			}			
		});
			
		// The pattern gives a zero-padded month and day and a four-digit year, split by slashes,
		// in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");		
		String newDefaultGameId = "Game " + formatter.format(new Date());
		txtGameId.setText(newDefaultGameId);
		
		// The selected label itself, Home or Away, is the text later passed to setVenue.
		ArrayList<String> venues = new ArrayList<String>();
		venues.add("Home");
		venues.add("Away");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, venues);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		cboVenue.setAdapter(adapter);
	}
	
	private void initDialogs(){
		playerMinimumDialog = new SimpleDialog(this);
		playerMinimumDialog.setTitle("Unable to start new game");
		playerMinimumDialog.setMessage(getResources().getString(R.string.minimumPlayersMessage));
		playerMinimumDialog.setOkListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameOptionsActivity.this, EditTeamActivity.class);
				// The OK button sends the selected team to the team editor under the same
				// "team_name" key that startGame uses for a new team, so that players can be
				// added.
				intent.putExtra("team_name", cboTeams.getSelectedItem().toString());
				startActivity(intent);	
				
				playerMinimumDialog.dismiss();
			}
		});
	}
	
	private void initTeamSelection()
	{
		
		teams = teamProvider.getTeams();
		
		// A null or empty team list hides the spinner and asks for a new team name instead.
		if (teams == null || teams.size() == 0)
		{
			layoutNewTeam.setVisibility(View.VISIBLE);
			layoutSelectTeam.setVisibility(View.GONE);
			txtNewTeam.setText(DefaultTeamName);
		}
		else
		{
			// The names are copied into a new list, and the spinner shows them in the order
			// getTeamNames gives.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>(teams.getTeamNames()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
			cboTeams.setAdapter(adapter);
			
			layoutNewTeam.setVisibility(View.GONE);
			layoutSelectTeam.setVisibility(View.VISIBLE);		
		}			
	}

	/************************************************************************
	 * Private methods
	 ************************************************************************/
	
	private void startGame()
	{		
		TeamItem team = null;
		
		// Existing team
		if (hasExistingTeams())
		{
			// The team is found by its displayed name; new names that already exist are rejected
			// in validate, which keeps this lookup unambiguous.
			team = teams.getTeamByName(cboTeams.getSelectedItem().toString());
			// Players are loaded before hasEnoughPlayers is checked.
			team.SetPlayers(teamProvider);			
			if (team.hasEnoughPlayers())
			{
				FlurryAgent.onEvent(FlurryEvent.StartGame);
				
				// Fill the game controller
				getGameController().initGameState();
				// The settings are applied after initGameState and before startNewGame, which gets
				// the same trimmed ID that validate checked.
				getGameController().setCurrentTeam(team);
				getGameController().setVenue(cboVenue.getSelectedItem().toString());
				getGameController().setFastCount(chkFastCount.isChecked());
				
				getGameController().startNewGame(txtGameId.getText().toString().trim());
				
				Intent intent = new Intent(this, SetLineupActivity.class);
				// This screen is not finished, so Back from the lineup screen returns here.
				startActivity(intent);
			}
			else
				playerMinimumDialog.show();
		}
		// New team
		else
		{		
			// No game starts for a new team; after the team is created and the user returns,
			// onResume reloads the teams and shows the spinner.
			String teamName = txtNewTeam.getText().toString().trim();		
			Intent intent = new Intent(this, EditTeamActivity.class);
			intent.putExtra("team_name", teamName);
			startActivity(intent);		
		}
	}
	
	private boolean hasExistingTeams()
	{
		// Requiring the select layout to be visible and the spinner to hold items ties the branch
		// to what the user actually sees.
		return (teams!= null && teams.size() > 0 && layoutSelectTeam.getVisibility() == View.VISIBLE && cboTeams.getCount() > 0);
	}
	
	private boolean validate()
	{
		boolean isValid = true;
		
		// Clearing on each call keeps messages from earlier clicks from piling up.
		ValidationErrors.clear();	
		String teamName;
		
		// New team
		if (!hasExistingTeams())
		{
			teamName = txtNewTeam.getText().toString().trim();
			
			// The name is trimmed first, so a name made only of spaces counts as empty.
			if (teamName.length() == 0)
			{
				ValidationErrors.add(ValidationInvalidTeamName);
				isValid = false;
			}	
			else if (teamProvider.exists(teamName))
			{
				ValidationErrors.add(String.format(ValidationTeamNameExists, teamName));
				isValid = false;
			}
		}
		// Existing team
		else
		{
			teamName = cboTeams.getSelectedItem().toString();
			// For an existing team, only the game ID is checked; the team id is looked up by the
			// selected name.
			long teamId = teamProvider.getTeam(teamName).Id;
			String gameId = txtGameId.getText().toString().trim();
			
			// Uniqueness is per team, so the same game ID is accepted under a different team.
			if (!gameProvider.isUniqueGameId(teamId, gameId))
			{
				ValidationErrors.add(String.format(ValidationInvalidGameId, gameId, teamName));
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	/************************************************************************
	 * Event handlers, overridden methods
	 ************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    if (isPremium())
	    	inflater.inflate(R.menu.game_options_menu, menu);
	    else
	    	inflater.inflate(R.menu.game_options_menu_lite, menu);
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				
		Intent intent;
		
		switch (item.getItemId()) {
		case R.id.menuItemHelp:
			FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.GameOptions);
			intent = new Intent(this, HowToActivity.class);
			intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameSetup);
			startActivity(intent);
			break;
		case R.id.menuItemAbout:
			FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.GameOptions);
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.menuItemUpgrade:
			FlurryEvent.onShowUpgradeDialog(null);
			upgradeDialog.show();
			break;
		case R.id.menuItemEditTeams:
			intent = new Intent(this, EditTeamsActivity.class);
			startActivity(intent);
			break;
		}

		// Returns false for every item, handled or not.
		return false;
	}	
}

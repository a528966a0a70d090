/*
 * Lets the user pick a team with games played, a stats category and, for categories other than
 * team stats, one of that team's games, then opens the matching stats screen with these choices as
 * extras. The chosen game can also be deleted after a confirmation dialog. When started with a
 * team_name extra, it passes that name on to ViewStatsByTeamActivity and finishes. When no team
 * has games, it shows a layout holding only a Home button. Changing the team or category runs
 * refreshControls, which either hides the game picker or reloads the game list, and resets the
 * buttons.
 */
package com.quavora.batteruplite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.StatsHelper;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;

import java.util.ArrayList;

public class ViewStatsActivity extends ActivityBase {
	Spinner cboTeams;
	Spinner cboStatsTypes;
	Spinner cboGames;
	GameProvider gameProvider;
	TeamProvider teamProvider;
	Button btnViewStats;
	Button btnDeleteGame;
	LinearLayout layoutSelectTeam;
	LinearLayout layoutSelectGame;
	
	/**
	 * Starts empty and is filled only when no team_name extra is given, so a forwarding launch
	 * falls through to initControlsNoTeam.
	 */
	ArrayList<String> teamNames = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_stats_options);
		
		initProviders();
		initTeams();
		
		// A null or empty list means no team has games, so the options layout is swapped for the
		// no-teams one.
		if(teamNames != null && teamNames.size() > 0)
			initControls();
		else
			initControlsNoTeam();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, this.getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	private void initProviders() {
		teamProvider = new TeamProvider(getDbAdapter());
		gameProvider = new GameProvider(getDbAdapter());
	}
	
	private void initControlsNoTeam() {
		// Replaces the layout set in onCreate, so none of the option controls exist and only the
		// Home button is wired.
		setContentView(R.layout.view_stats_no_teams);
		
		Button btnHome = (Button)findViewById(R.id.btnHome);
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}			
		});		
	}
	
	private void initControls() {
		layoutSelectTeam = (LinearLayout)findViewById(R.id.layoutSelectTeam);
		layoutSelectGame = (LinearLayout)findViewById(R.id.layoutSelectGame);
		cboTeams = (Spinner) findViewById(R.id.cboTeams);
		cboStatsTypes = (Spinner)findViewById(R.id.cboStatsTypes);
		cboGames = (Spinner)findViewById(R.id.cboGames);
		btnViewStats = (Button)findViewById(R.id.btnViewStats);
		btnDeleteGame = (Button)findViewById(R.id.btnDeleteGame);
		
		btnViewStats.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onViewStats();
			}			
		});

		//team names
		ArrayAdapter<String> teamNamesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>(teamNames));
		teamNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboTeams.setAdapter(teamNamesAdapter);
		
		//stats types
		ArrayAdapter<String> statsTypesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getAppContext().getStatsHelper().CategoryNames);
		statsTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboStatsTypes.setAdapter(statsTypesAdapter);		
		
		//refresh controls
		AdapterView.OnItemSelectedListener refreshListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refreshControls();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}	
		};		
		
		// One listener serves both spinners, and spinners report their first selection once laid
		// out, so refreshControls also runs on first display.
		cboTeams.setOnItemSelectedListener(refreshListener);
		cboStatsTypes.setOnItemSelectedListener(refreshListener);
		
		btnDeleteGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//delete game
				final String gameName = cboGames.getSelectedItem().toString();
				// Both names are read when Delete is pressed and captured for the confirm handler,
				// which runs later.
				final String teamName = cboTeams.getSelectedItem().toString();
				
		    	AlertDialog.Builder builder = new AlertDialog.Builder(ViewStatsActivity.this);
		    	builder.setMessage("You cannot undo this operation.\n\nAre you sure you want to delete the following game?\n\n'" + gameName + "'")
		    	       .setCancelable(true)
		    	       .setIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic))
		    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	        	   boolean deleted = gameProvider.deleteGame(teamName, gameName, teamProvider);
		    	        	   
		    	        	   // Reloading rebuilds the game list without the deleted game, and
		    	        	   // disables both buttons if none remain. Only a delete that took
		    	        	   // place is reported.
		    	        	   refreshControls();
		    	        	   if (deleted) {
		    	        		   alertGameDeleted(gameName);
		    	        	   }
		    	           }
		    	       })
		    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		    	           // No needs no action, because pressing an AlertDialog button closes the
		    	           // dialog.
		    	           public void onClick(DialogInterface dialog, int which) {
		    	           }
		    	       });
		    	
		    	AlertDialog alert = builder.create();
		    	alert.show();				
			}
		});
	}
	
	private void alertGameDeleted(String gameName) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// For a game named Opener the message reads 'Opener' successfully deleted.
    	String message = String.format("'%s' successfully deleted.", gameName);
    	builder.setMessage(message)
    	       .setCancelable(true)
    	       .setIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic))
    	       .setPositiveButton("OK", null);
    	       
    	AlertDialog alert = builder.create();
    	alert.show();		
	}
	
	private void refreshControls() {
		// Both buttons are re-enabled first, so a disabled state left by an earlier empty game
		// list remains only if the reloaded list is empty too.
		btnDeleteGame.setEnabled(true);
		btnViewStats.setEnabled(true);
		
		// Team stats need no game, so the picker is hidden and the game list is not reloaded.
		if(cboStatsTypes.getSelectedItem().toString().equals(StatsHelper.CategoryTeamStats)) {
			layoutSelectGame.setVisibility(View.GONE);
		}
		else {
			String teamName = cboTeams.getSelectedItem().toString();
			TeamItem team = teamProvider.getTeam(teamName);

			// When no team matches the name, the previous game adapter stays in place but the
			// picker is still shown.
			if(team != null) {
				//refresh single game stats / game recap game list
				ArrayList<String> gameNames = gameProvider.getGameNamesByTeamId(team.Id);
				ArrayAdapter<String> gameNamesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gameNames);
				gameNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
				cboGames.setAdapter(gameNamesAdapter);		
				
				if(gameNames.size() == 0) {
					btnDeleteGame.setEnabled(false);
					btnViewStats.setEnabled(false);
				}
			}
			
			layoutSelectGame.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTeams() {
		String teamName = null;
		Intent intent = null;
		
		// Null when the launching intent carries no team_name extra.
		teamName = getIntent().getStringExtra("team_name");
		
		if(teamName != null) {
			intent = new Intent(this, ViewStatsByTeamActivity.class);
			intent.putExtra("team_name", teamName);
		}
		else {
			//load saved teams
			teamNames = teamProvider.getTeamNamesWithGamesPlayed();
		}
		
		if(intent != null) {
			startActivity(intent);
			// finish does not end onCreate, which goes on to build the no-teams layout because
			// teamNames is still empty.
			finish();
		}
	}
	
	private void onViewStats() {
		Intent intent = null;
		StatsHelper.StatsCategory category = getStatsHelper().getCategoryByName(cboStatsTypes.getSelectedItem().toString());
		
		// Team stats and single game stats both open ViewStatsByTeamActivity, the latter with a
		// game_name extra. Game recap opens ViewStatsGameSummaryActivity with the same extra. Any
		// other category leaves intent null, so nothing opens.
		switch(category) {
			case TeamStats:
				intent = new Intent(this, ViewStatsByTeamActivity.class);
				break;
			case SingleGameStats:
				intent = new Intent(this, ViewStatsByTeamActivity.class);
				
				intent.putExtra("game_name", cboGames.getSelectedItem().toString());
				break;
			case GameRecap:
				intent = new Intent(this, ViewStatsGameSummaryActivity.class);
				
				intent.putExtra("game_name", cboGames.getSelectedItem().toString());
				break;
			default:
				break;
		}		
		
		if(intent != null) {
			// The analytics event is logged only when a screen is actually opened.
			FlurryEvent.onViewStats(category);
			
			// Every stats screen gets the selected team name alongside any game name.
			intent.putExtra("team_name", cboTeams.getSelectedItem().toString());
			startActivity(intent);
		}
	}	
}

/*
 * Shows a table of per-player batting stats for the team named by the "team_name" intent extra,
 * optionally narrowed by a "game_name" extra. onCreate sets the stats layout and builds the team
 * and game providers. Each onResume looks the team up again. If the team has games, it wires the
 * buttons, builds the column-choice dialog and draws the table. Otherwise it switches to a layout
 * with only the team name and a home button. The stats map is fetched once and cached, and Save,
 * Share and the menu items all work from that cached map.
 */
package com.quavora.batteruplite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.FlurryEvent.SaveStatsSource;
import com.quavora.batteruplite.app.FlurryEvent.SourceScreen;
import com.quavora.batteruplite.app.Utils;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.PlayerStatsLine;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns.Columns;

import java.io.File;
import java.util.HashMap;

public class ViewStatsByTeamActivity extends ActivityBase  {
	
	TeamProvider teamProvider;
	GameProvider gameProvider;
	
	/**
	 * Stays null until the first displayTeamStats call. After that the same map is kept for the
	 * life of the activity, so later onResume calls and column changes redraw it without querying
	 * again.
	 */
	HashMap<Long, PlayerStatsLine> stats = null;

	TeamItem team;
	/**
	 * Passed with the team id to getTeamStats. The value 0 means no game name was given or
	 * matched.
	 */
	long gameId = 0;
	
	Button btnHome;
	Button btnChooseColumns;
	Button btnSave;
	Button btnShare;
	
	TextView txtTeamName;
	/**
	 * Built only by initDialogs on the path where the team has games. onOptionsItemSelected treats
	 * null as the sign that there is no stats table.
	 */
	AlertDialog columnPicker;
	/**
	 * Holds one flag per entry of TeamStatsColumns.ColumnNames, indexed by Columns ordinal. The
	 * dialog writes check changes straight into this array, and getVisibility reads it.
	 */
	boolean[] columnPrefs;
	LayoutInflater inflater;
	TableLayout tblStats;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_stats_by_team);
        // The providers are created once here, because onResume uses both of them before anything
        // else.
        initProviders();
    }
    
    @Override
    public void onStart()
    {
      super.onStart();
      // Opens an analytics session for each visible period; onStop closes it.
      FlurryAgent.onStartSession(this, getFlurryKey());
    }

    @Override
    public void onStop()
    {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	String teamName = this.getIntent().getStringExtra("team_name");
    	// This runs on every resume, so a team renamed or removed since the last resume is picked
    	// up again here.
    	team = teamProvider.getTeam(teamName);
    	
    	// The && short-circuits, so teamHasGames is never called with a null team. An unknown team
    	// name also falls to the no-games branch.
    	if (team != null && gameProvider.teamHasGames(team.Id)) {
    		
    		//The game name is optional; without it gameId stays 0.
    		gameId = 0;
    		String gameName = this.getIntent().getStringExtra("game_name");
    		if (gameName != null) {
    			gameId = gameProvider.getGameIdByName(team.Id, gameName);
    		}
        	
	        //init the View
    		initControls();
	    	initDialogs();       
	    	displayTeamStats(team);
    	}
    	else {
    		//Look, we gotta have games in order to run this.
    		initControlsNoGames();
    	}
    }
           
    private void initProviders() {

        teamProvider = new TeamProvider(this.getAppContext().getDbAdapter());
        gameProvider = new GameProvider(this.getAppContext().getDbAdapter());
    }
    
    private void initControlsNoGames() {
    	// Replaces the layout set in onCreate. This layout has only the team name and home button,
    	// so the other button fields stay unset on this path.
    	setContentView(R.layout.view_stats_by_team_no_games);
    	
    	this.txtTeamName = (TextView)this.findViewById(R.id.txtTeamName);
    	this.btnHome = (Button)this.findViewById(R.id.btnHome);
    	
    	// The team can be null here when the name matched nothing, so the label is left as the
    	// layout defines it.
    	if (team != null) {
    		this.txtTeamName.setText(team.TeamName);
    	}
    	
    	this.btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to MainActivity and finishes this screen, so Back does not come back to
				// it.
				Intent main = new Intent(ViewStatsByTeamActivity.this, MainActivity.class);
		        ViewStatsByTeamActivity.this.startActivity(main);
		        ViewStatsByTeamActivity.this.finish();
			}
    		
    	});
    }
    
    /**
     * Assumes the stats layout from onCreate is still active and that team is non-null; onResume
     * only calls this after checking both.
     */
    private void initControls() {
    	
    	this.txtTeamName = (TextView)this.findViewById(R.id.txtTeamName);
    	this.btnHome = (Button)this.findViewById(R.id.btnHome);
    	this.btnChooseColumns = (Button)this.findViewById(R.id.btnChooseColumns);
    	this.btnSave = (Button)this.findViewById(R.id.btnSave);
    	this.btnShare = (Button)this.findViewById(R.id.btnShare);
    	
    	this.txtTeamName.setText(team.TeamName);
    	
    	this.btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(ViewStatsByTeamActivity.this, MainActivity.class);
		        ViewStatsByTeamActivity.this.startActivity(main);
		        ViewStatsByTeamActivity.this.finish();
			}
    		
    	});
    	
    	this.btnChooseColumns.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// columnPicker is always assigned by the time a click arrives, because onResume
				// calls initDialogs right after this method.
				ViewStatsByTeamActivity.this.columnPicker.show();	
			}
    		
    	});
    	this.btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryEvent.onSaveStats(SaveStatsSource.Button);
				saveStats();
			}
		});
    	this.btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryEvent.onShareStats(SaveStatsSource.Button);
				shareStats();
			}
		});
    }
    
    protected void shareStats() {
    	// Writes the cached stats through the stats helper, then shares that same file. The
    	// returned name is resolved against the app storage directory, so the helper must save it
    	// there.
    	String filename = this.getStatsHelper().save(this.stats, this.team);
    	
    	File file = new File(this.getAppContext().getStorageDirectory(), filename);
    	
    	// A send intent carrying the file URI as EXTRA_STREAM and typed text/csv. It goes through
    	// the system chooser, so the user picks the target app.
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	Uri uri = Uri.fromFile(file);
    	shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    	shareIntent.setType("text/csv");
    	this.startActivity(Intent.createChooser(shareIntent, "Send from Batter Up!"));
    }

	protected void saveStats() {
    	// Writes the same file as shareStats, but only reports the returned file name in a toast.
    	String filename = this.getStatsHelper().save(this.stats, this.team);
    	String message = String.format("Saved %s to your SD card successfully", filename);
    	displayToast(message);
    }
        
	private void initDialogs() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	// Loaded per team. setMultiChoiceItems pairs this array with ColumnNames by index, so both
    	// must have the same length and order.
    	this.columnPrefs = this.getStatsHelper().getTeamStatsColumnPreferences(team);
    	
    	builder.setTitle("Choose Columns");
        builder.setMultiChoiceItems(TeamStatsColumns.ColumnNames, this.columnPrefs, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				// which is the position in ColumnNames, which is the same index getVisibility uses
				// through Columns.ordinal().
				ViewStatsByTeamActivity.this.columnPrefs[which] = isChecked;
			}
        });
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int i) {
                // Saves the edited flags for this team, then redraws. The stats map is cached, so
                // the redraw only changes which columns show.
                ViewStatsByTeamActivity.this.getStatsHelper().saveTeamStatsColumnPreferences(ViewStatsByTeamActivity.this.team, ViewStatsByTeamActivity.this.columnPrefs);
                ViewStatsByTeamActivity.this.displayTeamStats(ViewStatsByTeamActivity.this.team);
            }
        });
        
        columnPicker = builder.create();
    }
	
    private void displayTeamStats(TeamItem team) {
    	// On the first call stats is null and is fetched. After OK in the dialog, or on a later
    	// resume, it is non-null and reused, even if gameId has changed since.
    	if (this.stats == null)
    		this.stats = this.getStatsHelper().getTeamStats(team.Id, this.gameId);	
    	this.tblStats = (TableLayout)this.findViewById(R.id.tblStats);
    	// This method runs again on every OK and resume. Clearing the table first stops a second
    	// heading and duplicate rows being added below the old ones.
    	this.tblStats.removeAllViews();
    	
    	inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	// Inflated with no parent and then attached by addView below. The row's own layout params
    	// come from the table when it is added.
    	TableRow trHeading = (TableRow)inflater.inflate(R.layout.stats_line_player_row_heading, null);

    	TextView txtPlayerId = (TextView)trHeading.findViewById(R.id.txtPlayerId);
    	TextView txtPlayerName = (TextView)trHeading.findViewById(R.id.txtPlayerName);
    	TextView txtTeamName = (TextView)trHeading.findViewById(R.id.txtTeamName);
    	TextView txtGames = (TextView)trHeading.findViewById(R.id.txtGames);
    	TextView txtAtBats = (TextView)trHeading.findViewById(R.id.txtAtBats);
    	TextView txtHits = (TextView)trHeading.findViewById(R.id.txtHits);
    	TextView txtExtraBaseHits = (TextView)trHeading.findViewById(R.id.txtExtraBaseHits);
    	TextView txtSingles = (TextView)trHeading.findViewById(R.id.txtSingles);
    	TextView txtDoubles = (TextView)trHeading.findViewById(R.id.txtDoubles);
    	TextView txtTriples = (TextView)trHeading.findViewById(R.id.txtTriples);
    	TextView txtHomeRuns = (TextView)trHeading.findViewById(R.id.txtHomeRuns);
    	TextView txtRuns = (TextView)trHeading.findViewById(R.id.txtRuns);
    	TextView txtRBI = (TextView)trHeading.findViewById(R.id.txtRBI);
    	TextView txtSteals = (TextView)trHeading.findViewById(R.id.txtSteals);
    	TextView txtWalks = (TextView)trHeading.findViewById(R.id.txtWalks);
    	TextView txtHBP = (TextView)trHeading.findViewById(R.id.txtHBP);
    	TextView txtStrikeOuts = (TextView)trHeading.findViewById(R.id.txtStrikeOuts);
    	TextView txtBatting = (TextView)trHeading.findViewById(R.id.txtBatting);
    	TextView txtOnBase = (TextView)trHeading.findViewById(R.id.txtOnBase);
    	TextView txtSlugging = (TextView)trHeading.findViewById(R.id.txtSlugging);
    	
    	// The heading cells use the same flags as the data cells, so a hidden column disappears
    	// from the heading and from every row alike.
    	txtPlayerId.setVisibility(getVisibility(Columns.PlayerId));
    	txtPlayerName.setVisibility(getVisibility(Columns.PlayerName));
    	txtTeamName.setVisibility(getVisibility(Columns.TeamName));
    	txtGames.setVisibility(getVisibility(Columns.Games));
    	txtAtBats.setVisibility(getVisibility(Columns.AtBats));
    	txtHits.setVisibility(getVisibility(Columns.Hits));
    	txtExtraBaseHits.setVisibility(getVisibility(Columns.ExtraBaseHits));
    	txtSingles.setVisibility(getVisibility(Columns.Singles));
    	txtDoubles.setVisibility(getVisibility(Columns.Doubles));
    	txtTriples.setVisibility(getVisibility(Columns.Triples));
    	txtHomeRuns.setVisibility(getVisibility(Columns.HomeRuns));
    	txtRuns.setVisibility(getVisibility(Columns.Runs));
    	txtRBI.setVisibility(getVisibility(Columns.RBI));
    	txtSteals.setVisibility(getVisibility(Columns.Steals));
    	txtWalks.setVisibility(getVisibility(Columns.Walks));
    	txtHBP.setVisibility(getVisibility(Columns.HBP));
    	txtStrikeOuts.setVisibility(getVisibility(Columns.StrikeOuts));
    	txtBatting.setVisibility(getVisibility(Columns.BattingAverage));
    	txtOnBase.setVisibility(getVisibility(Columns.OnBasePercentage));
    	txtSlugging.setVisibility(getVisibility(Columns.SluggingPercentage));
    	
    	this.tblStats.addView(trHeading);

		//And now show each row.
		for(PlayerStatsLine line: this.stats.values()) {
			
        	TableRow trStats = (TableRow)inflater.inflate(R.layout.stats_line_player_row, null);

        	TextView txtPlayerIdStats = (TextView)trStats.findViewById(R.id.txtPlayerId);
        	TextView txtPlayerNameStats = (TextView)trStats.findViewById(R.id.txtPlayerName);
        	TextView txtTeamNameStats = (TextView)trStats.findViewById(R.id.txtTeamName);
        	TextView txtGamesStats = (TextView)trStats.findViewById(R.id.txtGames);
        	TextView txtAtBatsStats = (TextView)trStats.findViewById(R.id.txtAtBats);
        	TextView txtHitsStats = (TextView)trStats.findViewById(R.id.txtHits);
        	TextView txtExtraBaseHitsStats = (TextView)trStats.findViewById(R.id.txtExtraBaseHits);
        	TextView txtSinglesStats = (TextView)trStats.findViewById(R.id.txtSingles);
        	TextView txtDoublesStats = (TextView)trStats.findViewById(R.id.txtDoubles);
        	TextView txtTriplesStats = (TextView)trStats.findViewById(R.id.txtTriples);
        	TextView txtHomeRunsStats = (TextView)trStats.findViewById(R.id.txtHomeRuns);
        	TextView txtRunsStats = (TextView)trStats.findViewById(R.id.txtRuns);
        	TextView txtRBIStats = (TextView)trStats.findViewById(R.id.txtRBI);
        	TextView txtStealsStats = (TextView)trStats.findViewById(R.id.txtSteals);
        	TextView txtWalksStats = (TextView)trStats.findViewById(R.id.txtWalks);
        	TextView txtHBPStats = (TextView)trStats.findViewById(R.id.txtHBP);
        	TextView txtStrikeOutsStats = (TextView)trStats.findViewById(R.id.txtStrikeOuts);
        	TextView txtBattingStats = (TextView)trStats.findViewById(R.id.txtBatting);
        	TextView txtOnBaseStats = (TextView)trStats.findViewById(R.id.txtOnBase);
        	TextView txtSluggingStats = (TextView)trStats.findViewById(R.id.txtSlugging);

        	// Counting stats are shown as plain integers through String.valueOf.
        	txtPlayerIdStats.setText(String.valueOf(line.PlayerId));
        	txtPlayerNameStats.setText(line.PlayerName);
        	txtTeamNameStats.setText(line.TeamName);
        	txtGamesStats.setText(String.valueOf(line.getNumberOfGames()));
        	txtAtBatsStats.setText(String.valueOf(line.AtBats));
        	txtHitsStats.setText(String.valueOf(line.Hits));
        	txtExtraBaseHitsStats.setText(String.valueOf(line.ExtraBaseHits));
        	txtSinglesStats.setText(String.valueOf(line.Singles));
        	txtDoublesStats.setText(String.valueOf(line.Doubles));
        	txtTriplesStats.setText(String.valueOf(line.Triples));
        	txtHomeRunsStats.setText(String.valueOf(line.HomeRuns));
        	txtRunsStats.setText(String.valueOf(line.Runs));
        	txtRBIStats.setText(String.valueOf(line.RBI));
        	txtStealsStats.setText(String.valueOf(line.Steals));
        	txtWalksStats.setText(String.valueOf(line.Walks));
        	txtHBPStats.setText(String.valueOf(line.HitByPitch));
        	txtStrikeOutsStats.setText(String.valueOf(line.StrikeOuts));
        	// The three rate stats are formatted through Utils.getFloat with a three-decimal
        	// pattern.
        	txtBattingStats.setText(Utils.getFloat("%.3f", line.BattingAverage));
        	txtOnBaseStats.setText(Utils.getFloat("%.3f", line.OnBasePercentage));
        	txtSluggingStats.setText(Utils.getFloat("%.3f", line.SluggingPercentage));

        	// Visibility must be set on each data cell as well as on the heading, because every
        	// row is freshly inflated with its default visibility.
        	txtPlayerIdStats.setVisibility(getVisibility(Columns.PlayerId));
        	txtPlayerNameStats.setVisibility(getVisibility(Columns.PlayerName));
        	txtTeamNameStats.setVisibility(getVisibility(Columns.TeamName));
        	txtGamesStats.setVisibility(getVisibility(Columns.Games));
        	txtAtBatsStats.setVisibility(getVisibility(Columns.AtBats));
        	txtHitsStats.setVisibility(getVisibility(Columns.Hits));
        	txtExtraBaseHitsStats.setVisibility(getVisibility(Columns.ExtraBaseHits));
        	txtSinglesStats.setVisibility(getVisibility(Columns.Singles));
        	txtDoublesStats.setVisibility(getVisibility(Columns.Doubles));
        	txtTriplesStats.setVisibility(getVisibility(Columns.Triples));
        	txtHomeRunsStats.setVisibility(getVisibility(Columns.HomeRuns));
        	txtRunsStats.setVisibility(getVisibility(Columns.Runs));
        	txtRBIStats.setVisibility(getVisibility(Columns.RBI));
        	txtStealsStats.setVisibility(getVisibility(Columns.Steals));
        	txtWalksStats.setVisibility(getVisibility(Columns.Walks));
        	txtHBPStats.setVisibility(getVisibility(Columns.HBP));
        	txtStrikeOutsStats.setVisibility(getVisibility(Columns.StrikeOuts));
        	txtBattingStats.setVisibility(getVisibility(Columns.BattingAverage));
        	txtOnBaseStats.setVisibility(getVisibility(Columns.OnBasePercentage));
        	txtSluggingStats.setVisibility(getVisibility(Columns.SluggingPercentage));
        			
        	this.tblStats.addView(trStats);		
		}
    }
    
    private int getVisibility(Columns col) {
    	// GONE, not INVISIBLE, so a hidden column takes no width. For example, if the flag at
    	// Columns.Hits.ordinal() is false, every Hits cell collapses.
    	return this.columnPrefs[col.ordinal()] ? View.VISIBLE : View.GONE;
    }
    

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		// The same menu is inflated on both the stats layout and the no-games layout, which is why
		// the stats actions below check columnPicker first.
		inflater.inflate(R.menu.stats_by_team, menu);
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		switch(item.getItemId()) {
			case R.id.menuItemHelp:
				FlurryEvent.onViewHelp(SourceScreen.ViewStats);
		        // Opens the help screen at the getting-started category.
		        Intent help = new Intent(ViewStatsByTeamActivity.this, HowToActivity.class);
		        help.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGettingStarted);
		        ViewStatsByTeamActivity.this.startActivity(help);
		        break;

		    case R.id.menuItemAbout:
		    	FlurryEvent.onViewAbout(SourceScreen.ViewStats);
		        Intent about = new Intent(ViewStatsByTeamActivity.this, AboutActivity.class);
		        ViewStatsByTeamActivity.this.startActivity(about);
		        break;
		        
		    case R.id.menuItemHome:
		    	Intent main = new Intent(ViewStatsByTeamActivity.this, MainActivity.class);
		        ViewStatsByTeamActivity.this.startActivity(main);
		        // Finishes this screen as the home button does, so Back does not return here.
		        ViewStatsByTeamActivity.this.finish();
		    	break;

		    case R.id.menuItemSave:
		    	// Save, Share and Choose Columns work on the stats table, which a team without
		    	// games does not get: initDialogs builds columnPicker only with the table.
		    	if (this.columnPicker == null)
		    		break;
		    	FlurryEvent.onSaveStats(SaveStatsSource.Menu);
		    	this.saveStats();
		    	break;
		    	
		    case R.id.menuItemShare:
		    	if (this.columnPicker == null)
		    		break;
		    	FlurryEvent.onShareStats(SaveStatsSource.Menu);
		    	this.shareStats();
		    	break;
		    	
		    case R.id.menuItemChooseColumns:
		    	if (this.columnPicker == null)
		    		break;
		    	this.columnPicker.show();
		    	break;
		}
		// Returns false for every item, after whatever handling the matching case has done.
		return false;
	}
}

/*
 * Shows the final line score of the game being ended, with one column per inning holding the home
 * and away runs and a last column headed "F" with the totals. onCreate builds the whole table in
 * initControls, reading the game name, the current inning summary, the game id and the run totals
 * from the controller, and only then calls endCurrentGame. The Home button returns to MainActivity
 * and finishes this screen, and the stats button opens stats for the current team.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.controls.GameSummaryHeadingTextView;
import com.quavora.batteruplite.controls.InningSummaryTextBox;
import com.quavora.batteruplite.data.InningSummaryItem;
import com.quavora.batteruplite.data.InningSummaryItems;
import com.quavora.batteruplite.data.InningSummaryProvider;

public class GameSummaryActivity extends ActivityBase {
	
	/************************************************************************
	 * Member variables
	 ************************************************************************/
	
	TextView txtGameName;
	
	TableLayout tblGameSummary;
	TableRow trAway;
	TableRow trHome;
	TableRow trHeading;
	
	InningSummaryProvider inningSummaryProvider;	
	
	/************************************************************************
	 * Overridden methods
	 ************************************************************************/
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_summary);
        
        // Created before initControls, which saves and reads inning summaries through it.
        inningSummaryProvider = new InningSummaryProvider(getDbAdapter());
        
        initControls();   
        // Called last, so every read of the controller's game state in initControls happens before
        // the game is ended.
        getGameController().endCurrentGame();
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
    
	private void initControls(){
		Button btnHome = (Button)findViewById(R.id.btnHome);
		Button btnViewStats = (Button)findViewById(R.id.btnViewStats);		
		
		btnHome.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GameSummaryActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});	
		
		btnViewStats.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The team name is read when the button is tapped, after endCurrentGame has run.
				String teamName = getGameController().getCurrentTeam().TeamName;				
				getStatsController().showStats(GameSummaryActivity.this, teamName, true);
			}
		});
		
		txtGameName = (TextView)findViewById(R.id.txtGameName);
        tblGameSummary = (TableLayout)findViewById(R.id.tblGameSummary);
        trAway = (TableRow)findViewById(R.id.trAway);
        trHome = (TableRow)findViewById(R.id.trHome);
        trHeading = (TableRow)findViewById(R.id.trHeading);
        
        txtGameName.setText(getGameController().CurrentGameState.Game.Name);
        
        // The half inning being played is saved by endCurrentGame only after these reads, so its
        // summary is saved here first.
        inningSummaryProvider.save(getGameController().CurrentGameState.InningSummary);
        // Summaries are fetched by the current game id, after the save above, so the list includes
        // the half inning in progress.
        InningSummaryItems innings = inningSummaryProvider.getByGame(getGameController().getCurrentGameId());
                
        // Runs from 1 through LastInning inclusive; an inning with no summary adds no column, so
        // with LastInning 3 and no entry for inning 2 the columns read 1, 3, F; with LastInning 0
        // only the F column appears.
        for (int i = 1; i <= innings.LastInning; i++) 
        {
        	InningSummaryItem inning = innings.getByInningNumber(i);
        	
        	if (inning != null)
        	{
		    	GameSummaryHeadingTextView txtHeading = new GameSummaryHeadingTextView(this);
		    	txtHeading.setText(String.valueOf(i));
		    	
		    	InningSummaryTextBox txtHome = new InningSummaryTextBox(this);
		    	InningSummaryTextBox txtAway = new InningSummaryTextBox(this);
		    	
		    	txtHome.setText(String.valueOf(inning.RunsHome));
		    	txtAway.setText(String.valueOf(inning.RunsAway));
		    	
		    	// All three rows get their cell in the same pass, which keeps the heading, home
		    	// and away columns aligned.
		    	trHome.addView(txtHome);
		    	trAway.addView(txtAway);
		    	trHeading.addView(txtHeading);
        	}
        }
        
        // The totals come from the game state rather than from adding up the inning cells.
        int away = getGameController().CurrentGameState.getRunsAway();
        int home = getGameController().CurrentGameState.getRunsHome();
        
        GameSummaryHeadingTextView txtHeading = new GameSummaryHeadingTextView(this);
    	InningSummaryTextBox txtHome = new InningSummaryTextBox(this);
    	InningSummaryTextBox txtAway = new InningSummaryTextBox(this);
    	
    	txtHeading.setText("F");
    	txtHome.setText(String.valueOf(home));
    	txtAway.setText(String.valueOf(away));
    	
    	trHome.addView(txtHome);
    	trAway.addView(txtAway);
    	trHeading.addView(txtHeading);
	}    

}

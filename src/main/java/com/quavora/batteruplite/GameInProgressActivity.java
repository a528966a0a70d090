/*
 * Runs the in-progress game screen, showing the inning and outs, the away and home runs, a
 * base-runner image and the lineup list, all read from the game controller that ActivityBase
 * supplies. onCreate finds the views, builds the two confirmation dialogs and marks the game in
 * progress. Each onResume first checks whether the opponent is batting and, if so, hands over to
 * OpponentAtBatActivity; it then redraws the screen and saves the game state. The Batter Up button
 * and the edit-lineup item start child screens for a result, and onActivityResult acts on the
 * result code alone.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.data.GameItem;
import com.quavora.batteruplite.data.LineupItem;

public class GameInProgressActivity extends ActivityBase {
	
	/************************************************************************
	 * Member variables
	 ************************************************************************/
	
	TextView txtTeamName;
	TextView txtGameId;
	
	TextView txtGameStatus;
	ImageView imgBaseRunners;
	TextView txtScoreHome;
	TextView txtScoreAway;
	
	
	/**
	 * Built once in initDialogs; its OK opens the summary screen and finishes this one.
	 */
	SimpleDialog endGameDialog;
	/**
	 * Built once in initDialogs; its OK retires the side through the controller.
	 */
	SimpleDialog retireSideDialog;
	
	/************************************************************************
	 * Overridden methods
	 ************************************************************************/
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_in_progress);
        initControls();
        initDialogs();
        // onResume draws the lineup again on every return, so this first draw only matters while
        // the screen is being built.
        if (getGameController().getCurrentLineup() != null)
        	initLineup();

        // Runs on every creation, including when the activity is recreated in the middle of a
        // game.
        getGameController().setCurrentGameStatus(GameItem.GameStatus.InProgress);  // Set to In Progress
    }
    

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, so it spans the time the
		// screen is visible.
		FlurryAgent.onStartSession(this, getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// When the opponent is at bat this finishes the screen, but the following steps still run
		// on the finishing instance.
		checkInningSide();
		updateGameState();
        initLineup();
        // Saving on each resume stores whatever a child screen changed, such as an at-bat, a
        // lineup edit or an undo.
        getGameController().saveGameState();
	}  
	
	/************************************************************************
	 * Initialization methods
	 ************************************************************************/
	
	private void initDialogs(){
		endGameDialog = new SimpleDialog(this);
		endGameDialog.setTitle("Confirm");
		endGameDialog.setMessage("Are you sure you want to end the current game?");
		endGameDialog.setOkListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The summary screen's onCreate ends the current game; finishing here keeps Back
				// from returning to a game that is over.
				Intent intent = new Intent(GameInProgressActivity.this, GameSummaryActivity.class);
				startActivity(intent);
				finish();				
			}
		});
		
		retireSideDialog = new SimpleDialog(this);
		retireSideDialog.setTitle("Confirm");
		retireSideDialog.setMessage("Are you sure you want to retire the current inning side?");
		retireSideDialog.setOkListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getGameController().retireInningSide();
				// If the opponent now bats, this switches screens; otherwise nothing here is
				// redrawn until the next onResume.
				checkInningSide();
			}
		});
	}
	
	private void initLineup()
	{
		LineupItem lineup = getGameController().getCurrentLineup();
    	// A missing or empty lineup leaves whatever adapter the list already had.
    	if (lineup != null && lineup.size() > 0){
    		
			ListView lvPlayers = (ListView)findViewById(R.id.lvPlayers);

			// The keys of each row map are matched by position to the three view ids, so
			// battingOrder goes to the batting-order text; the current batter's BattingOrder is
			// passed so the list is built around that batter.
			SimpleAdapter adapter = new SimpleAdapter(
					this, 
					lineup.getBattersAsList(getGameController().getCurrentBatter().BattingOrder), 
					R.layout.game_player_row, 
					new String[] {"battingOrder", "name", "position" }, 
					new int[] { R.id.txtPlayerBattingOrder, R.id.txtPlayerName, R.id.txtPlayerPosition });
			
			lvPlayers.setAdapter(adapter);
    	}
	}
	
	private void initControls(){
		txtGameStatus = (TextView)findViewById(R.id.txtGameStatus);
		txtScoreAway = (TextView)findViewById(R.id.txtScoreAway);
		txtScoreHome = (TextView)findViewById(R.id.txtScoreHome);
		txtGameId = (TextView)findViewById(R.id.txtGameId);
		txtTeamName = (TextView)findViewById(R.id.txtTeamName);
		imgBaseRunners = (ImageView)findViewById(R.id.imgBaseRunners);
		
		Button btnBatterUp = (Button)findViewById(R.id.btnBatterUp);		
		btnBatterUp.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GameInProgressActivity.this, BatterUpActivity.class);
				// Request code 0 is also used for lineup editing, and onActivityResult never reads
				// it, so both children's results are handled the same way.
				startActivityForResult(intent,0);
			}			
		});		
		
		// The game and team names are set only here, not in onResume.
		txtGameId.setText(getGameController().CurrentGameState.getCurrentGameName());
		txtTeamName.setText(getGameController().getCurrentTeam().TeamName);
	}		

	/************************************************************************
	 * Private methods
	 ************************************************************************/
	
	private void updateGameState()
	{	
		// Both parts are joined with a comma and a space, so parts A and B display as "A, B".
		txtGameStatus.setText(String.format("%1$s, %2$s", 
				getGameController().getInningShort(), 
				getGameController().getNumberOutsShort()));
		txtScoreAway.setText(String.valueOf(getGameController().CurrentGameState.getRunsAway()));					
		txtScoreHome.setText(String.valueOf(getGameController().CurrentGameState.getRunsHome()));	
		
		imgBaseRunners.setImageResource(getGameController().getRunnersOnBaseImageId());
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Android calls this before onResume, which still redraws the screen afterwards; result
		// codes other than OK and cancel do nothing.
		if(resultCode == RESULT_OK)
		{
			checkInningSide();
		}
		
		// Back from a child screen also returns a cancel, and this includes the lineup editor, so
		// leaving it this way resets the at-bat as well.
		if(resultCode == RESULT_CANCELED)
		{
			// Reset the current at bat
			getAtBatController().reset();
		}
	}
	
	private void checkInningSide()
	{
		// A screen that is already finishing has handed over once; onResume after a result
		// must not start the opponent's screen a second time.
		if (!isFinishing() && getGameController().isOpponentAtBat())
		{
			// Finishing removes this screen from the back stack, so Back from the opponent screen
			// does not come here.
			Intent intent = new Intent(this, OpponentAtBatActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    
	    // The premium menu and the lite menu share one handler; items missing from the inflated
	    // menu are never selected.
	    if (isPremium())
	    	inflater.inflate(R.menu.game_in_progress, menu);
	    else
	    	inflater.inflate(R.menu.game_in_progress_lite, menu);
	    
		return true;
	}	
	

	/************************************************************************
	 * Event handlers
	 ************************************************************************/

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent newIntent;
		
		switch (item.getItemId()) {				

		case R.id.menuItemHome:
			// The game is not ended on this path, since the summary screen is not started; its
			// state was saved in onResume.
			newIntent = new Intent(this, MainActivity.class);
			startActivity(newIntent);
			finish();
			break;
			
		case R.id.menuItemEditLineup :
			FlurryAgent.onEvent(FlurryEvent.EditLineupInGame);
			newIntent = new Intent(this, SetLineupActivity.class);
			// The mode goes as the enum's name string under SetLineupModeKey.
			newIntent.putExtra(SetLineupActivity.SetLineupModeKey, SetLineupActivity.SetLineupMode.EditLineup.toString());			
			startActivityForResult(newIntent, 0);
			break;
			
		case R.id.menuItemRetireInningSide :
			retireSideDialog.show();
			break;
			
		case R.id.menuItemSkipBatter :
			// Only the lineup is redrawn after a skip; the status, score and runner image keep
			// their values until onResume.
			getGameController().skipCurrentBatter();
			initLineup();
			break;
			
		case R.id.menuItemEndGame :
			endGameDialog.show();
			break;
						
		case R.id.menuItemUndo :
			newIntent = new Intent(this, UndoGameStateActivity.class);
			// Started without a result; onResume redraws whatever state is restored there on
			// return.
			startActivity(newIntent);
			break;
			
		case R.id.menuItemBatterHistory :
			getStatsController().showPlayByPlay(this);
			break;
			
		case R.id.menuItemHelp :
			FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.GameInProgress);
			newIntent = new Intent(this, HowToActivity.class);
			newIntent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameAtBat);
			startActivity(newIntent);
			break;
			
		case R.id.menuItemAbout :
			FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.GameInProgress);
			newIntent = new Intent(this, AboutActivity.class);
			startActivity(newIntent);
			break;
			
		case R.id.menuItemUpgrade :
			FlurryEvent.onShowUpgradeDialog(null);
			upgradeDialog.show();
			break;			
		}

		// Returns false even for handled items, which lets the framework continue its own handling
		// of the item.
		return false;
	}	 	
}

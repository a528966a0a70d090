/*
 * Screen for the half-inning in which the opposing team bats. The user records each opposing run
 * or out with one of two buttons. Each button builds a PlayerActivity with no player, flagged as
 * opposing, hands it to the game controller and then refreshes the inning, outs and score labels.
 * checkInningSide opens GameInProgressActivity and finishes this screen when the controller no
 * longer reports the opponent at bat; onCreate, onResume, the out button and the retire-side
 * confirmation all run it. The options menu opens history, undo, help, about, lineup and home
 * screens, and two confirmation dialogs end the game or retire the side.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.data.GameItem;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;

public class OpponentAtBatActivity extends ActivityBase {
	TextView txtGameStatus;
	TextView txtScoreAway;
	TextView txtScoreHome;
	TextView txtGameId;
	TextView txtTeamName;
	/**
	 * Both dialogs are built once in onCreate and reused each time their menu item is chosen.
	 */
	SimpleDialog endGameDialog;
	SimpleDialog retireSideDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opponent_at_bat);
		// The result is ignored here, so the rest of setup still runs even when a redirect has
		// already been started.
		checkInningSide();
		initControls();
		initDialogs();
		// The game is marked in progress each time this screen is created.
		getGameController().setCurrentGameStatus(GameItem.GameStatus.InProgress);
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
	
	/**
	 * Returns true only while the opponent is still at bat. False means GameInProgressActivity has
	 * been started and this activity finished, so callers skip label updates.
	 */
	private boolean checkInningSide() {
		boolean returnValue = false;
		if (!getGameController().isOpponentAtBat()) {
			Intent intent = new Intent(this, GameInProgressActivity.class);
			startActivity(intent);
			finish();
		}
		else {
			returnValue = true;
		}
		return returnValue;
	}
	
	private void initControls() {
		txtGameStatus = (TextView) findViewById(R.id.txtGameStatus);
		txtScoreAway = (TextView) findViewById(R.id.txtScoreAway);
		txtScoreHome = (TextView) findViewById(R.id.txtScoreHome);
		txtGameId = (TextView) findViewById(R.id.txtGameId);
		txtTeamName = (TextView) findViewById(R.id.txtTeamName);
		
		txtGameId.setText(getGameController().CurrentGameState.getCurrentGameName());	
		txtTeamName.setText(getGameController().getCurrentTeam().TeamName);
		
		Button btnPlayerScore = (Button) findViewById(R.id.btnPlayerScore);
		Button btnPlayerOut = (Button) findViewById(R.id.btnPlayerOut);
		
		btnPlayerScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The opposing batter has no PlayerActivity player object here, so null is passed
				// and IsOpposingPlayer marks the event for the controller.
				PlayerActivity activity = new PlayerActivity(null, PlayerActivityTypes.ActivityType.ScoreRun);
				activity.IsOpposingPlayer = true;
				getGameController().processOpponentActivity(activity);		
				updateGameState();
			}
		});
		
		btnPlayerOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlayerActivity activity = new PlayerActivity(null, PlayerActivityTypes.ActivityType.Out);
				activity.IsOpposingPlayer = true;
				getGameController().processOpponentActivity(activity);
				// An out can switch the side in the controller, in which case this screen hands
				// over and the labels are not refreshed. The run button refreshes without this
				// check.
				if (checkInningSide()) {
					updateGameState();
				}
			}
		});
	}	

	private void initDialogs() {
		this.endGameDialog = new SimpleDialog(this);
		this.endGameDialog.setTitle("Confirm");
		this.endGameDialog.setMessage("Are you sure you want to end the current game?");
		this.endGameDialog.setOkListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ending the game moves to the summary screen and removes this one from the back
				// stack.
				Intent intent = new Intent(OpponentAtBatActivity.this, GameSummaryActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		this.retireSideDialog = new SimpleDialog(this);
		this.retireSideDialog.setTitle("Confirm");
		this.retireSideDialog.setMessage("Are you sure you want to retire the current inning side?");
		this.retireSideDialog.setOkListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After the controller retires the side, checkInningSide sees the home team
				// batting and switches screens.
				getGameController().retireInningSide();
				checkInningSide();
			}
		});		
	}	
		
	@Override
	public void onResume() {
		super.onResume();
		// Resuming after undo, lineup edits or other screens re-reads the controller. The game is
		// saved only if the opponent is still batting.
		if (checkInningSide()) {
			updateGameState();		
			getGameController().saveGameState();
		}
	}
	
	/***********************************************************
	 * Reload state from the controller
	 */
	private void updateGameState() {
		// Produces text such as the short inning followed by a comma and the short outs count.
		txtGameStatus.setText(String.format("%1$s, %2$s", getGameController().getInningShort(), getGameController().getNumberOutsShort()));
		txtScoreAway.setText(String.valueOf(getGameController().CurrentGameState.getRunsAway()));
		txtScoreHome.setText(String.valueOf(getGameController().CurrentGameState.getRunsHome()));				
	}
	
	// OPTIONS MENU	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Premium users get the full game menu; others get the lite menu, which is where the
		// upgrade item comes from.
		if (isPremium()) {
			inflater.inflate(R.menu.game_in_progress, menu);
		}
		else {
			inflater.inflate(R.menu.game_in_progress_lite, menu);
		}
		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent newIntent;
		switch(item.getItemId()) 
		{
			case R.id.menuItemBatterHistory:
				getStatsController().showPlayByPlay(this);
				break;
			case R.id.menuItemUndo:
				newIntent = new Intent(this, UndoGameStateActivity.class);
				startActivity(newIntent);	
				break;
			case R.id.menuItemHelp:
				FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.OpponentAtBat);
				newIntent = new Intent(this, HowToActivity.class);
				newIntent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameAtBat);
				startActivity(newIntent);	
				break;
			case R.id.menuItemAbout:
				FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.OpponentAtBat);
				newIntent = new Intent(this, AboutActivity.class);
				startActivity(newIntent);	
				break;
			case R.id.menuItemUpgrade:
				FlurryEvent.onShowUpgradeDialog(null);
				// upgradeDialog is not declared in this class and comes from ActivityBase.
				upgradeDialog.show();
				break;
			case R.id.menuItemHome:
				newIntent = new Intent(this, MainActivity.class);
				startActivity(newIntent);	
				finish();
				break;
			case R.id.menuItemEndGame:
				endGameDialog.show();
				break;
			case R.id.menuItemRetireInningSide:
				retireSideDialog.show();
				break;
			case R.id.menuItemEditLineup:
				FlurryAgent.onEvent(FlurryEvent.EditLineupInGame);
				newIntent = new Intent(this, SetLineupActivity.class);
				newIntent.putExtra(SetLineupActivity.SetLineupModeKey, SetLineupActivity.SetLineupMode.EditLineup.toString());
				// Request code 0 has no onActivityResult handler here. Changes show up through
				// onResume when this screen returns.
				startActivityForResult(newIntent, 0);
				break;					
		}		
		// False is returned for every item, including those handled above.
		return false;
	}
	
}

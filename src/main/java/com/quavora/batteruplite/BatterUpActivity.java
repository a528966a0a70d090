/*
 * Records one batter's plate appearance. Pitch buttons feed the shared AtBatController, and the
 * outcome it returns decides whether a confirmation dialog opens or the display just refreshes.
 * Hits and outs go to separate screens started for a result; a RESULT_OK coming back, or a
 * confirmed strike out, ends this screen with RESULT_OK through onComplete. currentPlayer records
 * which batter the count belongs to, so onResume can tell a return from a batter change.
 * initControls must run before initGameState, because updateGameState writes into the views it
 * finds.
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
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.AtBatController;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

public class BatterUpActivity extends ActivityBase {
	TextView txtScoreAway;
	TextView txtScoreHome;
	TextView txtPlayerName;
	TextView txtPlayerPosition;
	TextView txtGameStatus;
	TextView txtNumberOuts;
	TextView txtNumberBalls;
	TextView txtNumberStrikes;
	TextView txtBaseRunners;

	Button btnStrike;
	Button btnBall;
	Button btnHitByPitch;
	Button btnHit;
	Button btnOut;

	ImageView imgBaseRunners;

	GameController gameController;
	AtBatController atBatController;

	/**
	 * Batter the shown count belongs to; onResume compares it by reference, so a different object
	 * for the same player counts as a new batter.
	 */
	PlayerItem currentPlayer;

	SimpleDialog	strikeOutDialog;
	WalkDialog		walkDialog;
	WalkDialog		hitByPitchDialog;
	OnBaseDialog 	onBaseDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batter_up);
        
        gameController = getGameController();
        atBatController = getAtBatController();
        
        // Must come first: initGameState ends in updateGameState, which writes to these views.
        initControls();
        // The AtBatController is the application's: it is cleared for each new batter here, once,
        // so that fast count is preloaded once.
        atBatController.reset();
        initGameState();
        initDialogs();
        
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, getFlurryKey());
	}
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initDialogs() 
	{
		walkDialog = new WalkDialog(this);

		hitByPitchDialog = new WalkDialog(this);
		// Same dialog class as a walk, switched into its hit-by-pitch form.
		hitByPitchDialog.setHitByPitchDialog();

		onBaseDialog = new OnBaseDialog(this);
		
		strikeOutDialog = new SimpleDialog(this);
		strikeOutDialog.setTitle("Strike Out");
		strikeOutDialog.setOkListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Builds the full at-bat record: the batter struck out and every occupied base
				// gets a Stay entry, while empty bases leave their field unset.
				AtBatActivity atBatActivity = new AtBatActivity();
				
				PlayerActivity batterActivity = new PlayerActivity(getGameController().getCurrentBatter(), ActivityType.StrikeOut);
				atBatActivity.BatterActivity = batterActivity;
				
				// All runners stay
				if (getGameController().CurrentGameState.isRunnerOnFirst())
				{
					atBatActivity.RunnerOnFirstActivity = new PlayerActivity(getGameController().CurrentGameState.getRunnerOnFirst(), ActivityType.Stay);
				}
				if (getGameController().CurrentGameState.isRunnerOnSecond())
				{
					atBatActivity.RunnerOnSecondActivity = new PlayerActivity(getGameController().CurrentGameState.getRunnerOnSecond(), ActivityType.Stay);
				}
				if (getGameController().CurrentGameState.isRunnerOnThird())
				{
					atBatActivity.RunnerOnThirdActivity = new PlayerActivity(getGameController().CurrentGameState.getRunnerOnThird(), ActivityType.Stay);
				}
				
				// Processed before dismiss and onComplete, so the game controller already holds
				// the result when this screen finishes with RESULT_OK.
				getGameController().processAtBatActivity(atBatActivity);
				strikeOutDialog.dismiss();
				BatterUpActivity.this.onComplete();
			}
		});
		strikeOutDialog.setCancelListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Takes back the strike that triggered the dialog, so the batter stays up with the
				// previous count; the display was never updated for that strike and needs no
				// redraw.
				getAtBatController().undoAction(ActivityType.Strike);
				strikeOutDialog.dismiss();
			}
		});
		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Coming back from the hit, out or help screen keeps the count; only another batter, after
		// an undo, starts a new count.
		if (currentPlayer != gameController.getCurrentBatter())
		{
			atBatController.reset();
			initGameState();
		}
		else
		{
			updateGameState();
		}
	}

	private void initControls()
	{
		// GamePlay Header 
		// ===============

		txtScoreAway = (TextView) findViewById(R.id.txtScoreAway);
		txtScoreHome = (TextView) findViewById(R.id.txtScoreHome);

		// Current Player
		// ==============
		
		txtPlayerName = (TextView) findViewById(R.id.txtPlayerName);
		txtPlayerPosition = (TextView) findViewById(R.id.txtPlayerPosition);
		
		// Game Status
		// ===========
		
		txtGameStatus = (TextView) findViewById(R.id.txtGameStatus);
		txtNumberOuts = (TextView) findViewById(R.id.txtNumberOuts);
		txtNumberBalls = (TextView) findViewById(R.id.txtNumberBalls);
		txtNumberStrikes = (TextView) findViewById(R.id.txtNumberStrikes);
		txtBaseRunners = (TextView) findViewById(R.id.txtBaseRunners);
		
		btnStrike = (Button) findViewById(R.id.btnStrike);
		btnBall = (Button) findViewById(R.id.btnBall);
		btnHitByPitch = (Button) findViewById(R.id.btnHitByPitch);
		btnHit = (Button) findViewById(R.id.btnHit);
		btnOut = (Button) findViewById(R.id.btnOut);
		
		imgBaseRunners = (ImageView) findViewById(R.id.imgBaseRunners);
		
		// Button Events
		// -------------

		btnStrike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// doAction returns the pitch's outcome. Only StrikeOut opens the dialog, and the
				// count on screen is left alone until the dialog is answered.
				if (atBatController.doAction(ActivityType.Strike) == ActivityType.StrikeOut)
				{
					strikeOutDialog.show();
				}
				else
				{
					updateGameState();
				}
			}
		});
		btnBall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same pattern for balls: a Walk hands over to walkDialog instead of redrawing.
				if (atBatController.doAction(ActivityType.Ball) == ActivityType.Walk)
				{
					walkDialog.show();
				}
				else
				{
					updateGameState();
				}
			}
		});
		btnHitByPitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hit by pitch does not touch the count and goes straight to its dialog.
				hitByPitchDialog.show();
			}
		});
		btnHit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	
				Intent intent = new Intent(BatterUpActivity.this, BatterHitActivity.class);
				// Request code 0 is shared with the out screen; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 0);
	
			}
		});
		btnOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(BatterUpActivity.this, BatterOutActivity.class);
				startActivityForResult(intent, 0);

			}
		});
		
		imgBaseRunners.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBaseDialog.show();
			}
		});

	}
	
	private void initGameState()
	{
		currentPlayer = gameController.getCurrentBatter();

		// If Fast Count is enabled, preload 1 ball & 1 strike 
		if (getGameController().isFastCount())
		{
			atBatController.doAction(ActivityType.Strike);
			atBatController.doAction(ActivityType.Ball);
		}

		updateGameState();
	}

	/**
	 * Public so code outside this activity can refresh after runners change. Exactly three outs
	 * closes the screen with RESULT_OK instead of redrawing; any other out count just redraws.
	 */
	public void processStolenBases() 
	{
		// Three outs ends the at bat
		if (getGameController().CurrentGameState.CurrentInning.Outs == 3)
		{
			BatterUpActivity.this.onComplete();
		}
		else
		{
			updateGameState();
		}
	}
	
	private void updateGameState() 
	{
		// Redraws everything from the two controllers and currentPlayer. It runs after each pitch
		// that doesn't end the at-bat and when the same batter resumes.
		txtScoreAway.setText(String.valueOf(getGameController().CurrentGameState.getRunsAway()));
		txtScoreHome.setText(String.valueOf(getGameController().CurrentGameState.getRunsHome()));

		txtPlayerName.setText(currentPlayer.PlayerName);
		txtPlayerPosition.setText(PlayerPositions.PositionNames.get(currentPlayer.Position));
		
		txtGameStatus.setText(getGameController().getGameStatus());
		txtNumberOuts.setText(String.valueOf(gameController.getNumberOuts()));
		txtNumberBalls.setText(String.valueOf(atBatController.getBalls()));
		txtNumberStrikes.setText(String.valueOf(atBatController.getStrikes()));

		// One line per occupied base, in base order. Runners on first and third give "1: name", a
		// newline, then "3: name"; third gets no trailing newline since it is always last.
		String baseRunners = "";
		if (getGameController().CurrentGameState.isRunnerOnFirst())
		{
			baseRunners += "1: "+getGameController().CurrentGameState.getRunnerOnFirst().PlayerName+"\n";
		}
		if (getGameController().CurrentGameState.isRunnerOnSecond())
		{
			baseRunners += "2: "+getGameController().CurrentGameState.getRunnerOnSecond().PlayerName+"\n";		
		}
		if (getGameController().CurrentGameState.isRunnerOnThird())
		{	
			baseRunners += "3: "+getGameController().CurrentGameState.getRunnerOnThird().PlayerName;		
		}
		if (baseRunners.length() == 0)
		{
			baseRunners = "(nobody on base)";
		}

		// show which bases have runners
		imgBaseRunners.setImageResource(getGameController().getRunnersOnBaseImageId());
				
		txtBaseRunners.setText(baseRunners);
		
	}
	
	@Override
	public void onComplete()
	{
		// Every way this at-bat finishes with a result goes through here; the caller gets
		// RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
	
	// Returning from the hit/out screens
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A sub-screen left with back returns RESULT_CANCELED, which keeps this screen and its
		// count as they were.
		if (resultCode == RESULT_OK)
		{
			this.onComplete();
		}
	}	
	
	// Menu Stuff
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();

	    // Check to see if we're running the Lite or Premium version
	    if (isPremium())
	    {
	    	inflater.inflate(R.menu.batter_up_menu, menu);
	    }
	    else
	    {
	    	inflater.inflate(R.menu.batter_up_menu_lite, menu);
	    }
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menuItemCancel:
	        // Finishes without setResult, so the caller receives RESULT_CANCELED.
	        finish();
	        break;
	    case R.id.menuItemBatterHistory: 
	        getStatsController().showPlayByPlay(this);
	        break;
	    case R.id.menuItemUndo:
			Intent undoIntent = new Intent(this, UndoGameStateActivity.class);
			// Started without a result. When it returns, onResume compares the batter to decide
			// whether to restart the count.
			startActivity(undoIntent);
			break;
		case R.id.menuItemHelp:
			FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.BatterUp);
			Intent helpIntent = new Intent(this, HowToActivity.class);
			helpIntent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameAtBat);
			startActivity(helpIntent);
			break;
		case R.id.menuItemAbout:
			FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.BatterUp);
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.menuItemUpgrade:
			// upgradeDialog comes from ActivityBase.
			FlurryEvent.onShowUpgradeDialog(null);
			upgradeDialog.show();
			break;
		default:
	        break;
	    }
		
		return false;
	}

}

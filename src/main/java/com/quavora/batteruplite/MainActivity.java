/*
 * Home screen that routes to game setup, team editing, stats and help, and to resuming a game.
 * onResume shows the Resume Game button only while the game controller reports an unfinished game.
 * That button makes sure the game is loaded before it opens the in-progress screen. The options
 * menu is inflated from a premium or lite resource, and its Help item opens the help screen preset
 * to the Getting Started page. Flurry sessions follow onStart and onStop.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.StartupDialogProvider;
import com.quavora.batteruplite.data.GameProvider;

public class MainActivity extends ActivityBase {
	Button btnResumeGame;
	GameProvider gameProvider;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        gameProvider = new GameProvider(getDbAdapter());
    	initControls();
    	// The startup dialog is shown only when the app context says so, and this check runs each
    	// time the activity is created.
    	if (getAppContext().showStartupDialog()) {
    		StartupDialogProvider.getStartupDialog(this).show();
    	}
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
    	
    	// Rechecked on every resume, so the button hides after returning from a game that has
    	// since finished and shows again when one is left open.
    	if (getGameController().unfinishedGameExists()) {
    		// Display Resume Game button
    		btnResumeGame.setVisibility(View.VISIBLE);
    	}
    	else {
    		btnResumeGame.setVisibility(View.GONE);
    	}
    }
	
	private void initControls() {
		Button btnStartGame = (Button)findViewById(R.id.btnStartGame);
		Button btnEditTeams = (Button)findViewById(R.id.btnEditTeams);
		Button btnViewStats = (Button)findViewById(R.id.btnViewStats);
		Button btnHowTo = (Button)findViewById(R.id.btnHowTo);
		btnResumeGame = (Button)findViewById(R.id.btnResumeGame);
		
		btnStartGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GameOptionsActivity.class);
				startActivity(intent);
			}});

		btnEditTeams.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, EditTeamsActivity.class);
				startActivity(intent);
			}});
		
		btnViewStats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStatsController().showStats(MainActivity.this);
			}});
		
		btnHowTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, HowToActivity.class);
				startActivity(intent);
			}});
		
		btnResumeGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restore game if it's not currently in memory.
				if(!getGameController().activeGameInMemory()) {
					getGameController().restore();
				}
				else {
					getGameController().refreshLineupPlayers();
				}
				
				Intent intent = new Intent(MainActivity.this, GameInProgressActivity.class);
				startActivity(intent);
			}});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Premium and lite get different menu resources, so the Upgrade case below fires only when
		// the inflated menu contains that item.
		if(isPremium()) {
			inflater.inflate(R.menu.main_menu, menu);
		}
		else {
			inflater.inflate(R.menu.main_menu_lite, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menuItemHelp:
			FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.Main);
			Intent intent = new Intent(MainActivity.this, HowToActivity.class);
			// HowToActivity reads this extra in onResume and selects the matching page.
			intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGettingStarted);
			startActivity(intent);
			break;
		case R.id.menuItemAbout:
			FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.Main);
			Intent iAbout = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(iAbout);
			break;
		case R.id.menuItemUpgrade:
			FlurryEvent.onShowUpgradeDialog(null);
			// upgradeDialog is not declared in this class and is inherited from ActivityBase.
			upgradeDialog.show();
			break;
		}
		
		return false;
	}
}

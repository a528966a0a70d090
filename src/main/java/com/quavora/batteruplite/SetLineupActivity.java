/*
 * Builds or edits the batting order for the current team. The mode comes from an intent string
 * extra and defaults to SetLineup. In SetLineup mode the screen starts from the team's saved
 * default lineup or, if there is none, from the roster numbered in order. In EditLineup mode it
 * edits the game controller's current lineup. Tapping a row opens the batting-order dialog, a long
 * press removes that player after confirmation, and the dialogs redraw the list through
 * OnDialogResult. Save marks the lineup as the default and stores it. SetLineup mode then opens
 * the game, while EditLineup mode returns RESULT_OK.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.IBattingOrderActivity;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;

import java.util.ArrayList;

public class SetLineupActivity extends ActivityBase 
	implements IBattingOrderActivity {
	
	public enum SetLineupMode{SetLineup,EditLineup}	
	/**
	 * The extra's value must be the exact name of a SetLineupMode constant, because it is parsed
	 * with valueOf.
	 */
	public static String SetLineupModeKey = "SetLineupModeKey";

	PlayerBattingOrderDialog editDialog;
	SimpleDialog simpleDialog;
	AddPlayerToLineupDialog addPlayerDialog;
	
	Button btnSaveLineup;
	ListView lvPlayers;	
	LineupProvider lineupProvider;
	/**
	 * Replaced in onCreate by an empty LineupItem that initLineup fills from the roster when the
	 * team has no default lineup.
	 */
	LineupItem lineup = null;
	private SetLineupMode mode = SetLineupMode.SetLineup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lineup);
		
		// The mode must be read first, because initControls picks the save handler and initLineup
		// picks the lineup source from it.
		initEditMode();
		lineupProvider = new LineupProvider(getAppContext().getDbAdapter());
		lineup = new LineupItem();
		initControls();
		initLineup();
		initDialogs();
		refreshLineup();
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
	
	private void initEditMode(){
		String _mode = getIntent().getStringExtra(SetLineupModeKey);		
		// A missing extra keeps SetLineup, but an unknown string makes valueOf throw
		// IllegalArgumentException.
		if (_mode != null) mode = SetLineupMode.valueOf(_mode);
	}
	
	private void initDialogs(){
		//create dialog objects first
		editDialog = new PlayerBattingOrderDialog(this);		
		simpleDialog = new SimpleDialog(this);
		addPlayerDialog = new AddPlayerToLineupDialog(this);
				
		//set default lineup menu click
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String options[] = {"Team Default", "From Last Game"};
		  builder.setTitle("Reset Lineup")
		         .setItems(options, new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		                 // Choosing index 1, "From Last Game", passes true and loads the team's
		                 // saved default lineup. Index 0, "Team Default", passes false and
		                 // rebuilds the lineup from the roster.
		                 boolean useDefaultLineup = which == 1;
		                 refreshLineupFromMenu(useDefaultLineup);
		                 FlurryEvent.onResetLineup(options[which]);
		             }
		         });
		  resetLineupDialog = builder.create();
	}
	
	private void initControls(){
		
		btnSaveLineup = (Button)findViewById(R.id.btnSaveLineup);
		lvPlayers = (ListView)findViewById(R.id.lvPlayers);
		
		switch (mode) {
		case SetLineup:
			btnSaveLineup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both modes set the default flag before saving, so the next SetLineup visit
					// loads this lineup through getDefaultLineup.
					lineup.IsDefault = true;	
					lineupProvider.saveLineup(lineup);
					getAppContext().getGameController().setCurrentLineup(lineup);
					Intent i = new Intent(SetLineupActivity.this,GameInProgressActivity.class);					
					startActivity(i);					
					finish();
				}
			});
			break;
		case EditLineup:
			btnSaveLineup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lineup.IsDefault = true;
					lineupProvider.saveLineup(lineup);
					getAppContext().getGameController().setCurrentLineup(lineup);
					setResult(RESULT_OK);	
					finish();
				}
			});
			break;
		}
		
		lvPlayers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // SimpleAdapter uses the row position as the id, and the list starts at batting
				 // order 1, so row 0 maps to getBatter(1).
				 PlayerItem player = lineup.getBatter((int)id + 1);
				 
				 editDialog.setPlayer(player);
				 editDialog.setLineup(lineup);
				 editDialog.show();
			}
		});
		
		lvPlayers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

				final PlayerItem player = lineup.getBatter((int)id + 1);
				String msg = String.format("Remove %s from lineup?", player.PlayerName);
				
				simpleDialog.setTitle("Edit Lineup");
				simpleDialog.setMessage(msg);
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						lineup.removePlayer(player);
						//get rid of the batting order
						//this will fill in the player location in the ListView
						//on refresh
						player.BattingOrder = 0;
						simpleDialog.dismiss();
						refreshLineup();
					}
				};
				
				simpleDialog.setOkListener(okListener);
				simpleDialog.show();
				
				return true;
			}
		});
		
	}
	
	Dialog resetLineupDialog;
	
	private void refreshLineupFromMenu(boolean useDefaultLineup){
		
        // Clearing first means the lineup ends up either as the saved default or as a roster
        // rebuild, never as the previous one.
        lineup = null;
		
		if (useDefaultLineup){
            long teamId = getGameController().getCurrentTeam().Id;
            // getDefaultLineup returns null when the team has no saved default lineup, and that
            // case falls through to the roster rebuild below.
            LineupItem defaultLineup = lineupProvider.getDefaultLineup(teamId);                                    	
			if (defaultLineup != null){
                lineup = defaultLineup;
			}
		}
		
		if (lineup == null){
			lineup = new LineupItem();
            ArrayList<PlayerItem> defaultTeamPlayers = getGameController().getCurrentTeam().getPlayers();
			for(int i=0;i<defaultTeamPlayers.size();i++){
                PlayerItem player = defaultTeamPlayers.get(i);
				// Numbers players in roster order, so a roster of three gets orders 1, 2 and 3,
				// each at its default position.
				player.BattingOrder = i+1;
				player.Position = player.DefaultPosition;
				lineup.addPlayer(player);
			}
            // The team id is set so that a later save ties the rebuilt lineup to the current team.
            lineup.TeamId = getGameController().getCurrentTeam().Id;
		}
		
		refreshLineup();
	}
	
	private void initLineup(){
		
		if (mode == SetLineupMode.EditLineup){
			// EditLineup mode works on the controller's current lineup object rather than loading
			// one from the database.
			lineup = getGameController().getCurrentLineup();
		}else{
			
			long teamId = getGameController().getCurrentTeam().Id; 
		    LineupItem _defaultLineup = lineupProvider.getDefaultLineup(teamId);
			
			if (_defaultLineup == null){
				//lineup doesn't exist, use players from team
                ArrayList<PlayerItem> defaultTeamPlayers = getGameController().getCurrentTeam().getPlayers();
				for(int i=0;i<defaultTeamPlayers.size();i++){
                    PlayerItem player = defaultTeamPlayers.get(i);
					player.BattingOrder = i+1;
					player.Position = player.DefaultPosition;
					lineup.addPlayer(player);
				}
                lineup.TeamId = getGameController().getCurrentTeam().Id;
			}else{
				lineup = _defaultLineup;
			}
		}
	}
	
	private void refreshLineup(){
		// A null lineup leaves the list's current adapter in place; an empty one empties the list.
		if (lineup != null){

		   // A new adapter is built on every refresh, so the list always shows the lineup's
		   // current batting order.
		   lvPlayers = (ListView)findViewById(R.id.lvPlayers);
		   lvPlayers.clearChoices();		
		
		   final SimpleAdapter adapter = new SimpleAdapter(this, 
					lineup.getBattersAsList(1),
					R.layout.set_lineup_player_row,
					new String[] {"battingOrder", "name", "position" }, 
				    new int[] {R.id.txtPlayerBattingOrder, R.id.txtPlayerName, R.id.txtPlayerPosition });
		   
		   lvPlayers.setAdapter(adapter);  		
		}
	}

	
	@Override
	public void OnDialogResult() {
		refreshLineup();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();

		// Picks one of four menu resources, based on the mode and on whether the app is premium.
		if (mode == SetLineupMode.SetLineup)		
		{
			if (isPremium())
				inflater.inflate(R.menu.set_lineup, menu);
			else
				inflater.inflate(R.menu.set_lineup_lite, menu);
		}else {
			//edit mode
			if (isPremium())
				inflater.inflate(R.menu.set_lineup_edit_mode, menu);
			else
				inflater.inflate(R.menu.set_lineup_edit_mode_lite, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		
		case R.id.menuItemHelp:
			Intent i = new Intent(this, HowToActivity.class);			
			i.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameSetup);
			startActivity(i);			
			break;
		case R.id.menuItemUpgrade:
			FlurryEvent.onShowUpgradeDialog(null);
			upgradeDialog.show();
			break;
		case R.id.menuItemAddPlayer:
			// The lineup is passed each time the dialog opens, because a reset from the menu can
			// replace the lineup object.
			addPlayerDialog.setLineup(lineup);
			addPlayerDialog.show();
			break;
		case R.id.menuItemResetLineup:
			resetLineupDialog.show();
			break;
		}
		
		// Returns false even after handling an item.
		return false;
	}
}

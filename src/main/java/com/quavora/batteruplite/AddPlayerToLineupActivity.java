/*
 * Lets the user pick one of the current team's players and a fielding position from two spinners,
 * then returns both choices as string extras to the activity that started it. Saving goes through
 * validate and then addPlayerAndFinish, which sets RESULT_OK with the intent. Cancelling sets
 * RESULT_CANCELED with no data. Flurry sessions open in onStart and close in onStop.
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
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;

public class AddPlayerToLineupActivity extends ActivityBase {
	/**
	 * Both spinners are kept as fields because addPlayerAndFinish reads their selections after
	 * initControls has set them up.
	 */
	Spinner cboPlayerPositions;
	Spinner cboAvailablePlayers;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_player_to_lineup);
		initControls();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, getFlurryKey());
	}
	
    @Override
    public void onStop() 
    {
    	super.onStop();
        FlurryAgent.onEndSession(this);
    }	
	private void initControls() {
			
		Button btnSaveNewPlayer = (Button)findViewById(R.id.btnSaveNewPlayer);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
	
		cboPlayerPositions = (Spinner)findViewById(R.id.cboPlayerPosition);
		cboAvailablePlayers = (Spinner)findViewById(R.id.cboAvailablePlayers);
		
		btnSaveNewPlayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validate()) {
					addPlayerAndFinish();
				} else {				
					displayToast("Invalid info, cannot save.");
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are attached here, so callers must check the result code before
				// reading any data.
				AddPlayerToLineupActivity.this.setResult(RESULT_CANCELED);
				AddPlayerToLineupActivity.this.finish();
			}
		});
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlayerPositions.getPositionNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboPlayerPositions.setAdapter(adapter);
		
		
		// Names are copied in the same order as the team's player list, one entry per player, so a
		// name that appears twice on the team is listed twice.
		TeamItem team = this.getGameController().getCurrentTeam();
		ArrayList<PlayerItem> players = team.getPlayers();
		ArrayList<String> playerNames = new ArrayList<String>();
		for(PlayerItem player: players){
			playerNames.add(player.PlayerName);
		}
		ArrayAdapter<String> playerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, playerNames);
		playerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboAvailablePlayers.setAdapter(playerAdapter);

	}
	
	private boolean validate(){

		return true;
	}
	
	private void addPlayerAndFinish() {
		Intent intent = new Intent();
		
		Bundle data = new Bundle();
		// The caller must read back the keys "player_name" and "player_position". The values are
		// the display strings shown in the spinners, not indices.
		data.putString("player_name", cboAvailablePlayers.getSelectedItem().toString()); 
		data.putString("player_position", cboPlayerPositions.getSelectedItem().toString());
		
		intent.putExtras(data);
		
		AddPlayerToLineupActivity.this.setResult(RESULT_OK, intent);
		AddPlayerToLineupActivity.this.finish();
	}
	
}

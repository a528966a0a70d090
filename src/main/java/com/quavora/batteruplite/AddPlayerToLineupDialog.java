/*
 * Dialog, shown from SetLineupActivity, that inserts one of the current team's players not yet in
 * a lineup at a chosen batting spot and position. setLineup must be called before the dialog
 * starts. onStart calls refreshControls, which asks the team for the players available to that
 * lineup and sizes the batting-order list from it. Choosing a player preselects that player's
 * default position. OK writes the order and position onto the player, shifts later batters down
 * one spot, adds the player and notifies the activity through OnDialogResult. When nobody is
 * available, only a message and the OK button are shown.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.app.DialogBase;
import com.quavora.batteruplite.app.Utils;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;

public class AddPlayerToLineupDialog extends DialogBase {

	ArrayList<String> positions;
	String title;
	LineupItem lineup;
	SetLineupActivity context;

	Button btnOK; 
	Button btnCancel;
	LinearLayout layoutAddPlayer;
	Spinner cboAvailablePlayers;
	Spinner cboPlayerPositions;
	Spinner cboBattingOrder;
	TextView txtNoAvailablePlayers;
	ArrayList<PlayerItem> availablePlayers;

	public AddPlayerToLineupDialog(Context ctx) {
		super(ctx);
		positions = PlayerPositions.getPositionNames();
		title = "Add Player To Lineup";
		// The constructor casts its context, so the dialog must be created with a
		// SetLineupActivity or it throws ClassCastException.
		this.context = (SetLineupActivity) ctx;
	}
	
	public void setLineup(LineupItem lineup){
		this.lineup = lineup;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_simple);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_menu_add);
		
		setContentView(R.layout.dialog_add_player);
		initControls();
		
	}
	
	@Override
	protected void onStart(){
		setTitle(this.title);
		refreshControls();
	}
	
	private void initControls(){
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		layoutAddPlayer = (LinearLayout) findViewById(R.id.layoutAddPlayer);
		txtNoAvailablePlayers = (TextView) findViewById(R.id.txtNoAvailablePlayers);
		cboAvailablePlayers = (Spinner) findViewById(R.id.cboAvailablePlayers);
		cboPlayerPositions = (Spinner) findViewById(R.id.cboPlayerPositions);
		cboBattingOrder = (Spinner) findViewById(R.id.cboBattingOrder);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, positions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboPlayerPositions.setAdapter(adapter);
		
		cboAvailablePlayers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// ArrayAdapter reports each item's position as its id. refreshPlayersList builds
				// the names in the same order as availablePlayers, so id indexes the matching
				// player directly.
				PlayerItem player = availablePlayers.get((int)id);
				String positionName = PlayerPositions.PositionNames.get(player.DefaultPosition);
				Utils.SelectItem(cboPlayerPositions, positions, positionName, false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no available players, OK only dismisses, and the lineup and activity are
				// left untouched.
				if(availablePlayers.size()>0) {
					addPlayerToLineup();
					context.OnDialogResult();
				}
				dismiss();
			}
		});

	}
	
	private void refreshControls(){
		this.availablePlayers = getGameController().getCurrentTeam().getAvailablePlayers(this.lineup);
		
		if(availablePlayers.size()>0){
			btnCancel.setVisibility(View.VISIBLE);
			layoutAddPlayer.setVisibility(View.VISIBLE);
			txtNoAvailablePlayers.setVisibility(View.GONE);
		
			refreshBattingOrderList();
			refreshPlayersList(this.availablePlayers);
		} else {
			btnCancel.setVisibility(View.GONE);
			layoutAddPlayer.setVisibility(View.GONE);
			txtNoAvailablePlayers.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshPlayersList(ArrayList<PlayerItem> availablePlayers){
		ArrayList<String> playerNames = new ArrayList<String>();
		for(PlayerItem player: availablePlayers){
			playerNames.add(player.PlayerName);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, playerNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboAvailablePlayers.setAdapter(adapter);
	}
	
	private void refreshBattingOrderList(){
		int size = this.lineup.getPlayers().size();
		
		ArrayList<String> order = new ArrayList<String>();
		// The list runs one past the lineup size so the new player can also bat last; with 9
		// players it holds "1" to "10".
		for(int i=0; i<=size; i++){
			order.add(String.valueOf(i+1));
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, order);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboBattingOrder.setAdapter(adapter);
	}
	
	private void addPlayerToLineup(){
		// The player is fetched from the team by the selected display name. Its BattingOrder is
		// set before the shift loop below reads it.
		PlayerItem player = getGameController().getCurrentTeam().getPlayer(cboAvailablePlayers.getSelectedItem().toString());
		player.BattingOrder = Integer.parseInt(cboBattingOrder.getSelectedItem().toString());
		player.Position = PlayerPositions.getByName(cboPlayerPositions.getSelectedItem().toString());
		
		//increment order for all those players batting at or after the new player's spot
		for(int i=lineup.size(); i>=player.BattingOrder; i--){
			lineup.getBatter(i).BattingOrder++;
		}
		
		lineup.addPlayer(player);
	}

}

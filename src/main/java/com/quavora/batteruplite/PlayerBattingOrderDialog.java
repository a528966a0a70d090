/*
 * Dialog that edits one player's field position and, when a lineup is set, the player's batting
 * order. Callers must call setPlayer, and setLineup if needed, before showing it, because onStart
 * reads the player to fill the title and spinners. On OK it writes the chosen position, moves the
 * player to the chosen slot, shifts the batters in between by one, and then calls OnDialogResult
 * on the host. The host context must implement IBattingOrderActivity.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.app.DialogBase;
import com.quavora.batteruplite.app.IBattingOrderActivity;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;

public class PlayerBattingOrderDialog extends DialogBase {
	TextView txtPlayerName;
	Spinner cboBattingOrder;
	Spinner cboPlayerPositions;
	PlayerItem player;
	LineupItem lineup;
	/**
	 * The same name list fills the position spinner and is used to map the selection back to a
	 * position.
	 */
	ArrayList<String> positions = PlayerPositions.getPositionNames();
	IBattingOrderActivity context;
	
	public PlayerBattingOrderDialog(Context context) {
		super(context);
		// A context that does not implement IBattingOrderActivity makes this cast throw
		// ClassCastException.
		this.context = (IBattingOrderActivity)context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_player_batting_order);
		initControls();
	}
	
	private void initControls() {
		txtPlayerName = (TextView) findViewById(R.id.txtPlayerName);	
		cboBattingOrder = (Spinner) findViewById(R.id.cboBattingOrder);
		cboPlayerPositions = (Spinner) findViewById(R.id.cboPlayerPositions);		
		
		Button btnOK = (Button) findViewById(R.id.btnOK);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				updatePlayerAndLineup();
				// Called after the update so the host reads the new position and order.
				context.OnDialogResult();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, positions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboPlayerPositions.setAdapter(adapter);
	}	
	
	@Override
	protected void onStart() {
		// Runs each time the dialog is shown, so a reused dialog reflects whichever player was
		// last set.
		refreshControls();
	}
	
	/***************************************************************
	 * Update the players position and batting order if needed
	 */
	private void updatePlayerAndLineup() {
		// update selected player
		player.Position = PlayerPositions.getByName(cboPlayerPositions.getSelectedItem().toString());
		
		// Without a lineup the batting order spinner is unfilled, so only the position changes.
		if (lineup == null) {
			return;
		}
		
		// resolve batting order for all
		int newBattingOrder = Integer.parseInt(cboBattingOrder.getSelectedItem().toString());		
		
		// Example moving from 2 to 5: the batters at 3, 4 and 5 become 2, 3 and 4, then the player
		// takes 5.
		if (newBattingOrder > player.BattingOrder) {
			// shift up
			for (int i=player.BattingOrder + 1; i<=newBattingOrder; i++) {
				PlayerItem p = lineup.getBatter(i);
				p.BattingOrder--;
			}
			player.BattingOrder = newBattingOrder;
		}
		else if (newBattingOrder < player.BattingOrder) {
			// shift down
			for (int i=player.BattingOrder - 1; i>=newBattingOrder; i--) {
				PlayerItem p = lineup.getBatter(i);
				p.BattingOrder++;
			}			
			player.BattingOrder = newBattingOrder;
		}
	}	
	
	/***********************************************************
	 * Reload state from the selected player
	 */
	private void refreshControls() {
		String title = player.BattingOrder + " - " + player.PlayerName;
		setTitle(title);
		int battingOrderSelection = 0;
		
		if (lineup != null) {
			int size = lineup.getPlayers().size();
			ArrayList<String> order = new ArrayList<String>();
			// Entries run from "1" to the lineup size, and the selected index is the player's
			// order minus one. If no entry matches, the index stays 0 (the first entry).
			for (int i=1; i<=size; i++) {
				order.add(String.valueOf(i));
				if (player.BattingOrder == i) {
					battingOrderSelection = i - 1;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, order); 
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cboBattingOrder.setAdapter(adapter);
			cboBattingOrder.setSelection(battingOrderSelection);
		}

		// Selects the entry for the player's current position; if none matches, the spinner keeps
		// its previous selection.
		for (int i=0; i<positions.size(); i++) {
			if (PlayerPositions.PositionNames.get(player.Position) == positions.get(i)) {
				cboPlayerPositions.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Must be set before the dialog is shown, because onStart and OK both dereference it.
	 */
	public void setPlayer(PlayerItem player) {
		this.player = player;
	}

	public void setLineup(LineupItem lineup) {
		this.lineup = lineup;
	}	
}

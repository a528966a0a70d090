/*
 * Lists the game controller's history of game states newest first, grouped under inning headers,
 * and lets the user undo only the latest state after confirming in a dialog. An undo pops that
 * state off the controller's stack and redraws the list at once, but the database work waits.
 * onPause saves the current game state and truncates the history and plate appearance tables only
 * if an undo happened since the last onResume. Analytics sessions are opened in onStart and closed
 * in onStop.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.objectmodel.GameState;

import java.util.concurrent.CopyOnWriteArrayList;

public class UndoGameStateActivity extends ActivityBase {
	LinearLayout layoutGameStateHistory;
	TextView txtNoActivity;
	PlateAppearanceProvider plateAppearanceProvider;
	
	/**
	 * Set by the undo dialog's OK handler, read by onPause and cleared by onResume, so several
	 * undos in one visit lead to a single save and truncation.
	 */
	private boolean didUndo = false;
	SimpleDialog undoDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.undo_game_state);
		
		initProviders();
		initControls();
		initDialogs();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, this.getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	

	@Override
	public void onResume() {
		super.onResume();
		refreshGameHistory();
		// Cleared after each resume, so a visit without an undo persists nothing on pause.
		didUndo = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(didUndo) {
			FlurryAgent.onEvent(FlurryEvent.Undo);
			
			//take current stack of game states, persist them, 
			//truncate the game state history & plays tables
			this.getGameController().saveGameState();
			this.getGameController().truncateGameStateHistory();
			this.getGameController().truncatePlateAppearances();
		}
	}
	
	private void initProviders() {
		this.plateAppearanceProvider = new PlateAppearanceProvider(this.getDbAdapter());
	}
	
	private void initDialogs() {
		undoDialog = new SimpleDialog(this);
		undoDialog.setTitle("Undo Previous Activity");
		// The state is popped and the list redrawn before the flag is set and the dialog closed.
		undoDialog.setOkListener(new View.OnClickListener() {
			public void onClick(View v) {
				onUndoGameState();
				didUndo = true;
				undoDialog.dismiss();
			}
		});
	}
	
	private void initControls() {
		layoutGameStateHistory = (LinearLayout)findViewById(R.id.layoutGameStateHistory);
		txtNoActivity = (TextView)findViewById(R.id.txtNoActivity);
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void refreshGameHistory() {
		layoutGameStateHistory.removeAllViews();
		
		CopyOnWriteArrayList<GameState> history = this.getGameController().GameStateHistoryStack;
		// Starts empty, so the first row drawn gets an inning header unless its inning text is
		// also empty.
		String prevInning = "";
		
		if(history.size() > 0)
			txtNoActivity.setVisibility(View.GONE);
		else
			txtNoActivity.setVisibility(View.VISIBLE);
		
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		
		// Walks from the last index down to 0, so the last state in the list is drawn at the top;
		// with three states the order is indices 2, 1, 0.
		for(int i = (history.size() - 1); i >= 0; i--) {
			GameState gameState = history.get(i);
			RelativeLayout row = (RelativeLayout)inflater.inflate(R.layout.game_state_row, null);
			LinearLayout separator = (LinearLayout)inflater.inflate(R.layout.list_separator_row, null);
			
			TextView txtPlayerActivity = (TextView)row.findViewById(R.id.txtPlayerActivity);
			TextView txtGameStateSummary = (TextView)row.findViewById(R.id.txtGameStateSummary);
			
			txtPlayerActivity.setText(gameState.getActivitySummaryShort());
			txtGameStateSummary.setText(gameState.getShortSummary());
			
			// Rows go newest to oldest, so a header is added each time the inning text changes.
			// For innings T1, T1, B1 at indices 0 to 2, the list shows a B1 header and its row,
			// then a T1 header and two rows.
			if(!prevInning.equals(gameState.CurrentInning.getInningShort())) {
				LinearLayout inningRow = (LinearLayout)inflater.inflate(R.layout.game_state_inning_row, null);
				TextView txtInning = (TextView)inningRow.findViewById(R.id.txtInning);
				
				txtInning.setText(gameState.CurrentInning.getInningShort());
				layoutGameStateHistory.addView(inningRow);
			}
			
			prevInning = gameState.CurrentInning.getInningShort();
			
			// Only the top row, the latest state, shows a delete button that opens the undo
			// dialog; every other row is preceded by a separator instead.
			if(i == (history.size() - 1)) {
				ImageButton btnDelete = (ImageButton)row.findViewById(R.id.btnDelete);
				btnDelete.setVisibility(View.VISIBLE);
				btnDelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						undoDialog.show();
					}			
				});	
			}
			else {
				layoutGameStateHistory.addView(separator);
			}
			
			layoutGameStateHistory.addView(row);	
		}
	}
	
	public void onUndoGameState() {
		this.getGameController().popGameStateHistory();
		refreshGameHistory();
	}
}

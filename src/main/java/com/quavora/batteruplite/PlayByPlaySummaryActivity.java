/*
 * Lists the current game's plate appearances grouped by inning and rebuilds the list on every
 * resume. refreshGameHistory loads all items for the controller's current game id through a
 * PlateAppearanceProvider built on the shared database adapter. It takes player names from the
 * current team and inflates one row per item, putting an inning header before an item whose inning
 * is higher than any seen so far and a separator row otherwise. When the game has no items, the
 * no-activity message is shown.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.data.PlateAppearanceItem;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.objectmodel.Inning;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayByPlaySummaryActivity extends ActivityBase {
	LinearLayout layoutGameHistory;
	TextView txtNoActivity;
	/**
	 * Created in onCreate, so it exists before the first onResume calls refreshGameHistory.
	 */
	PlateAppearanceProvider plateAppearanceProvider;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_by_play_summary);
		initProviders();
		initControls();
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
		refreshGameHistory();
	}
	
	private void initProviders() {
		plateAppearanceProvider = new PlateAppearanceProvider(getDbAdapter());
	}	
	
	private void initControls() {
		layoutGameHistory = (LinearLayout) findViewById(R.id.layoutGameHistory);
		txtNoActivity = (TextView) findViewById(R.id.txtNoActivity);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/***********************************************************
	 * Reload state from the controller
	 */
	private void refreshGameHistory() {		
		// Clearing first keeps repeated resumes from stacking duplicate rows.
		layoutGameHistory.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		long gameId = getGameController().getCurrentGameId();
		ArrayList<PlateAppearanceItem> items = plateAppearanceProvider.getByGame(gameId);
		// Starting at 0 gives the first item a header whenever its InningNumber is above 0.
		int currentInning = 0;
		// Maps player ids to names so each row can show names rather than ids.
		HashMap<Long,  String>playerNamesDictionary = getGameController().getCurrentTeam().getPlayerNames();
		
		if (items.size() > 0) {
			txtNoActivity.setVisibility(View.GONE);
		}
		else {
			txtNoActivity.setVisibility(View.VISIBLE);
		}
		
		for (int i=0; i<items.size(); i++) {
			PlateAppearanceItem item = items.get(i);
			RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.game_state_row, null); 
			LinearLayout separatorLayout = (LinearLayout) inflater.inflate(R.layout.list_separator_row, null); 
			
			// Example with innings 1, 1, 2: header 1, row, separator, row, header 2, row. An item
			// with a lower inning than the current one gets a separator, not a header.
			if (item.InningNumber > currentInning) {
				currentInning = item.InningNumber;
				LinearLayout inningLayout = (LinearLayout) inflater.inflate(R.layout.game_state_inning_row, null); 
				TextView txtInning = (TextView) inningLayout.findViewById(R.id.txtInning);
				txtInning.setText(Inning.getInningShort(item.InningNumber));
				
				layoutGameHistory.addView(inningLayout);
			}
			else if (i<items.size()) {
				layoutGameHistory.addView(separatorLayout);	
			}
			
			TextView txtPlayerActivity = (TextView)itemLayout.findViewById(R.id.txtPlayerActivity);
			TextView txtGameStateSummary = (TextView)itemLayout.findViewById(R.id.txtGameStateSummary);

			txtPlayerActivity.setText(item.getPlayerActivityShort(playerNamesDictionary));
			txtGameStateSummary.setText(item.getGameStateSummaryShort(playerNamesDictionary));
			
			layoutGameHistory.addView(itemLayout);
		}
	}
}

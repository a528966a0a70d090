/*
 * Creates a new lineup or edits a saved one, chosen by the LineupEditModeKey extra; the lineup
 * name comes in the lineup_name extra. The current team's player names fill availablePlayerNames,
 * which only gates the add button. Picking a player happens in a separate screen whose result is
 * merged into mLineup and redrawn. Saving needs a non-empty name; it writes the lineup through
 * LineupProvider, makes it the game controller's current lineup and opens the game screen.
 * initPlayers must run before initControls, which reads the list to enable the add button.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.Utils;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupItems;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;

public class EditLineupActivity extends ActivityBase {

	public enum LineupEditMode {New, Edit};

	/**
	 * Its value is compared against LineupEditMode.Edit.toString(), the enum constant's name.
	 */
	public static String LineupEditModeKey = "LineupEditModeKey";

	Button btnAddPlayer;
	EditText txtLineupName;
	
	/**
	 * Stays empty in New mode; replaced by the saved lineup in Edit mode.
	 */
	private LineupItem mLineup = new LineupItem();
	private LinearLayout layoutPlayers;
	
	/**
	 * Only its size is used: a team with no players disables the add button.
	 */
	ArrayList<String> availablePlayerNames = new ArrayList<String>();

	private LineupProvider mLineupProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lineup);
	
        mLineupProvider = new LineupProvider(getAppContext().getDbAdapter());

		String lineupName = getIntent().getStringExtra("lineup_name");
        
        initPlayers();
        initControls(lineupName);
        initLineup();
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

	@Override
	public void onResume()
	{
		super.onResume();
        if (btnAddPlayer != null)
        {
        	// Re-evaluated on each resume. onCreate has always set the button before the first
        	// resume.
        	btnAddPlayer.setEnabled(availablePlayerNames.size() > 0);
        }
	}
	
	private void initPlayers() 
	{
		ArrayList<PlayerItem> players = getGameController().getCurrentTeam().getPlayers();
		
		for (PlayerItem player: players) 
		{
			availablePlayerNames.add(player.PlayerName);
		}
	}

	private void initControls(String lineupName)
	{
		btnAddPlayer = (Button) findViewById(R.id.btnAddPlayer);
		Button btnSaveLineup = (Button) findViewById(R.id.btnSaveLineup);
		txtLineupName = (EditText) findViewById(R.id.txtLineupName);
		
		// Lineup player list
		layoutPlayers = (LinearLayout) findViewById(R.id.layoutPlayers);
		
		btnAddPlayer.setEnabled(availablePlayerNames.size() > 0);
		btnAddPlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(EditLineupActivity.this, AddPlayerToLineupActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		btnSaveLineup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate())
				{
					// The name is read from the field at save time, so editing the text box
					// renames the lineup.
					mLineup.Name = Utils.getText(txtLineupName);
					mLineupProvider.saveLineup(mLineup);
					
					// Set this new/modified lineup as the Current Lineup
					getAppContext().getGameController().setCurrentLineup(mLineup);
					
					// The game screen is started before finish, so it replaces the editor rather
					// than returning to it.
					Intent intent = new Intent(EditLineupActivity.this, GameInProgressActivity.class);
					startActivity(intent);

					finish();
				}
				else
				{
					displayToast("Unable to save, invalid Lineup name");
				}
			}
		});

	}
	
	private void initLineup()
	{
		String lineupName = getIntent().getStringExtra("lineup_name");

		// Check to see if we're editing an existing lineup
		if (getIntent().hasExtra(LineupEditModeKey) && getIntent().getStringExtra(LineupEditModeKey).equals(LineupEditMode.Edit.toString()))
		{
			// load the saved lineup and its players
			LineupItems lineups = mLineupProvider.getLineups();
			mLineup = lineups.getLineupByName(lineupName);
			mLineup.SetPlayers(mLineupProvider);
		}

		txtLineupName.setText(lineupName);
		refreshLineup();
	}

	private boolean validate()
	{
		// Only rejects an empty name; nothing here compares it with existing lineup names.
		return Utils.getText(txtLineupName).length() > 0;
	}
	
	private void refreshLineup()
    {
    	// Rebuilds the whole list from mLineup each time, so the rows always match the lineup's
    	// current players and order.
    	layoutPlayers.removeAllViews();
    	
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	ArrayList<PlayerItem> players = mLineup.getPlayers();
    	
    	for (int i=0; i < players.size(); i++)
        {
    		final PlayerItem player = players.get(i);
    		
    		LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.lineup_player_row, null);
    		LinearLayout separatorLayout = (LinearLayout) inflater.inflate(R.layout.list_separator_row, null);

    		Button btnPlayerBattingOrder = (Button) itemLayout.findViewById(R.id.btnPlayerBattingOrder);
    		ImageButton btnPlayerEdit = (ImageButton) itemLayout.findViewById(R.id.btnPlayerEdit);
    		TextView txtPlayerName = (TextView) itemLayout.findViewById(R.id.txtPlayerName);
    		TextView txtPlayerPosition = (TextView) itemLayout.findViewById(R.id.txtPlayerPosition);
    		TextView txtPlayerJersey = (TextView) itemLayout.findViewById(R.id.txtPlayerJersey);
    		
    		btnPlayerBattingOrder.setText(String.valueOf(player.BattingOrder));
    		txtPlayerName.setText(player.PlayerName);
    		txtPlayerPosition.setText(PlayerPositions.PositionNames.get(player.Position));
    		
    		btnPlayerBattingOrder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					displayToast(player.BattingOrder+" : "+player.PlayerName);
				}
			});
    		btnPlayerEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					displayToast(player.PlayerName+" edit");
				}
			});
    		// A null or empty jersey hides the field instead of showing a lone "#".
    		if (player.Jersey != null && player.Jersey.length() > 0)
    		{
    			txtPlayerJersey.setText("#"+player.Jersey);
    		}
    		else
    		{
    			txtPlayerJersey.setVisibility(View.GONE);
    		}
    		
    		// Add the player to the lineup
   			if (i > 0)
    		{
    			layoutPlayers.addView(separatorLayout);
    		}
    		layoutPlayers.addView(itemLayout);
           
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// The picker's extras carry player_name and player_position.
			addPlayer(data.getExtras());
		}
	}
	
	private void addPlayer(Bundle data)
	{
		PlayerItem player = getGameController().getCurrentTeam().getPlayer(data.getString("player_name"));
		// The position arrives as a display name and is mapped back through
		// PlayerPositions.getByName.
		player.Position = PlayerPositions.getByName(data.getString("player_position"));
		
		mLineup.addPlayer(player);
		
		// Redrawn at once, so the new player shows with the batting order the lineup gives it.
		refreshLineup();
	}

}

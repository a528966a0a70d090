/*
 * Lets the user pick, create, edit or delete a saved lineup before a game. onCreate builds a
 * LineupProvider on the app's database adapter and wires the buttons. Each resume, each confirmed
 * delete and each RESULT_OK return from the create flow reloads the lineups through
 * initLineupsList. When no lineups exist, that reload switches the screen to a create-only panel.
 * Selecting a lineup loads its players, stores it on the shared game controller and opens the
 * in-progress game screen.
 */
package com.quavora.batteruplite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupItems;
import com.quavora.batteruplite.data.LineupProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectLineupActivity extends ActivityBase {

	LineupProvider mLineupProvider;
	/**
	 * Lineups from the most recent initLineupsList call; the select handler resolves the spinner's
	 * chosen name against this object, so it has to be reloaded whenever the spinner contents are
	 * rebuilt.
	 */
	LineupItems mLineups;
	
	//UI
	Button btnSelectLineup;
	Spinner cboLineups;
	LinearLayout layoutSelectLineup;
	LinearLayout layoutCreateNewLineup;
	LinearLayout layoutNewLineup;
	EditText txtLineupName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_lineup);
		mLineupProvider = new LineupProvider(getAppContext().getDbAdapter());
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
		// Reloading on every resume also picks up changes made in EditLineupActivity when it was
		// opened by the edit button, which uses startActivity and so never reaches
		// onActivityResult.
		initLineupsList();
	}
	
	/**
	 * The name is "Lineup" followed by an eight-digit year, month and day stamp, so every default
	 * name produced on the same day is identical.
	 */
	private String getNewDefaultLineupName(){
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return String.format("Lineup%1$s", sdf.format(now));
	}
	
	/**
	 * Only the name extra is sent, with no edit-mode extra. Request code 0 makes onActivityResult
	 * reload the list when the editor returns RESULT_OK.
	 */
	private void createNewLineup(String lineupName){
		Intent i = new Intent(SelectLineupActivity.this, EditLineupActivity.class);
		i.putExtra("lineup_name", lineupName);
		startActivityForResult(i, 0);
	}
	
	private void initControls(){
		
		layoutSelectLineup = (LinearLayout)findViewById(R.id.layoutSelectLineup);
		layoutCreateNewLineup = (LinearLayout)findViewById(R.id.layoutCreateNewLineup);
		layoutNewLineup = (LinearLayout)findViewById(R.id.layoutNewLineup);
		Button btnNewLineup = (Button)findViewById(R.id.btnNewLineup);
		Button btnEditLineup = (Button)findViewById(R.id.btnEditLineup);
		Button btnDeleteLineup = (Button)findViewById(R.id.btnDeleteLineup);
		Button btnCreateNewLineup = (Button)findViewById(R.id.btnCreateNewLineup);
		
		btnSelectLineup = (Button)findViewById(R.id.btnSelectLineup);
		cboLineups = (Spinner)findViewById(R.id.cboLineups);		
		txtLineupName = (EditText)findViewById(R.id.txtLineupName);
		// Prefills the name box used by the create-only panel shown when there are no lineups.
		txtLineupName.setText(getNewDefaultLineupName());
	
		btnNewLineup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				createNewLineup(getNewDefaultLineupName());
			}
		});
		
		btnEditLineup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				 Intent i = new Intent(SelectLineupActivity.this,EditLineupActivity.class);
				 i.putExtra(EditLineupActivity.LineupEditModeKey, EditLineupActivity.LineupEditMode.Edit.toString());
				 // Passes the spinner's displayed label, which is the lineup name, so the editor
				 // looks the lineup up by name.
				 i.putExtra("lineup_name", cboLineups.getSelectedItem().toString()); 
				 startActivity(i);				 
			}
		});
		
		btnSelectLineup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//set current lineup to game controller
				//from there everything can access it
				
				//look up the selected lineup and load its players
				String selectedValue = cboLineups.getSelectedItem().toString();
				LineupItem tmpLineup =  mLineups.getLineupByName(selectedValue);
				// Players are loaded from the database only for the chosen lineup, not when the
				// list of names is built.
				tmpLineup.SetPlayers(mLineupProvider);
				// The game controller is shared app state; the game screen started next reads the
				// lineup from there.
				getAppContext().getGameController().setCurrentLineup(tmpLineup);
				
				Intent i = new Intent(SelectLineupActivity.this, GameInProgressActivity.class);
				startActivity(i);
			}
		});
		
		btnDeleteLineup.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				final String lineupName = cboLineups.getSelectedItem().toString();
				String msg = String.format("Delete lineup \'%1$s\'?", lineupName);
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectLineupActivity.this);
				builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mLineupProvider.deleteLineup(cboLineups.getSelectedItem().toString());
							// Rebuilding after the delete refreshes the spinner; if the last
							// lineup was removed, the screen switches to the create-only panel.
							initLineupsList();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							//do nothing	
						}
					});
				AlertDialog alert = builder.create();
				alert.show();
				

			}
		});
		
		btnCreateNewLineup.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				// The typed name is trimmed and then passed on unchanged, even when it is empty.
				createNewLineup(txtLineupName.getText().toString().trim());
			}
		});
	}
	
	private void initLineupsList(){

		mLineups = mLineupProvider.getLineups();
		
		// A null result is handled the same as an empty one: the picker and the new-lineup row are
		// hidden, the create panel is shown, and the select button and spinner are disabled.
		if (mLineups == null || mLineups.size() == 0){
			layoutSelectLineup.setVisibility(View.GONE);
			layoutNewLineup.setVisibility(View.GONE);
			layoutCreateNewLineup.setVisibility(View.VISIBLE);
			btnSelectLineup.setEnabled(false);
			cboLineups.setEnabled(false);
		}else{
			layoutSelectLineup.setVisibility(View.VISIBLE);
			layoutNewLineup.setVisibility(View.VISIBLE);
			layoutCreateNewLineup.setVisibility(View.GONE);
			btnSelectLineup.setEnabled(true);
			cboLineups.setEnabled(true);
			
			// The names are copied into a new list for a fresh adapter, so each reload resets the
			// spinner to its first entry.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>(mLineups.getLineupNames()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cboLineups.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {		
		// The request code is ignored, because createNewLineup is the only caller here that
		// expects a result.
		if (resultCode == RESULT_OK) {
			initLineupsList();
		}
	}
	
}

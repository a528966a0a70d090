/*
 * Confirmation dialog for a plate appearance. The calling activity records one activity per base
 * position with addActivity (after clearActivity) and then shows the dialog, and onStart lists
 * those entries as summary rows. While listing, it decides whether to offer a fielder's choice
 * checkbox (batter safe, some runner out) or a sacrifice checkbox (batter out, some runner
 * advanced). OK copies the visible checkbox states into the activity's IsFieldersChoice and
 * IsSacrifice fields and calls its onComplete; Cancel just dismisses.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.batteruplite.app.BatterActionActivityBase;
import com.quavora.batteruplite.app.DialogBase;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;

import java.util.SortedMap;
import java.util.TreeMap;

public class AtBatConfirmDialog extends DialogBase {

	private final String title = "Confirm";
	private BatterActionActivityBase context;
	CheckBox chkFieldersChoice;
	CheckBox chkSacrificeFly;
	
	/**
	 * A TreeMap keyed by an enum sorts by declaration order, so rows appear in OnBasePosition
	 * order. Adding the same position twice replaces the earlier activity.
	 */
	private SortedMap<PlayerItem.OnBasePosition, PlayerActivityTypes.ActivityType> currentActivity = new TreeMap<PlayerItem.OnBasePosition, PlayerActivityTypes.ActivityType>();

	public AtBatConfirmDialog(Context ctx) {
		super(ctx);
		// The cast requires the dialog to be created from a BatterActionActivityBase, which is
		// where OK reports its result.
		this.context = (BatterActionActivityBase) ctx;
		setTitle(title);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Window w = this.getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_at_bat_confirm);
		w.setFeatureDrawable(Window.FEATURE_LEFT_ICON, getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
		
		initControls();
		
	}
	
	@Override
	protected  void onStart(){
		refreshSummaryViews();
	}
	
	private void refreshSummaryViews(){
		LinearLayout layoutAtBatSummary = (LinearLayout) findViewById(R.id.layoutAtBatSummary);
		LayoutInflater inflater = (LayoutInflater)getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Rows are rebuilt on each start, so reopening the dialog after new addActivity calls
		// shows only what is currently in the map.
		layoutAtBatSummary.removeAllViews();
		
		boolean batterIsOut = false;
		boolean runnerIsOut = false;
		boolean runnerAdvanced = false;
		
		for(PlayerItem.OnBasePosition position: currentActivity.keySet()){
			
			LinearLayout summaryItem  = (LinearLayout) inflater.inflate(R.layout.at_bat_summary_row, null);
			TextView txtPlayerOnBasePosition = (TextView)summaryItem.findViewById(R.id.txtPlayerOnBasePosition);
			TextView txtPlayerActivity = (TextView)summaryItem.findViewById(R.id.txtPlayerActivity);
			String activity = PlayerActivityTypes.ActivityTypes.get(currentActivity.get(position));
			
			txtPlayerOnBasePosition.setText(position.toString());
			txtPlayerActivity.setText(activity);
			
			//check if we need to show the checkboxes for fielder's choice or sacrifice
			if(position == PlayerItem.OnBasePosition.Batter){
				batterIsOut = PlayerActivityTypes.isOut(currentActivity.get(position));
			} else {
				// Runner flags are ORed, so one out or one advance by any runner is enough. If the
				// map has no Batter entry, batterIsOut stays false.
				runnerIsOut |= PlayerActivityTypes.isOut(currentActivity.get(position));
				runnerAdvanced |= PlayerActivityTypes.isRunnerAdvanced(currentActivity.get(position));
			}
			
			layoutAtBatSummary.addView(summaryItem);
		}
		
		if(!batterIsOut && runnerIsOut){
			chkFieldersChoice.setVisibility(View.VISIBLE);
		} else {
			chkFieldersChoice.setVisibility(View.GONE);
		}
		
		if(batterIsOut && runnerAdvanced){
			chkSacrificeFly.setVisibility(View.VISIBLE);
		} else {
			chkSacrificeFly.setVisibility(View.GONE);
		}
	}
	
	private void initControls(){
		Button btnOK = (Button) findViewById(R.id.btnOK);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		chkFieldersChoice = (CheckBox) findViewById(R.id.chkFieldersChoice);
		chkSacrificeFly = (CheckBox) findViewById(R.id.chkSacrificeFly);
		
		btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
				// A checkbox counts only while it is visible, so a box left checked from an
				// earlier showing but now hidden reports false.
				context.IsFieldersChoice = chkFieldersChoice.getVisibility()==View.VISIBLE && chkFieldersChoice.isChecked();
				context.IsSacrifice = chkSacrificeFly.getVisibility()==View.VISIBLE && chkSacrificeFly.isChecked();
				context.onComplete();
			}		
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}		
		});
	}
	
	public void clearActivity(){
		currentActivity.clear();
	}
	
	public void addActivity(PlayerItem.OnBasePosition position, PlayerActivityTypes.ActivityType activityType){
		currentActivity.put(position, activityType);
	}
		
}

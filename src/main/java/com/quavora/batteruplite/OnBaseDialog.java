/*
 * Dialog where the user sets what each runner currently on base did, and then applies the result
 * to the game. onStart shows one row per occupied base, or a placeholder when the bases are empty,
 * and each row's spinner lists stealing outcomes for that base. Changing the first- or second-base
 * choice rebuilds the option lists of the bases ahead, narrowed by any forced move the earlier
 * choices imply. OK builds a new game state and an at-bat record from the selections, hands both
 * to the game controller and asks the host activity to process stolen bases; Cancel closes without
 * changes.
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
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.PlayerItem.OnBasePosition;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityTypeCategory;

import java.util.ArrayList;

/**
 * Dialog to collect data related to players on base.
 */
public class OnBaseDialog extends DialogBase {
	private final String title = "Runners On Base";
	/**
	 * Host activity. The constructor casts the passed context, so the dialog must be created with
	 * a BatterUpActivity.
	 */
	private BatterUpActivity context;
	
	Spinner cboRunnerOnFirst;
	Spinner cboRunnerOnSecond;
	Spinner cboRunnerOnThird;
	TextView txtRunnerOnFirst;
	TextView txtRunnerOnSecond;
	TextView txtRunnerOnThird;
	LinearLayout layoutNoRunners;
	LinearLayout layoutRunnerOnFirst;
	LinearLayout layoutRunnerOnSecond;
	LinearLayout layoutRunnerOnThird;

	public OnBaseDialog(Context ctx) {
		super(ctx);
		context = (BatterUpActivity)ctx;
		this.setTitle(title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
        // Android requires window features to be requested before setContentView, and the left
        // icon drawable can only be set once that feature has been requested.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_on_base);
        window.setFeatureDrawable(Window.FEATURE_LEFT_ICON, getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
        initControls();
	}
	
	@Override
	protected void onStart() {
		// Runs each time the dialog is shown, so the rows follow the current game state rather
		// than the state when the dialog was created.
		if(getGameController().CurrentGameState.isRunnerOnBase())
			layoutNoRunners.setVisibility(View.GONE);
		else
			layoutNoRunners.setVisibility(View.VISIBLE);
		if(!getGameController().CurrentGameState.isRunnerOnFirst())
			layoutRunnerOnFirst.setVisibility(View.GONE);
		else {
			layoutRunnerOnFirst.setVisibility(View.VISIBLE);
			// Row label is "1B: " followed by the runner's PlayerName, and the second- and
			// third-base rows use the same pattern.
			txtRunnerOnFirst.setText(String.format("1B: %s", getGameController().CurrentGameState.getRunnerOnFirst().PlayerName));
		}
		if(!getGameController().CurrentGameState.isRunnerOnSecond())
			layoutRunnerOnSecond.setVisibility(View.GONE);
		else {
			layoutRunnerOnSecond.setVisibility(View.VISIBLE);
			txtRunnerOnSecond.setText(String.format("2B: %s", getGameController().CurrentGameState.getRunnerOnSecond().PlayerName));
		}
		if(!getGameController().CurrentGameState.isRunnerOnThird())
			layoutRunnerOnThird.setVisibility(View.GONE);
		else {
			layoutRunnerOnThird.setVisibility(View.VISIBLE);
			txtRunnerOnThird.setText(String.format("3B: %s", getGameController().CurrentGameState.getRunnerOnThird().PlayerName));
		}
	}
	
	/** Initialize controls. */
	private void initControls() {
		Button btnOK = (Button)findViewById(R.id.btnOK);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// OK applies the selections before closing. Cancel only closes, leaving the game
				// state as it was.
				onComplete();
				dismiss();
			}});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}});
		
		cboRunnerOnFirst = (Spinner)findViewById(R.id.cboRunnerOnFirst);
		cboRunnerOnSecond = (Spinner)findViewById(R.id.cboRunnerOnSecond);
		cboRunnerOnThird = (Spinner)findViewById(R.id.cboRunnerOnThird);
		txtRunnerOnFirst = (TextView)findViewById(R.id.txtRunnerOnFirst);
		txtRunnerOnSecond = (TextView)findViewById(R.id.txtRunnerOnSecond);
		txtRunnerOnThird = (TextView)findViewById(R.id.txtRunnerOnThird);
		layoutNoRunners = (LinearLayout)findViewById(R.id.layoutNoRunners);
		layoutRunnerOnFirst = (LinearLayout)findViewById(R.id.layoutRunnerOnFirst);
		layoutRunnerOnSecond = (LinearLayout)findViewById(R.id.layoutRunnerOnSecond);
		layoutRunnerOnThird = (LinearLayout)findViewById(R.id.layoutRunnerOnThird);
		
		// The initial lists hold every stealing outcome for each base. updateRunnerOptions may
		// later replace the second- and third-base adapters with narrowed lists.
		ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.RunnerOnFirstStealing));
		spinnerAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboRunnerOnFirst.setAdapter(spinnerAdapter1);
		
		ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.RunnerOnSecondStealing));
		spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboRunnerOnSecond.setAdapter(spinnerAdapter2);
		
		ArrayAdapter<String> spinnerAdapter3 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.RunnerOnThirdStealing));
		spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboRunnerOnThird.setAdapter(spinnerAdapter3);
		
		setSelectionListeners();
	}
	
	/**
	 * Guards against re-entry. setRunnerOptions replaces another spinner's adapter, which can fire
	 * that spinner's listener. While the flag is set those nested callbacks are ignored, so one
	 * user change triggers one update.
	 */
	boolean isUpdatingOptions = false;
	private void setSelectionListeners() {
		// Only first and second base get listeners, because updateRunnerOptions changes only the
		// lists of bases ahead of the changed one, and no base is ahead of third.
		cboRunnerOnFirst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(!isUpdatingOptions) {
					isUpdatingOptions = true;
					updateRunnerOptions(OnBasePosition.FirstBase);
					isUpdatingOptions = false;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		cboRunnerOnSecond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(!isUpdatingOptions) {
					isUpdatingOptions = true;
					updateRunnerOptions(OnBasePosition.SecondBase);
					isUpdatingOptions = false;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}});
	}
	
	private void updateRunnerOptions(OnBasePosition position) {
		// forceType carries, base by base, the move that the choices behind a base force on it,
		// starting from None.
		ActivityType forceType = ActivityType.None;
		
		if(getGameController().CurrentGameState.isRunnerOnFirst()) {
			String runnerActivity = cboRunnerOnFirst.getSelectedItem().toString();
			// getForcedBaseActivityType combines this runner's chosen activity with the force
			// carried so far.
			forceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity, forceType);
		}
		
		// The comparisons need OnBasePosition ordered First, Second, Third: a change on first
		// rebuilds second and third, and a change on second rebuilds only third. Example: with
		// runners on first, second and third and a change on second, second's list is kept,
		// forceType folds in first's then second's choices, and third's list is rebuilt with the
		// result.
		if(position.ordinal() < OnBasePosition.SecondBase.ordinal() && 
				getGameController().CurrentGameState.isRunnerOnSecond()) {
			setRunnerOptions(ActivityTypeCategory.RunnerOnSecondStealing, forceType);
		}
		
		if(getGameController().CurrentGameState.isRunnerOnSecond()) {
			// Read after any rebuild of second's list, so the fold uses whatever second shows at
			// this point.
			String runnerActivity = cboRunnerOnSecond.getSelectedItem().toString();
			forceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity, forceType);
		}
		
		if(position.ordinal() < OnBasePosition.ThirdBase.ordinal() && 
				getGameController().CurrentGameState.isRunnerOnThird()) {
			setRunnerOptions(ActivityTypeCategory.RunnerOnThirdStealing, forceType);
		}
	}
	
	private void setRunnerOptions(ActivityTypeCategory category, ActivityType forceType) {
		// Options are the stolen-base names for the category filtered by forceType, and a fresh
		// adapter replaces the spinner's whole list.
		ArrayList<String> options = PlayerActivityTypes.getStolenBaseActivityTypeNames(category, forceType);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Categories other than the three stealing ones match no case and leave every spinner
		// unchanged.
		switch(category) {
		case RunnerOnFirstStealing:
			cboRunnerOnFirst.setAdapter(adapter);
			break;
		case RunnerOnSecondStealing:
			cboRunnerOnSecond.setAdapter(adapter);
			break;
		case RunnerOnThirdStealing:
			cboRunnerOnThird.setAdapter(adapter);
			break;
		}
	}
	
	/** Receive selections and trigger processing. */
	private void onComplete() {
		// Starts from a fresh GameState, and only occupied bases add their runner with the chosen
		// activity.
		GameState newGameState = new GameState();
		AtBatActivity atBatActivity = new AtBatActivity();
		
		ActivityType activityType;
		PlayerItem player;
		PlayerActivity playerActivity;
		
		if(getGameController().CurrentGameState.isRunnerOnFirst()) {
			// Spinner text is mapped back to an ActivityType by name, so every displayed option
			// must be a name getByName recognizes.
			activityType = PlayerActivityTypes.getByName(cboRunnerOnFirst.getSelectedItem().toString());
			player = getGameController().CurrentGameState.getRunnerOnFirst();
			playerActivity = new PlayerActivity(player, activityType);
			atBatActivity.RunnerOnFirstActivity = playerActivity;
			newGameState.setPlayerOnBase(player, activityType);
		}
		if(getGameController().CurrentGameState.isRunnerOnSecond()) {
			activityType = PlayerActivityTypes.getByName(cboRunnerOnSecond.getSelectedItem().toString());
			player = getGameController().CurrentGameState.getRunnerOnSecond();
			playerActivity = new PlayerActivity(player, activityType);
			atBatActivity.RunnerOnSecondActivity = playerActivity;
			newGameState.setPlayerOnBase(player, activityType);
		}
		if(getGameController().CurrentGameState.isRunnerOnThird()) {
			activityType = PlayerActivityTypes.getByName(cboRunnerOnThird.getSelectedItem().toString());
			player = getGameController().CurrentGameState.getRunnerOnThird();
			playerActivity = new PlayerActivity(player, activityType);
			atBatActivity.RunnerOnThirdActivity = playerActivity;
			newGameState.setPlayerOnBase(player, activityType);
		}

		// The order is: replace the state, then process the steals recorded in the at-bat record,
		// then let the host activity run processStolenBases.
		getGameController().updateGameState(newGameState);
		getGameController().processStealsActivity(atBatActivity);
		
		context.processStolenBases();
	}
}

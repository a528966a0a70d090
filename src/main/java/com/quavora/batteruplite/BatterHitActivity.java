/*
 * Records the outcome of a hit. The scorer picks what the batter did and, for each occupied base,
 * what that runner did. Runner choices are narrowed by a force value passed along from the batter
 * and any earlier runners. initControls hides the rows for empty bases, fills every spinner from
 * its activity category, then wires listeners that call updateRunnerOptions to rebuild the lists
 * for later bases. Save fills AtBatConfirmDialog through confirmSave, and onComplete turns the
 * same selections into a new GameState and an AtBatActivity for the game controller before
 * finishing with RESULT_OK.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.BatterActionActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.app.FlurryEvent.SourceScreen;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityTypeCategory;

import java.util.ArrayList;

public class BatterHitActivity extends BatterActionActivityBase {

	// Guards against re-entrant selection events while runner adapters are replaced
	boolean isUpdatingOptions = false;
	
	/**
	 * Created once and reused for every save; confirmSave clears and refills its activity list
	 * before each show.
	 */
	AtBatConfirmDialog atBatConfirmDialog;
		
    /**
     * One outcome spinner for the batter and one per base. Runner spinners are looked up and given
     * adapters even when their base is empty; only their surrounding row is hidden.
     */
    Spinner cboBatter;
    Spinner cboRunnerOnFirst;
    Spinner cboRunnerOnSecond;
    Spinner cboRunnerOnThird;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batter_hit);
        initControls();
        initDialogs();
    }

	@Override
	public void onStart() {
		super.onStart();
		// Starts the Flurry session with the key from getFlurryKey, paired with onEndSession in
		// onStop so the session spans the time the screen is visible.
		FlurryAgent.onStartSession(this, this.getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
	    
    private void initDialogs() {
		atBatConfirmDialog = new AtBatConfirmDialog(this);    	
    }
    
    private void initControls() {
        final Button btnSave = (Button) findViewById(R.id.btnSave);
        final Button btnCancel = (Button) findViewById(R.id.btnCancel);
        
        btnSave.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	confirmSave();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Explicit cancel result, so the caller can tell an abandoned hit from a saved
            	// one.
            	setResult(RESULT_CANCELED);
                finish();           	
            }
        });
        
        LinearLayout layoutRunnerOnFirst = (LinearLayout) findViewById(R.id.layoutRunnerOnFirst);
        LinearLayout layoutRunnerOnSecond = (LinearLayout) findViewById(R.id.layoutRunnerOnSecond);
        LinearLayout layoutRunnerOnThird = (LinearLayout) findViewById(R.id.layoutRunnerOnThird);
        
        // Occupancy is read from the current game state at creation. The same three checks later
        // decide which spinners confirmSave and onComplete read.
        if (!getGameController().CurrentGameState.isRunnerOnFirst()) {
        	layoutRunnerOnFirst.setVisibility(View.GONE);
        }
        if (!getGameController().CurrentGameState.isRunnerOnSecond()) {
        	layoutRunnerOnSecond.setVisibility(View.GONE);
        }
        if (!getGameController().CurrentGameState.isRunnerOnThird()) {
        	layoutRunnerOnThird.setVisibility(View.GONE);
        }
        
        cboBatter = (Spinner)findViewById(R.id.cboBatter);
        cboRunnerOnFirst = (Spinner)findViewById(R.id.cboRunnerOnFirst);
        cboRunnerOnSecond = (Spinner)findViewById(R.id.cboRunnerOnSecond);
        cboRunnerOnThird = (Spinner)findViewById(R.id.cboRunnerOnThird);
        
        // Each list holds display names, so every later read converts the selected string back to
        // an ActivityType by name.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.BatterHit));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cboBatter.setAdapter(adapter);
        
        // Runner lists start from their full category with no force applied. They are narrowed
        // only once a selection listener runs updateRunnerOptions.
        adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.RunnerOnFirst));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cboRunnerOnFirst.setAdapter(adapter);
        
        adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.RunnerOnSecond));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cboRunnerOnSecond.setAdapter(adapter);
        
        adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(ActivityTypeCategory.RunnerOnThird));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cboRunnerOnThird.setAdapter(adapter);
        
        // Listeners are attached only after all four adapters exist, because updateRunnerOptions
        // reads the batter's and each occupied base's current selection.
        setSelectionListeners();
    }
    
	/**
	 * Clears the dialog's list on every save so earlier attempts leave no entries. It then adds
	 * the batter's choice, followed by one entry per occupied base in first-to-third order.
	 */
	protected void confirmSave() {
		atBatConfirmDialog.clearActivity();

		atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.Batter, 
				PlayerActivityTypes.getByName(cboBatter.getSelectedItem().toString()));
		
        if (getGameController().CurrentGameState.isRunnerOnFirst()) {
        	atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.FirstBase, 
    				PlayerActivityTypes.getByName(cboRunnerOnFirst.getSelectedItem().toString()));
        }
        if (getGameController().CurrentGameState.isRunnerOnSecond()) {
        	atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.SecondBase, 
    				PlayerActivityTypes.getByName(cboRunnerOnSecond.getSelectedItem().toString()));
        }
        if (getGameController().CurrentGameState.isRunnerOnThird()) {
        	atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.ThirdBase, 
    				PlayerActivityTypes.getByName(cboRunnerOnThird.getSelectedItem().toString()));
        }
        atBatConfirmDialog.show();
	}

	/**
	 * Only the batter, first and second spinners get listeners. A change on third would rebuild
	 * nothing, since updateRunnerOptions only replaces lists for occupied bases whose ordinal is
	 * greater than the changed position.
	 */
	private void setSelectionListeners() {
    	cboBatter.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag is raised around updateRunnerOptions so that a selection callback fired
				// while adapters are being swapped does not start a second, nested rebuild.
				if (!isUpdatingOptions) {
					isUpdatingOptions = true;
	        		updateRunnerOptions(PlayerItem.OnBasePosition.Batter);
	        		isUpdatingOptions = false;	
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
    	});	 

    	cboRunnerOnFirst.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isUpdatingOptions) {
					isUpdatingOptions = true;
	        		updateRunnerOptions(PlayerItem.OnBasePosition.FirstBase);
	        		isUpdatingOptions = false;					
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
    	});	   
    	
    	cboRunnerOnSecond.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isUpdatingOptions) {
					isUpdatingOptions = true;
	        		updateRunnerOptions(PlayerItem.OnBasePosition.SecondBase);		
	        		isUpdatingOptions = false;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
    	});	  
    	
	}
	
	/**
	 * Walks the bases in order while carrying forceType. It starts from the batter's choice, and
	 * at each occupied base it is combined with that runner's selection before the next base is
	 * considered. Example with runners on first and third and the batter changed: first is rebuilt
	 * using the batter's force, then first's selection updates forceType, second is skipped as
	 * empty, and third is rebuilt with the combined value.
	 */
	private void updateRunnerOptions(PlayerItem.OnBasePosition currentPosition) {
		ActivityType forceType = PlayerActivityTypes.getForcedBaseActivityType(cboBatter.getSelectedItem().toString());
		String runnerActivity;

		if (currentPosition.ordinal() < PlayerItem.OnBasePosition.FirstBase.ordinal()
			&& getGameController().CurrentGameState.isRunnerOnFirst()) {
			    setRunnerOptions(ActivityTypeCategory.RunnerOnFirst, forceType);
		}
		// Runs even when first was not rebuilt. A change made on first itself still feeds its
		// selection into the force passed to second and third. After a rebuild, this reads the
		// replacement adapter's selection.
		if (getGameController().CurrentGameState.isRunnerOnFirst()) {
			runnerActivity = cboRunnerOnFirst.getSelectedItem().toString();
        	forceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity, forceType);	
		}
		if (currentPosition.ordinal() < PlayerItem.OnBasePosition.SecondBase.ordinal()
		    && getGameController().CurrentGameState.isRunnerOnSecond()) {
			    setRunnerOptions(ActivityTypeCategory.RunnerOnSecond, forceType);
		}
		if (getGameController().CurrentGameState.isRunnerOnSecond()) {
			runnerActivity = cboRunnerOnSecond.getSelectedItem().toString();
        	forceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity, forceType);
		}
        if (currentPosition.ordinal() < PlayerItem.OnBasePosition.ThirdBase.ordinal()
        	&& getGameController().CurrentGameState.isRunnerOnThird()) {
		        setRunnerOptions(ActivityTypeCategory.RunnerOnThird, forceType);
        }
        
	}

	/**
	 * Builds a fresh adapter from the category's names filtered by forceType and swaps it into the
	 * matching spinner, replacing that runner's whole choice list.
	 */
	private void setRunnerOptions(ActivityTypeCategory category, ActivityType forceType) {
		ArrayList<String> options = PlayerActivityTypes.getActivityTypeNames(category, forceType);
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		// Any category other than the three runner bases leaves every spinner untouched, and the
		// adapter built above is discarded.
		switch (category) {
		case RunnerOnFirst: 
		    cboRunnerOnFirst.setAdapter(adapter);
		    break;
		case RunnerOnSecond:
			cboRunnerOnSecond.setAdapter(adapter);
		    break;
		case RunnerOnThird:
			cboRunnerOnThird.setAdapter(adapter);
		    break;
		}
	}
    	
	/**
	 * Turns the spinner choices into two results. One is a new GameState, in which setPlayerOnBase
	 * places the batter and each existing runner according to their activity. The other is an
	 * AtBatActivity holding one PlayerActivity per participant. Every runner lookup uses
	 * CurrentGameState before updateGameState replaces it, so it reflects the bases as they stood
	 * before this hit.
	 */
	@Override
	public void onComplete() {
		// A new GameState is built rather than editing the current one, which is still read below
		// for the runners.
		GameState newGameState = new GameState();

		AtBatActivity atBatActivity = new AtBatActivity();
		
		ActivityType activityType = PlayerActivityTypes.getByName(cboBatter.getSelectedItem().toString());
		PlayerItem player = getGameController().getCurrentBatter();
		
		PlayerActivity playerActivity = new PlayerActivity(player, activityType);
		
		// IsFieldersChoice is inherited. When set, the batter keeps the chosen hit type and
		// FieldersChoice is recorded alongside it as the extra type.
		if (IsFieldersChoice) {
			playerActivity.ActivityTypeExtra = ActivityType.FieldersChoice;
		}
		
		atBatActivity.BatterActivity = playerActivity;
        
		newGameState.setPlayerOnBase(player, activityType);
		
        // Uses the same occupancy checks and spinners as confirmSave. Hidden rows for empty bases
        // are never read.
        if (getGameController().CurrentGameState.isRunnerOnFirst()) {
    		activityType = PlayerActivityTypes.getByName(cboRunnerOnFirst.getSelectedItem().toString());
    		player = getGameController().CurrentGameState.getRunnerOnFirst();
    		
    		PlayerActivity runnerOnFirstPlayerActivity = new PlayerActivity(player, activityType);
    		atBatActivity.RunnerOnFirstActivity = runnerOnFirstPlayerActivity;
    		
    		newGameState.setPlayerOnBase(player, activityType);
        }
        if (getGameController().CurrentGameState.isRunnerOnSecond()) {
    		activityType = PlayerActivityTypes.getByName(cboRunnerOnSecond.getSelectedItem().toString());
    		player = getGameController().CurrentGameState.getRunnerOnSecond();
    		
    		PlayerActivity runnerOnSecondPlayerActivity = new PlayerActivity(player, activityType);
    		atBatActivity.RunnerOnSecondActivity = runnerOnSecondPlayerActivity;    		
    		
    		newGameState.setPlayerOnBase(player, activityType);
        }
        if (getGameController().CurrentGameState.isRunnerOnThird()) {
    		activityType = PlayerActivityTypes.getByName(cboRunnerOnThird.getSelectedItem().toString());
    		player = getGameController().CurrentGameState.getRunnerOnThird();
    		
    		PlayerActivity runnerOnThirdPlayerActivity = new PlayerActivity(player, activityType);
    		atBatActivity.RunnerOnThirdActivity = runnerOnThirdPlayerActivity;    		
    		
    		newGameState.setPlayerOnBase(player, activityType);
        }
		
		// The new state is applied first, then the at-bat record is handed to the controller.
		getGameController().updateGameState(newGameState);
		getGameController().processAtBatActivity(atBatActivity);
	
		setResult(RESULT_OK);		
		finish();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	// isPremium decides which menu resource is inflated. onOptionsItemSelected handles the ids
    	// of either menu in one switch.
    	if (isPremium()) {
            inflater.inflate(R.menu.batter_up_menu, menu);        		
    	}
    	else {
    		inflater.inflate(R.menu.batter_up_menu_lite, menu);
    	}
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns false for every item, including those handled here.
    	Intent intent;
    
        // Handle item selection
        switch (item.getItemId()) {          	
            case R.id.menuItemHelp:
            	// Each menu action logs its Flurry event with BatterHit as the source screen
            	// before acting.
            	FlurryEvent.onViewHelp(SourceScreen.BatterHit);
            	intent = new Intent(this, HowToActivity.class);
            	// Passes the at-bat category under HowToActivity's own key to tell the help screen
            	// which topic to show.
            	intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameAtBat);
            	this.startActivity(intent);
                break;
            case R.id.menuItemAbout:
            	FlurryEvent.onViewAbout(SourceScreen.BatterHit);
            	intent = new Intent(this, AboutActivity.class);
            	this.startActivity(intent);
                break;
            case R.id.menuItemUpgrade:
            	FlurryEvent.onShowUpgradeDialog(null);
            	// upgradeDialog is inherited from the base activity.
            	upgradeDialog.show();
                break;
            case R.id.menuItemCancel:
            	// Finishes without setResult, so the caller receives Android's default
            	// RESULT_CANCELED, the same result as the Cancel button.
            	this.finish();
                break;
            case R.id.menuItemBatterHistory:
        		// Opens the play-by-play view through the stats controller while this screen stays
        		// open underneath.
        		getStatsController().showPlayByPlay(this);
        		break;
        }
        return false;
    }
	
}

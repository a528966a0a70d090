/*
 * Screen for recording how the batter was put out and what each baserunner did on the same play.
 * It offers one spinner for the batter and one for each occupied base, and a Save button that
 * fills the shared confirmation dialog. Changing the batter's or an earlier runner's choice
 * rebuilds the option lists of the runners further along the bases. The onComplete override builds
 * a fresh GameState and an AtBatActivity from the selections and hands both to the game
 * controller. The Flurry session is opened in onStart and closed in onStop.
 */
package com.quavora.batteruplite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.BatterActionActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;

import java.util.ArrayList;

public class BatterOutActivity extends BatterActionActivityBase {

    /**
     * Created once in initDialogs and reused; confirmSave clears its activities before refilling
     * them, so entries never pile up across repeated saves.
     */
    AtBatConfirmDialog atBatConfirmDialog;

    Spinner cboBatter;
    Spinner cboRunnerOnFirst;
    Spinner cboRunnerOnSecond;
    Spinner cboRunnerOnThird;

    /**
     * Re-entry guard for updateRunnerOptions. It is true only while a rebuild runs, and each
     * selection listener ignores callbacks that arrive while it is set, so replacing a runner
     * adapter cannot start a nested rebuild.
     */
    boolean isUpdatingOptions = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initControls, because every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.batter_out);

        initDialogs();
        initControls();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Paired with onEndSession in onStop, so the analytics session spans exactly the time the
        // screen is visible.
        FlurryAgent.onStartSession(this, getFlurryKey());
    }
    @Override
    public void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
    private void initDialogs() {
        this.atBatConfirmDialog = new AtBatConfirmDialog(this);
    }
    private void initControls() {
        Button btnSave = (Button)findViewById(R.id.btnSave);
        Button btnCancel = (Button)findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                confirmSave();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Leaves the game state untouched and reports a cancel to the calling activity.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        LinearLayout layoutRunnerOnFirst = (LinearLayout)findViewById(R.id.layoutRunnerOnFirst);
        LinearLayout layoutRunnerOnSecond = (LinearLayout)findViewById(R.id.layoutRunnerOnSecond);
        LinearLayout layoutRunnerOnThird = (LinearLayout)findViewById(R.id.layoutRunnerOnThird);

        // Rows for empty bases are hidden, but their spinners still get adapters below. Those
        // spinners are only read under the same isRunnerOn checks, so a hidden row's value is
        // never used.
        if (!getGameController().CurrentGameState.isRunnerOnFirst())
            layoutRunnerOnFirst.setVisibility(LinearLayout.GONE);
        if (!getGameController().CurrentGameState.isRunnerOnSecond())
            layoutRunnerOnSecond.setVisibility(LinearLayout.GONE);
        if (!getGameController().CurrentGameState.isRunnerOnThird())
            layoutRunnerOnThird.setVisibility(LinearLayout.GONE);

        this.cboBatter = (Spinner)findViewById(R.id.cboBatter);
        this.cboRunnerOnFirst= (Spinner)findViewById(R.id.cboRunnerOnFirst);
        this.cboRunnerOnSecond= (Spinner)findViewById(R.id.cboRunnerOnSecond);
        this.cboRunnerOnThird= (Spinner)findViewById(R.id.cboRunnerOnThird);

        // The batter list uses the BatterOut category. Runner lists start unfiltered here, and
        // updateRunnerOptions later rebuilds them with a forced-base type.
        ArrayAdapter<String> adapterBatter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(PlayerActivityTypes.ActivityTypeCategory.BatterOut));
        adapterBatter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
        this.cboBatter.setAdapter(adapterBatter);

        ArrayAdapter<String> adapterRunnerOnFirst = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(PlayerActivityTypes.ActivityTypeCategory.RunnerOnFirst));
        adapterRunnerOnFirst.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
        this.cboRunnerOnFirst.setAdapter(adapterRunnerOnFirst);

        ArrayAdapter<String> adapterRunnerOnSecond = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(PlayerActivityTypes.ActivityTypeCategory.RunnerOnSecond));
        adapterRunnerOnSecond.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
        this.cboRunnerOnSecond.setAdapter(adapterRunnerOnSecond);

        ArrayAdapter<String> adapterRunnerOnThird = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlayerActivityTypes.getActivityTypeNames(PlayerActivityTypes.ActivityTypeCategory.RunnerOnThird));
        adapterRunnerOnThird.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
        this.cboRunnerOnThird.setAdapter(adapterRunnerOnThird);

        // Listeners are attached only after every spinner has an adapter, because
        // updateRunnerOptions reads the selected items of several spinners.
        setSelectionListeners();
    }

    /**
     * Uses the same occupied-base checks as onComplete, so the dialog lists exactly the activities
     * that will be recorded. Each spinner's display text is turned back into a type with
     * getByName, so the listed names must match those lookups.
     */
    private void confirmSave() {
        this.atBatConfirmDialog.clearActivity();

        atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.Batter, PlayerActivityTypes.getByName(this.cboBatter.getSelectedItem().toString()));

        if (getGameController().CurrentGameState.isRunnerOnFirst())
            atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.FirstBase, PlayerActivityTypes.getByName(this.cboRunnerOnFirst.getSelectedItem().toString()));

        if (getGameController().CurrentGameState.isRunnerOnSecond())
            atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.SecondBase, PlayerActivityTypes.getByName(this.cboRunnerOnSecond.getSelectedItem().toString()));

        if (getGameController().CurrentGameState.isRunnerOnThird())
            atBatConfirmDialog.addActivity(PlayerItem.OnBasePosition.ThirdBase, PlayerActivityTypes.getByName(this.cboRunnerOnThird.getSelectedItem().toString()));

        this.atBatConfirmDialog.show();
    }

    /**
     * Third base gets no listener because no runner follows it, so a change there has nothing to
     * rebuild.
     */
    private void setSelectionListeners() {
        this.cboBatter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag is set before and cleared after the rebuild, so only the outermost
                // selection event does any work.
                if (!isUpdatingOptions) {
                    isUpdatingOptions = true;
                    updateRunnerOptions(PlayerItem.OnBasePosition.Batter);
                    isUpdatingOptions = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        this.cboRunnerOnFirst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isUpdatingOptions) {
                    isUpdatingOptions = true;
                    updateRunnerOptions(PlayerItem.OnBasePosition.FirstBase);
                    isUpdatingOptions = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        this.cboRunnerOnSecond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isUpdatingOptions) {
                    isUpdatingOptions = true;
                    updateRunnerOptions(PlayerItem.OnBasePosition.SecondBase);
                    isUpdatingOptions = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    // Rebuilds the options of the runners ahead of the changed position, carrying the forced-base type forward.
    private void updateRunnerOptions(PlayerItem.OnBasePosition position) {

        // The forced-base type starts from the batter's choice and is passed base by base through
        // each runner's choice, in base order.
        PlayerActivityTypes.ActivityType forceType = PlayerActivityTypes.getForcedBaseActivityType(this.cboBatter.getSelectedItem().toString());

        // This relies on the enum order Batter, FirstBase, SecondBase, ThirdBase, and only
        // rebuilds bases ahead of the changed one. A batter change rebuilds first, second and
        // third. A first-base change skips first (1 < 1 is false) but rebuilds second and third.
        if (position.ordinal() < PlayerItem.OnBasePosition.FirstBase.ordinal()) {
            if (getGameController().CurrentGameState.isRunnerOnFirst())
                setRunnerOptions(PlayerActivityTypes.ActivityTypeCategory.RunnerOnFirst, forceType);
        }

        // This runs whether or not first base was rebuilt, so the runner's current choice always
        // feeds the type used for second. With first base empty, the batter's type passes through
        // unchanged.
        if (getGameController().CurrentGameState.isRunnerOnFirst()) {
            String runnerActivity = this.cboRunnerOnFirst.getSelectedItem().toString();
            forceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity, forceType);
        }

        if (position.ordinal() < PlayerItem.OnBasePosition.SecondBase.ordinal()) {
            if (getGameController().CurrentGameState.isRunnerOnSecond())
                setRunnerOptions(PlayerActivityTypes.ActivityTypeCategory.RunnerOnSecond, forceType);
        }

        // Same chaining for second base, producing the type used to filter the third-base options.
        if (getGameController().CurrentGameState.isRunnerOnSecond()) {
            String runnerActivity = this.cboRunnerOnSecond.getSelectedItem().toString();
            forceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity, forceType);
        }

        if (position.ordinal() < PlayerItem.OnBasePosition.ThirdBase.ordinal()) {
            if (getGameController().CurrentGameState.isRunnerOnThird())
                setRunnerOptions(PlayerActivityTypes.ActivityTypeCategory.RunnerOnThird, forceType);
        }

    }
    /**
     * Swaps in a new adapter filtered by the forced-base type. The spinner's previous choice is
     * not kept, so the selection falls back to the first entry of the new list.
     */
    private void setRunnerOptions(PlayerActivityTypes.ActivityTypeCategory category, PlayerActivityTypes.ActivityType forceType) {
        ArrayList<String> options = PlayerActivityTypes.getActivityTypeNames(category, forceType);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
        // Only the three runner categories map to a spinner; any other category is ignored and
        // builds nothing visible.
        switch (category) {
            case RunnerOnFirst:
                this.cboRunnerOnFirst.setAdapter(adapter);
                break;
            case RunnerOnSecond:
                this.cboRunnerOnSecond.setAdapter(adapter);
                break;
            case RunnerOnThird:
                this.cboRunnerOnThird.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() {

        // The new state starts empty. Only players passed to setPlayerOnBase below are placed,
        // each according to its chosen activity type.
        GameState newGameState = new GameState();
        AtBatActivity atBatActivity = new AtBatActivity();

        PlayerActivityTypes.ActivityType activityType = PlayerActivityTypes.getByName(this.cboBatter.getSelectedItem().toString());
        PlayerItem player = getGameController().getCurrentBatter();
        PlayerActivity playerActivity = new PlayerActivity(player, activityType);

        // The base class's IsSacrifice flag adds a sacrifice marker alongside the out type; the
        // batter's main activity type is unchanged.
        if (IsSacrifice)
            playerActivity.ActivityTypeExtra = PlayerActivityTypes.ActivityType.SacrificeHit;

        atBatActivity.BatterActivity = playerActivity;

        // The batter is placed first, then runners from first to third, using the same
        // occupied-base checks as confirmSave.
        newGameState.setPlayerOnBase(player, activityType);

        if (getGameController().CurrentGameState.isRunnerOnFirst()) {
            activityType = PlayerActivityTypes.getByName(this.cboRunnerOnFirst.getSelectedItem().toString());
            player = getGameController().CurrentGameState.getRunnerOnFirst();
            PlayerActivity runnerOnFirstActivity = new PlayerActivity(player, activityType);
            atBatActivity.RunnerOnFirstActivity = runnerOnFirstActivity;
            newGameState.setPlayerOnBase(player, activityType);
        }

        if (getGameController().CurrentGameState.isRunnerOnSecond()) {
            activityType = PlayerActivityTypes.getByName(this.cboRunnerOnSecond.getSelectedItem().toString());
            player = getGameController().CurrentGameState.getRunnerOnSecond();
            PlayerActivity runnerOnSecondActivity = new PlayerActivity(player, activityType);
            atBatActivity.RunnerOnSecondActivity = runnerOnSecondActivity;
            newGameState.setPlayerOnBase(player, activityType);
        }

        if (getGameController().CurrentGameState.isRunnerOnThird()) {
            activityType = PlayerActivityTypes.getByName(this.cboRunnerOnThird.getSelectedItem().toString());
            player = getGameController().CurrentGameState.getRunnerOnThird();
            PlayerActivity runnerOnThirdActivity = new PlayerActivity(player, activityType);
            atBatActivity.RunnerOnThirdActivity = runnerOnThirdActivity;
            newGameState.setPlayerOnBase(player, activityType);
        }

        // The new game state is applied before the at-bat activity is processed, and the screen
        // finishes with RESULT_OK only after both calls.
        getGameController().updateGameState(newGameState);
        getGameController().processAtBatActivity(atBatActivity);
        setResult(Activity.RESULT_OK);
        finish();
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Premium users get the full menu; others get the lite menu, which the upgrade item below
        // serves.
        if (isPremium())
            inflater.inflate(R.menu.batter_up_menu, menu);
        else
            inflater.inflate(R.menu.batter_up_menu_lite, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemCancel:
                // Finishes without setResult, so the caller receives Android's default
                // RESULT_CANCELED, the same as the Cancel button.
                finish();
                break;
            case R.id.menuItemBatterHistory:
                getStatsController().showPlayByPlay(this);
                break;
            case R.id.menuItemHelp:
                FlurryEvent.onViewHelp(FlurryEvent.SourceScreen.BatterOut);
                Intent intent = new Intent(this, HowToActivity.class);
                // Opens the how-to screen on the at-bat category, since this screen is part of
                // recording an at-bat.
                intent.putExtra(HowToActivity.IntentKeyHowToCategory, HowToActivity.CategoryGameAtBat);
                startActivity(intent);
                break;
            case R.id.menuItemAbout:
                FlurryEvent.onViewAbout(FlurryEvent.SourceScreen.BatterOut);
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.menuItemUpgrade:
                FlurryEvent.onShowUpgradeDialog(null);
                this.upgradeDialog.show();
                break;
            default:
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }
}

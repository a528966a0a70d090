/*
 * Records a walk or a hit by pitch for the current batter once the user confirms. On OK, doWalk
 * reads the current game state and works out where the batter and each runner end up. It fills one
 * AtBatActivity with what each player did and a fresh GameState with the new base holders, then
 * passes both to the game controller before the host activity's onComplete runs. Cancel on a walk
 * undoes the ball through the at-bat controller. setHitByPitchDialog changes the title, hides the
 * extra-base option and records HitByPitch instead of Walk.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.quavora.batteruplite.app.DialogBase;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

public class WalkDialog extends DialogBase
{
	private final String titleWalk = "Walk";
	private final String titleHBP = "Hit By Pitch";
	/**
	 * Read both when the controls are built and when OK is pressed, so setHitByPitchDialog must
	 * run before the dialog is first shown for the extra-base checkbox to be hidden.
	 */
	private boolean isHitByPitchDialog = false;
	CheckBox chkExtraBase;  	
	private BatterUpActivity context;
	
	public WalkDialog(Context context) {
		super(context);
		// The cast means the dialog can only be opened from a BatterUpActivity; any other context
		// throws ClassCastException here. The reference is kept so onComplete can be called after
		// OK.
		this.context = (BatterUpActivity)context;
		this.setTitle(titleWalk);
	}
	
	public void setHitByPitchDialog() {
		this.setTitle(titleHBP);
		isHitByPitchDialog = true;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {                 
        super.onCreate(savedInstanceState);         
        Window window = getWindow(); 
   		// requestFeature has to come before setContentView, and the icon drawable is set only
   		// after the feature is requested, which fixes the order of these three calls.
   		window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_walk);
        window.setFeatureDrawable(Window.FEATURE_LEFT_ICON, getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic));       
        initControls();
    } 
        
    private void initControls()
    {
    	chkExtraBase = (CheckBox) findViewById(R.id.chkExtraBase);
    	Button btnOK = (Button) this.findViewById(R.id.btnOK);
    	Button btnCancel = (Button) this.findViewById(R.id.btnCancel);
    	
    	if (isHitByPitchDialog)
    		chkExtraBase.setVisibility(View.GONE);
    	
    	btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The play is recorded before the dialog closes and before the activity is told it
				// is complete, so onComplete sees the updated game.
				doWalk();
				dismiss();
				context.onComplete();
			}
		});
    	
    	btnCancel.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			//Undo the ball that brought up this dialog (a hit by pitch was not brought up by one)
    			if (!isHitByPitchDialog)
    				getAtBatController().undoAction(ActivityType.Ball);
    			dismiss();
    		}
    	});
    } 
    
	private void doWalk()
	{
		GameState newGameState = new GameState();
		AtBatActivity atBatActivity;
		PlayerItem player;
		boolean isExtraBase = false;

		if (chkExtraBase != null)
			isExtraBase = chkExtraBase.isChecked();

		atBatActivity = new AtBatActivity();
		player = getGameController().getCurrentBatter();
		
		if (!isHitByPitchDialog)
			atBatActivity.BatterActivity = new PlayerActivity(player, ActivityType.Walk);
		else
			atBatActivity.BatterActivity = new PlayerActivity(player, ActivityType.HitByPitch);
		
		if (isExtraBase)
			newGameState.setPlayerOnBase(player, ActivityType.AdvanceToSecond);
		else
			newGameState.setPlayerOnBase(player, ActivityType.Walk);
		
		// Every test below reads CurrentGameState, the bases before this play, while moves go into
		// newGameState, so the batter placed above never counts as a runner on first.
		if (getGameController().CurrentGameState.isRunnerOnThird())
		{
			player = getGameController().CurrentGameState.getRunnerOnThird();
			
			//If bases are loaded, or the batter takes an extra base with
			//a runner on first or second, the runner on third scores
			if ((getGameController().CurrentGameState.isRunnerOnSecond() && getGameController().CurrentGameState.isRunnerOnFirst())
				|| (isExtraBase && (getGameController().CurrentGameState.isRunnerOnFirst() || getGameController().CurrentGameState.isRunnerOnSecond())))
			{
				// A scoring runner gets no setPlayerOnBase call, so he is absent from the new
				// state. Example: bases loaded, no extra base: third scores, second goes to third,
				// first to second, batter to first.
				atBatActivity.RunnerOnThirdActivity = new PlayerActivity(player, ActivityType.ScoreRun);
			}
			else
			{
				atBatActivity.RunnerOnThirdActivity = new PlayerActivity(player, ActivityType.Stay);
				newGameState.setPlayerOnBase(player, ActivityType.Stay);
			}
		}
		
		if (getGameController().CurrentGameState.isRunnerOnSecond())
		{
			player = getGameController().CurrentGameState.getRunnerOnSecond();
			// With the extra base and a runner on first, the batter takes second and that runner
			// takes third, so this runner is pushed home; with first empty he only moves to third.
			if (isExtraBase)
			{
				if (getGameController().CurrentGameState.isRunnerOnFirst())
				{
					atBatActivity.RunnerOnSecondActivity = new PlayerActivity(player, ActivityType.ScoreRun);
				}
				else
				{
					atBatActivity.RunnerOnSecondActivity = new PlayerActivity(player, ActivityType.AdvanceToThird);
					newGameState.setPlayerOnBase(player, ActivityType.AdvanceToThird);
				}
			}
			else 
			{
				if (getGameController().CurrentGameState.isRunnerOnFirst())
				{
					atBatActivity.RunnerOnSecondActivity = new PlayerActivity(player, ActivityType.AdvanceToThird);
					newGameState.setPlayerOnBase(player, ActivityType.AdvanceToThird);
				}
				else
				{
					atBatActivity.RunnerOnSecondActivity = new PlayerActivity(player, ActivityType.Stay);
					newGameState.setPlayerOnBase(player, ActivityType.Stay);
				}
			}			
		}
		
		if (getGameController().CurrentGameState.isRunnerOnFirst())
		{
			player = getGameController().CurrentGameState.getRunnerOnFirst();
			// The runner on first is always forced: one base on a plain walk, two when the batter
			// takes second.
			if (isExtraBase)
			{
				atBatActivity.RunnerOnFirstActivity = new PlayerActivity(player, ActivityType.AdvanceToThird);
				newGameState.setPlayerOnBase(player, ActivityType.AdvanceToThird);
			}
			else
			{
				atBatActivity.RunnerOnFirstActivity = new PlayerActivity(player, ActivityType.AdvanceToSecond);
				newGameState.setPlayerOnBase(player, ActivityType.AdvanceToSecond);
			}
				
		}
		
		//Update the advanced runner info
		getGameController().updateGameState(newGameState);
		//Process the at-bat activity built from the parts above
		getGameController().processAtBatActivity(atBatActivity);
	}
}

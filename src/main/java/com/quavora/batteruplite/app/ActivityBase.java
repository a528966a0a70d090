/*
 * Base activity that the app's screens extend for shared dialogs, toasts and access to
 * application-wide services. onCreate builds an error dialog, an upgrade prompt and an about box
 * once, so subclasses must call super.onCreate before showing any of them. The getters forward to
 * the ApplicationEx instance, which owns the single controllers, caches and database adapter.
 * Subclasses add messages to ValidationErrors and call displayValidationErrors to show them joined
 * in the error dialog.
 */
package com.quavora.batteruplite.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.SimpleDialog;
import com.quavora.batteruplite.data.DbAdapter;

import java.util.ArrayList;

public class ActivityBase extends Activity implements IActivityBase
{	
	private static String DefaultValidationHeading = "Sorry, an error has occurred.";
	private static String upgradeDialogTitle = "Upgrade";
	private static String upgradeDialogMessage = "Upgrade to Batter Up! Premium to see your full statistics and get more premium features!";
	private static String aboutDialogTitle = "About Batter Up!";
	private static String aboutDialogMessage = "Batter up was created and developer by Jordan Avery.";
	
	/**
	 * Neither display method clears this list, so messages stay until a subclass removes them;
	 * each entry becomes one line of the error dialog.
	 */
	protected ArrayList<String> ValidationErrors = new ArrayList<String>();
	private SimpleDialog errorDialog;
	protected Dialog upgradeDialog;
	protected Dialog aboutDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {                 		
		super.onCreate(savedInstanceState);	       
        
        initDialogs();
	}	
    
    private void initDialogs()
    {
    	//Init the common error dialog
    	errorDialog = new SimpleDialog(this);
		// The error dialog only offers OK, which just closes it.
		errorDialog.setButtonOptions(SimpleDialog.ButtonOptions.Ok);		
		errorDialog.setOkListener(new View.OnClickListener() {							
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});
    	
    	//Set up upgrade dialog
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(upgradeDialogTitle);
    	builder.setMessage(upgradeDialogMessage);
    	builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			// The upgrade button logs an analytics event, then opens the store URI from
    			// ApplicationEx with an ACTION_VIEW intent.
    			FlurryAgent.onEvent(FlurryEvent.UpgradeClick);
    			Intent intent = new Intent(Intent.ACTION_VIEW, getMarketUpgradeUri());
    			startActivity(intent);
    		}
    	});
		
    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			FlurryAgent.onEvent(FlurryEvent.UpgradeCancel);
    			dialog.cancel();
    		}
    	});
    	upgradeDialog = builder.create();

    	//Set up about dialog
    	AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
    	builder2.setTitle(aboutDialogTitle);
    	builder2.setMessage(aboutDialogMessage);
    	// A null listener leaves the button with AlertDialog's default of dismissing the dialog.
    	builder2.setPositiveButton("OK", null);    	
    	aboutDialog = builder2.create();
    }
    
    public void displayToast(String message)
    {
    	displayToast(message, Toast.LENGTH_SHORT);
    }
    
    public void displayToast(String message, int length)
    {
    	// The toast is made with the application context rather than this activity.
    	Context context = getApplicationContext();
    	Toast toast;
    	toast = Toast.makeText(context, message, length);
    	toast.show();
    }
        
    public ApplicationEx getAppContext() {
    	// The cast holds only if the application class is ApplicationEx; otherwise this and every
    	// getter below throw ClassCastException.
    	return (ApplicationEx)getApplicationContext();
    }
    
    public ApplicationCache getAppCache() {
    	return getAppContext().getAppCache();
    }
    
    public GameController getGameController() {
    	return getAppContext().getGameController();
    }
    
    public AtBatController getAtBatController() {
    	return getAppContext().getAtBatController();
    }
    
    public DbAdapter getDbAdapter() {
    	return getAppContext().getDbAdapter();
    }
    
    public StatsHelper getStatsHelper()  {
    	return getAppContext().getStatsHelper();
    }
    
    public StatsCache getStatsCache()  {
    	return getAppContext().getStatsCache();
    }
    
    public StatsController getStatsController() {
    	return getAppContext().getStatsController();
    }
    
    public Typeface getTypeface(String name) {    	
    	return getAppContext().getTypeface(name);
    }
    
    public boolean isPremium(){
    	return getAppContext().isPremium();
    }
    
    public Uri getMarketUpgradeUri() {
    	return getAppContext().getMarketUpgradeUri();
    }
    
    public String getFlurryKey() {
    	return getAppContext().getFlurryKey();
    }
    
    public void onComplete() {    	
    	// Any subclass that is told to finish a task, as WalkDialog does with its host after OK,
    	// must override this or the call throws.
    	throw new UnsupportedOperationException("Method not implemented.");
    }
    
    //******************************************************************************************//
    //UTILITY METHODS
    //******************************************************************************************//
    
    //Method to process validation errors
    protected void displayValidationErrors(){
    	displayValidationErrors(null);
    }
    protected void displayValidationErrors(String heading){
		// A null or empty heading falls back to the default error heading.
		if (heading == null || heading.length() == 0) 
			heading = DefaultValidationHeading;
		
		// With no errors nothing is shown, so this can be called after a validation that passed.
		if (ValidationErrors.size() > 0)
		{
			errorDialog.setTitle(heading);
			errorDialog.setMessage(getValidationErrors());
			errorDialog.show();
			
    	}
    }
    
    //Method to aggregate all current validation errors
    protected String getValidationErrors() {
    	StringBuilder errors = new StringBuilder();
    	
    	if (!ValidationErrors.isEmpty())
    	{
    		for (String message : ValidationErrors)
    		{
    			// Messages are joined with a newline between them but none at the end, so the list
    			// Name required, Number too large gives two lines in that order.
    			if (errors.length() > 0)
    				errors.append("\n");
    			errors.append(message);
    		}
    	}
    	
		return errors.toString();
	}
}

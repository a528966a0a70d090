/*
 * Shows help pages picked from a dropdown of categories: initCategories fills an ordered list of
 * category labels and a map from each label to a help layout, initControls binds that list to the
 * spinner, and each selection inflates the mapped layout into the scroll view. A caller can
 * preselect a page by putting one of the category strings under IntentKeyHowToCategory in the
 * launching intent. onResume reads that extra and moves the spinner, which runs the same selection
 * path. Flurry analytics sessions open in onStart and close in onStop.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class HowToActivity extends ActivityBase {
	/**
	 * The category constants are both the spinner labels and the intent extra values, so a value
	 * passed by a caller must equal one of them exactly to be matched in onResume.
	 */
	public static final String IntentKeyHowToCategory = "HowToCategory";
	public static final String CategoryGettingStarted = "Getting Started";
	public static final String CategoryAddEditTeams = "Add/Edit Teams";
	public static final String CategoryGameSetup = "Game Play: Setup";
	public static final String CategoryGameAtBat = "Game Play: At Bat";
	public static final String CategoryGameStealing = "Game Play: Stealing";
	public static final String CategoryGameUndo = "Game Play: Undo";
	public static final String CategoryGameOver = "Game Play: Game Over";
	public static final String CategoryViewStats = "Viewing Stats";
	
	Spinner cboCategories;
	ScrollView svHowTo;
	/**
	 * Spinner order: position n in the spinner is categories.get(n).
	 */
	ArrayList<String> categories = new ArrayList<String>();
	/**
	 * Every label in categories needs an entry here, because the selection listener unboxes the
	 * looked-up layout id into an int.
	 */
	HashMap<String, Integer> categoryViews = new HashMap<String, Integer>();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to);
        // Categories must be filled before initControls so the adapter lists them and the
        // spinner's first selection callback finds a layout.
        initCategories();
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
    	String category = getIntent().getStringExtra(IntentKeyHowToCategory);
    	if(category != null) {
    		// Setting the selection fires onItemSelected, which logs the category and swaps in its
    		// layout.
    		int position = categories.indexOf(category);
    		cboCategories.setSelection(position);
    	}
    }
    
    private void initCategories() {
    	categories.add(CategoryGettingStarted);
    	categories.add(CategoryAddEditTeams);
    	categories.add(CategoryGameSetup);
    	categories.add(CategoryGameAtBat);
    	categories.add(CategoryGameStealing);
    	categories.add(CategoryGameUndo);
    	categories.add(CategoryGameOver);
    	categories.add(CategoryViewStats);
    	
    	categoryViews.put(CategoryGettingStarted, R.layout.how_to_getting_started);
    	categoryViews.put(CategoryAddEditTeams, R.layout.how_to_add_edit_teams);
    	categoryViews.put(CategoryGameSetup, R.layout.how_to_game_setup);
    	categoryViews.put(CategoryGameAtBat, R.layout.how_to_game_atbat);
    	categoryViews.put(CategoryGameStealing, R.layout.how_to_game_stealing);
    	categoryViews.put(CategoryGameUndo, R.layout.how_to_game_undo);
    	categoryViews.put(CategoryGameOver, R.layout.how_to_game_over);
    	categoryViews.put(CategoryViewStats, R.layout.how_to_view_stats);
    }
    
    private void initControls() {
    	Button btnBack = (Button) findViewById(R.id.btnBack);
    	cboCategories = (Spinner) findViewById(R.id.cboCategories);
    	svHowTo = (ScrollView) findViewById(R.id.svHowTo);
    	
    	btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboCategories.setAdapter(adapter);
		
    	cboCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the spinner position back to its label, then the label to its layout
				// through categoryViews.
				String key = categories.get(position);
				FlurryEvent.onHowToCategory(key);
				refreshContents(categoryViews.get(key));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
    }
    
    private void refreshContents(int layoutId) {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, and the cast means the root of every help layout must be a
		// LinearLayout.
		LinearLayout layout = (LinearLayout)inflater.inflate(layoutId, null);
		// A ScrollView holds only one direct child, so the previous page is removed before the new
		// one is added. Scrolling to 0,0 starts each page at its top.
		svHowTo.removeAllViews();
		svHowTo.addView(layout);
		svHowTo.scrollTo(0, 0);
    }
    
}

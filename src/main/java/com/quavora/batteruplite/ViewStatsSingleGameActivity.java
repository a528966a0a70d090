/*
 * Sets up a single-game stats screen: onCreate applies the view_stats_single_game layout and
 * creates team and game providers over the app's database adapter. Each visible period is
 * bracketed by an analytics session, opened in onStart and closed in onStop.
 */
package com.quavora.batteruplite;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;

public class ViewStatsSingleGameActivity extends ActivityBase {

	TeamProvider teamProvider;
	GameProvider gameProvider;

	TeamItem team;

	Button btnHome;
	Button btnChooseColumns;

	TextView txtTeamName;
	AlertDialog columnPicker;
	boolean[] columnPrefs;
	LayoutInflater inflater;
	TableLayout tblStats;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_stats_single_game);
		initProviders();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The session opened here is paired with the onEndSession call in onStop.
		FlurryAgent.onStartSession(this, getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initProviders() {

		// Both providers share the one database adapter that the application context returns.
		teamProvider = new TeamProvider(this.getAppContext().getDbAdapter());
		gameProvider = new GameProvider(this.getAppContext().getDbAdapter());
	}
}

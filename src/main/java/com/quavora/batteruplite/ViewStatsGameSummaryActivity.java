/*
 * Shows the inning-by-inning box score of a saved game, chosen by the "team_name" and "game_name"
 * intent extras. It turns the names into database ids (the team id first, then the game id), loads
 * that game's inning summaries and adds one column per stored inning, then a total column. The
 * three row fields are set once in initControls, and addColumn depends on them. A Flurry session
 * is opened in onStart and closed in onStop.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.controls.GameSummaryHeadingTextView;
import com.quavora.batteruplite.controls.InningSummaryTextBox;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.InningSummaryItem;
import com.quavora.batteruplite.data.InningSummaryItems;
import com.quavora.batteruplite.data.InningSummaryProvider;
import com.quavora.batteruplite.data.TeamProvider;

/**
 * Game recap of a saved game: the box score of the team's game named in the intent, one column
 * per recorded inning plus a final "F" column. Unlike GameSummaryActivity it leaves the current
 * game alone.
 */
public class ViewStatsGameSummaryActivity extends ActivityBase {

	/**
	 * Found in initControls before any column is added, because addColumn appends to these rows.
	 */
	TextView txtGameName;
	TableRow trAway;
	TableRow trHome;
	TableRow trHeading;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_stats_game_summary);

		// Both extras are passed on as they are; a missing extra arrives as null and is used for
		// the title and for the team and game lookups.
		initControls(getIntent().getStringExtra("team_name"), getIntent().getStringExtra("game_name"));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens the analytics session for this screen; onStop ends it.
		FlurryAgent.onStartSession(this, getFlurryKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initControls(String teamName, String gameName) {
		Button btnHome = (Button)findViewById(R.id.btnHome);

		btnHome.setOnClickListener(new Button.OnClickListener() {
			// Home opens the main screen and finishes this one, so the main screen does not return
			// to this recap.
			public void onClick(View v) {
				startActivity(new Intent(ViewStatsGameSummaryActivity.this, MainActivity.class));
				finish();
			}
		});

		txtGameName = (TextView)findViewById(R.id.txtGameName);
		trAway = (TableRow)findViewById(R.id.trAway);
		trHome = (TableRow)findViewById(R.id.trHome);
		trHeading = (TableRow)findViewById(R.id.trHeading);

		txtGameName.setText(gameName);

		// Each lookup feeds the next: the team id scopes the game name to that team's games, and
		// the game id selects the inning rows.
		long teamId = new TeamProvider(getDbAdapter()).getTeamId(teamName);
		long gameId = new GameProvider(getDbAdapter()).getGameIdByName(teamId, gameName);
		InningSummaryItems innings = new InningSummaryProvider(getDbAdapter()).getByGame(gameId);

		// The final column is the sum of the stored innings, as the saved game keeps no totals.
		int away = 0;
		int home = 0;

		// Counts from inning 1 up to and including LastInning. When LastInning is below 1, the
		// loop does not run and only the "F" column appears, with 0 and 0.
		for (int i = 1; i <= innings.LastInning; i++)
		{
			InningSummaryItem inning = innings.getByInningNumber(i);

			// An inning with no stored summary gets no column and adds nothing to the totals. For
			// example, with LastInning 3 and inning 2 missing, the headings read "1 3 F".
			if (inning != null)
			{
				addColumn(String.valueOf(i), inning.RunsAway, inning.RunsHome);
				away += inning.RunsAway;
				home += inning.RunsHome;
			}
		}

		// Added after every inning column, so it always comes last in the table.
		addColumn("F", away, home);
	}

	/**
	 * Adds exactly one new cell to each of the three rows, which keeps the heading, home and away
	 * cells lined up by column.
	 */
	private void addColumn(String heading, int runsAway, int runsHome) {
		GameSummaryHeadingTextView txtHeading = new GameSummaryHeadingTextView(this);
		InningSummaryTextBox txtHome = new InningSummaryTextBox(this);
		InningSummaryTextBox txtAway = new InningSummaryTextBox(this);

		txtHeading.setText(heading);
		txtHome.setText(String.valueOf(runsHome));
		txtAway.setText(String.valueOf(runsAway));

		trHome.addView(txtHome);
		trAway.addView(txtAway);
		trHeading.addView(txtHeading);
	}
}

/*
 * Drives the help and About screens under Robolectric. A menu choice on a calling screen yields an
 * intent for HowToActivity, and the How To screen is then built from that same intent, so the
 * category it opens on reflects whatever the caller put in it. The page shown is read as the first
 * text line of the single layout inside the How To scroll view. On the About screen each link view
 * is clicked in turn and the VIEW intent it starts is checked against its string resource.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

	/** Starts How To with the intent a caller sent and returns the first line of the page shown. */
	private static String firstLineShown(HowToActivity howTo) {
		// Runs the tasks queued on the main looper before reading. Spinner selection callbacks are
		// posted, so without this the page could still be the one from before the last
		// setSelection.
		ShadowLooper.idleMainLooper();
		LinearLayout page = (LinearLayout) ((ScrollView) howTo.findViewById(R.id.svHowTo)).getChildAt(0);
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	/**
	 * Selects the menu item on the caller and takes the one intent it started. It checks that the
	 * intent targets HowToActivity, then builds that screen from the same intent so any extras the
	 * caller added reach it.
	 */
	private static HowToActivity helpFrom(android.app.Activity caller, int menuItemId) {
		caller.onOptionsItemSelected(new RoboMenuItem(menuItemId));
		Intent help = shadowOf(caller).getNextStartedActivity();
		assertEquals(HowToActivity.class.getName(), help.getComponent().getClassName());
		return Robolectric.buildActivity(HowToActivity.class, help).setup().get();
	}

	@Test
	public void helpFromHomeOpensGettingStartedAndTheSpinnerSwapsPages() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		HowToActivity howTo = helpFrom(home, R.id.menuItemHelp);
		Spinner categories = (Spinner) howTo.findViewById(R.id.cboCategories);
		// Eight categories are offered. Help from the home screen selects Getting Started, whose
		// page begins with the team-setup line.
		assertEquals(8, categories.getCount());
		assertEquals(HowToActivity.CategoryGettingStarted, categories.getSelectedItem());
		assertEquals(howTo.getString(R.string.howToGettingStartedTeamSetup), firstLineShown(howTo));

		// Position 7 is the last of the eight entries; its page begins with the stats intro.
		categories.setSelection(7);
		assertEquals(howTo.getString(R.string.howToViewStatsIntro), firstLineShown(howTo));
		// One child after the swap means the new page replaces the old one in the scroll view
		// instead of being added below it.
		assertEquals(1, ((ScrollView) howTo.findViewById(R.id.svHowTo)).getChildCount());

		// The back button only finishes the How To screen.
		howTo.findViewById(R.id.btnBack).performClick();
		assertTrue(howTo.isFinishing());
	}

	@Test
	public void helpFromTheGameOpensTheAtBatPage() {
		// GameInProgressActivity needs a saved team, a current team, a venue and a started game in
		// the shared controller. These calls set that state directly, without going through the
		// set-up screens.
		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		TeamItem team = new TeamItem("Tigers");
		new TeamProvider(app.getDbAdapter()).saveTeam(team);
		GameController game = app.getGameController();
		game.setCurrentTeam(team);
		game.setVenue("Home");
		game.startNewGame("Game 1");
		GameInProgressActivity inGame = Robolectric.buildActivity(GameInProgressActivity.class).setup().get();

		// The same help menu id pressed on the game screen opens How To on the at-bat category
		// instead of Getting Started.
		HowToActivity howTo = helpFrom(inGame, R.id.menuItemHelp);
		assertEquals(HowToActivity.CategoryGameAtBat, ((Spinner) howTo.findViewById(R.id.cboCategories)).getSelectedItem());
		assertEquals(howTo.getString(R.string.howToGameCurrentBatter), firstLineShown(howTo));
	}

	@Test
	public void eachAboutLinkSendsItsViewIntentAndTheScreenClosesWhenLeft() {
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		// Each pair holds a link view id and the string resource with its address. A click must
		// start an ACTION_VIEW intent whose data equals that string parsed as a Uri.
		int[][] links = { { R.id.txtMarketLink, R.string.linkApps }, { R.id.txtTwitterLink, R.string.linkTwitter },
				{ R.id.txtFacebookLink, R.string.linkFacebook } };
		for (int[] link : links) {
			about.findViewById(link[0]).performClick();
			Intent view = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(about.getString(link[1])), view.getData());
		}

		// Only a pause is driven, with no back press or finish call, yet the About screen is left
		// finishing.
		controller.pause();
		assertTrue(about.isFinishing());
	}
}

/*
 * Checks the launcher's home screen and welcome dialog, the upgrade menu path and the
 * application's HTTP client. launch resolves the launcher intent through the package manager and
 * asserts it names MainActivity before building the screen from it. Analytics calls are checked
 * through log lines under the "FlurryAgent" tag, matched by prefix.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavora.batteruplite.app.ApplicationEx;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Builds MainActivity from the package's own launch intent, so the manifest entry point is
	 * tested as well as the screen.
	 */
	private MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void launcherShowsHomeAndWelcomeWhoseDontShowIsStored() {
		MainActivity activity = launch();
		// With no game started, the four main buttons show and Resume stays hidden.
		for (int id : new int[] { R.id.btnStartGame, R.id.btnEditTeams, R.id.btnViewStats, R.id.btnHowTo }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.btnResumeGame).getVisibility());
		// The session start is logged with this activity's key, so the expected prefix is built
		// from getFlurryKey.
		assertTrue(flurryLogged("start session " + activity.getFlurryKey()));

		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		assertEquals(activity.getString(R.string.welcomeMessageLite),
				((TextView) welcome.findViewById(R.id.txtMessage)).getText().toString());
		((CheckBox) welcome.findViewById(R.id.chkDontShow)).setChecked(true);
		// Ticking "don't show" before OK stores false under PrefsShowDialog in the "BatterUpLite"
		// preferences. The default of true passed to getBoolean makes a missing key fail this
		// check as well.
		welcome.findViewById(R.id.btnOK).performClick();

		assertFalse(welcome.isShowing());
		assertFalse(activity.getSharedPreferences("BatterUpLite", Context.MODE_PRIVATE)
				.getBoolean("PrefsShowDialog", true));
	}

	@Test
	public void afterLowMemoryTheHttpClientStillHandsOutConnections() throws Exception {
		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		// After onLowMemory the client from getHttpClient must still lend a connection for a route
		// and take it back. getConnection waits at most one second and throws if none comes.
		app.onLowMemory();
		ClientConnectionManager manager = app.getHttpClient().getConnectionManager();
		ManagedClientConnection connection = manager.requestConnection(new HttpRoute(new HttpHost("localhost")), null)
				.getConnection(1, TimeUnit.SECONDS);
		manager.releaseConnection(connection, 0, TimeUnit.SECONDS);
	}

	@Test
	public void menuUpgradeShowsUnpaidDialogThatOpensTheStore() {
		MainActivity activity = launch();
		// The upgrade item shows an AlertDialog. Its positive button starts a VIEW intent for
		// getMarketUpgradeUri and logs an "Upgrade Click" event.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemUpgrade));
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());

		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted before the started intent and the log are read.
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(activity.getMarketUpgradeUri(), store.getData());
		assertTrue(flurryLogged("event Upgrade Click"));
	}

	/**
	 * Returns true as soon as any FlurryAgent message starts with the given text, and false when
	 * none does, including when nothing was logged under that tag.
	 */
	private static boolean flurryLogged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}

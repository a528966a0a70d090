/*
 * Gates the stats and play-by-play screens on the activity's premium status: premium users get the
 * screen started by an Intent, and others get an upgrade dialog for the matching feature. The last
 * dialog shown is held in a field, and the context is stored but not read here.
 */
package com.quavora.batteruplite.app;

import android.app.Dialog;
import android.content.Intent;

import com.quavora.batteruplite.PlayByPlaySummaryActivity;
import com.quavora.batteruplite.ViewStatsActivity;

public class StatsController {
	Dialog upgradeDialog;
	ApplicationEx context;
	
	public StatsController(ApplicationEx appContext) {
		context = appContext;
	}
	
	/**
	 * Passes a null team name and no finish, so the stats screen receives a null "team_name"
	 * extra.
	 */
	public void showStats(ActivityBase activity) {
		showStats(activity, null, false);
	}

	public void showStats(ActivityBase activity, String teamName, boolean finish) {
		if (activity.isPremium()) {
			Intent i = new Intent(activity, ViewStatsActivity.class);
			i.putExtra("team_name", teamName);
			activity.startActivity(i);
			// The caller's activity is closed only after a successful launch. In the upgrade
			// branch it stays open under the dialog.
			if (finish) {
				activity.finish();
			}
		} else {
			// Replaces any dialog kept from an earlier call with the new one.
			upgradeDialog = UpgradeDialogProvider.getUpgradeDialog(activity, UpgradeDialogProvider.UpgradeDialogType.ViewStats);
			upgradeDialog.show();
		}
	}
	
	public void showPlayByPlay(ActivityBase activity) {
		if (activity.isPremium()) {
			Intent i = new Intent(activity, PlayByPlaySummaryActivity.class);
			activity.startActivity(i);
		} else {
			upgradeDialog = UpgradeDialogProvider.getUpgradeDialog(activity, UpgradeDialogProvider.UpgradeDialogType.PlayByPlay);
			upgradeDialog.show();
		}
	}
}

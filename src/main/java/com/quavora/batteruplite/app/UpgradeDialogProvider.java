/*
 * Builds the dialog shown when a Lite user reaches a premium-only feature, with a title and
 * message chosen by UpgradeDialogType. getUpgradeDialog always builds an AlertDialog: it reports
 * the type through FlurryEvent, then builds the dialog. The dialog's Upgrade button opens the
 * activity's market upgrade URI with ACTION_VIEW, and its Cancel button cancels the dialog. The
 * dialog is returned unshown, so the caller must call show().
 */
package com.quavora.batteruplite.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.quavora.batteruplite.R;
import com.quavora.batteruplite.SimpleDialog;

public class UpgradeDialogProvider {
	private static final String TitleViewStats = "View Stats";
	private static final String MessageViewStats = "Stats are only available in the Premium version.  Click below to upgrade.";
	
	private static final String TitleAddTeam = "Add new team";
	private static final String MessageAddTeam = "Only one team can be used in the Lite version.  Click below to upgrade to Premium.";

	private static final String TitlePlayByPlay = "Play By Play";
	private static final String MessagePlayByPlay = "Play By Play is only available in the Premium version.  Click below to upgrade.";

	/**
	 * Reporting to FlurryEvent happens at build time, so each call counts as one display even if
	 * the caller never shows the dialog.
	 */
	public static Dialog getUpgradeDialog(final ActivityBase activity, UpgradeDialogType type) {
		return getAlertDialog(activity, type);
	}

	private static Dialog getSimpleDialog(final ActivityBase activity, UpgradeDialogType type) {
		final SimpleDialog upgradeDialog = new SimpleDialog(activity);

		switch (type) {
		case ViewStats:
			upgradeDialog.setTitle(TitleViewStats);
			upgradeDialog.setMessage(MessageViewStats);
			break;
		case AddTeam:
			upgradeDialog.setTitle(TitleAddTeam);
			upgradeDialog.setMessage(MessageAddTeam);
			break;
		case PlayByPlay:
			upgradeDialog.setTitle(TitlePlayByPlay);
			upgradeDialog.setMessage(MessagePlayByPlay);
			break;
		}
        upgradeDialog.setOkText("Upgrade");
	    upgradeDialog.setOkListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent i = new Intent(Intent.ACTION_VIEW, activity.getMarketUpgradeUri());
		        activity.startActivity(i);
			}
		});

		return upgradeDialog;
	}
	
	private static Dialog getAlertDialog(final ActivityBase activity, UpgradeDialogType type) {
		FlurryEvent.onShowUpgradeDialog(type);
	   	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	   	
    	// Each of the three enum values has a case, so title and message are always set.
    	switch (type) {
    		case ViewStats:
    	   		builder.setTitle(TitleViewStats);
    	   		builder.setMessage(MessageViewStats);
    	   		break;
    		case AddTeam:
    	   		builder.setTitle(TitleAddTeam);
    	   		builder.setMessage(MessageAddTeam);
    	   		break;
    		case PlayByPlay:
    	   		builder.setTitle(TitlePlayByPlay);
    	   		builder.setMessage(MessagePlayByPlay);
    	   		break;
    	}
    	
    	// The icon is loaded from the application's resources rather than the activity's.
    	Drawable icon = activity.getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic);
    	
    	builder.setIcon(icon);
    	builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int id) {
    	        // Hands the market URI to whatever app handles ACTION_VIEW for it. The dialog
    	        // itself is not dismissed here.
    	        Intent i = new Intent(Intent.ACTION_VIEW, activity.getMarketUpgradeUri());
    	        activity.startActivity(i);
    	    }
    	});

    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int id) {
    	    	dialog.cancel();
    	    }
    	});
    	return builder.create();
	}

	public enum UpgradeDialogType {
		ViewStats,
		AddTeam,
		PlayByPlay
	}
}

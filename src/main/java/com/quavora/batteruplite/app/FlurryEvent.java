/*
 * Sends named analytics events to Flurry through FlurryAgent.onEvent, each with a small map of
 * string parameters. The constants split into event names, parameter keys, fixed parameter values
 * and link labels. Every on method builds a fresh HashMap, puts one or two entries, turning enums,
 * booleans and ints into text with toString or String.valueOf, and sends it under its event name.
 * The two nested enums supply the source values for the help, about, save and share events.
 */
package com.quavora.batteruplite.app;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.objectmodel.Inning;

import java.util.HashMap;
import java.util.Map;

public class FlurryEvent {
	// event names
	static final String ViewHelp = "View Help";
	static final String ViewAbout = "View About";
	static final String EndGame = "End Game";
	static final String SaveStats = "Save Stats";
	static final String ShareStats = "Share Stats";
	static final String ViewStats = "View Stats";
	static final String HowToCategory = "How To Category";
	static final String ExternalLink = "External Link";
	static final String ViewUpgradeDialog = "View Upgrade Dialog";
	static final String SaveTeam = "Save Team";
	static final String ResetLineup = "Reset Lineup";
	protected static final String UpgradeCancel = "Upgrade Cancel";
	protected static final String UpgradeClick = "Upgrade Click";
	
	// event parameter names
	static final String UpgradeDialogSource = "Upgrade Dialog Source"; // UpgradeDialogType
	static final String UpgradeDialogSourceMenu = "Upgrade Dialog Source Menu"; // when from menu
	static final String SavedTeamIsNew = "Saved Team Is New"; // Boolean
	static final String ResetLineupType = "Reset Lineup Type";
	static final String InningNumber = "Inning Number"; // int #
	static final String InningSide = "Inning Side"; // Inning.Side
	static final String ViewStatsCategory = "View Stats Category"; // StatsCategory
	static final String SaveStatsSource = "Save Stats Source"; // SaveStatsSource
	static final String ShareStatsSource = "Share Stats Source"; // SaveStatsSource
	static final String ViewHelpSource = "View Help Source";
	static final String ViewAboutSource = "View About Source";
	static final String HowToCategorySelected = "HowToCategorySelected";
	
	// event parameter values that aren't part of a class
	public static final String StartGame = "Start Game";
	public static final String RetireInningSide = "Retire Inning Side";
	public static final String ResumeGame = "Resume Game";
	public static final String EditLineupInGame = "Edit Lineup In Game";
	public static final String Undo = "Undo";
	
	// external link text
	public static final String ParamLinkMarketApps = "More apps (Market)";
	public static final String ParamLinkFacebook = "Batter Up! on Facebook";
	public static final String ParamLinkTwitterRich = "@AppAuthor on Twitter";
	
	/** Sent when stats are viewed */
	public static void onViewStats(StatsHelper.StatsCategory category) {
		Map<String,String> parameters = new HashMap<String,String>();
		// category must not be null, since toString is called on it.
		parameters.put(FlurryEvent.ViewStatsCategory, category.toString());
		FlurryAgent.onEvent(FlurryEvent.ViewStats, parameters);
	}

	/** Sent when stats are saved */
	public static void onSaveStats(SaveStatsSource source) {
		Map<String,String> parameters = new HashMap<String,String>();
		// source must not be null; Button or Menu is recorded by its constant name.
		parameters.put(FlurryEvent.SaveStatsSource, source.toString());
		FlurryAgent.onEvent(FlurryEvent.SaveStats, parameters);
	}
	
	/** Sent when stats are shared */
	public static void onShareStats(SaveStatsSource source) {
		Map<String,String> parameters = new HashMap<String,String>();
		// Same value as onSaveStats but under its own key and event, so shares and saves are
		// counted apart.
		parameters.put(FlurryEvent.ShareStatsSource, source.toString());
		FlurryAgent.onEvent(FlurryEvent.ShareStats, parameters);
	}

	/** Sent when help is viewed */
	public static void onViewHelp(SourceScreen source) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put(FlurryEvent.ViewHelpSource, source.toString());
		FlurryAgent.onEvent(FlurryEvent.ViewHelp, parameters);
	}

	/** Sent when about is viewed */
	public static void onViewAbout(SourceScreen source) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put(FlurryEvent.ViewAboutSource, source.toString());
		FlurryAgent.onEvent(FlurryEvent.ViewAbout, parameters);
	}
	
	/** Sent when a HowTo category item is selected */
	public static void onHowToCategory(String category) {
		Map<String,String> parameters = new HashMap<String,String>();
		// Unlike the enum-based methods, the value is the caller's string as given.
		parameters.put(FlurryEvent.HowToCategorySelected, category);
		FlurryAgent.onEvent(FlurryEvent.HowToCategory, parameters);
	}
	
	/** Sent when an external link is selected */
	public static void onExternalLink(String linkText) {
		Map<String,String> parameters = new HashMap<String,String>();
		// ExternalLink serves as both the parameter key here and the event name below.
		parameters.put(FlurryEvent.ExternalLink, linkText);
		FlurryAgent.onEvent(FlurryEvent.ExternalLink, parameters);
	}
	
	/** Sent when the upgrade dialog is shown */
	public static void onShowUpgradeDialog(UpgradeDialogProvider.UpgradeDialogType upgradeDialogType) {
		// Null is the only case not converted with toString; it maps to UpgradeDialogSourceMenu,
		// so callers may pass null without an exception.
		String source = (upgradeDialogType == null) ? UpgradeDialogSourceMenu : upgradeDialogType.toString();
		
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put(FlurryEvent.UpgradeDialogSource, source);
		FlurryAgent.onEvent(FlurryEvent.ViewUpgradeDialog, parameters);
	}
	
	/** Sent when a team is saved */
	public static void onSaveTeam(boolean isNewTeam) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put(FlurryEvent.SavedTeamIsNew, String.valueOf(isNewTeam));
		FlurryAgent.onEvent(FlurryEvent.SaveTeam, parameters);
	}

	/** Sent when a lineup is reset */
	public static void onResetLineup(String resetLineupType) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put(FlurryEvent.ResetLineupType, resetLineupType);
		FlurryAgent.onEvent(FlurryEvent.ResetLineup, parameters);
	}
	
	/** Sent when a game is ended */
	public static void onEndGame(Inning inning) {
		Map<String,String> parameters = new HashMap<String,String>();
		// Two entries describe where the game stopped: the inning number as decimal text, e.g. 7
		// becomes "7", and the side's string form; inning and its Side must be non-null.
		parameters.put(FlurryEvent.InningNumber, String.valueOf(inning.InningNumber));
		parameters.put(FlurryEvent.InningSide, inning.Side.toString());
		FlurryAgent.onEvent(FlurryEvent.EndGame, parameters);
	}
	
	/**
	 * Screens a help or about view can be opened from; the constant names become the recorded
	 * source values.
	 */
	public enum SourceScreen {
		Main,
		GameOptions,
		EditTeams,
		EditTeam,
		AddPlayerToTeam,
		SetLineup,
		BatterUp,
		BatterHit,
		BatterOut,
		GameInProgress,
		OpponentAtBat,
		ViewStats
	}

	/**
	 * Whether stats were saved or shared from a button or from the menu.
	 */
	public enum SaveStatsSource {
		Button,
		Menu
	}

}

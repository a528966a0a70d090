/*
 * Builds per-player batting lines from stored plate appearances, keeps each team's stats-column
 * choices, and exports a stats map as a CSV file. getTeamStats feeds save, which adds a totals row
 * built by the private getTeamStatsLine and writes the rows through getStatLineCSV. Column
 * preferences live in an in-memory map keyed by team id. The first read for a team fills that map
 * and writes the result back to the team record.
 */
package com.quavora.batteruplite.app;

import android.text.format.DateFormat;

import com.quavora.batteruplite.data.PlateAppearanceItem;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;
import com.quavora.batteruplite.objectmodel.PlayerStatsLine;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StatsHelper {
	
	/**
	 * These display names are both the values of Categories and the entries of CategoryNames, so
	 * getCategoryByName can map a shown name back to its enum.
	 */
	public static String CategoryTeamStats = "Team Stats";
	public static String CategoryGameRecap = "Game Recap";
	public static String CategorySingleGameStats = "Single Game Stats";
	
	/**
	 * None is never put in Categories. It is only returned for names that match no category.
	 */
	public enum StatsCategory {
		None,
		TeamStats,
		GameRecap,
		SingleGameStats, 
	}
	
	/**
	 * Holds each team's column flags once they are read or saved, so later reads skip
	 * deserializing the team record.
	 */
	private HashMap<Long, boolean[]> teamStatsColumnPrefs = new HashMap<Long, boolean[]>();
	
	public HashMap<StatsCategory, String> Categories;
	public ArrayList<String> CategoryNames;
	private ApplicationEx context;
	private PlateAppearanceProvider plateAppearanceProvider;
	private TeamProvider teamProvider;
	
	public StatsHelper(ApplicationEx ctx) {
		context = ctx;
		plateAppearanceProvider  = new PlateAppearanceProvider(context.getDbAdapter());
		teamProvider = new TeamProvider(context.getDbAdapter());
		Categories = new HashMap<StatsHelper.StatsCategory, String>();
		Categories.put(StatsCategory.TeamStats, CategoryTeamStats);
		Categories.put(StatsCategory.SingleGameStats, CategorySingleGameStats);
		Categories.put(StatsCategory.GameRecap, CategoryGameRecap);
		// The list order (Team Stats, Single Game Stats, Game Recap) is fixed here, unlike the
		// HashMap, whose iteration order is unspecified.
		CategoryNames = new ArrayList<String>();
		CategoryNames.add(CategoryTeamStats);
		CategoryNames.add(CategorySingleGameStats);
		CategoryNames.add(CategoryGameRecap);
	}

	public PlayerStatsLine getTeamStatsLine(long teamId, long gameId) {
		return null;
	}
	
	/**
	 * A positive gameId limits the lines to that game's plate appearances. Zero or a negative id
	 * falls back to every plate appearance of teamId. Each player gets one line keyed by PlayerId,
	 * and each plate appearance adds its counts to it. No plate appearances give an empty map.
	 */
	public HashMap<Long, PlayerStatsLine> getTeamStats(long teamId, long gameId) {
		ArrayList<PlateAppearanceItem> plateAppearances;
		if (gameId > 0) {
			plateAppearances = plateAppearanceProvider.getByGame(gameId);
		} else {
			plateAppearances = plateAppearanceProvider.getByTeam(teamId);
		}
		HashMap<Long, PlayerStatsLine> playersStats = new HashMap<Long, PlayerStatsLine>();
		for (PlateAppearanceItem item : plateAppearances) {
			PlayerStatsLine statsLine;
			if (playersStats.containsKey(item.PlayerId)) {
				statsLine = playersStats.get(item.PlayerId);
			} else {
				statsLine = new PlayerStatsLine();
				statsLine.PlayerId = item.PlayerId;
				playersStats.put(item.PlayerId, statsLine);
			}
			// Name and team are overwritten on every item, so each line shows the values from the
			// last plate appearance read for that player.
			statsLine.PlayerName = item.PlayerName;
			statsLine.TeamName = item.TeamName;
			statsLine.AtBats += (item.countsAsAtBat() ? 1 : 0);
			statsLine.RBI += item.RunsBattedIn;
			statsLine.TotalBases += item.getTotalBases();
			statsLine.OnBase += (item.isOnBase() ? 1 : 0);
			statsLine.Hits += (item.isHit() ? 1 : 0);
			statsLine.ExtraBaseHits += (item.isExtraBaseHit() ? 1 : 0); 
			statsLine.Singles += (item.isSingle() ? 1 : 0);
			statsLine.Doubles += (item.isDouble() ? 1 : 0);
			statsLine.Triples += (item.isTriple() ? 1 : 0);
			// Home runs, walks, HBP and strikeouts test ActivityType, while fielder's choice and
			// sacrifice test ActivityTypeExtra.
			statsLine.HomeRuns += (item.ActivityType == PlayerActivityTypes.ActivityType.HomeRun ? 1 : 0);
			statsLine.Runs += (item.didScore() ? 1 : 0);
			statsLine.Walks += (item.ActivityType == PlayerActivityTypes.ActivityType.Walk ? 1 : 0);
			statsLine.HitByPitch += (item.ActivityType == PlayerActivityTypes.ActivityType.HitByPitch ? 1 : 0);
			statsLine.StrikeOuts += (item.ActivityType == PlayerActivityTypes.ActivityType.StrikeOut ? 1 : 0);
			statsLine.Steals += (item.isStolenBase() ? 1 : 0);
			statsLine.FieldersChoice += (item.ActivityTypeExtra == PlayerActivityTypes.ActivityType.FieldersChoice ? 1 : 0);
			statsLine.Sacrifices += (item.ActivityTypeExtra == PlayerActivityTypes.ActivityType.SacrificeHit ? 1 : 0);
			statsLine.RunnersLeftStranded += item.getRunnersStranded();
			statsLine.ReachedBaseOnError += (item.didReachBaseOnError() ? 1 : 0);
			// Records the game so the line can report how many games the player appears in.
			statsLine.insertGameId(item.GameId);
		}
		// Rates are calculated only after every plate appearance is summed, so they come from the
		// totals and not from partial sums.
		for (PlayerStatsLine item : playersStats.values()) {
			item.calculate();
		}
		return playersStats;
	}
	
	/**
	 * The flags are cached even when serialize returns null. The team record is saved only for a
	 * non-null string, so a failed serialize still shows in this session but is not stored.
	 */
	public void saveTeamStatsColumnPreferences(TeamItem team, boolean[] columnPreferences) {
		teamStatsColumnPrefs.put(team.Id, columnPreferences);
		String serialized = TeamStatsColumns.serialize(columnPreferences);
		if (serialized != null) {
			team.StatsColumnPrefs = serialized;
			teamProvider.saveTeam(team);
		}
	}
	
	public boolean[] getTeamStatsColumnPreferences(TeamItem team) {
		boolean[] columnPrefs;
		if (teamStatsColumnPrefs.containsKey(team.Id)) {
			columnPrefs = teamStatsColumnPrefs.get(team.Id);
		} else {
			// Tries the stored string first, then a clone of the defaults. The clone keeps later
			// edits to this team's array out of the shared default array.
			columnPrefs = TeamStatsColumns.deserialize(team.StatsColumnPrefs);
			if (columnPrefs == null) {
				columnPrefs = TeamStatsColumns.DefaultColumnPreferences.clone();
			}
			// Saving here caches the array and writes it back, so a team with no stored
			// preferences gets the defaults stored on first read.
			saveTeamStatsColumnPreferences(team, columnPrefs);
		}
		return columnPrefs;
	}

	/**
	 * Compares case-sensitively against each category's display name. Unknown names, and null,
	 * give None.
	 */
	public StatsCategory getCategoryByName(String name) {
		for (StatsCategory category : Categories.keySet()) {
			if (Categories.get(category).equals(name)) {
				return category;
			}
		}
		return StatsCategory.None;
	}

	/**
	 * Writes a title row, a blank row, a 21-column header, one row per player in the map's
	 * unspecified order, a blank separator and a totals row. Every row is padded to 21 cells. Any
	 * failure while creating the directory or writing is printed and swallowed, and the filename
	 * is returned either way, so callers can't tell success from failure.
	 */
	public String save(HashMap<Long, PlayerStatsLine> stats, TeamItem team) {
		Date d = new Date();
		String date = (String) DateFormat.format("yyyyMMMdd", d);
		// The name combines the team's file-friendly name with the current date in "yyyyMMMdd"
		// form, so a second export of the same team on the same day overwrites the first.
		String filename = String.format("%s_%s.csv", team.getFileFriendlyName(), date);
		
	    StringBuilder output = new StringBuilder();
	    String heading = String.format("Team Stats for %s", team.TeamName);
	    output.append(String.format("%s,,,,,,,,,,,,,,,,,,,,%n", Utils.getCSVString(heading)));
	    output.append(String.format(",,,,,,,,,,,,,,,,,,,,%n"));
	    output.append(String.format("Player,G,AB,R,H,1B,2B,3B,HR,RBI,SO,BB,HBP,SB,FC,SAC,LoB,RoE,AVG,OBP,SLG%n"));

	    for (PlayerStatsLine statLine : stats.values()) {
		    output.append(getStatLineCSV(statLine));
	    }
	    
	    
	    PlayerStatsLine teamStatsLine = getTeamStatsLine(stats);
	    output.append(String.format(",,,,,,,,,,,,,,,,,,,,%n"));
	    output.append(getStatLineCSV(teamStatsLine));
		
	    try {
			// The storage directory is created first so the FileOutputStream does not fail for a
			// missing parent.
			context.getStorageDirectory().mkdirs();            
		    File file = new File(context.getStorageDirectory(), filename);
		    // The stream is closed even when the write fails.
		    try (FileOutputStream fos = new FileOutputStream(file)) {
			    // getBytes() uses the platform's default charset.
			    fos.write(output.toString().getBytes());
			    fos.flush();
		    }
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    
	    return filename;
	}	

	/**
	 * Adds up the counting stats and game ids of every player into one line named "Team Totals".
	 * Its PlayerId keeps the default value.
	 */
	private PlayerStatsLine getTeamStatsLine(HashMap<Long, PlayerStatsLine> stats) {
		PlayerStatsLine teamStatsLine = new PlayerStatsLine();
	    teamStatsLine.PlayerName = "Team Totals";
	    for (PlayerStatsLine playerStatsLine : stats.values()) {
	    	teamStatsLine.AtBats += playerStatsLine.AtBats;
	    	teamStatsLine.Runs += playerStatsLine.Runs;
	    	teamStatsLine.Hits += playerStatsLine.Hits;
	    	teamStatsLine.Singles += playerStatsLine.Singles;
	    	teamStatsLine.Doubles += playerStatsLine.Doubles;
	    	teamStatsLine.Triples += playerStatsLine.Triples;
	    	teamStatsLine.HomeRuns += playerStatsLine.HomeRuns;
	    	teamStatsLine.RBI += playerStatsLine.RBI;
	    	teamStatsLine.StrikeOuts += playerStatsLine.StrikeOuts;
	    	teamStatsLine.Walks += playerStatsLine.Walks;
	    	teamStatsLine.HitByPitch += playerStatsLine.HitByPitch;
	    	teamStatsLine.Steals += playerStatsLine.Steals;
	    	teamStatsLine.FieldersChoice += playerStatsLine.FieldersChoice;
	    	teamStatsLine.Sacrifices += playerStatsLine.Sacrifices;
	    	teamStatsLine.RunnersLeftStranded += playerStatsLine.RunnersLeftStranded;
	    	teamStatsLine.ReachedBaseOnError += playerStatsLine.ReachedBaseOnError;
	    	teamStatsLine.OnBase += playerStatsLine.OnBase;
	    	teamStatsLine.TotalBases += playerStatsLine.TotalBases;
	    	for (long gameId : playerStatsLine.Games) {
	    		teamStatsLine.insertGameId(gameId);
	    	}
	    }
	    // AVG, OBP and SLG come from the team's totals, as a player's do from his. For example,
	    // .500 over 2 AB and .000 over 10 AB give 1/12, not .250. No at-bats give NaN, which
	    // prints as "-".
	    teamStatsLine.calculate();
		return teamStatsLine;
	}

	/**
	 * Produces one CSV row: a quoted-if-needed name, 17 integer counts and three rates to three
	 * decimals. Each NaN rate is written as "-".
	 */
	private String getStatLineCSV(PlayerStatsLine statLine) {
		return String.format(
				"%s,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%s,%s,%s%n",
				Utils.getCSVString(statLine.PlayerName),
				statLine.getNumberOfGames(),
				statLine.AtBats,
				statLine.Runs,
				statLine.Hits,
				statLine.Singles,
				statLine.Doubles,
				statLine.Triples,
				statLine.HomeRuns,
				statLine.RBI,
				statLine.StrikeOuts,
				statLine.Walks,
				statLine.HitByPitch,
				statLine.Steals,
				statLine.FieldersChoice,
				statLine.Sacrifices,
				statLine.RunnersLeftStranded,
				statLine.ReachedBaseOnError,
				Utils.getFloat("%.3f", statLine.BattingAverage),
				Utils.getFloat("%.3f", statLine.OnBasePercentage),
				Utils.getFloat("%.3f", statLine.SluggingPercentage)
				);
	}
}

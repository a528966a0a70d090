/*
 * Defines the player stats columns, their labels, which ones show by default, and a text form for
 * per-column on/off flags. A column's ordinal is its index into ColumnNames,
 * DefaultColumnPreferences and any flag array passed to serialize or returned by deserialize,
 * while ColumnNamesMap gives the same labels by key. serialize writes the flags in enum order as
 * "Name:flag;" pairs, and deserialize rebuilds the array by name.
 */
package com.quavora.batteruplite.objectmodel;

import java.util.HashMap;

public class TeamStatsColumns {

	/**
	 * Order matters: inserting or moving a constant shifts every ordinal-indexed array, and
	 * deserialize accepts only strings with exactly one pair per constant, so flag strings saved
	 * before such a change come back null.
	 */
	public enum Columns {
		PlayerId,
		PlayerName,
		TeamName,
		Games,
		Runs,
		AtBats,
		Hits,
		ExtraBaseHits,
		Singles,
		Doubles,
		Triples,
		HomeRuns,
		RBI,
		Steals,
		Walks,
		HBP,
		StrikeOuts,	
		BattingAverage,
		OnBasePercentage,
		SluggingPercentage
	};
	
	/**
	 * Labels shared by ColumnNamesMap and ColumnNames, so both lookups return the same string for
	 * a column.
	 */
	static public final String PlayerId = "Player Id";
	static public final String PlayerName = "Player Name";
	static public final String TeamName = "Team Name";
	static public final String Games = "Games";
	static public final String Runs = "Runs";
	static public final String AtBats = "At Bats";
	static public final String Hits = "Hits";
	static public final String ExtraBaseHits = "Extra Base Hits";
	static public final String Singles = "Singles";
	static public final String Doubles = "Doubles";
	static public final String Triples = "Triples";
	static public final String HomeRuns = "Home Runs";
	static public final String RBI = "RBI";
	static public final String Steals = "Steals";
	static public final String Walks = "Walks";
	static public final String HBP = "HBP";
	static public final String StrikeOuts = "Strike Outs";
	static public final String BattingAverage = "Batting Average";
	static public final String OnBasePercentage = "On Base Percentage";
	static public final String SluggingPercentage = "Slugging Percentage";
	
	/**
	 * A HashMap's iteration order is unspecified; use ColumnNames when the labels are needed in
	 * column order.
	 */
	static public HashMap<Columns, String> ColumnNamesMap = new HashMap<Columns, String>();
	static {
		ColumnNamesMap.put(Columns.PlayerId, PlayerId);
		ColumnNamesMap.put(Columns.PlayerName, PlayerName);
		ColumnNamesMap.put(Columns.TeamName, TeamName);
		ColumnNamesMap.put(Columns.Games, Games);
		ColumnNamesMap.put(Columns.Runs, Runs);
		ColumnNamesMap.put(Columns.AtBats, AtBats);
		ColumnNamesMap.put(Columns.Hits, Hits);
		ColumnNamesMap.put(Columns.ExtraBaseHits, ExtraBaseHits);
		ColumnNamesMap.put(Columns.Singles, Singles);
		ColumnNamesMap.put(Columns.Doubles, Doubles);
		ColumnNamesMap.put(Columns.Triples, Triples);
		ColumnNamesMap.put(Columns.HomeRuns, HomeRuns);
		ColumnNamesMap.put(Columns.RBI, RBI);
		ColumnNamesMap.put(Columns.Steals, Steals);
		ColumnNamesMap.put(Columns.Walks, Walks);
		ColumnNamesMap.put(Columns.HBP, HBP);
		ColumnNamesMap.put(Columns.StrikeOuts, StrikeOuts);
		ColumnNamesMap.put(Columns.BattingAverage, BattingAverage);
		ColumnNamesMap.put(Columns.OnBasePercentage, OnBasePercentage);
		ColumnNamesMap.put(Columns.SluggingPercentage, SluggingPercentage);
	}

	/**
	 * Sized from the enum and then filled slot by slot; a constant with no line here leaves its
	 * slot null.
	 */
	static public String[] ColumnNames = new String[Columns.values().length];
	static {
		ColumnNames[Columns.PlayerId.ordinal()] = PlayerId;
		ColumnNames[Columns.PlayerName.ordinal()] = PlayerName;
		ColumnNames[Columns.TeamName.ordinal()] = TeamName;
		ColumnNames[Columns.Games.ordinal()] = Games;
		ColumnNames[Columns.Runs.ordinal()] = Runs;
		ColumnNames[Columns.AtBats.ordinal()] = AtBats;
		ColumnNames[Columns.Hits.ordinal()] = Hits;
		ColumnNames[Columns.ExtraBaseHits.ordinal()] = ExtraBaseHits;
		ColumnNames[Columns.Singles.ordinal()] = Singles;
		ColumnNames[Columns.Doubles.ordinal()] = Doubles;
		ColumnNames[Columns.Triples.ordinal()] = Triples;
		ColumnNames[Columns.HomeRuns.ordinal()] = HomeRuns;
		ColumnNames[Columns.RBI.ordinal()] = RBI;
		ColumnNames[Columns.Steals.ordinal()] = Steals;
		ColumnNames[Columns.Walks.ordinal()] = Walks;
		ColumnNames[Columns.HBP.ordinal()] = HBP;
		ColumnNames[Columns.StrikeOuts.ordinal()] = StrikeOuts;
		ColumnNames[Columns.BattingAverage.ordinal()] = BattingAverage;
		ColumnNames[Columns.OnBasePercentage.ordinal()] = OnBasePercentage;
		ColumnNames[Columns.SluggingPercentage.ordinal()] = SluggingPercentage;
	}
	
	/**
	 * Eight columns start visible: name, games, runs, RBI, steals and the three rate stats; a
	 * constant not listed here stays false.
	 */
	static public boolean[] DefaultColumnPreferences = new boolean[Columns.values().length];
	static {
		DefaultColumnPreferences[Columns.PlayerId.ordinal()] = false;
		DefaultColumnPreferences[Columns.PlayerName.ordinal()] = true;
		DefaultColumnPreferences[Columns.TeamName.ordinal()] = false;
		DefaultColumnPreferences[Columns.Games.ordinal()] = true;
		DefaultColumnPreferences[Columns.Runs.ordinal()] = true;
		DefaultColumnPreferences[Columns.AtBats.ordinal()] = false;
		DefaultColumnPreferences[Columns.Hits.ordinal()] = false;
		DefaultColumnPreferences[Columns.ExtraBaseHits.ordinal()] = false;
		DefaultColumnPreferences[Columns.Singles.ordinal()] = false;
		DefaultColumnPreferences[Columns.Doubles.ordinal()] = false;
		DefaultColumnPreferences[Columns.Triples.ordinal()] = false;
		DefaultColumnPreferences[Columns.HomeRuns.ordinal()] = false;
		DefaultColumnPreferences[Columns.RBI.ordinal()] = true;
		DefaultColumnPreferences[Columns.Steals.ordinal()] = true;
		DefaultColumnPreferences[Columns.Walks.ordinal()] = false;
		DefaultColumnPreferences[Columns.HBP.ordinal()] = false;
		DefaultColumnPreferences[Columns.StrikeOuts.ordinal()] = false;
		DefaultColumnPreferences[Columns.BattingAverage.ordinal()] = true;
		DefaultColumnPreferences[Columns.OnBasePercentage.ordinal()] = true;
		DefaultColumnPreferences[Columns.SluggingPercentage.ordinal()] = true;
	}

	/**
	 * Returns "" when the array length differs from the column count. With the defaults the output
	 * begins "PlayerId:false;PlayerName:true;Games:true;" and ends with a trailing ";".
	 */
	static public String serialize(boolean[] columnPrefs) {
		if (columnPrefs.length == Columns.values().length) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < columnPrefs.length; i++) {
				sb.append(Columns.values()[i].toString());
				sb.append(":");
				sb.append(columnPrefs[i]);
				sb.append(";");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Returns null for null input or for a pair count other than the column count. String.split
	 * drops the trailing empty piece, so serialize's output yields exactly 20 pairs; an empty
	 * string splits into one piece and also gives null.
	 */
	static public boolean[] deserialize(String serialized) {
		boolean[] columnPrefs = null;
		if (serialized != null) {
			String[] pairs = serialized.split(";");
			if ((pairs != null) && (pairs.length > 0) && (pairs.length == Columns.values().length)) {
				columnPrefs = new boolean[pairs.length];
				for (String pair : pairs) {
					// Pairs without exactly one ":" are skipped and leave that slot false. A name
					// that is not a Columns constant makes valueOf throw IllegalArgumentException,
					// and a repeated name overwrites the earlier value while the column it
					// displaced stays false.
					String[] keyValuePair = pair.split(":");
					if (keyValuePair.length == 2) {
						int position = Columns.valueOf(keyValuePair[0]).ordinal();
						// parseBoolean treats only "true", in any letter case, as true; anything
						// else reads as false.
						boolean val = Boolean.parseBoolean(keyValuePair[1]);
						columnPrefs[position] = val;
					}
				}
			}
		}
		return columnPrefs;
	}
}

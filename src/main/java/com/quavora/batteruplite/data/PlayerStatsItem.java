/*
 * Defines the PlayerStats table, whose rows are tied to a player_id and hold counting stats and
 * rate stats, and mirrors its columns as fields. In this class only the create and drop scripts
 * touch the database.
 */
package com.quavora.batteruplite.data;

public class PlayerStatsItem implements IDbObject {

	public static final String TableName = "PlayerStats";
	public static final String ColumnId = "_id";
	public static final String ColumnPlayerId = "player_id";
	public static final String ColumnHits = "hits";
	public static final String ColumnRuns = "runs";
	public static final String ColumnRBI = "rbi";
	public static final String ColumnBattingAverage = "batting_avg";
	public static final String ColumnOnBasePercentage = "obp";
	public static final String ColumnSluggingPercentage = "sluggin";

	public long Id;
	public long PlayerId;
	public int Hits;
	public int Runs;
	public int RBI;
	/**
	 * The three rates are floats stored in real columns.
	 */
	public float BattingAverage;
	public float OnBasePercentage;
	public float SluggingPercentage;

	@Override
	public String getCreateScript() {

		// This statement sets the table layout. The drop script uses IF EXISTS, so dropping before
		// the table exists does not fail.
		String statement = "CREATE TABLE " + TableName + " ( "
				+ ColumnId + " integer primary key autoincrement, "
				+ ColumnPlayerId + " integer, "
				+ ColumnHits + " integer, "
				+ ColumnRuns + " integer, "
				+ ColumnRBI + " integer, "
				+ ColumnBattingAverage + " real, "
				+ ColumnOnBasePercentage + " real, "
				+ ColumnSluggingPercentage + " real)";
		
		return statement;
		
	}

	@Override
	public String getDropScript() {

		return "DROP TABLE IF EXISTS " + TableName;
	}

}

/*
 * Defines the LineupPlayers table, which links players to lineups with a batting order and a
 * position.
 */
package com.quavora.batteruplite.data;

public class RelationshipPlayerLineup implements IDbObject {
	
	public static final String TableName = "LineupPlayers";	
	public static final String ColumnId = "_id";	
	public static final String ColumnPlayerId = "player_id";
	public static final String ColumnBattingOrder = "batting_order";
	public static final String ColumnPosition = "position";
	public static final String ColumnLineupId = "lineup_id";
	

	@Override
	public String getCreateScript() {
		
		// Under UNIQUE (player_id, lineup_id) ON CONFLICT REPLACE, adding a player already in the
		// lineup deletes the old row and inserts the new one. The latest batting order and
		// position win, and the row gets a new _id.
		return "CREATE TABLE " + TableName + " ( " + ColumnId
				+ " integer primary key autoincrement, " + ColumnPlayerId
				+ " integer, " + ColumnBattingOrder + " integer, "
				+ ColumnPosition + " text, " + ColumnLineupId 
				+ " integer, UNIQUE ( " 
				+ ColumnPlayerId + ", " + ColumnLineupId
				+ ") ON CONFLICT REPLACE)";
		
	}

	@Override
	public String getDropScript() {

		return "DROP TABLE IF EXISTS " + TableName;
		
	}

}

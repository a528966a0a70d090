/*
 * Defines the TeamPlayers table linking players to teams. A player may be on several teams but
 * only once per team, because a repeated (player_id, team_id) pair replaces the existing row.
 */
package com.quavora.batteruplite.data;

public class RelationshipPlayerTeam implements IDbObject {

	public static final String TableName = "TeamPlayers";
	public static final String ColumnId = "_id";
	public static final String ColumnPlayerId = "player_id";
	public static final String ColumnTeamId = "team_id";

	@Override
	public String getCreateScript() {
		
		return "CREATE TABLE " + TableName + " ( " + ColumnId
				+ " integer primary key autoincrement, " + ColumnPlayerId
				+ " integer, " + ColumnTeamId + " integer, UNIQUE ( " 
				+ ColumnPlayerId + ", " + ColumnTeamId
				+ ") ON CONFLICT REPLACE)";
	}

	@Override
	public String getDropScript() {

		return "DROP TABLE IF EXISTS " + TableName;

	}

}

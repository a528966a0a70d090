/*
 * One row of the GameState table and its schema: each row holds a serialized snapshot of a game,
 * the serialized last player activity, and the snapshot's position in that game's history. The
 * Cursor constructor maps a query row into the fields, and the gameId constructor starts a
 * snapshot for one game.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;

public class GameStateItem implements IDbObject
{
	public static final String TableName = "GameState";
	public static final String ColumnId = "_id";
	public static final String ColumnGameId = "game_id";
	/**
	 * Position of the snapshot within its game's history, used to order and trim the stored
	 * history.
	 */
	public static final String ColumnGameOrder = "game_order";
	/**
	 * Same column name as in Games, but in a separate table.
	 */
	public static final String ColumnSerializedState = "game_state";
	public static final String ColumnSerializedLastPlayerActivity = "last_player_activity";
	
	public long Id;
	public long GameId;
	public int GameOrder;	
	public String SerializedState;
	public String SerializedLastPlayerActivity;
	
	public GameStateItem() {}
	
	public GameStateItem(Cursor c)
	{
		Id = c.getLong(c.getColumnIndex(ColumnId));
		GameId = c.getLong(c.getColumnIndex(ColumnGameId));
		GameOrder = c.getInt(c.getColumnIndex(ColumnGameOrder));
		SerializedState = c.getString(c.getColumnIndex(ColumnSerializedState));
		SerializedLastPlayerActivity = c.getString(c.getColumnIndex(ColumnSerializedLastPlayerActivity));
	}
	
	public GameStateItem(long gameId)
	{
		GameId = gameId;
	}
	
	public String getCreateScript()
	{
		return "CREATE TABLE " +
				TableName + " ( " +
				ColumnId + " integer primary key autoincrement, " +
				ColumnGameId + " integer, " +
				ColumnGameOrder + " integer, " +
				ColumnSerializedState + " text, " +
				ColumnSerializedLastPlayerActivity + " text)";				
	}
	
	public String getDropScript()
    {
    	return "DROP TABLE IF EXISTS " + TableName;
    }
}

/*
 * One row of the Games table and its schema: each game has a name, an owning team, a lineup, a
 * status and a serialized game state. DbAdapter uses the empty constructor to get the create and
 * drop scripts, and the Cursor constructor maps a query row into the fields.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;

public class GameItem implements IDbObject {
	
	public static final String TableName = "Games";	
	public static final String ColumnId = "_id";
	public static final String ColumnName = "game_name";
	public static final String ColumnTeamId = "team_id";
	public static final String ColumnLineupId = "lineup_id";
	public static final String ColumnStatus = "status";
	public static final String ColumnGameState = "game_state";
	
	public long Id;
	public String Name;
	public long TeamId;
	public long LineupId;
	public String SerializedGameState;
	/**
	 * New objects start Initialized, and a status read from a row overwrites this only when it is
	 * in range.
	 */
	public GameStatus Status = GameStatus.Initialized;
	
	public enum GameStatus
	{
		Initialized,
		InProgress,
		Finished
	}
	
	public GameItem() {}
	
	public GameItem(Cursor c)
	{
		Id = c.getLong(c.getColumnIndex(ColumnId));
    	Name = c.getString(c.getColumnIndex(ColumnName));
    	TeamId = c.getLong(c.getColumnIndex(ColumnTeamId));
    	LineupId = c.getLong(c.getColumnIndex(ColumnLineupId));
    	SerializedGameState = c.getString(c.getColumnIndex(ColumnGameState));
    	
    	int status = c.getInt(c.getColumnIndex(ColumnStatus));
    	// The status is stored as the enum ordinal, which GameProvider.save writes. A value of 3
    	// or more matches no constant, so Status stays Initialized.
    	if (GameStatus.values().length > status)
    	{
    		Status = GameStatus.values()[status];
    	}    	
	}
	
	/**
	 * Id stays 0 until an insert assigns one.
	 */
	public GameItem(String name) 
	{
		this.Name = name;
	}
	
	public String getCreateScript()
    {
    	return "CREATE TABLE " +
    			TableName + " ( " + 
    			ColumnId + " integer primary key autoincrement, " +
    			ColumnName + " text," + 
    			ColumnTeamId + " integer," +
    			ColumnLineupId + " integer," +
    			ColumnStatus + " text," +
    			ColumnGameState + " text)";
    }
    
    public String getDropScript()
    {
    	return "DROP TABLE IF EXISTS " + TableName;
    }
}

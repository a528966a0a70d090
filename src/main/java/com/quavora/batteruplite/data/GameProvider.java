/*
 * Reads and writes Games rows through the shared DbAdapter. A game is created by insertNewGame,
 * updated in full by save, found by team or by name within a team, and removed by deleteGame
 * together with its inning summaries and plate appearances. Lookups build SQL by formatting ids as
 * numbers and escaping names with DatabaseUtils.
 */
package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;

public class GameProvider extends DataProviderBase
{
	public GameProvider(DbAdapter dbAdapter)
	{
		super(dbAdapter);
	}
	
	/**
	 * Only the name and team go into the row, so lineup, status and state stay empty until save is
	 * called.
	 */
	public GameItem insertNewGame(String gameName, long teamId)
    {
    	GameItem gi = new GameItem(gameName);
		
    	ContentValues newGameValues = new ContentValues();
		newGameValues.put(GameItem.ColumnName, gameName);
		newGameValues.put(GameItem.ColumnTeamId, teamId);
		
		long id = dbAdapter.getDb().insert(GameItem.TableName, null, newGameValues);
		// SQLiteDatabase.insert returns -1 on failure, and in that case the returned item keeps Id
		// 0.
		if (id > 0)
    	{
			gi.Id = id;
    	}
		gi.TeamId = teamId;
		
		return gi;
    }
	
	public ArrayList<GameItem> getGamesByTeamId(long teamId)
    {
    	ArrayList<GameItem> games = new ArrayList<GameItem>();
    	
    	// A team id of 0 or less returns an empty list without querying.
    	if (teamId > 0)
    	{    	
	    	String select = "SELECT * FROM %1$s WHERE %2$s=%3$d";    	
	    	
	    	String finalSelect = String.format(select,  GameItem.TableName, GameItem.ColumnTeamId, teamId);
	    	Cursor c = dbAdapter.getDb().rawQuery(finalSelect, null);
	        
	        if (c != null && c.getCount() > 0)
	        {
	        	c.moveToFirst();
	        	
	        	// The cursor is positioned on its first row before the do-while, so every row is
	        	// read once.
	        	do
	        	{  
	        		games.add(new GameItem(c));        		
	        	}
	        	while (c.moveToNext());
	        }
	        
	        c.close();
    	}
    	
        return games;
    }
	
	/**
	 * Names come back in the query's row order, because the select has no ORDER BY.
	 */
	public ArrayList<String> getGameNamesByTeamId(long teamId)
    {
    	ArrayList<String> gameNames = new ArrayList<String>();
    	
    	ArrayList<GameItem> games = getGamesByTeamId(teamId);
    	
        for (GameItem gi : games)
        {
        	gameNames.add(gi.Name);    
        }
        
        return gameNames;
    }
	
	/**
	 * The latest game is the one with the highest _id, and the result is null when the table is
	 * empty.
	 */
	public GameItem getLatestGame()
    {
    	GameItem obj = null;    	
    	
    	String select = "SELECT * FROM %1$s ORDER BY %2$s DESC LIMIT 1";    	
    	
    	String finalSelect = String.format(select,  GameItem.TableName, GameItem.ColumnId);
    	Cursor c = dbAdapter.getDb().rawQuery(finalSelect, null);
        
        if (c != null && c.getCount() > 0)
        {
        	c.moveToFirst();
        	obj = new GameItem(c);
        } 	
        
        c.close();
        return obj;
    }
	
	/**
	 * This checks only whether the team has any rows, with no guard on the team id.
	 */
	public boolean teamHasGames(long teamId)
    {
    	boolean hasGames = false;
    	String select = "SELECT * FROM %1$s WHERE %2$s=%3$d";    	
    	
    	String finalSelect = String.format(select,  GameItem.TableName, GameItem.ColumnTeamId, teamId);
    	Cursor c = dbAdapter.getDb().rawQuery(finalSelect, null);
        
        if (c != null && c.getCount() > 0)
        {
        	hasGames = true;
        }
        
        c.close();
    	return hasGames;
    }
	
	/**
	 * Every column is overwritten from the object, so fields left unset are written as 0 or null.
	 * The row is matched by Id, and an Id of 0 matches no autoincrement row.
	 */
	public void save(GameItem game)
	{
		ContentValues values = new ContentValues();
		values.put(GameItem.ColumnName, game.Name);
		values.put(GameItem.ColumnTeamId, game.TeamId);
		values.put(GameItem.ColumnLineupId, game.LineupId);
		values.put(GameItem.ColumnStatus, game.Status.ordinal());
		values.put(GameItem.ColumnGameState, game.SerializedGameState);
		
		String whereClause = GameItem.ColumnId + " = " + String.valueOf(game.Id);		
		dbAdapter.getDb().update(GameItem.TableName, values, whereClause, null);
	}
	
	public long getGameIdByName(long teamId, String gameName)
	{
		long gameId = 0;
		
		// The name placeholder is %s because sqlEscapeString returns the name already quoted, with
		// inner quotes doubled.
		String select = "SELECT %1$s FROM %2$s WHERE %3$s=%4$s AND %5$s=%6$d";    	
    	
    	String finalSelect = String.format(select, 
    			GameItem.ColumnId,
    			GameItem.TableName, 
    			GameItem.ColumnName,
    			DatabaseUtils.sqlEscapeString(gameName),
    			GameItem.ColumnTeamId,
    			teamId);
    	
    	Log.d("BatterUp", finalSelect);
    	
    	Cursor c = dbAdapter.getDb().rawQuery(finalSelect, null);
        
        if (c != null && c.getCount() > 0)
        {
        	c.moveToFirst();
        	
        	gameId = c.getLong(c.getColumnIndex(GameItem.ColumnId));
        }
        
        c.close();
        
		// The result is 0 when no game has this name under the team. If several do, the first row
		// returned wins.
		return gameId;
	}
	
	public boolean isUniqueGameId(long teamId, String gameName)
	{
		long gameId = 0;
		
    	gameId = getGameIdByName(teamId, gameName);
    	        
        // True only when the team has no game with this name.
        return (gameId == 0);
	}
	
	public boolean deleteGame(String teamName, String gameName, TeamProvider teamProvider)
    {    
    	boolean success = false;
    	
    	// The team is found by name through the supplied TeamProvider, and a team id of 0 or less
    	// deletes nothing and returns false.
    	long teamId = teamProvider.getTeamId(teamName);
    	
    	if (teamId > 0)
		{
    		long gameId = getGameIdByName(teamId, gameName);
    		
    		String whereClause = String.format("%s = %d", GameItem.ColumnId, gameId);
    		String whereClauseGameId = String.format("%s = %d", InningSummaryItem.ColumnGameId, gameId);
    		String whereClausePAGameId = String.format("%s = %d", "game_id", gameId);
    		
    		int res = dbAdapter.getDb().delete(GameItem.TableName, whereClause, null);
    		// When the name is not found the id is 0, no Games row matches and res is 0. Child
    		// rows are deleted only after the game row itself was removed.
    		if (res > 0)
    		{
    			success = true;
    			
    			dbAdapter.getDb().delete(InningSummaryItem.TableName, whereClauseGameId, null);
    			dbAdapter.getDb().delete("PlateAppearances", whereClausePAGameId, null);
    		}
		}		
		
    	return success;
    }
}

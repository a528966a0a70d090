/*
 * Models one lineup: its row in the Lineups table, the SQL that creates and drops that table, and
 * an in-memory player list ordered by 1-based BattingOrder numbers. addPlayer numbers an
 * unnumbered player after the others and removePlayer renumbers from 1, and the order lookups in
 * getBatter and getBattersAsList depend on that numbering. The list-building methods turn players
 * into string maps keyed name, nickName, jersey, position and battingOrder for display.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;

import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LineupItem implements IDbObject
{
	/**
	 * Shared by reference: getPlayers hands out this list itself and SetPlayers replaces it, so
	 * changes made outside alter the lineup directly.
	 */
	private ArrayList<PlayerItem> Players;

	public static final String TableName         = "Lineups";
	public static final String ColumnId          = "_id";
	public static final String ColumnName        = "lineup_name";
	public static final String ColumnTeamId      = "team_id";
	public static final String ColumnIsDefault   = "is_default";
	
	public boolean IsDefault = false;

    public long   Id;
    public long   TeamId;
    public String Name;

	public LineupItem()
	{
		Players = new ArrayList<PlayerItem>();
	}

	/**
	 * Reads the cursor's current row by column name, so the cursor must already be positioned; any
	 * positive is_default counts as default.
	 */
	public LineupItem(Cursor cursor)
	{
		Players = new ArrayList<PlayerItem>();
		this.Id        = cursor.getLong(cursor.getColumnIndex(ColumnId));
		this.Name      = cursor.getString(cursor.getColumnIndex(ColumnName));
		this.TeamId    = cursor.getLong(cursor.getColumnIndex(ColumnTeamId));
		this.IsDefault = cursor.getInt(cursor.getColumnIndex(ColumnIsDefault)) > 0;
	}

	public String getCreateScript()
	{
		return "CREATE TABLE " + TableName + " " +
		       "( " +
		       "_id integer primary key autoincrement, " +
		       "lineup_name text, " +
		       "team_id integer, " +
		       "is_default integer" +
		       ")";
	}

	public String getDropScript()
	{
		return "DROP TABLE IF EXISTS " + TableName;
	}
	
	public void addPlayer(PlayerItem player)
	{
		// Only a player without a number (0) is numbered, after the existing ones: with three
		// players it gets 4; a preset number is kept.
		if(player.BattingOrder == 0)
			player.BattingOrder = Players.size() + 1;
		
		Players.add(player);
	}
	
	public void removePlayer(PlayerItem player)
	{
		Players.remove(player);	
		updateBattingOrder();
	}
	
	public int size()
	{
		return Players.size();
	}

	public ArrayList<PlayerItem> getPlayers()
	{
		return Players;
	}
	
	public void SetPlayers(ArrayList<PlayerItem> players)
	{
		this.Players = players;
	}
	
	/**
	 * Loads the players stored for this.Id, so Id must be set first; the loaded list replaces the
	 * current one.
	 */
	public void SetPlayers(LineupProvider provider)
	{
		this.Players = provider.getLineupPlayers(this.Id);
	}
	

	public ArrayList<? extends HashMap<String, ?>> getPlayersAsList()
	{
		ArrayList<HashMap<String, String>> playerList = new ArrayList<HashMap<String, String>>();

		for(PlayerItem player : Players)
		{
	        HashMap<String,String> item = new HashMap<String,String>();
	        item.put( "name", player.PlayerName );
	        item.put( "nickName", player.NickName );
	        item.put( "jersey", player.Jersey );
	        item.put( "position", PlayerPositions.PositionNames.get(player.Position) );
	        item.put( "battingOrder", String.valueOf(player.BattingOrder) );
	        playerList.add( item );
		}

		return playerList;
	}
	
	public ArrayList<? extends HashMap<String, ?>> getPlayersAsList(int currentBatter)
	{
		ArrayList<HashMap<String, String>> playerList = new ArrayList<HashMap<String, String>>();

		// list order starts at the current batter and wraps around
		for(int i = 0; i < Players.size(); i++)
		{
			// currentBatter is a 1-based list position: with 4 players and currentBatter 3 the
			// indexes are 2, 3, 0, 1. An empty lineup skips the loop, so the modulo never divides
			// by zero.
			PlayerItem player = Players.get( (i + currentBatter - 1) % size() );
			
	        HashMap<String,String> item = new HashMap<String,String>();
	        item.put( "name", player.PlayerName );
	        item.put( "nickName", player.NickName );
	        item.put( "jersey", player.Jersey );
	        item.put( "position", PlayerPositions.PositionNames.get(player.Position) );
	        item.put( "battingOrder", String.valueOf(player.BattingOrder));
	        playerList.add( item );
		}

		return playerList;
	}

	public ArrayList<? extends HashMap<String, ?>> getBattersAsList(int currentBattingOrder)
	{
		ArrayList<HashMap<String, String>> playerList = new ArrayList<HashMap<String, String>>();

		// batting order positions are 1-based and wrap around from the current one
		for(int i = 0; i < Players.size(); i++)
		{
			// Looks players up by BattingOrder value rather than list index, so it relies on
			// numbers 1 to size all being present: with 4 players and currentBattingOrder 3 it
			// asks for 3, 4, 1, 2.
			PlayerItem player = getBatter((i + currentBattingOrder - 1) % size() + 1);
			
	        HashMap<String,String> item = new HashMap<String,String>();
	        item.put( "name", player.PlayerName );
	        item.put( "nickName", player.NickName );
	        item.put( "jersey", player.Jersey );
	        item.put( "position", PlayerPositions.PositionNames.get(player.Position) );
	        item.put( "battingOrder", String.valueOf(player.BattingOrder));
	        playerList.add( item );
		}

		return playerList;
	}

	private void updateBattingOrder()
	{
		Comparator<PlayerItem> c = new Comparator<PlayerItem>()
		{
		   public int compare(PlayerItem left, PlayerItem right)
		   {
		      return left.BattingOrder < right.BattingOrder ? -1 : 1;
		   }
		};

		// Sorting by the old numbers before renumbering keeps relative order: numbers 1, 3, 4 left
		// after a removal become 1, 2, 3.
		Collections.sort(Players, c);

		for(int i = 0; i < Players.size(); i++)
			Players.get(i).BattingOrder = i + 1;
	}

	public PlayerItem getBatter(int playerBattingOrderPosition)
	{
		// Returns the first player with that number, or null when none has it.
		for(PlayerItem player : Players)
			if(player.BattingOrder == playerBattingOrderPosition)
				return player;

		return null;
	}
	
	public boolean hasPlayer(long playerid)
	{
		for(PlayerItem player : Players)
			if(player.Id == playerid)
				return true;
		
		return false;
	}
}

/*
 * Stores lineups through the DbAdapter database: one row per lineup in Lineups, and one row per
 * player in LineupPlayers holding lineup_id, player_id, batting_order and position. saveLineup
 * either updates an existing lineup and rewrites its player rows, or inserts a new lineup and its
 * players and then sets the generated Id. The read methods build LineupItem objects from Lineups
 * rows and load players by joining Players with LineupPlayers.
 */
package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LineupProvider extends DataProviderBase
{
	PlayerProvider mPlayerProvider;
	
	public LineupProvider(DbAdapter adapter)
	{
		super(adapter);
		mPlayerProvider = new PlayerProvider(adapter);
	}

	public void saveLineup(LineupItem lineup)
	{
		if(lineup.Id > 0)
			saveExistingLineup(lineup);
		else
			insertLineup(lineup);

		boolean isDefault = lineup.IsDefault;
	}

	private void saveExistingLineup(LineupItem lineup)
	{
		ContentValues values = new ContentValues();
        values.put(LineupItem.ColumnId,        lineup.Id);
        values.put(LineupItem.ColumnName,      lineup.Name);
        values.put(LineupItem.ColumnTeamId,    lineup.TeamId);
        values.put(LineupItem.ColumnIsDefault, lineup.IsDefault ? 1 : 0);

		SQLiteDatabase db = dbAdapter.getDb();

		String lineupItemWhereClause  = LineupItem.ColumnId + " = "+String.valueOf(lineup.Id);
		
		int count = db.update(LineupItem.TableName, values, lineupItemWhereClause, null);
		// Player rows are rewritten only when the lineup row exists; an Id with no matching row
		// writes nothing and is not inserted.
		if(count > 0)
		{
			// Deleting every player row first, then inserting the current list, drops removed
			// players and avoids duplicates, so the stored batting order matches the item.
			String lineupPlayerItemWhereClause = String.format("%1$s = %2$d", "lineup_id", lineup.Id);
			
			db.delete("LineupPlayers", lineupPlayerItemWhereClause, null);
			
			// update the players
			for(PlayerItem player : lineup.getPlayers())
				insertLineupPlayer(player, lineup.Id);
		}
	}

	public void insertLineup(LineupItem lineup)
	{
		ContentValues values = new ContentValues();
        values.put(LineupItem.ColumnName,      lineup.Name);
        values.put(LineupItem.ColumnTeamId,    lineup.TeamId);
        values.put(LineupItem.ColumnIsDefault, lineup.IsDefault ? 1 : 0);

		SQLiteDatabase db = dbAdapter.getDb();
		long lineupId = db.insert(LineupItem.TableName, null, values);
		// insert returns -1 on failure; then no player rows are written and Id stays unset, so a
		// later save tries another insert.
		if(lineupId > -1)
		{
			for(PlayerItem player : lineup.getPlayers())
				insertLineupPlayer(player, lineupId);
			
			// Setting Id makes the next saveLineup call update this row instead of inserting
			// another.
			lineup.Id = lineupId;
		}
	}

	public void insertLineupPlayer(PlayerItem player, long lineupId)
	{
		ContentValues values = new ContentValues();
        values.put("lineup_id",     lineupId);
        values.put("player_id",     player.Id);
        values.put("batting_order", player.BattingOrder);
        values.put("position",      player.Position.toString());

		SQLiteDatabase db = dbAdapter.getDb();
		db.insert("LineupPlayers", null, values);
	}

	public void insertTeamPlayer(PlayerItem player, long teamId)
	{
	}

	/**
	 * Reads every lineup of every team, without players; an empty table gives an empty list.
	 */
	public LineupItems getLineups()
	{
		LineupItems lineups = new LineupItems();
		String queryString = String.format("SELECT * FROM %1$s", LineupItem.TableName);

		SQLiteDatabase db = dbAdapter.getDb();
		Cursor cursor = db.rawQuery(queryString, null);

		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			do
			{
				LineupItem lineup = new LineupItem(cursor);
				lineups.add(lineup);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return lineups;
	}

	public ArrayList<PlayerItem> getLineupPlayers(long lineupId)
	{
		ArrayList<PlayerItem> players = new ArrayList<PlayerItem>();
		StringBuilder queryString = new StringBuilder();

		queryString.append("SELECT A.*, B.%1$s, B.%2$s, B.%3$s ");
		queryString.append("FROM %4$s AS A JOIN %5$s AS B ON A.%6$s = B.%7$s ");
		queryString.append("WHERE %8$s = %9$d");

		// Expands to SELECT A.*, B.batting_order, B.position, B.lineup_id FROM Players AS A JOIN
		// LineupPlayers AS B ON A._id = B.player_id WHERE lineup_id = lineupId.
		String query = String.format( queryString.toString(), 
				          "batting_order", "position", "lineup_id",
				          "Players", "LineupPlayers",
				          "_id", "player_id",
				          "lineup_id", lineupId );

		SQLiteDatabase db = dbAdapter.getDb();
		Cursor cursor = db.rawQuery(query, null);

		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				// Player columns fill the item first, then setLineupFields applies the lineup
				// columns from the same row.
				PlayerItem player = new PlayerItem(cursor);
				player.setLineupFields(cursor);
				
				players.add(player);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return players;
	}

	public void deleteLineup(String lineupName)
	{
		// The name is bound as a query argument; if several lineups share it, only the first row's
		// Id is deleted.
		String queryString = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ?",
				 LineupItem.ColumnId, LineupItem.TableName, LineupItem.ColumnName);

		SQLiteDatabase db = dbAdapter.getDb();

		Cursor cursor = db.rawQuery(queryString, new String[] { String.valueOf(lineupName) });

		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			long lineupId = cursor.getLong(cursor.getColumnIndex(LineupItem.ColumnId));

			String lineupItemWhereClause  = String.format("%1$s = %2$d",  LineupItem.ColumnId, lineupId);
			String lineupPlayerItemWhereClause = String.format("%1$s = %2$d", "lineup_id", lineupId);

			// Both the lineup row and its player rows are deleted, so no LineupPlayers rows stay
			// behind.
			db.delete(LineupItem.TableName, lineupItemWhereClause, null);
			db.delete("LineupPlayers", lineupPlayerItemWhereClause, null);
		}

		cursor.close();
	}

	public boolean exists(String lineupName)
	{
		String queryString = String.format("SELECT * FROM %1$s WHERE %2$s=?",
				LineupItem.TableName, LineupItem.ColumnName);
		
		SQLiteDatabase db = dbAdapter.getDb();
		Cursor cursor = db.rawQuery(queryString, new String[] { String.valueOf(lineupName) });
		if(cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	public LineupItem getDefaultLineup(long teamId)
	{
		LineupItem lineup = null;
		// ORDER BY 1 DESC sorts by the first column, _id, so when several lineups of a team are
		// flagged default the one with the highest Id is returned; null when none.
		String queryString = String.format("SELECT * FROM %1$s WHERE %2$s=%3$d AND %4$s=1 ORDER BY %5$s DESC",
		 LineupItem.TableName, LineupItem.ColumnTeamId, teamId, LineupItem.ColumnIsDefault, 1);
		
		SQLiteDatabase db = dbAdapter.getDb();
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			lineup = new LineupItem(cursor);
			lineup.SetPlayers(this);
		}
		
		cursor.close();
		return lineup;
	}
	
	public LineupItem getLineup(long lineupId)
	{
		LineupItem lineup = null;
		String queryString = String.format("SELECT * FROM %1$s WHERE %2$s='%3$s'", LineupItem.TableName, LineupItem.ColumnId, lineupId);
				
		SQLiteDatabase db = dbAdapter.getDb();
		Cursor cursor = db.rawQuery(queryString, null);
		// Null when no lineup has the Id; otherwise the first row is used and its players are
		// loaded.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			lineup = new LineupItem(cursor);
			lineup.SetPlayers(this);
		}
		
		cursor.close();
		return lineup;
	}	
}

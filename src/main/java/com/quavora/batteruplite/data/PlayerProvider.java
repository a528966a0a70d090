/*
 * Stores and reads rows of the Players table through the shared database from DbAdapter.
 * savePlayer sends an Id of 0 to insertPlayer, which writes the new row id back onto the item. Any
 * other Id becomes an update of that row, and getPlayer reads one row back by id.
 */
package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

/**
 * Saves and loads Players rows: name, nickname, jersey, default position and team id.
 */
public class PlayerProvider extends DataProviderBase {

	
	private String Tag = "scorecard.data.PlayerProvider";

	public PlayerProvider(DbAdapter dbAdapter) {
		super(dbAdapter);
		
	}


	/**
	 * A null DefaultPosition is stored as an empty string. SQLite's insert returns -1 on failure,
	 * so Id is set only for a positive row id and otherwise stays as it was.
	 */
	public void insertPlayer(PlayerItem player) {
		
		String position = (player.DefaultPosition != null) ? player.DefaultPosition.toString() : "";

		ContentValues values = new ContentValues();
		values.put(PlayerItem.ColumnPlayerName, player.PlayerName);
		values.put(PlayerItem.ColumnNickName, player.NickName);
		values.put(PlayerItem.ColumnJersey, player.Jersey);
		values.put(PlayerItem.ColumnDefaultPosition, position);
		values.put(PlayerItem.ColumnTeamId, player.TeamId);

		long id = this.dbAdapter.getDb().insert(PlayerItem.TableName, null, values);
		
		if (id > 0) {
			player.Id = id;
		}
		
	}
	
	public void savePlayer(PlayerItem player) {
		
		if (player.Id == 0) {
			
			this.insertPlayer(player);
			
		} else {

			String position = (player.DefaultPosition != null) ? player.DefaultPosition.toString() : "";

			ContentValues values = new ContentValues();
			values.put(PlayerItem.ColumnPlayerName, player.PlayerName);
			values.put(PlayerItem.ColumnNickName, player.NickName);
			values.put(PlayerItem.ColumnJersey, player.Jersey);
			values.put(PlayerItem.ColumnDefaultPosition, position);
			values.put(PlayerItem.ColumnTeamId, player.TeamId);
			
			// An Id with no matching row updates nothing, and rowsAffected is then logged as 0.
			String where = PlayerItem.ColumnId + " = " + player.Id;
			int rowsAffected = this.dbAdapter.getDb().update(PlayerItem.TableName, values, where, null);
			
			Log.d(Tag, "savePlayer rowsAffected " + rowsAffected);
			
		}
		
	}
	
	/**
	 * Removes only the Players row; this method leaves the TeamPlayers and LineupPlayers rows for
	 * the player untouched.
	 */
	public void deletePlayer(PlayerItem player) {

		String where = String.format("%1$s = %2$d", 
				PlayerItem.ColumnId, 
				player.Id);
		
		this.dbAdapter.getDb().delete(PlayerItem.TableName, where, null);

	}

	public ArrayList<PlayerItem> getPlayers() {

		ArrayList<PlayerItem> result = new ArrayList<PlayerItem>();
		return result;
	}
	
	public PlayerItem getPlayer(long id) {
	
		PlayerItem item;
		String sql = "SELECT * FROM %1$s WHERE %2$s=%3$d";
		
		sql = String.format(sql, 
							PlayerItem.TableName,
							PlayerItem.ColumnId,
							id);
		
		Cursor cursor = this.dbAdapter.getDb().rawQuery(sql, null);
		
		// With no matching row the method returns null.
		if (cursor != null && cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			item = new PlayerItem(cursor);
			// The cursor constructor leaves TeamId at 0; a later savePlayer writes it back.
			item.TeamId = cursor.getLong(cursor.getColumnIndex(PlayerItem.ColumnTeamId));
			
		} else {
			item = null;
		}
		
		cursor.close();
		
		return item;
		
	}
	
	
}

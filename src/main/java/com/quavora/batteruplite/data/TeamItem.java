/*
 * Models a team: its Teams row fields, the create and drop scripts for that table, and an
 * in-memory roster of PlayerItem objects. Every constructor starts the roster empty. SetPlayers
 * replaces it, either with a given list or with the players a TeamProvider returns for this team's
 * Id, so Id must be set before that call. Lookups, name-conflict checks and lineup filtering scan
 * the roster in order, and the roster-changing methods do not touch the database.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;
import android.os.Bundle;

import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamItem implements IDbObject {

	public static final String TableName = "Teams";

	public static final String ColumnId = "_id";
	public static final String ColumnTeamName = "team_name";
	public static final String ColumnStatsColumnPrefs = "stats_column_prefs";

	public long Id;
	public String TeamName;
	public String StatsColumnPrefs;
	
	private ArrayList<PlayerItem> Players;

	private static final int PlayerMinimum = 7;

	public void SetPlayers(ArrayList<PlayerItem> players) {
		
		// Keeps the passed list itself, so later addPlayer or removePlayer calls also change the
		// caller's list.
		this.Players = players;
		
	}
	
	public void SetPlayers(TeamProvider provider) {
		
		this.Players = provider.getTeamPlayers(this.Id);
		
	}

	public int size() {
		return Players.size();
	}

	public ArrayList<PlayerItem> getPlayers() {
		return this.Players;
	}

	public void addPlayer(PlayerItem item) {
		Players.add(item);
	}

	public void removePlayer(PlayerItem item) {
		Players.remove(item);
	}

	/**
	 * Returns the roster players whose Id the lineup does not contain, in roster order.
	 */
	public ArrayList<PlayerItem> getAvailablePlayers(LineupItem lineup) {

		ArrayList<PlayerItem> unusedPlayers = new ArrayList<PlayerItem>();

		for (PlayerItem player : this.Players) {

			if (!lineup.hasPlayer(player.Id)) {
				unusedPlayers.add(player);
			}

		}

		return unusedPlayers;

	}

	@Override
	public String getCreateScript() {

		// Because team_name is UNIQUE ON CONFLICT REPLACE, inserting a team with an existing name
		// deletes the old row and inserts a new one with a new _id.
		String statement = "CREATE TABLE " + TableName + " ( " + ColumnId
				+ " integer primary key autoincrement, " + ColumnTeamName
				+ " text UNIQUE ON CONFLICT REPLACE, "
				+ ColumnStatsColumnPrefs + " text)";

		return statement;

	}

	@Override
	public String getDropScript() {

		return "DROP TABLE IF EXISTS " + TableName;

	}
	
	public TeamItem() {
		
		this.Players = new ArrayList<PlayerItem>();
		
	}

	public TeamItem(Cursor cursor) {
		
		this();

		this.Id = cursor.getLong(cursor.getColumnIndex(ColumnId));
		this.TeamName = cursor.getString(cursor
				.getColumnIndex(ColumnTeamName));
		this.StatsColumnPrefs = cursor.getString(cursor
				.getColumnIndex(ColumnStatsColumnPrefs));

	}
	
	public TeamItem(String teamName) {
		
		this();
		
		this.TeamName = teamName;
		
	}
	
	/**
	 * Matches names exactly and case-sensitively and stops at the first match; getPlayer by name
	 * uses the same rule.
	 */
	public boolean hasPlayer(String playerName) {
		
		boolean found = false;
		
		for (PlayerItem item : this.getPlayers()) {
		
			if (item.PlayerName.equals(playerName)) {
				found = true;
				break;
				
			}
		}
		
		return found;
	}
	
	public PlayerItem getPlayer(String playerName) {
		
		PlayerItem found = null;
		
		for (PlayerItem item : this.getPlayers()) {
		
			if (item.PlayerName.equals(playerName)) {
				found = item;
				break;
				
			}
		}
		
		return found;
	}
	
	public PlayerItem getPlayer(long playerId) {
		
		PlayerItem found = null;
		
		for (PlayerItem item : this.getPlayers()) {
		
			if (item.Id == playerId) {
				found = item;
				break;
				
			}
		}
		
		return found;
	}
	
	public HashMap<Long, String> getPlayerNames() {
		
		HashMap<Long, String> playerNames = new HashMap<Long, String>();
		
		for (PlayerItem item : this.Players) {
			
			playerNames.put(item.Id, item.PlayerName);
			
		}
		
		return playerNames;
		
	}
	
	/**
	 * Finds the player by the Bundle's _id, which Bundle.getLong returns as 0 when the key is
	 * absent, then overwrites the name, nickname, jersey and position. With no match nothing
	 * changes. The loop does not stop early, so if two entries share the Id, the last one is
	 * updated.
	 */
	public void updatePlayer(Bundle rosterInformation) {
		
		long id = rosterInformation.getLong(ColumnId);
		PlayerItem player = null;
		
		for (PlayerItem item : this.Players) {
			if (item.Id == id) {
				player = item;
			}
		}
		
		if (player != null) {
			player.PlayerName = rosterInformation.getString(PlayerItem.ColumnPlayerName);
			player.NickName = rosterInformation.getString(PlayerItem.ColumnNickName);
			player.Jersey = rosterInformation.getString(PlayerItem.ColumnJersey);
			player.DefaultPosition = PlayerPositions.getByName(rosterInformation.getString(PlayerItem.ColumnPlayerPosition));
		}
	
	}
	
	
	/**
	 * A player keeping their own name is no conflict. For example, renaming player 4 to "Sam"
	 * conflicts only if a player with another Id already has exactly "Sam".
	 */
	public boolean hasNameConflict(String playerName, long playerId) {
		
		boolean hasNameConflict = false;
		
		for (PlayerItem item : this.getPlayers()) {
			
			if (item.PlayerName.equals(playerName)) {
				
				if (item.Id != playerId) {
					
					// Id doesn't match, so it's a different player
					hasNameConflict = true;
					break;
				}
			}
		}
		
		return hasNameConflict;
		
	}
	
	/**
	 * PlayerMinimum is 7, so six players give false and seven give true.
	 */
	public boolean hasEnoughPlayers() {
		
		return size() >= PlayerMinimum;
		
	}
	
	public String getFileFriendlyName() {
		
		// Deletes every character outside word characters, whitespace, '-', '_' and '&';
		// "Sox/Cubs: 2" becomes "SoxCubs 2".
		String result = this.TeamName.replaceAll("[^\\w\\d\\s-_&]", "");
		
		return result;
		
	}
	
}

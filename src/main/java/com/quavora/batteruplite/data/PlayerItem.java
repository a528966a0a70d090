/*
 * Holds one player: the Players table columns, lineup and game-time fields filled from other
 * sources, and the table's create and drop scripts. It can be built empty, from a Players cursor
 * row or from a Bundle of roster fields. setLineupFields then adds LineupPlayers columns from a
 * cursor that includes them.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;
import android.os.Bundle;

import com.quavora.batteruplite.objectmodel.PlayerPositions;

public class PlayerItem implements IDbObject {

	public static final String TableName = "Players";
	public static final String ColumnId = "_id";
	public static final String ColumnTeamId = "team_id";
	public static final String ColumnPlayerName = "player_name";
	public static final String ColumnNickName = "nickname";
	public static final String ColumnJersey = "jersey";
	public static final String ColumnDefaultPosition = "default_position";

	/**
	 * Used only as a Bundle key for the position name; the Players table has no column of this
	 * name.
	 */
	public static final String ColumnPlayerPosition = "player_position";

	public long Id;
	public String PlayerName;
	public String NickName;
	public PlayerPositions.Position DefaultPosition;
	public long TeamId;
	public String Jersey;
	public long LineupId;
	public int BattingOrder;

	public OnBasePosition CurrentOnBasePosition = OnBasePosition.None;
	public TeamType CurrentTeamType = TeamType.Home;

	public PlayerPositions.Position Position;
	
	public long PlayerLineupId;
	
	public PlayerItem() {

	}

	/**
	 * Reads only Players columns, so TeamId, the lineup fields and Position stay at their
	 * defaults. The stored default position text is turned back into a position by
	 * PlayerPositions.get.
	 */
	public PlayerItem(Cursor cursor) {

		this.Id = cursor.getLong(cursor.getColumnIndex(ColumnId));
		PlayerName = cursor.getString(cursor.getColumnIndex(ColumnPlayerName));
		NickName = cursor.getString(cursor.getColumnIndex(ColumnNickName));
		Jersey = cursor.getString(cursor.getColumnIndex(ColumnJersey));
		String position = cursor.getString(cursor.getColumnIndex(ColumnDefaultPosition));
		DefaultPosition = PlayerPositions.get(position);

	}
	
	/**
	 * The cursor must include position, batting_order and lineup_id; LineupId is read as an int
	 * and widened to long.
	 */
	public void setLineupFields(Cursor cursor) {
		
		String position = cursor.getString(cursor.getColumnIndex(RelationshipPlayerLineup.ColumnPosition));
		Position = PlayerPositions.get(position);
		BattingOrder = cursor.getInt(cursor.getColumnIndex(RelationshipPlayerLineup.ColumnBattingOrder));
		LineupId = cursor.getInt(cursor.getColumnIndex(RelationshipPlayerLineup.ColumnLineupId));
		
		
	}

	/**
	 * Leaves Id at 0, which savePlayer treats as a new player to insert.
	 */
	public PlayerItem(Bundle bundle) {

		this.PlayerName = bundle.getString(PlayerItem.ColumnPlayerName);
		this.NickName = bundle.getString(PlayerItem.ColumnNickName);
		this.Jersey = bundle.getString(PlayerItem.ColumnJersey);
		this.DefaultPosition = PlayerPositions.getByName(bundle.getString(PlayerItem.ColumnPlayerPosition));

	}

	public static PlayerItem FromLineupSelection(Bundle bundle) {

		return null;

	}

	@Override
	public String getCreateScript() {

		// default_position is declared integer, but PlayerProvider writes the position's text;
		// SQLite's integer affinity keeps non-numeric text as text.
		return "CREATE TABLE " + TableName + " ( " + ColumnId
				+ " integer primary key autoincrement, " + ColumnPlayerName
				+ " text, " + ColumnNickName
				+ " text, " + ColumnDefaultPosition + " integer, " + ColumnTeamId
				+ " integer, " + ColumnJersey + " text)";
		
		
	}

	@Override
	public String getDropScript() {

		return "DROP TABLE IF EXISTS " + PlayerItem.TableName;
		
	}

	public enum OnBasePosition {
		Batter, FirstBase, SecondBase, ThirdBase, None
	}

	public enum TeamType {
		Home, Away

	}
	

}

/*
 * Reads and writes rows of the PlateAppearances table, one row per recorded play, through the
 * shared database from DbAdapter. Items are written field by field from PlateAppearanceItem. They
 * are loaded back by queries that join Players and Teams, so each row also carries the player's
 * name and the team's name. For rolling a game back, truncate deletes plays after the newest kept
 * game state, deleteFromInning deletes later innings, and restore reloads one inning in
 * game_order.
 */
package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavora.batteruplite.objectmodel.GameState;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlateAppearanceProvider extends DataProviderBase {

	public PlateAppearanceProvider(DbAdapter dbAdapter) {
		super(dbAdapter);

	}

	/**
	 * Chooses per item by Id: a positive Id updates that row, anything else inserts. The new row
	 * id from insert is not stored on the item here; insertItem does that.
	 */
	public void save(ArrayList<PlateAppearanceItem> plateAppearances) {

		for (PlateAppearanceItem plateAppearance : plateAppearances) {
			if (plateAppearance.Id > 0) {
				update(plateAppearance);
			} else {
				this.insert(plateAppearance);
			}
		}

	}

	/**
	 * The enum fields InningSide, ActivityType and ActivityTypeExtra are stored as their
	 * toString() text and must be non-null. Returns the new row id, or -1 on failure.
	 */
	public long insert(PlateAppearanceItem plateAppearance) {

		
		// Writes every column except _id, so SQLite assigns the key; the column list must stay in
		// step with the one in update.
		ContentValues values = new ContentValues();
		values.put("player_id", plateAppearance.PlayerId);
		values.put("game_id", plateAppearance.GameId);
		values.put("game_order", plateAppearance.GameOrder);
		values.put("team_id", plateAppearance.TeamId);
		values.put("inning_number", plateAppearance.InningNumber);
		values.put("inning_side", plateAppearance.InningSide.toString());
		values.put("outs", plateAppearance.Outs);
		values.put("activity_type", plateAppearance.ActivityType.toString());
		values.put("extra_type", plateAppearance.ActivityTypeExtra.toString());
		values.put("on_first", plateAppearance.RunnerOnFirst);
		values.put("on_second", plateAppearance.RunnerOnSecond);
		values.put("on_third", plateAppearance.RunnerOnThird);
		values.put("run_scored_from", plateAppearance.RunScoredFrom);
		values.put("final_base", plateAppearance.FinalBase);
		values.put("defensive_combo", plateAppearance.DefensiveCombination);
		values.put("rbi", plateAppearance.RunsBattedIn);
		values.put("time_stamp", plateAppearance.TimeStamp);

		return this.dbAdapter.getDb().insert("PlateAppearances", null, values);
	}

	/**
	 * Writes the same columns as insert plus _id and matches the row by Id; if no row has that Id,
	 * nothing changes and no error is raised.
	 */
	private void update(PlateAppearanceItem plateAppearance) {
		ContentValues values = new ContentValues();
		values.put("_id", plateAppearance.Id);
		values.put("player_id", plateAppearance.PlayerId);
		values.put("game_id", plateAppearance.GameId);
		values.put("game_order", plateAppearance.GameOrder);
		values.put("team_id", plateAppearance.TeamId);
		values.put("inning_number", plateAppearance.InningNumber);
		values.put("inning_side", plateAppearance.InningSide.toString());
		values.put("outs", plateAppearance.Outs);
		values.put("activity_type", plateAppearance.ActivityType.toString());
		values.put("extra_type", plateAppearance.ActivityTypeExtra.toString());
		values.put("on_first", plateAppearance.RunnerOnFirst);
		values.put("on_second", plateAppearance.RunnerOnSecond);
		values.put("on_third", plateAppearance.RunnerOnThird);
		values.put("run_scored_from", plateAppearance.RunScoredFrom);
		values.put("final_base", plateAppearance.FinalBase);
		values.put("defensive_combo", plateAppearance.DefensiveCombination);
		values.put("rbi", plateAppearance.RunsBattedIn);
		values.put("time_stamp", plateAppearance.TimeStamp);

		String where = "_id = " + String.valueOf(plateAppearance.Id);

		this.dbAdapter.getDb().update("PlateAppearances", values, where, null);
	}

	public ArrayList<PlateAppearanceItem> getByTeam(long teamId) {
		ArrayList<PlateAppearanceItem> plateAppearances = new ArrayList<PlateAppearanceItem>();
		// Positional specifiers pick arguments by index, so %3$d is teamId and %13$s and %14$s are
		// game_id and _id; reordering the argument list changes the query. %5$S upper-cases the
		// table name, which SQLite matches regardless of case. The inner join to Games D selects
		// no columns but drops plays whose game_id has no Games row. With no ORDER BY, rows come
		// back in whatever order SQLite yields.
		String sql = "SELECT A.*, B.%4$s, C.%8$s FROM %1$s AS A "
				+ "JOIN %5$S AS B ON A.%6$s=B.%7$s JOIN %9$s AS C ON A.%10$s=C.%11$s "
				+ "JOIN %12$s AS D ON A.%13$s=D.%14$s "
				+ "WHERE A.%2$s=%3$d";
		sql = String.format(sql, 
							"PlateAppearances", 
							"team_id",
							teamId, 
							PlayerItem.ColumnPlayerName, 
							PlayerItem.TableName,
							"player_id", 
							PlayerItem.ColumnId,
							TeamItem.ColumnTeamName,
							TeamItem.TableName,
							"team_id",
							TeamItem.ColumnId,
							"Games",
							"game_id",
							"_id");

		Cursor cursor = this.dbAdapter.getDb().rawQuery(sql, null);

		// An empty result skips the loop, so an empty list is returned rather than null.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				PlateAppearanceItem plateAppearanceItem = new PlateAppearanceItem(cursor);
				plateAppearances.add(plateAppearanceItem);

			} while (cursor.moveToNext());
		}

		cursor.close();

		return plateAppearances;
	}

	public ArrayList<PlateAppearanceItem> getByGame(long gameId) {
		ArrayList<PlateAppearanceItem> plateAppearances = new ArrayList<PlateAppearanceItem>();
		// Uses the same joins as getByTeam without Games, filters by game_id and sorts by
		// game_order ascending, so the list is in play order. The inner joins leave out plays
		// whose player or team row is missing.
		String sql = "SELECT A.*, B.%4$s, C.%8$s FROM %1$s AS A "
				+ "JOIN %5$S AS B ON A.%6$s=B.%7$s JOIN %9$S AS C ON A.%10$s=C.%11$s "
				+ "WHERE A.%2$s=%3$d ORDER BY A.%12$s ASC"; 
		sql = String.format(sql, 
							"PlateAppearances", 
							"game_id",
							gameId, 
							PlayerItem.ColumnPlayerName, 
							PlayerItem.TableName,
							"player_id", 
							PlayerItem.ColumnId,
							TeamItem.ColumnTeamName,
							TeamItem.TableName,
							"team_id",
							TeamItem.ColumnId,
							"game_order");

		Cursor cursor = this.dbAdapter.getDb().rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				PlateAppearanceItem plateAppearanceItem = new PlateAppearanceItem(cursor);
				plateAppearances.add(plateAppearanceItem);

			} while (cursor.moveToNext());
		}

		cursor.close();

		return plateAppearances;
	}

	public ArrayList<PlateAppearanceItem> getByPlayer(long playerId) {
		return null;
	}
	
	/**
	 * Deletes strictly later innings of the game: inningNumber 5 removes innings 6 and up and
	 * keeps inning 5 itself.
	 */
	public void deleteFromInning(long gameId, int inningNumber) {

		String where = String.format("%1$s = %2$d AND %3$s > %4$d",
				"game_id", 
				gameId,
				"inning_number",
				inningNumber);

		this.dbAdapter.getDb().delete("PlateAppearances", where, null);

	}
	
	/**
	 * Runs on the caller's thread, so item.Id is set, or left unchanged if the insert returns -1,
	 * before this returns and before the next play or undo writes.
	 */
	public void insertItem(final PlateAppearanceItem item) {
		
		// item is final so the anonymous Runnable can capture it, and the Id set inside is seen
		// through the caller's own reference.
		Runnable r = new Runnable() { public void run() { 
			
			long id = insert(item);
			
			if (id > 0) {
				item.Id = id;
			}
			
		}}; 
      r.run();

	}
	
	/**
	 * Runs on the caller's thread, so a play recorded afterwards is never deleted by it. It keeps
	 * plays up to the newest state on the stack, the last element, and deletes the rest of that
	 * game. With GameOrder 12, game_order 13 and above is deleted, and with an empty stack every
	 * play of the game. A null stack deletes nothing.
	 */
	public void truncate(final CopyOnWriteArrayList<GameState> gameStateHistoryStack, final long gameId) {
		
		Runnable r = new Runnable() { public void run() { 
		
			if (gameStateHistoryStack != null) {
	
				int gameOrder = gameStateHistoryStack.isEmpty() ? -1 : gameStateHistoryStack.get(gameStateHistoryStack.size()-1).GameOrder;
	
				String where = String.format("%1$s = %2$d AND %3$s > %4$d",
						"game_id", 
						gameId,
						"game_order",
						gameOrder);
	
				dbAdapter.getDb().delete("PlateAppearances", where, null);
	
			}
		}}; 
      r.run();
      
	}
	
	/**
	 * Refills the given list in place: it is cleared first and then holds only the plays of
	 * exactly inningNumber, in game_order, so any holder of the same list sees the reload.
	 */
	public void restore(ArrayList<PlateAppearanceItem> plateAppearances, long gameId, int inningNumber) {
		
		plateAppearances.clear();
		
		String sql = "SELECT A.*, B.%4$s, C.%8$s FROM %1$s AS A "
				+ "JOIN %5$S AS B ON A.%6$s=B.%7$s JOIN %9$S AS C ON A.%10$s=C.%11$s "
				+ "WHERE A.%2$s=%3$d AND A.%12$s=%13$d ORDER BY A.%14$s ASC"; 

		sql = String.format(sql, 
				"PlateAppearances", 
				"game_id",
				gameId, 
				PlayerItem.ColumnPlayerName, 
				PlayerItem.TableName,
				"player_id", 
				PlayerItem.ColumnId,
				TeamItem.ColumnTeamName,
				TeamItem.TableName,
				"team_id",
				TeamItem.ColumnId,
				"inning_number",
				inningNumber,
				"game_order");
		
	Cursor cursor = this.dbAdapter.getDb().rawQuery(sql, null);

	if (cursor != null && cursor.getCount() > 0) {
		cursor.moveToFirst();
		do {
			PlateAppearanceItem item = new PlateAppearanceItem(cursor);
			plateAppearances.add(item);

		} while (cursor.moveToNext());
		
	}

	cursor.close();
			
	}
	
	/**
	 * Sets one column of one row. column is used as the ContentValues key, so it must be a
	 * PlateAppearances column name. For example, update(42, "rbi", 2) sets rbi to 2 on row 42.
	 */
	public void update(long id, String column, long value)
	{
	
		ContentValues values = new ContentValues();
		values.put(column, value);
		String where = "_id = " + String.valueOf(id);
		
		this.dbAdapter.getDb().update("PlateAppearances", values, where, null);

	}
	
	
}

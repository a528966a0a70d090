package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.GameStateSerializer;
import com.quavora.batteruplite.objectmodel.PlayerActivitySerializer;

import java.util.concurrent.CopyOnWriteArrayList;

public class GameStateProvider extends DataProviderBase
{
	public GameStateProvider(DbAdapter dbAdapter)
	{
		super(dbAdapter);		
	}
	
	/**
	 * Clears the list first, so a game with no stored snapshots leaves it empty. Each entry starts
	 * as a clone of the current state without its score and runners, and the stored fields, its
	 * GameOrder and its inning's runs are restored over it in ascending GameOrder.
	 */
	public void restore(CopyOnWriteArrayList<GameState> gameStateHistoryStack, GameState currentGameState, TeamItem currentTeam)
	{
		gameStateHistoryStack.clear();
		
		String select = String.format("SELECT * FROM %1$s WHERE %2$s=%3$d ORDER BY %4$s ASC",
				GameStateItem.TableName,
				GameStateItem.ColumnGameId,
				currentGameState.Game.Id,
				GameStateItem.ColumnGameOrder);
		
		Cursor c = dbAdapter.getDb().rawQuery(select, null);
        
        if (c != null && c.getCount() > 0)
        {
        	c.moveToFirst();
        	
        	do
        	{
        		GameStateItem i = new GameStateItem(c);
        		
        		GameState freshState = currentGameState.Clone();
        		freshState.Reset();
        		GameStateSerializer.deserialize(freshState, i.SerializedState);
        		PlayerActivitySerializer.deserialize(freshState.LastPlayerActivity, i.SerializedLastPlayerActivity, currentTeam);
        		freshState.GameOrder = i.GameOrder;
        		gameStateHistoryStack.add(freshState);        		
        		freshState.restoreInningSummary(gameStateHistoryStack);
        	}
        	while (c.moveToNext());
        }
        
        c.close();
	}
	
	/**
	 * The write runs on a new thread, so the row may not exist when this returns. Serializing also
	 * happens on that thread, from the state as it is when the thread runs.
	 */
	public void insert(GameState gameState)
	{
		final GameState finalGameState = gameState;
		
		Runnable r = new Runnable() 
		{			
			public void run()
			{
				GameStateItem i = new GameStateItem(finalGameState.Game.Id);
				i.SerializedState = GameStateSerializer.serialize(finalGameState);
				i.SerializedLastPlayerActivity = PlayerActivitySerializer.serialize(finalGameState.LastPlayerActivity);
				i.GameOrder = finalGameState.GameOrder;
				
				insert(i);			
			}
			
			private void insert(GameStateItem i)
			{			
				ContentValues newGameStateItemValues = new ContentValues();
				newGameStateItemValues.put(GameStateItem.ColumnGameId, i.GameId);
				newGameStateItemValues.put(GameStateItem.ColumnGameOrder, i.GameOrder);
				newGameStateItemValues.put(GameStateItem.ColumnSerializedState, i.SerializedState);
				newGameStateItemValues.put(GameStateItem.ColumnSerializedLastPlayerActivity, i.SerializedLastPlayerActivity);
						
				dbAdapter.getDb().insert(GameStateItem.TableName, null, newGameStateItemValues);
			}
		};
		
		Thread t = new Thread(r);
		t.start();
	}
	
	/**
	 * On the caller's thread, so a snapshot pushed afterwards is never deleted by it, deletes the
	 * game's snapshots whose GameOrder is at or past the list size. For example, with 5 entries,
	 * rows with order 5 and up are removed, and with none, all of them. A null list deletes
	 * nothing.
	 */
	public void truncate(CopyOnWriteArrayList<GameState> gameStateHistoryStack, final long gameId)
	{
		final CopyOnWriteArrayList<GameState> finalGameStateHistoryStack = gameStateHistoryStack;
		
		Runnable r = new Runnable() {

			@Override
			public void run() 
			{
				if (finalGameStateHistoryStack != null)
				{				
					String whereClause = String.format("%1$s = %2$d AND %3$s >= %4$d",
						GameStateItem.ColumnGameId,
						gameId,
						GameStateItem.ColumnGameOrder,
						finalGameStateHistoryStack.size());
					
					dbAdapter.getDb().delete(GameStateItem.TableName, whereClause, null);
				}
			}
			
		};
		
		r.run();
	}
}

/*
 * Writes and reads InningSummary rows for one game through the shared DbAdapter.
 */
package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;

public class InningSummaryProvider extends DataProviderBase
{
	public InningSummaryProvider(DbAdapter dbAdapter)
	{
		super(dbAdapter);
	}
	
	public void save(InningSummaryItem inningSummary)
	{
		ContentValues newInningSummaryValues = new ContentValues();
		
		// An Id of 0 leaves _id out so SQLite assigns one. A positive Id keeps the existing row's
		// id.
		if (inningSummary.Id > 0)
		{
			newInningSummaryValues.put(InningSummaryItem.ColumnId, inningSummary.Id);
		}
		
		newInningSummaryValues.put(InningSummaryItem.ColumnInningNumber, inningSummary.InningNumber);
		newInningSummaryValues.put(InningSummaryItem.ColumnGameId, inningSummary.GameId);
		newInningSummaryValues.put(InningSummaryItem.ColumnRunsAway, inningSummary.RunsAway);
		newInningSummaryValues.put(InningSummaryItem.ColumnRunsHome, inningSummary.RunsHome);
		newInningSummaryValues.put(InningSummaryItem.ColumnHitsAway, inningSummary.HitsAway);
		newInningSummaryValues.put(InningSummaryItem.ColumnHitsHome, inningSummary.HitsHome);
		newInningSummaryValues.put(InningSummaryItem.ColumnErrorsAway, inningSummary.ErrorsAway);
		newInningSummaryValues.put(InningSummaryItem.ColumnErrorsHome, inningSummary.ErrorsHome);
				
		// A plain insert acts as an insert-or-replace here, because the table's UNIQUE(game_id,
		// inning_number) constraint resolves conflicts with REPLACE.
		dbAdapter.getDb().insert(InningSummaryItem.TableName, null, newInningSummaryValues);
	}
	
	public InningSummaryItems getByGame(long gameId)
	{
		InningSummaryItems items = new InningSummaryItems();
		
		// Rows come back in ascending inning order, so LastInning ends at the highest inning. When
		// the game has no rows, the list is empty and LastInning stays 0.
		String select = "SELECT * FROM %1$s WHERE %2$s=%3$d ORDER BY %4$s ASC";
		String finalSelect = String.format(select,
				InningSummaryItem.TableName,
				InningSummaryItem.ColumnGameId,
				gameId,
				InningSummaryItem.ColumnInningNumber);
        
    	Cursor c = dbAdapter.getDb().rawQuery(finalSelect, null);
    	
    	if (c != null && c.getCount() > 0)
        {
    		c.moveToFirst();
        	
        	do
        	{
        		items.add(new InningSummaryItem(c));
        	}
        	while (c.moveToNext());
        } 
    	
    	c.close();
    	
    	return items;
	}
}

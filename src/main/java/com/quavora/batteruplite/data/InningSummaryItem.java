/*
 * Per-inning score line for a game: runs, hits and errors for both home and away sides, with the
 * InningSummary table schema. The Cursor constructor reads a row, Clone copies the counts, and the
 * create script keeps at most one row per game and inning.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;

public class InningSummaryItem implements IDbObject
{
	public long Id;
	public int InningNumber;
	public long GameId;
	public int RunsHome;
	public int RunsAway;
	public int HitsHome;
	public int HitsAway;
	public int ErrorsHome;
	public int ErrorsAway;
	
	public static final String TableName = "InningSummary";
	public static final String ColumnId = "_id";
	public static final String ColumnGameId = "game_id";
	public static final String ColumnInningNumber = "inning_number";
	public static final String ColumnRunsHome = "runs_home";
	public static final String ColumnRunsAway = "runs_away";
	public static final String ColumnHitsHome = "hits_home";
	public static final String ColumnHitsAway = "hits_away";
	public static final String ColumnErrorsHome = "errors_home";
	public static final String ColumnErrorsAway = "errors_away";
	
	public InningSummaryItem()
	{
		
	}
	
	/**
	 * Each column is looked up by name, so column order in the table does not matter.
	 */
	public InningSummaryItem(Cursor c)
	{
		Id = c.getLong(c.getColumnIndex(ColumnId));
		InningNumber = c.getInt(c.getColumnIndex(ColumnInningNumber));
		GameId = c.getLong(c.getColumnIndex(ColumnGameId));
		RunsHome = c.getInt(c.getColumnIndex(ColumnRunsHome));
		RunsAway = c.getInt(c.getColumnIndex(ColumnRunsAway));
		HitsHome = c.getInt(c.getColumnIndex(ColumnHitsHome));
		HitsAway = c.getInt(c.getColumnIndex(ColumnHitsAway));
		ErrorsHome = c.getInt(c.getColumnIndex(ColumnErrorsHome));
		ErrorsAway = c.getInt(c.getColumnIndex(ColumnErrorsAway));
	}
	
	public InningSummaryItem(int inningNumber)
	{
		InningNumber = inningNumber;
	}
	
	public InningSummaryItem(int inningNumber, long gameId)
	{
		InningNumber = inningNumber;
		GameId = gameId;
	}
	
	/**
	 * Id is not copied, so the clone has Id 0 and InningSummaryProvider.save writes it without an
	 * _id.
	 */
	public InningSummaryItem Clone()
	{
		InningSummaryItem it = new InningSummaryItem(InningNumber, GameId);
		it.RunsAway = RunsAway;
		it.RunsHome = RunsHome;
		it.HitsAway = HitsAway;
		it.HitsHome = HitsHome;
		it.ErrorsAway = ErrorsAway;
		it.ErrorsHome = ErrorsHome;
		
		return it;
	}
	
	public String getCreateScript()
    {
    	String s = "CREATE TABLE " + 
    			TableName + " ( " + 
					ColumnId + " integer primary key autoincrement, " + 
					ColumnInningNumber + " integer, " + 					
					ColumnGameId + " integer, " +
					ColumnRunsHome + " integer, " +
					ColumnRunsAway + " integer, " +
					ColumnHitsHome + " integer, " +
					ColumnHitsAway + " integer, " +	
					ColumnErrorsHome + " integer, " +
					ColumnErrorsAway + " integer, " +						
					"UNIQUE(" + ColumnGameId + ", " + ColumnInningNumber + ") ON CONFLICT REPLACE)";							
    	
    	return s;
    }
    
    public String getDropScript()
    {
    	return "DROP TABLE IF EXISTS " + TableName;
    }
}

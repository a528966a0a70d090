/*
 * Opens the SQLite database named batter_up and builds its schema from a fixed list of IDbObject
 * table definitions. SQLiteOpenHelper calls onCreate on first use and onUpgrade when DB_VERSION
 * rises. open must run before getDb returns a database, and close releases it.
 */
package com.quavora.batteruplite.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbAdapter {
 
    private static final String DB_NAME             = "batter_up";
    private static final int DB_VERSION             = 4;
 
    private final Context mContext;
    /**
     * Static so the static DatabaseHelper can read it. Each new DbAdapter replaces the list.
     */
    private static List<IDbObject> tables;
    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;    
 
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	
        public DatabaseHelper(Context context) {
            // Raising this version makes the next open run onUpgrade.
            super(context, DB_NAME, null, DB_VERSION);            
        }
 
        @Override
        public void onCreate(SQLiteDatabase db) {
        	for (IDbObject table : tables)
        	{        		
        		db.execSQL(table.getCreateScript()); 
        	}
        }
 
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// An upgrade drops every listed table and recreates it empty, so all stored rows are
        	// lost rather than migrated.
        	for (IDbObject table : tables)
        	{
        		db.execSQL(table.getDropScript());
        	}
        	
        	onCreate(db);
        }
    }
 
    public DbAdapter(Context context) 
    {
        this.mContext = context;   
        this.tables = new ArrayList<IDbObject>();
        
        //the order a table is added affects the order they are created in onCreate
        tables.add(new TeamItem());
        tables.add(new PlayerItem());
        tables.add(new LineupItem());
        tables.add(new RelationshipPlayerLineup());
        tables.add(new RelationshipPlayerTeam());
        tables.add(new PlateAppearanceItem());
        tables.add(new PlayerStatsItem());
        tables.add(new GameItem());
        tables.add(new InningSummaryItem());
        tables.add(new GameStateItem());
    }
 
    /**
     * getDb returns null until this has run, and getWritableDatabase can throw if the database
     * cannot be opened.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
 
 
    public void close() {
        // Assumes open was called, since mDbHelper is set only there.
        mDbHelper.close();
    }
    
    public SQLiteDatabase getDb()
    {
    	return mDb;
    }
}

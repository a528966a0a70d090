/*
 * Stores teams in the Teams table of the database supplied by DbAdapter, and hands each team's
 * players to a PlayerProvider that uses the same adapter. saveTeam picks insert or update from the
 * team's Id, and both paths then stamp that id onto every player before saving it and record a
 * save event through FlurryEvent. Lookups build SQL text from table and column names plus an
 * escaped name or a numeric id, read the cursor, and close it before returning. deleteTeam removes
 * a team together with its players, its lineups and the lineup-player rows under those lineups.
 * getNewTeamName calls exists repeatedly to find an unused default name.
 */
package com.quavora.batteruplite.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavora.batteruplite.app.FlurryEvent;

import java.util.ArrayList;

public class TeamProvider extends DataProviderBase
{
    /**
     * Built on the same DbAdapter as this provider, so player rows are written to the same
     * database as team rows.
     */
    PlayerProvider mPlayerProvider;

    public TeamProvider(DbAdapter dbAdapter)
    {
        super(dbAdapter);
        mPlayerProvider = new PlayerProvider(dbAdapter);
    }

    public void saveTeam(TeamItem team)
    {
        // An Id of zero or less is treated as never stored and is inserted; any positive Id is
        // updated in place.
        if (team.Id > 0)
        {
            saveExistingTeam(team);
        }
        else
        {
            insertTeam(team);
        }
    }

    public void insertTeam(TeamItem team)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("team_name", team.TeamName);
        initialValues.put("stats_column_prefs", team.StatsColumnPrefs);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and whichever value
        // comes back is written to team.Id before the players are saved with it.
        long newId = dbAdapter.getDb().insert("Teams", null, initialValues);
        team.Id = newId;
        savePlayers(team);
        // true reports a newly inserted team; saveExistingTeam passes false for an update.
        FlurryEvent.onSaveTeam(true);
    }

    public void saveExistingTeam(TeamItem team)
    {
        ContentValues args = new ContentValues();
        args.put("team_name", team.TeamName);
        args.put("stats_column_prefs", team.StatsColumnPrefs);
        args.put("_id", team.Id);
        String where = "_id = " + team.Id;

        SQLiteDatabase db = dbAdapter.getDb();
        int rowsAffected = db.update("Teams", args, where, null);

        // update returns the number of matching rows. When no row has this Id, nothing changes,
        // players are not saved, no event is sent, and the team is not inserted instead.
        if (rowsAffected > 0)
        {
            savePlayers(team);
            FlurryEvent.onSaveTeam(false);
        }
    }

    private void savePlayers(TeamItem team)
    {
        for (PlayerItem player : team.getPlayers())
        {
            // Set before each save so every player row points at this team, including a team whose
            // id was only just assigned by insert.
            player.TeamId = team.Id;
            mPlayerProvider.savePlayer(player);
        }
    }

    public TeamItems getTeams()
    {
        TeamItems teams = new TeamItems();
        String selectQuery = String.format("SELECT * FROM %1$s", "Teams");
        Cursor c = dbAdapter.getDb().rawQuery(selectQuery, null);
        // The count check keeps moveToFirst and the do-while from running on an empty result,
        // where the loop body would read a row that is not there.
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();

            do
            {
                // Unlike both getTeam overloads, SetPlayers is not called on these items.
                TeamItem t = new TeamItem(c);
                teams.add(t);
            } while (c.moveToNext());
        }

        c.close();
        return teams;
    }

    public boolean exists(String teamName)
    {
        boolean found = false;

        // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so
        // O'Neil becomes team_name='O''Neil'. SQLite's default comparison is exact and
        // case-sensitive.
        String selectQuery = String.format("SELECT * FROM %1$s WHERE %2$s=%3$s", "Teams", "team_name", DatabaseUtils.sqlEscapeString(teamName));
        Log.d("BatterUp", selectQuery);
        Cursor c = dbAdapter.getDb().rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0)
        {
            found = true;
        }

        c.close();
        return found;
    }

    public boolean exists(long id)
    {
        boolean found = false;

        String selectQuery = String.format("SELECT * FROM %1$s WHERE %2$s=%3$d", "Teams", "_id", id);
        Cursor c = dbAdapter.getDb().rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0)
        {
            found = true;
        }

        c.close();
        return found;
    }

    public ArrayList<PlayerItem> getTeamPlayers(long teamId)
    {
        ArrayList<PlayerItem> players = new ArrayList<PlayerItem>();

        // Reads the Players table directly by team_id. The list is empty when the team has no
        // players or does not exist.
        String selectQuery = String.format("SELECT * FROM %1$s WHERE %2$s=%3$d", "Players", "team_id", teamId);
        Cursor c = dbAdapter.getDb().rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            do
            {
                players.add(new PlayerItem(c));
            } while (c.moveToNext());
        }

        c.close();
        return players;
    }

    public TeamItem getTeam(String teamName)
    {
        TeamItem team = null;

        // If several teams share the name, only the first returned row is used. With no match the
        // method returns null.
        String selectQuery = String.format("SELECT * FROM %1$s WHERE %2$s=%3$s", "Teams", "team_name", DatabaseUtils.sqlEscapeString(teamName));
        Cursor c = dbAdapter.getDb().rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            team = new TeamItem(c);
            team.SetPlayers(this);
        }

        c.close();
        return team;
    }

    public void deleteTeam(String teamName)
    {
        long teamId;

        // Only _id is selected. When no team has this name, nothing is deleted.
        String selectTeamQuery = String.format("SELECT %1$s FROM %2$s WHERE %3$s=%4$s", "_id", "Teams", "team_name", DatabaseUtils.sqlEscapeString(teamName));
        SQLiteDatabase db = dbAdapter.getDb();
        Cursor cTeam = db.rawQuery(selectTeamQuery, null);
        if (cTeam != null && cTeam.getCount() > 0)
        {
            cTeam.moveToFirst();
            teamId = cTeam.getLong(cTeam.getColumnIndex("_id"));

            String teamItemWhereClause = String.format("%1$s = %2$d", "_id", teamId);
            String playerItemWhereClause = String.format("%1$s = %2$d", "team_id", teamId);
            String lineupItemWhereClause = String.format("%1$s = %2$d", "team_id", teamId);
            // delete LineupPlayers or user is left with orphan rows
            String selectLineupQuery = String.format("SELECT %1$s FROM %2$s WHERE %3$s=%4$d", "_id", "Lineups", "team_id", teamId);
            // LineupPlayers rows are keyed by lineup_id rather than team_id, so the lineup ids
            // have to be read while the Lineups rows still exist. That is why this query runs
            // before Lineups is deleted below.
            Cursor cLineups = db.rawQuery(selectLineupQuery, null);

            if (cLineups != null && cLineups.getCount() > 0)
            {
                long lineupId;
                cLineups.moveToFirst();
                do
                {
                    lineupId = cLineups.getLong(cLineups.getColumnIndex("_id"));
                    String lineupPlayerWhereClause = String.format("%1$s = %2$d", "lineup_id", lineupId);
                    db.delete("LineupPlayers", lineupPlayerWhereClause, null);
                } while (cLineups.moveToNext());
            }

            cLineups.close();

            // All three deletes use the teamId already read, so their order among themselves does
            // not affect the result.
            db.delete("Teams", teamItemWhereClause, null);
            db.delete("Players", playerItemWhereClause, null);
            db.delete("Lineups", lineupItemWhereClause, null);
        }

        cTeam.close();
    }

    public TeamItem getTeam(long teamId)
    {
        TeamItem team = null;

        String selectQuery = String.format("SELECT * FROM %1$s WHERE %2$s=%3$d", "Teams", "_id", teamId);
        Cursor c = dbAdapter.getDb().rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            team = new TeamItem(c);
            team.SetPlayers(this);
        }

        c.close();
        return team;
    }

    public String getNewTeamName()
    {
        String newTeamName = "New Team";

        boolean exists = exists(newTeamName);

        if (exists)
        {
            // The search tries 001 through 999 and stops at the first free name.
            for (int index = 1; index < 1000; index++)
            {

                // %03d pads to three digits. For example, if "New Team" and "New Team 001" are
                // taken, the next probe is "New Team 002", which is returned if free.
                newTeamName = String.format("New Team %03d", index);
                exists = exists(newTeamName);

                if (exists == false)
                {
                    break;
                }
            }

            // exists is still true only when the loop ran to the end without a break, meaning all
            // 999 numbered names are taken.
            if (exists)
            {
                // Just in case we've exceeded our limit
                newTeamName = "";
            }
        }

        return newTeamName;
    }

    public ArrayList<String> getTeamNamesWithGamesPlayed()
    {
        ArrayList<String> teamNames = new ArrayList<String>();

        // select all teams where at least one game has been completed
        String selectTeamNamesQuery = "SELECT DISTINCT B.%1$s FROM %2$s AS A JOIN %3$s AS B ON A.%4$s = B.%5$s WHERE A.%6$s = %7$d";
        // Logs the template before formatting; the next log shows the finished SQL.
        Log.d("Batter Up", selectTeamNamesQuery);
        // Produces SELECT DISTINCT B.team_name FROM Games AS A JOIN Teams AS B ON A.team_id =
        // B._id WHERE A.status = the Finished ordinal. DISTINCT gives one entry per team even when
        // it has several finished games. Status is matched by enum ordinal, so reordering
        // GameStatus changes which games match.
        selectTeamNamesQuery = String.format(selectTeamNamesQuery, "team_name", "Games", "Teams", "team_id", "_id", "status", GameItem.GameStatus.Finished.ordinal());
        Log.d("Batter Up", selectTeamNamesQuery);
        SQLiteDatabase db = dbAdapter.getDb();
        Cursor cTeamNames = db.rawQuery(selectTeamNamesQuery, null);
        Log.d("Batter Up", "Rows: " + String.valueOf(cTeamNames.getCount()));
        if (cTeamNames != null && cTeamNames.getCount() > 0)
        {
            String teamName;

            cTeamNames.moveToFirst();

            do
            {
                Log.d("Batter Up", "Column Name: " + cTeamNames.getColumnName(0));
                Log.d("Batter Up", "Column Index: " + String.valueOf(cTeamNames.getColumnIndex("team_name")));
                // Column 0 is team_name, the only column the query selects.
                teamName = cTeamNames.getString(0);
                teamNames.add(teamName);
            } while (cTeamNames.moveToNext());
        }

        cTeamNames.close();

        return teamNames;
    }

    public long getTeamId(String teamName)
    {
        // 0 is what callers get when no team has the name.
        long teamId = 0;
        String selectTeamIdQuery = "SELECT %4$s FROM %1$s WHERE %2$s=%3$s";
        // The placeholders are numbered, so the fourth argument fills the selected column, giving
        // SELECT _id FROM Teams WHERE team_name='<escaped name>'.
        selectTeamIdQuery = String.format(selectTeamIdQuery, "Teams", "team_name", DatabaseUtils.sqlEscapeString(teamName), "_id");
        Log.d("BatterUp", selectTeamIdQuery);
        SQLiteDatabase db = dbAdapter.getDb();
        Cursor cTeam = db.rawQuery(selectTeamIdQuery, null);
        if (cTeam != null && cTeam.getCount() > 0)
        {
            cTeam.moveToFirst();
            teamId = cTeam.getLong(0);
        }

        cTeam.close();

        return teamId;
    }
}

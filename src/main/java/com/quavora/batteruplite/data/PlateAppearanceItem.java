/*
 * Maps one plate appearance, or another single player activity, to a row of the PlateAppearances
 * table and back, and derives box-score answers from that row. A row is built either from a
 * database Cursor or from live game objects held by a GameController. The live constructors take
 * the game order from the last entry of the game state history stack, and the inning, outs and
 * runners from the current game state. getCreateScript and getDropScript produce the table DDL
 * from the same column-name constants the Cursor constructor reads. The remaining methods classify
 * ActivityType and ActivityTypeExtra into hits, on-base events, at-bats, steals and stranded
 * runners, and build short text summaries from a caller-supplied map of player id to name.
 */
package com.quavora.batteruplite.data;

import android.database.Cursor;
import android.util.Log;

import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.objectmodel.AtBatActivity;
import com.quavora.batteruplite.objectmodel.GameState;
import com.quavora.batteruplite.objectmodel.Inning;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class PlateAppearanceItem implements IDbObject {

    public static final String TableName = "PlateAppearances";

    /**
     * These column names feed both getCreateScript and the Cursor constructor, so renaming one
     * changes the schema and the lookup together.
     */
    public static final String ColumnId = "_id";
    public static final String ColumnPlayerId = "player_id";
    public static final String ColumnGameId = "game_id";
    public static final String ColumnGameOrder = "game_order";
    public static final String ColumnTeamId = "team_id";
    public static final String ColumnInningNumber = "inning_number";
    public static final String ColumnInningSide = "inning_side";
    public static final String ColumnOuts = "outs";
    public static final String ColumnActivityType = "activity_type";
    public static final String ColumnActivityTypeExtra = "extra_type";
    public static final String ColumnRunnerOnFirst = "on_first";
    public static final String ColumnRunnerOnSecond = "on_second";
    public static final String ColumnRunnerOnThird = "on_third";
    public static final String ColumnRunScoredFrom = "run_scored_from";
    public static final String ColumnOutFrom = "out_from";
    public static final String ColumnFinalBaseReached = "final_base";
    public static final String ColumnDefensiveCombination = "defensive_combo";
    public static final String ColumnRunsBattedIn = "rbi";
    public static final String ColumnTimeStamp = "time_stamp";

    /**
     * Set only by the Cursor constructor; items built from game objects keep 0 here.
     */
    public long Id;
    public long PlayerId;
    /**
     * PlayerName and TeamName have no column in this table; the Cursor constructor reads them from
     * result columns named player_name and team_name, which the query has to supply.
     */
    public String PlayerName;
    public String TeamName;
    public long TeamId;
    public long GameId;
    public int GameOrder;
    public int InningNumber;
    /**
     * Persisted as the enum constant's name in a text column and parsed back with Enum.valueOf.
     */
    public Inning.InningSide InningSide;
    public int Outs;
    public PlayerActivityTypes.ActivityType ActivityType = PlayerActivityTypes.ActivityType.None;
    public PlayerActivityTypes.ActivityType ActivityTypeExtra = PlayerActivityTypes.ActivityType.None;
    /**
     * Each runner field holds a player id, and 0 means the base is empty; the summary and
     * stranded-runner methods test for a value greater than 0.
     */
    public long RunnerOnFirst;
    public long RunnerOnSecond;
    public long RunnerOnThird;
    /**
     * Holds the id of the player who scored, and 0 when nobody did. Both live constructors set it
     * only on a HomeRun, and then to the batter's own id.
     */
    public long RunScoredFrom;
    public long OutFrom;
    public int FinalBase;
    public String DefensiveCombination;
    public int RunsBattedIn;
    public long TimeStamp;

    /**
     * Ids of runners whose activity was ScoreRun. Only the AtBatActivity constructor fills it, and
     * it has no column, so items read from a Cursor always start with an empty list.
     */
    public ArrayList<Long> RunnersBattedIn = new ArrayList<Long>();


    /**
     * Leaves every field at its default: ids 0, both activity types None, InningSide null.
     */
    public PlateAppearanceItem() {

    }

    /**
     * Columns are found by name, so their order in the query does not matter. The three enum
     * columns must hold exact constant names: an unknown name makes Enum.valueOf throw
     * IllegalArgumentException, and a null one throws NullPointerException.
     */
    public PlateAppearanceItem(Cursor cursor) {

        Id = cursor.getLong(cursor.getColumnIndex(ColumnId));
        PlayerId = cursor.getLong(cursor.getColumnIndex(ColumnPlayerId));
        PlayerName = cursor.getString(cursor.getColumnIndex("player_name"));
        TeamName = cursor.getString(cursor.getColumnIndex("team_name"));
        TeamId = cursor.getLong(cursor.getColumnIndex(ColumnTeamId));
        GameId = cursor.getLong(cursor.getColumnIndex(ColumnGameId));
        GameOrder = cursor.getInt(cursor.getColumnIndex(ColumnGameOrder));
        InningNumber = cursor.getInt(cursor.getColumnIndex(ColumnInningNumber));
        InningSide = Enum.valueOf(Inning.InningSide.class, cursor.getString(cursor.getColumnIndex(ColumnInningSide)));
        Outs = cursor.getInt(cursor.getColumnIndex(ColumnOuts));
        ActivityType = Enum.valueOf(PlayerActivityTypes.ActivityType.class, cursor.getString(cursor.getColumnIndex(ColumnActivityType)));
        ActivityTypeExtra = Enum.valueOf(PlayerActivityTypes.ActivityType.class, cursor.getString(cursor.getColumnIndex(ColumnActivityTypeExtra)));
        RunnerOnFirst = cursor.getLong(cursor.getColumnIndex(ColumnRunnerOnFirst));
        RunnerOnSecond = cursor.getLong(cursor.getColumnIndex(ColumnRunnerOnSecond));
        RunnerOnThird = cursor.getLong(cursor.getColumnIndex(ColumnRunnerOnThird));
        RunScoredFrom = cursor.getLong(cursor.getColumnIndex(ColumnRunScoredFrom));
        OutFrom = cursor.getLong(cursor.getColumnIndex(ColumnOutFrom));
        FinalBase = cursor.getInt(cursor.getColumnIndex(ColumnFinalBaseReached));
        RunsBattedIn = cursor.getInt(cursor.getColumnIndex(ColumnRunsBattedIn));
        TimeStamp = cursor.getLong(cursor.getColumnIndex(ColumnTimeStamp));
    }

    /**
     * Records a single player activity against the current game state, with runners taken from the
     * bases as they stand now rather than from any runner activities.
     */
    public PlateAppearanceItem(PlayerActivity pa, GameController gc) {

        PlayerId = pa.Player.Id;
        TeamId = gc.getCurrentTeam().Id;
        GameId = gc.CurrentGameState.getCurrentGameId();

        // The history stack must not be empty, or get(size() - 1) throws
        // IndexOutOfBoundsException. Game order comes from this last saved state, while inning,
        // side and outs come from the current state.
        GameState preGameState = gc.GameStateHistoryStack.get(gc.GameStateHistoryStack.size() - 1);

        GameOrder = preGameState.GameOrder;
        InningNumber = gc.CurrentGameState.CurrentInning.InningNumber;
        InningSide = gc.CurrentGameState.CurrentInning.Side;
        Outs = gc.CurrentGameState.CurrentInning.Outs;
        ActivityType = pa.ActivityType;
        ActivityTypeExtra = pa.ActivityTypeExtra;

        PlayerItem r1 = gc.CurrentGameState.getRunnerOnFirst();
        PlayerItem r2 = gc.CurrentGameState.getRunnerOnSecond();
        PlayerItem r3 = gc.CurrentGameState.getRunnerOnThird();

        // A null runner from the game state is stored as 0, the empty-base marker.
        RunnerOnFirst = r1 != null ? r1.Id : 0;
        RunnerOnSecond = r2 != null ? r2.Id : 0;
        RunnerOnThird = r3 != null ? r3.Id : 0;

        // As in the AtBatActivity constructor, on a home run the batter scores and bats himself in.
        RunScoredFrom = ActivityType == PlayerActivityTypes.ActivityType.HomeRun ? PlayerId : 0;
        RunsBattedIn = ActivityType == PlayerActivityTypes.ActivityType.HomeRun ? 1 : 0;

        // Seconds since the Unix epoch, not milliseconds.
        TimeStamp = System.currentTimeMillis() / 1000L;
    }

    /**
     * Each runner activity of type ScoreRun adds that runner's id to RunnersBattedIn and adds one
     * RBI, except that no RBI is credited when the batter reached on an error. Example: runners on
     * second and third both score on a Double, so RunsBattedIn is 2 and the list holds both ids.
     * With ReachFirstOnError instead, RunsBattedIn stays 0 but the list still holds both ids.
     */
    public PlateAppearanceItem(AtBatActivity atBat, GameController gc) {

        PlayerId = atBat.BatterActivity.Player.Id;
        TeamId = gc.getCurrentTeam().Id;
        GameId = gc.CurrentGameState.getCurrentGameId();

        GameState preGameState = gc.GameStateHistoryStack.get(gc.GameStateHistoryStack.size() - 1);

        GameOrder = preGameState.GameOrder;
        InningNumber = gc.CurrentGameState.CurrentInning.InningNumber;
        InningSide = gc.CurrentGameState.CurrentInning.Side;
        Outs = gc.CurrentGameState.CurrentInning.Outs;

        ActivityType = atBat.BatterActivity.ActivityType;
        ActivityTypeExtra = atBat.BatterActivity.ActivityTypeExtra;

        // A base whose runner activity is null keeps 0, so the stored runners reflect only the
        // runners the at-bat lists.
        if(atBat.RunnerOnFirstActivity != null){
            RunnerOnFirst = atBat.RunnerOnFirstActivity.Player.Id;

            if(atBat.RunnerOnFirstActivity.ActivityType == PlayerActivityTypes.ActivityType.ScoreRun){
                if(!batterReachedBaseOnError(ActivityType))
                    RunsBattedIn++;

                RunnersBattedIn.add(RunnerOnFirst);
            }
        }

        if(atBat.RunnerOnSecondActivity != null){
            RunnerOnSecond = atBat.RunnerOnSecondActivity.Player.Id;

            if(atBat.RunnerOnSecondActivity.ActivityType == PlayerActivityTypes.ActivityType.ScoreRun){
                if(!batterReachedBaseOnError(ActivityType))
                    RunsBattedIn++;

                RunnersBattedIn.add(RunnerOnSecond);
            }
        }

        if(atBat.RunnerOnThirdActivity != null){
            RunnerOnThird = atBat.RunnerOnThirdActivity.Player.Id;

            if(atBat.RunnerOnThirdActivity.ActivityType == PlayerActivityTypes.ActivityType.ScoreRun){
                if(!batterReachedBaseOnError(ActivityType))
                    RunsBattedIn++;

                RunnersBattedIn.add(RunnerOnThird);
            }
        }

        // On a home run the batter scores and bats himself in
        if(ActivityType == PlayerActivityTypes.ActivityType.HomeRun){
            RunScoredFrom = PlayerId;
            // This adds to the runner RBIs counted above. If all three runner activities are
            // ScoreRun on a HomeRun, RunsBattedIn ends at 4.
            RunsBattedIn++;
        }

        TimeStamp = System.currentTimeMillis() / 1000L;
    }

    @Override
    public String getCreateScript(){
        // Enum fields are stored as text names, time_stamp as integer seconds, and _id is
        // generated by SQLite on insert.
        String result = "CREATE TABLE " + TableName + " ( " + ColumnId + " integer primary key autoincrement, " +
                ColumnPlayerId + " integer, " +
                ColumnGameId + " integer, " +
                ColumnGameOrder + " integer, " +
                ColumnTeamId + " integer, " +
                ColumnInningNumber + " integer, " +
                ColumnInningSide + " text, " +
                ColumnOuts + " integer, " +
                ColumnActivityType + " text, " +
                ColumnActivityTypeExtra + " text, " +
                ColumnRunnerOnFirst + " integer, " +
                ColumnRunnerOnSecond + " integer, " +
                ColumnRunnerOnThird + " integer, " +
                ColumnRunScoredFrom + " integer, " +
                ColumnOutFrom + " integer, " +
                ColumnFinalBaseReached + " integer, " +
                ColumnDefensiveCombination + " text, " +
                ColumnRunsBattedIn + " integer, " +
                ColumnTimeStamp + " integer" +

                ")";
        return result;
    }

    /**
     * Covers the same four Reach*OnError types as didReachBaseOnError, but tests the value passed
     * in rather than the field.
     */
    private boolean batterReachedBaseOnError(PlayerActivityTypes.ActivityType type){
        boolean result = false;

        switch (type){
            case ReachFirstOnError:
            case ReachSecondOnError:
            case ReachThirdOnError:
            case ReachHomeOnError:
                result = true;
                break;
        }

        return result;
    }

    @Override
    public String getDropScript() {
        // IF EXISTS lets this run on a database where the table was never created.
        String result = "DROP TABLE IF EXISTS " + TableName;
        return result;
    }

    /**
     * Reads only ActivityType, so a Single with a FieldersChoice extra still yields 1 although
     * isHit is false.
     */
    public int getTotalBases() {

        int result = 0;
        switch (ActivityType) {
            case Single:
                result = 1;
                break;
            case Double:
                result = 2;
                break;
            case Triple:
                result = 3;
                break;
            case HomeRun:
                result = 4;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Counts hits even when the extra is FieldersChoice, unlike isHit, and also counts walks,
     * hit-by-pitch and reaching on error.
     */
    public boolean isOnBase() {

        boolean result = false;
        switch (ActivityType) {
            case Single:
            case Double:
            case Triple:
            case HomeRun:
            case Walk:
            case ReachFirstOnError:
            case ReachSecondOnError:
            case ReachThirdOnError:
            case ReachHomeOnError:
            case HitByPitch:
                result = true;
                break;
        }

        return result;
    }

    /**
     * A Single, Double, Triple or HomeRun counts as a hit only when its extra is not
     * FieldersChoice. Every other type is never a hit.
     */
    public boolean isHit() {

        boolean result = false;
        switch (ActivityType) {
            case Single:
            case Double:
            case Triple:
            case HomeRun:
                if(ActivityTypeExtra !=  PlayerActivityTypes.ActivityType.FieldersChoice){
                    result = true;
                }
                break;
        }

        return result;
    }


    /**
     * Starts true, so outs, hits and errors all count. Walks, hit-by-pitch, steals, caught
     * stealing and passed-ball or wild-pitch advances are excluded, and a SacrificeHit extra then
     * clears the result whatever the main type. Each call writes a debug log line.
     */
    public boolean countsAsAtBat() {

        boolean result = true;
        Log.d("BatterUp", "countsAsAtBat, ActivityType: " + ActivityType.toString());
        switch (ActivityType) {
            case Walk:
            case StealSecond:
            case StealThird:
            case StealFirst:
            case StealHome:
            case CaughtStealingFirst:
            case CaughtStealingSecond:
            case CaughtStealingThird:
            case CaughtStealingHome:
            case AdvanceToSecondOnPBorWP:
            case AdvanceToThirdOnPBorWP:
            case ScoreOnPBorWP:
            case HitByPitch:
                result = false;
                break;
        }

        switch (this.ActivityTypeExtra){
            case SacrificeHit:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Built on isHit, so a Double with a FieldersChoice extra returns false, while a Triple or
     * HomeRun without it returns true.
     */
    public boolean isExtraBaseHit(){

        return this.isHit()
                && this.ActivityType != PlayerActivityTypes.ActivityType.Single;
    }

    /**
     * An id missing from the map formats as "null" in front of the activity label.
     */
    public String getPlayerActivityShort(HashMap<Long, String> playerHashMap) {

        String result = String.format("%s - %s", playerHashMap.get(this.PlayerId), PlayerActivityTypes.ActivityTypes.get(this.ActivityType));

        return result;
    }

    /**
     * Builds up to three lines: the runners on base, the scorer and the RBI count. Example:
     * runners on 1st and 3rd, 3 outs and 1 RBI give "Runners on 1st and 3rd (stranded)", a line
     * separator, then "1 RBI". trim drops the trailing separator, and an item with nothing to
     * report gives an empty string.
     */
    public String getGameStateSummaryShort(HashMap<Long, String> playerHashMap) {

        StringBuilder sb = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        // Named so the switch cases read as runner counts.
        final int on1 = 1, on2 = 2, on3 = 3;
        int runnerCount = 0;

        if(this.RunnerOnFirst > 0){
            runnerCount++;
        }

        if(this.RunnerOnSecond > 0){
            runnerCount++;
        }

        if(this.RunnerOnThird > 0){
            runnerCount++;
        }


        switch (runnerCount){
            case on1:
                sb.append("Runner on ");
                if(this.RunnerOnFirst  > 0){
                    sb.append("1st");
                }
                else if(this.RunnerOnSecond  > 0){
                    sb.append("2nd");
                }
                else{
                    sb.append("3rd");
                }
                break;

            // With two runners, if first is occupied the other is on 2nd or 3rd; if first is empty
            // they must be on 2nd and 3rd.
            case on2:
                sb.append("Runners on ");
                if(this.RunnerOnFirst  > 0){
                    sb.append("1st and ");
                    if(this.RunnerOnSecond  > 0){
                        sb.append("2nd");
                    }
                    else{
                        sb.append("3rd");
                    }
                }
                else{
                    sb.append("2nd and 3rd");
                }
                break;

            case on3:
                sb.append("Runners on 1st, 2nd and 3rd");
                break;
        }

        // Three outs means the inning ended with these runners still on base.
        if(runnerCount > 0 && this.Outs == 3){
            sb.append(" (stranded)");
        }

        if(runnerCount > 0){
            sb.append(newLine);
        }

        // The name comes from the caller's map, so an unmapped id prints as "null".
        if(this.RunScoredFrom > 0){
            sb.append("Batted in by ").append(playerHashMap.get(this.RunScoredFrom)).append(newLine);
        }

        if(this.RunsBattedIn > 0){
            sb.append(this.RunsBattedIn).append(" RBI").append(newLine);
        }



        return sb.toString().trim();
    }

    /**
     * Only the four Steal types count; caught-stealing types return false.
     */
    public boolean isStolenBase(){

        return ActivityType == PlayerActivityTypes.ActivityType.StealFirst
                || ActivityType == PlayerActivityTypes.ActivityType.StealSecond
                || ActivityType == PlayerActivityTypes.ActivityType.StealThird
                || ActivityType == PlayerActivityTypes.ActivityType.StealHome;
    }

    /**
     * True when a scorer is recorded or the play itself brings a run home; ReachHomeOnError counts
     * whether it appears as the main type or the extra.
     */
    public boolean didScore(){

        return RunScoredFrom > 0
                || ActivityType == PlayerActivityTypes.ActivityType.StealHome
                || ActivityType == PlayerActivityTypes.ActivityType.ScoreOnPBorWP
                || ActivityType == PlayerActivityTypes.ActivityType.ReachHomeOnError
                || ActivityTypeExtra == PlayerActivityTypes.ActivityType.ReachHomeOnError;
    }

    /**
     * Like isHit, a FieldersChoice extra disqualifies the hit, so these three agree with isHit for
     * their own type.
     */
    public boolean isSingle(){
        return ActivityType == PlayerActivityTypes.ActivityType.Single
                && ActivityTypeExtra != PlayerActivityTypes.ActivityType.FieldersChoice;
    }

    public boolean isDouble(){
        return ActivityType == PlayerActivityTypes.ActivityType.Double
                && ActivityTypeExtra != PlayerActivityTypes.ActivityType.FieldersChoice;
    }

    public boolean isTriple(){
        return ActivityType == PlayerActivityTypes.ActivityType.Triple
                && ActivityTypeExtra != PlayerActivityTypes.ActivityType.FieldersChoice;
    }

    /**
     * Counts occupied bases only when Outs is 3; with runners on 1st and 2nd and 3 outs the result
     * is 2, and with fewer outs it is always 0.
     */
    public int getRunnersStranded(){

        int result = 0;

        if(Outs == 3){
            if(this.RunnerOnFirst > 0){
                result++;
            }
            if(this.RunnerOnSecond > 0){
                result++;
            }
            if(this.RunnerOnThird > 0){
                result++;
            }
        }

        return result;
    }

    /**
     * Reads only ActivityType, so ReachHomeOnError given as the extra does not count here,
     * although didScore accepts it.
     */
    public boolean didReachBaseOnError(){

        return ActivityType == PlayerActivityTypes.ActivityType.ReachFirstOnError
                || ActivityType == PlayerActivityTypes.ActivityType.ReachSecondOnError
                || ActivityType == PlayerActivityTypes.ActivityType.ReachThirdOnError
                || ActivityType == PlayerActivityTypes.ActivityType.ReachHomeOnError;
    }
}

/*
 * Describes one player's action: who did it, whether it was an opponent, the inning, a main and an
 * optional extra activity type, and a metadata string of key:value; pairs. addMetaData appends
 * pairs to that string and parseMetaData reads them back into a map. getShortSummary builds
 * display text from the name and the chosen activity type, with fixed wording for activities that
 * have no player.
 */
package com.quavora.batteruplite.objectmodel;

import com.quavora.batteruplite.data.PlayerItem;

import java.util.HashMap;

public class PlayerActivity {

    public PlayerActivity()
    {
    }

    public PlayerActivity(PlayerItem player, PlayerActivityTypes.ActivityType activityType)
    {
        Player = player;
        ActivityType = activityType;
    }

    /**
     * When set, summaries show Opponent instead of the player's name.
     */
    public boolean IsOpposingPlayer = false;
    public PlayerItem Player;
    public int Inning;
    public PlayerActivityTypes.ActivityType ActivityType = PlayerActivityTypes.ActivityType.None;
    /**
     * When not None, this replaces ActivityType in getShortSummary.
     */
    public PlayerActivityTypes.ActivityType ActivityTypeExtra = PlayerActivityTypes.ActivityType.None;
    /**
     * Holds key:value; pairs appended by addMetaData and read back by parseMetaData.
     */
    public String ActivityMetaData = "";
    public long PlayerActivityId;

    public static String MetaDataWalkExtraBase = "MetaDataWalkExtraBase";

    /**
     * Copies field by field; the Player reference is shared with the original, not copied.
     */
    public PlayerActivity Clone()
    {
        PlayerActivity clone = new PlayerActivity();
        clone.PlayerActivityId = PlayerActivityId;
        clone.Player = Player;
        clone.IsOpposingPlayer = IsOpposingPlayer;
        clone.Inning = Inning;
        clone.ActivityType = ActivityType;
        clone.ActivityTypeExtra = ActivityTypeExtra;
        clone.ActivityMetaData = ActivityMetaData;
        return clone;
    }

    /**
     * Splits on semicolons, then colons, keeping only entries with exactly two parts, so
     * "a:1;b:2:3;" gives {a=1}; a repeated key keeps its last value.
     */
    public HashMap<String, String> parseMetaData()
    {
        HashMap<String, String> dict = new HashMap<>();
        if (ActivityMetaData.length() > 0)
        {
            String[] kvps = ActivityMetaData.split(";");
            for(String entry : kvps)
            {
                String[] pair = entry.split(":");
                if (pair.length == 2)
                {
                    dict.put(pair[0], pair[1]);
                }
            }
        }
        return dict;
    }

    public void addMetaData(String key, String value)
    {
        // Appends without removing earlier pairs; a key or value containing a colon or semicolon
        // would not parse back as one pair.
        ActivityMetaData += String.format("%1$s:%2$s;", key, value);
    }

    public String getShortSummary()
    {
        // The name falls back in order: Opponent for opposing players, otherwise the player's
        // name, otherwise the placeholder.
        String summaryName = "(player)";
        if (IsOpposingPlayer) {
            summaryName = "Opponent";
        } else if (Player != null) {
            summaryName = Player.PlayerName;
        }
        PlayerActivityTypes.ActivityType activityType = PlayerActivityTypes.ActivityType.None;
        if (ActivityTypeExtra == PlayerActivityTypes.ActivityType.None) {
            activityType = ActivityType;
        } else {
            activityType = ActivityTypeExtra;
        }
        String shortSummary = String.format("%1$s - %2$s", summaryName, PlayerActivityTypes.ActivityTypes.get(activityType));
        //since player not assigned for steal
        if (Player == null) {
            // With no player, a None type becomes "Stolen base(s) / attempt(s)" even for
            // opponents; other types keep the formatted text with the name chosen above.
            switch (activityType) {
                case None:
                    shortSummary = "Stolen base(s) / attempt(s)";
                    break;
                case RetireInningSide:
                    shortSummary = "Inning side retired manually";
                    break;
                default:
                    break;
            }
        }
        return shortSummary;
    }

}

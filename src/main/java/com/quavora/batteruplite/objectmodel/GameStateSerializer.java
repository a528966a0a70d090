/*
 * Converts a GameState to a string of Key=value; items and applies such a string back onto an
 * existing GameState. serialize always writes batting order, scores, inning number, side, outs,
 * venue and fast-count flag, but writes the batter and base-runner player Ids only for occupied
 * spots. deserialize splits on semicolons, reads each item's key and value through getKey and
 * getValue, and switches on the matching Keys constant. Only keys present in the string are
 * applied, so any field absent from it keeps whatever value the GameState already held.
 */
package com.quavora.batteruplite.objectmodel;

import com.quavora.batteruplite.app.GameController;

public class GameStateSerializer extends SerializerBase {

    private enum Keys
    {
        None,
        BattingOrder,
        CurrentBatter,
        RunnerOnFirst,
        RunnerOnSecond,
        RunnerOnThird,
        ScoreHome,
        ScoreAway,
        InningNumber,
        InningSide,
        Outs,
        Venue,
        IsFastCount
    }

    public static String serialize(GameState gs)
    {
        StringBuilder sb = new StringBuilder();
        // Always written, unlike the four player spots below, which appear only when occupied; an
        // empty spot is simply absent from the string, so deserialize leaves that spot as it was.
        sb.append(combine(Keys.BattingOrder, gs.CurrentBattingOrderPosition));
        if (gs.isRunnerAtBat())
        {
            sb.append(combine(Keys.CurrentBatter, gs.getRunnerAtBat().Id));
        }
        if (gs.isRunnerOnFirst())
        {
            sb.append(combine(Keys.RunnerOnFirst, gs.getRunnerOnFirst().Id));
        }
        if (gs.isRunnerOnSecond())
        {
            sb.append(combine(Keys.RunnerOnSecond, gs.getRunnerOnSecond().Id));
        }
        if (gs.isRunnerOnThird())
        {
            sb.append(combine(Keys.RunnerOnThird, gs.getRunnerOnThird().Id));
        }
        sb.append(combine(Keys.ScoreHome, gs.getRunsHome()));
        sb.append(combine(Keys.ScoreAway, gs.getRunsAway()));
        sb.append(combine(Keys.InningNumber, gs.CurrentInning.InningNumber));
        // Side and venue are stored as enum ordinals, so Top is written as 0 and Bottom as 1;
        // reordering either enum changes what already saved strings mean.
        sb.append(combine(Keys.InningSide, gs.CurrentInning.Side.ordinal()));
        sb.append(combine(Keys.Outs, gs.CurrentInning.Outs));
        sb.append(combine(Keys.Venue, gs.getVenue().ordinal()));
        // The %b format writes true or false, which Boolean.parseBoolean reads back in
        // deserialize.
        sb.append(combine(Keys.IsFastCount, gs.isFastCount));
        return sb.toString();
    }

    public static void deserialize(GameState gs, String serializedString)
    {
        // The trailing separator written by every combine call gives no empty last item, because
        // String.split drops trailing empty strings.
        String[] items = serializedString.split(";");
        for (String item : items)
        {
            String key = getKey(item);
            String value = getValue(item);
            long longValue = 0;
            // Keys.valueOf throws IllegalArgumentException for any name not in Keys, so the
            // constants must keep the exact names serialize writes.
            switch (Keys.valueOf(key))
            {
                case BattingOrder:
                    gs.CurrentBattingOrderPosition = Integer.parseInt(value);
                    break;
                // Each player spot is placed through setPlayerOnBase using the matching GameState
                // position constant.
                case CurrentBatter:
                    longValue = Long.parseLong(value);
                    // Ids of zero or less leave the spot unset.
                    if (longValue > 0)
                    {
                        gs.setPlayerOnBase(GameState.PositionBatter, longValue);
                    }
                    break;
                case RunnerOnFirst:
                    longValue = Long.parseLong(value);
                    if (longValue > 0)
                    {
                        gs.setPlayerOnBase(GameState.PositionFirstBase, longValue);
                    }
                    break;
                case RunnerOnSecond:
                    longValue = Long.parseLong(value);
                    if (longValue > 0)
                    {
                        gs.setPlayerOnBase(GameState.PositionSecondBase, longValue);
                    }
                    break;
                case RunnerOnThird:
                    longValue = Long.parseLong(value);
                    if (longValue > 0)
                    {
                        gs.setPlayerOnBase(GameState.PositionThirdBase, longValue);
                    }
                    break;
                case ScoreHome:
                    // iValue is declared in this case but shares the whole switch block's scope,
                    // so the later cases assign to this same variable; moving this declaration
                    // would stop them compiling.
                    int iValue = Integer.parseInt(value);
                    gs.setRunsHome(iValue);
                    break;
                case ScoreAway:
                    iValue = Integer.parseInt(value);
                    gs.setRunsAway(iValue);
                    break;
                case InningNumber:
                    iValue = Integer.parseInt(value);
                    // Inning numbers of zero or less are ignored, so the current number is kept.
                    if (iValue > 0)
                    {
                        gs.CurrentInning.InningNumber = iValue;
                    }
                    break;
                case InningSide:
                    iValue = Integer.parseInt(value);
                    // Only indexes below the number of sides are applied: 1 selects Bottom, while
                    // 2 is ignored and the current side is kept.
                    if (Inning.InningSide.values().length > iValue)
                    {
                        gs.CurrentInning.Side = Inning.InningSide.values()[iValue];
                    }
                    break;
                case Outs:
                    iValue = Integer.parseInt(value);
                    gs.CurrentInning.Outs = iValue;
                    break;
                case Venue:
                    iValue = Integer.parseInt(value);
                    // Same index guard as the inning side, checked against the VenueType values.
                    if (GameController.VenueType.values().length > iValue)
                    {
                        gs.setVenue(GameController.VenueType.values()[iValue]);
                    }
                    break;
                case IsFastCount:
                    boolean boolValue = Boolean.parseBoolean(value);
                    gs.setIsFastCount(boolValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one Key=value; item; for example, Outs with 2 gives "Outs=2;". The overload is chosen
     * by the argument's static type.
     */
    private static String combine(Keys key, int value)
    {
        return String.format("%s=%d;", key.name(), value);
    }

    private static String combine(Keys key, long value)
    {
        return String.format("%s=%d;", key.name(), value);
    }

    /**
     * Returns Object rather than String, so serialize appends it through
     * StringBuilder.append(Object), which uses its toString text.
     */
    private static Object combine(Keys key, boolean value)
    {
        return String.format("%s=%b;", key.name(), value);
    }
}

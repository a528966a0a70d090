/*
 * Holds one inning side's number, side, outs and an in-memory list of plate appearances, each also
 * handed to a PlateAppearanceProvider for storage. insertPlateAppearance adds a play and credits
 * every runner it drove in by setting RunScoredFrom on that runner's earlier batting appearance.
 * insertStolenBases adds one item per steal without touching run credits. undoPlays drops later
 * plays and clears those credits for runners still on base. Both crediting and clearing rely on
 * the list staying in the order the plays were added.
 */
package com.quavora.batteruplite.objectmodel;

import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.PlateAppearanceItem;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.data.PlayerItem;

import java.util.ArrayList;
import java.util.Collection;

public class Inning {

    public enum InningSide
    {
        Top,
        Bottom
    }

    /**
     * Leaves Side null, and getInningShort dereferences Side, so it must be set before that method
     * is called.
     */
    public Inning()
    {
    }

    public Inning(int inningNumber)
    {
        InningNumber = inningNumber;
        Side = InningSide.Top;
    }

    public Inning(int inningNumber, InningSide side)
    {
        InningNumber = inningNumber;
        Side = side;
    }


    public int InningNumber;
    public InningSide Side;
    public int Outs;
    /**
     * Kept in the order plays were added; processRBI and undoPlays read it by index, treating
     * higher indexes as newer plays.
     */
    public ArrayList<PlateAppearanceItem> PlateAppearances = new ArrayList<>();
    public long GameId;

    /**
     * Prefixes side and number and picks a suffix by exact number: Bottom and 2 give "Bottom 2nd",
     * and any number other than 1 to 3 gets "th", so 7 gives "Top 7th".
     */
    public String getInningShort()
    {
        String inning = Side.toString() + " " + String.valueOf(InningNumber);
        switch (InningNumber)
        {
            case 1:
                inning = inning + "st";
                break;
            case 2:
                inning = inning + "nd";
                break;
            case 3:
                inning = inning + "rd";
                break;
            default:
                inning = inning + "th";
                break;
        }
        return inning;
    }

    /**
     * Same suffix rule without the side, plus a trailing word; for example, 3 gives "3rd Inning".
     */
    public static String getInningShort(int inningNumber)
    {

        String inning = String.valueOf(inningNumber);
        switch (inningNumber)
        {
            case 1:
                inning = inning + "st";
                break;
            case 2:
                inning = inning + "nd";
                break;
            case 3:
                inning = inning + "rd";
                break;
            default:
                inning = inning + "th";
                break;
        }
        inning = inning + " Inning";
        return inning;
    }

    /**
     * Copies only number, side and outs; the copy starts with an empty PlateAppearances list and
     * GameId 0.
     */
    public Inning Clone()
    {
        Inning inning = new Inning(InningNumber);
        inning.Side = this.Side;
        inning.Outs = this.Outs;
        return inning;
    }


    public void insertPlateAppearance(AtBatActivity paab, GameController gc, PlateAppearanceProvider plateAppearanceProvider)
    {
        //for non-base running related activities. steal base is handled below (insertStolenBases).
        PlateAppearanceItem paItem = new PlateAppearanceItem(paab, gc);
        PlateAppearances.add(paItem);
        for (long runnerId : paItem.RunnersBattedIn)
        {
            // The new item sits at size() - 1, so the search starts one below it. With four items
            // after the add, it starts at index 2 and never matches the batter's own new
            // appearance.
            processRBI(runnerId, paItem.PlayerId, PlateAppearances.size() - 2, plateAppearanceProvider);
        }
        // Persisted only after the run credits on earlier items have been updated.
        plateAppearanceProvider.insertItem(paItem);

    }

    public void save(PlateAppearanceProvider plateAppearanceProvider)
    {
        // Only empties the in-memory list; each item was already handed to the provider when it
        // was added.
        PlateAppearances.clear();
    }

    /**
     * Undo: drops the plays after gameOrder, and the runners still on base lose the run credit
     * that those plays gave them.
     */
    public void undoPlays(int gameOrder, Collection<PlayerItem> runnersOnBase, PlateAppearanceProvider plateAppearanceProvider)
    {
        // Walks from the end so that removing an item does not shift indexes still to be visited.
        for (int i = PlateAppearances.size() - 1; i >= 0; i--)
        {
            if (PlateAppearances.get(i).GameOrder > gameOrder)
                PlateAppearances.remove(i);
        }
        for (PlayerItem runner : runnersOnBase)
        {
            // Passing 0 as the crediting player clears RunScoredFrom on each remaining runner's
            // latest own appearance, searching from the last kept index.
            processRBI(runner.Id, 0, PlateAppearances.size() - 1, plateAppearanceProvider);
        }
    }

    private void processRBI(long runnerId, long playerIdRbi, int newest, PlateAppearanceProvider plateAppearanceProvider)
    {
        //walks back through earlier plate appearances, newest first, to the runner's own appearance
        boolean updatedRbi = false;
        // The loop ends at the first match, so only the runner's most recent appearance at or
        // below newest that is not base running gets changed; if nothing matches, nothing changes.
        for (int i = newest; !updatedRbi && i >= 0; i--)
        {
            PlateAppearanceItem paItem = PlateAppearances.get(i);
            if (paItem.PlayerId == runnerId && !PlayerActivityTypes.isBaseRunnerActivity(paItem.ActivityType))
            {
                paItem.RunScoredFrom = playerIdRbi;
                updatedRbi = true;
                // The new value is also written to the provider's run_scored_from field,
                // identified by the item's Id.
                plateAppearanceProvider.update(paItem.Id, "run_scored_from", paItem.RunScoredFrom);
            }
        }
    }


    /**
     * Checks first, second and third base in that order and adds one item per stolen-base
     * activity, taking each Id from the provider's insert result.
     */
    public void insertStolenBases(AtBatActivity atBatActivity, GameController gc, PlateAppearanceProvider plateAppearanceProvider)
    {
        if (atBatActivity.isStolenBaseActivity(PlayerItem.OnBasePosition.FirstBase))
        {
            PlateAppearanceItem paItem = new PlateAppearanceItem(atBatActivity.RunnerOnFirstActivity, gc);
            PlateAppearances.add(paItem);
            paItem.Id = plateAppearanceProvider.insert(paItem);
        }
        if (atBatActivity.isStolenBaseActivity(PlayerItem.OnBasePosition.SecondBase))
        {
            PlateAppearanceItem paItem = new PlateAppearanceItem(atBatActivity.RunnerOnSecondActivity, gc);
            PlateAppearances.add(paItem);
            paItem.Id = plateAppearanceProvider.insert(paItem);
        }
        if (atBatActivity.isStolenBaseActivity(PlayerItem.OnBasePosition.ThirdBase))
        {
            PlateAppearanceItem paItem = new PlateAppearanceItem(atBatActivity.RunnerOnThirdActivity, gc);
            PlateAppearances.add(paItem);
            paItem.Id = plateAppearanceProvider.insert(paItem);
        }
    }
}

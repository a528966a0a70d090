/*
 * Keeps one PlayerActivity for the batter and one for each runner on first, second and third. It
 * decides whether any runner's activity involves base stealing. The constructor fills a
 * per-instance list of qualifying activity types, and both isStolenBaseActivity overloads test
 * runner activity types against that list. The batter's activity is never checked.
 */
package com.quavora.batteruplite.objectmodel;

import com.quavora.batteruplite.data.PlayerItem.OnBasePosition;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

import java.util.ArrayList;

// Represents what happened during an at bat

public class AtBatActivity
{
    public PlayerActivity BatterActivity;

    public PlayerActivity RunnerOnFirstActivity;

    public PlayerActivity RunnerOnSecondActivity;

    public PlayerActivity RunnerOnThirdActivity;

    /**
     * Besides successful steals, the list counts caught stealing and advancing or scoring on a
     * passed ball or wild pitch.
     */
    private ArrayList<ActivityType> stolenBaseTypes = new ArrayList<ActivityType>();

    public AtBatActivity()
    {
        stolenBaseTypes.add(ActivityType.StealFirst);
        stolenBaseTypes.add(ActivityType.StealSecond);
        stolenBaseTypes.add(ActivityType.StealThird);
        stolenBaseTypes.add(ActivityType.StealHome);
        stolenBaseTypes.add(ActivityType.CaughtStealingFirst);
        stolenBaseTypes.add(ActivityType.CaughtStealingSecond);
        stolenBaseTypes.add(ActivityType.CaughtStealingThird);
        stolenBaseTypes.add(ActivityType.CaughtStealingHome);
        stolenBaseTypes.add(ActivityType.AdvanceToSecondOnPBorWP);
        stolenBaseTypes.add(ActivityType.AdvanceToThirdOnPBorWP);
        stolenBaseTypes.add(ActivityType.ScoreOnPBorWP);
    }

    public boolean isStolenBaseActivity()
    {
        // true when any one of the three runners qualifies. The batter is not considered.
        return isStolenBaseActivity(OnBasePosition.FirstBase) || isStolenBaseActivity(OnBasePosition.SecondBase) || isStolenBaseActivity(OnBasePosition.ThirdBase);
    }

    /**
     * Only ActivityType is compared. A null runner activity, or any position other than these
     * three bases, gives false.
     */
    public boolean isStolenBaseActivity(OnBasePosition position)
    {
        boolean isStolenBaseActivity = false;

        // A null position throws NullPointerException at this switch.
        switch (position)
        {
            case FirstBase:
                if (RunnerOnFirstActivity != null)
                {
                    if (stolenBaseTypes.contains(RunnerOnFirstActivity.ActivityType))
                    {
                        isStolenBaseActivity = true;
                    }
                }
                break;

            case SecondBase:
                if (RunnerOnSecondActivity != null)
                {
                    if (stolenBaseTypes.contains(RunnerOnSecondActivity.ActivityType))
                    {
                        isStolenBaseActivity = true;
                    }
                }
                break;

            case ThirdBase:
                if (RunnerOnThirdActivity != null)
                {
                    if (stolenBaseTypes.contains(RunnerOnThirdActivity.ActivityType))
                    {
                        isStolenBaseActivity = true;
                    }
                }
                break;
        }

        return isStolenBaseActivity;
    }
}

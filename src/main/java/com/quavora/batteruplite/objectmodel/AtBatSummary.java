/*
 * Tags an at bat's outcome as a hit, an out, or a walk.
 */
package com.quavora.batteruplite.objectmodel;

public class AtBatSummary
{
    public ActionType Action;

    public enum ActionType
    {
        Hit, Out, Walk
    }
}

/*
 * Marker interface with no members, extended by activity callback interfaces.
 */
package com.quavora.batteruplite.app;

public interface IActivityBase
{	
}

/*
 * Holds no state; the constructor takes the application and keeps nothing.
 */
package com.quavora.batteruplite.app;

public class StatsCache
{
	public StatsCache(ApplicationEx context)
	{
	}
}

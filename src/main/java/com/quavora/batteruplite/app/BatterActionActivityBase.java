/*
 * Extends ActivityBase with public fielder's-choice and sacrifice flags, both false at start.
 */
package com.quavora.batteruplite.app;

public class BatterActionActivityBase extends ActivityBase {
	
	public boolean IsFieldersChoice = false;
	public boolean IsSacrifice = false;
	
}

/*
 * Keeps the ball and strike count for one at-bat: doAction adds a pitch and returns StrikeOut or
 * Walk once the count reaches three strikes or four balls, undoAction takes one back, and reset
 * clears both counts, which doAction never does itself.
 */
package com.quavora.batteruplite.app;

import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;

public class AtBatController {

	private ApplicationEx appContext;
	private int strikes;
	private int balls;
	
	public AtBatController(ApplicationEx app) {
		this.appContext = app;
	}

	public ActivityType doAction(ActivityType action) {
		switch (action) {
		case Strike:
			return doStrike();
		case Ball:
			return doBall();
		default:
			return ActivityType.None;
		}
	}
	
	public void undoAction(ActivityType action) {
		switch (action) {
		case Strike:
			if (strikes > 0) {
				--strikes;
			}
			break;
		case Ball:
			if (balls > 0) {
				--balls;
			}
			break;
		}
	}
	
	private ActivityType doStrike() {
		++strikes;		
		// Third strike: a count of 2 becomes 3, and 3 > 2 yields StrikeOut; any lower count yields
		// None.
		return (strikes > 2) ? ActivityType.StrikeOut : ActivityType.None;
	}

	private ActivityType doBall() {
		++balls;	
		return (balls > 3) ? ActivityType.Walk : ActivityType.None;
	}
	
	public int getBalls() {
		return balls;
	}

	public int getStrikes() {
		return strikes;
	}

	public void reset() {
		balls = 0;
		strikes = 0;
	}
	
	public enum HitDirection {
		Left,
		Middle,
		Right
	}

}

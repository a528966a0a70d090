/*
 * Lists the fielding positions with their display labels and maps either a label or a constant
 * name back to a position, falling back to None when nothing matches.
 */
package com.quavora.batteruplite.objectmodel;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

public class PlayerPositions {

	public enum Position {
		None,
		Pitcher,
		Catcher,
		FirstBase,
		SecondBase,
		ThirdBase,
		ShortStop,
		LeftFielder,
		LeftCenter,
		CenterFielder,
		RightCenter,
		RightFielder,
		DesignatedHitter,
		Infielder,
		Outfielder
	};
	
	/**
	 * A TreeMap orders enum keys by declaration order, so getPositionNames returns labels from
	 * "None" to "Outfielder" in that order, as a fresh list on each call.
	 */
	static public SortedMap<Position,String> PositionNames = new TreeMap<Position,String>();
	static {
		PositionNames.put(Position.None, "None");
		PositionNames.put(Position.Pitcher, "Pitcher");
		PositionNames.put(Position.Catcher, "Catcher");
		PositionNames.put(Position.FirstBase, "First Base");
		PositionNames.put(Position.SecondBase, "Second Base");
		PositionNames.put(Position.ThirdBase, "Third Base");
		PositionNames.put(Position.ShortStop, "Short Stop");
		PositionNames.put(Position.LeftFielder, "Left Fielder");
		PositionNames.put(Position.LeftCenter, "Left-Center");
		PositionNames.put(Position.CenterFielder, "Center Fielder");
		PositionNames.put(Position.RightCenter, "Right-Center");
		PositionNames.put(Position.RightFielder, "Right Fielder");
		PositionNames.put(Position.DesignatedHitter, "Designated Hitter");
		PositionNames.put(Position.Infielder, "Infielder");
		PositionNames.put(Position.Outfielder, "Outfielder");
	}
	
	static public ArrayList<String> getPositionNames() {
		return new ArrayList<String>(PositionNames.values());
	}

	/**
	 * Linear scan on the display label: "First Base" gives FirstBase, while "FirstBase" or null
	 * gives None.
	 */
	static public Position getByName(String name) {
		Position result = Position.None;
		for (Position p : PositionNames.keySet()) {
			if (PositionNames.get(p).equals(name)) {
				result = p;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Matches the constant's name rather than its label, so "ShortStop" gives ShortStop and "Short
	 * Stop" gives None.
	 */
	static public Position get(String key) {
		Position result = Position.None;
		for (Position p : PositionNames.keySet()) {
			if (p.toString().equals(key)) {
				result = p;
				break;
			}
		}
		return result;
	}
}

/*
 * A list of lineups with helpers that list their names in order and find a lineup by name.
 */
package com.quavora.batteruplite.data;

import java.util.ArrayList;

public class LineupItems extends ArrayList<LineupItem>
{
	public ArrayList<String> getLineupNames()
	{
		ArrayList<String> lineups = new ArrayList<String>();
		for(LineupItem lineup : this)
			lineups.add(lineup.Name);

		return lineups;
	}

	public LineupItem getLineupByName(String lineupName)
	{
		// First exact match wins.
		for(LineupItem lineup : this)
			if(lineup.Name.equals(lineupName))
				return lineup;

		return null;
	}
}

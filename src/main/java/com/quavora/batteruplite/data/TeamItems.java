/*
 * A list of teams with helpers that collect the names in list order and find the first team whose
 * name matches exactly, or null when none does.
 */
package com.quavora.batteruplite.data;

import java.util.ArrayList;

public class TeamItems extends ArrayList<TeamItem> {

	public ArrayList<String> getTeamNames() {

		ArrayList<String> teamNames = new ArrayList<String>();

		for (TeamItem item : this) {

			teamNames.add(item.TeamName);

		}

		return teamNames;

	}
	
	public TeamItem getTeamByName(String teamName) {
		
		TeamItem found = null;
		
		for (TeamItem item : this) {

			if (item.TeamName.equals(teamName)) {
				found = item;
				break;
			}

		}	
		
		return found;
		
	}

}

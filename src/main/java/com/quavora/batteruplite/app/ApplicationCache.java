/*
 * Holds the team list in memory, loading it through a TeamProvider over the application's database
 * adapter when constructed, so ApplicationEx must open that adapter first; getTeams returns the
 * stored list until refreshTeamsCache reloads it.
 */
package com.quavora.batteruplite.app;

import com.quavora.batteruplite.data.TeamItems;
import com.quavora.batteruplite.data.TeamProvider;

public class ApplicationCache  {

	private TeamItems mTeams;
	private TeamProvider mTeamProvider;
	private ApplicationEx mContext;
	
	public ApplicationCache(ApplicationEx context) {
		mContext = context;
		mTeamProvider = new TeamProvider(mContext.getDbAdapter());
		mTeams = mTeamProvider.getTeams();
	}
	
	public TeamItems getTeams() { 
		return mTeams; 
	}
	
	public void refreshTeamsCache() { 
		mTeams = mTeamProvider.getTeams();	
	}
	
}

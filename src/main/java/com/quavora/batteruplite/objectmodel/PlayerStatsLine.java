package com.quavora.batteruplite.objectmodel;

import java.util.ArrayList;

public class PlayerStatsLine {
	
	public long PlayerId;
	public String PlayerName;
	public String TeamName;
	public ArrayList<Long> Games = new ArrayList<Long>();
	public int AtBats;
	public int Runs;
	public int Hits;
	public int OnBase;
	public int Singles;
	public int Doubles;
	public int Triples;
	public int HomeRuns;
	public int TotalBases;
	public int ExtraBaseHits;
	public int HitByPitch;
	public int Walks;
	public int StrikeOuts;
	public int Sacrifices;
	public int ReachedBaseOnError;
	public int FieldersChoice;
	public int RBI;
	public int Steals;
	public int RunnersLeftStranded;
	
	public float BattingAverage;
	public float SluggingPercentage;
	public float OnBasePercentage;
	
	/**
	 * Float division, so zero AtBats yields NaN or Infinity rather than throwing. E.g. 3 hits, 10
	 * at bats, 2 walks, 1 hit by pitch, 6 on base: average 0.3, on-base 6/13 ≈ 0.462.
	 */
	public void calculate() {
		BattingAverage = (float)Hits / (float)AtBats;
		SluggingPercentage = (float)TotalBases / (float)AtBats;
		OnBasePercentage = (float)OnBase / (float)(AtBats + Walks + HitByPitch);
	}
	
	/**
	 * Keeps Games distinct so its size counts games played.
	 */
	public void insertGameId(long id) {
		if (!Games.contains(id)) {
			Games.add(id);
		}
	}

	public int getNumberOfGames() {
		return Games.size();
	}

}

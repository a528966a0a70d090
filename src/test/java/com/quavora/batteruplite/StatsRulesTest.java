/*
 * Checks the rules behind the stats screens against the app's database and helpers. One test
 * inserts plate appearance rows straight through PlateAppearanceProvider and reads the totals
 * StatsHelper builds from them. Others set PlayerStatsLine counts by hand and format the rates
 * with Utils.getFloat, or play through InGameFixture and read one batter's line. The remaining
 * tests round-trip column choices through TeamStatsColumns and the team row, and start
 * ViewStatsActivity with a team_name extra. Each test builds its own team, game or played innings
 * through GameFixture, ShortGame or InGameFixture.
 */
package com.quavora.batteruplite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.app.StatsHelper;
import com.quavora.batteruplite.app.Utils;
import com.quavora.batteruplite.data.GameProvider;
import com.quavora.batteruplite.data.PlateAppearanceItem;
import com.quavora.batteruplite.data.PlateAppearanceProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.Inning;
import com.quavora.batteruplite.objectmodel.PlayerActivity;
import com.quavora.batteruplite.objectmodel.PlayerActivityTypes.ActivityType;
import com.quavora.batteruplite.objectmodel.PlayerStatsLine;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns;
import com.quavora.batteruplite.objectmodel.TeamStatsColumns.Columns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the stats screens rest on: how StatsHelper counts each kind of plate appearance, the
 * rates of a stats line, and the column choices kept with the team.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsRulesTest {

	/**
	 * The cast holds only because the manifest's application class is ApplicationEx, which
	 * Robolectric creates for each test.
	 */
	private final ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();

	@Test
	public void statsHelperCountsEachActivityType() {
		TeamItem team = GameFixture.saveTeam();
		long playerId = team.getPlayers().get(0).Id;
		// Every row below carries this one game id, which is why getNumberOfGames comes out as 1.
		long gameId = new GameProvider(app.getDbAdapter()).insertNewGame(ShortGame.GAME, team.Id).Id;
		PlateAppearanceProvider provider = new PlateAppearanceProvider(app.getDbAdapter());
		// Each pair is the row's ActivityType followed by its ActivityTypeExtra, eleven plate
		// appearances for one batter.
		ActivityType[][] plays = {
				{ ActivityType.Single, ActivityType.None },
				{ ActivityType.Double, ActivityType.None },
				{ ActivityType.Triple, ActivityType.None },
				{ ActivityType.HomeRun, ActivityType.None },
				{ ActivityType.Walk, ActivityType.None },
				{ ActivityType.HitByPitch, ActivityType.None },
				{ ActivityType.StrikeOut, ActivityType.None },
				{ ActivityType.GroundOut, ActivityType.SacrificeHit },
				{ ActivityType.Single, ActivityType.FieldersChoice },
				{ ActivityType.ReachFirstOnError, ActivityType.None },
				{ ActivityType.StealSecond, ActivityType.None } };
		for (ActivityType[] play : plays) {
			PlateAppearanceItem item = new PlateAppearanceItem();
			item.PlayerId = playerId;
			item.TeamId = team.Id;
			item.GameId = gameId;
			item.InningSide = Inning.InningSide.Top;
			item.ActivityType = play[0];
			item.ActivityTypeExtra = play[1];
			// Only the home run row credits a run and an RBI, scored by the batter himself, giving
			// Runs 1 and RBI 1 below.
			if (play[0] == ActivityType.HomeRun) {
				item.RunScoredFrom = playerId;
				item.RunsBattedIn = 1;
			}
			provider.insert(item);
		}

		// All rows belong to one player, so the map keyed by player id holds a single line.
		HashMap<Long, PlayerStatsLine> stats = app.getStatsHelper().getTeamStats(team.Id, 0);
		assertEquals(1, stats.size());
		PlayerStatsLine line = stats.get(playerId);
		assertEquals(GameFixture.NAMES[0], line.PlayerName);
		assertEquals(ShortGame.TEAM, line.TeamName);
		assertEquals(1, line.getNumberOfGames());
		// walk, hit by pitch, sacrifice and steal are no at bat; a fielder's choice is no hit
		assertEquals(7, line.AtBats);
		// Eleven rows less four without an at bat leaves 7 at bats. Of the five rows typed as
		// hits, the single with a fielder's choice is dropped. That leaves 4 hits and only 1
		// single, and the double, triple and home run make the 3 extra-base hits.
		assertEquals(4, line.Hits);
		assertEquals(1, line.Singles);
		assertEquals(1, line.Doubles);
		assertEquals(1, line.Triples);
		assertEquals(1, line.HomeRuns);
		assertEquals(3, line.ExtraBaseHits);
		assertEquals(1, line.Runs);
		assertEquals(1, line.RBI);
		assertEquals(1, line.Walks);
		assertEquals(1, line.HitByPitch);
		assertEquals(1, line.StrikeOuts);
		assertEquals(1, line.Sacrifices);
		assertEquals(1, line.FieldersChoice);
		assertEquals(1, line.ReachedBaseOnError);
		assertEquals(1, line.Steals);
		// 4 hits over 7 at bats is about 0.5714.
		assertEquals(4f / 7f, line.BattingAverage, 1e-6);
	}

	@Test
	public void playerStatsLineRatesAndTheirDisplay() {
		// calculate derives the rates from counts set directly. Average is 3 / 10 = 0.300. On-base
		// is 5 over 10 at bats plus 2 walks, 5 / 12 = 0.417. Slugging is 6 total bases / 10 =
		// 0.600.
		PlayerStatsLine line = new PlayerStatsLine();
		line.Hits = 3;
		line.AtBats = 10;
		line.Walks = 2;
		line.OnBase = 5;
		line.TotalBases = 6;
		line.calculate();
		assertEquals("0.300", Utils.getFloat("%.3f", line.BattingAverage));
		assertEquals("0.417", Utils.getFloat("%.3f", line.OnBasePercentage));
		assertEquals("0.600", Utils.getFloat("%.3f", line.SluggingPercentage));

		// no at bats: the rate is undefined and shows as "-"
		PlayerStatsLine none = new PlayerStatsLine();
		none.calculate();
		assertEquals("-", Utils.getFloat("%.3f", none.BattingAverage));
		assertEquals("-", Utils.getFloat("%.3f", none.OnBasePercentage));
	}

	@Test
	public void onBasePercentageCountsHitByPitch() throws InterruptedException {
		// The batter's only plate appearance is a hit by pitch, which is no at bat, so 1.000 holds
		// only if the rate counts the pitch both as on base and in its denominator.
		InGameFixture.startGame("Away");
		long ann = InGameFixture.gc().getCurrentBatter().Id;
		InGameFixture.play(ActivityType.HitByPitch);
		PlayerStatsLine line = app.getStatsHelper().getTeamStats(InGameFixture.gc().getCurrentTeam().Id, 0).get(ann);
		assertEquals("1.000", Utils.getFloat("%.3f", line.OnBasePercentage));
	}

	@Test
	public void plateAppearanceRowsKeepAChangedCreditAndAHomeRunBatsInItsBatter() throws InterruptedException {
		InGameFixture.startGame("Away");
		GameController gc = InGameFixture.gc();
		PlayerItem ann = gc.getCurrentBatter();
		InGameFixture.play(ActivityType.Single);
		// a home run built from one player's activity, as steal rows are, bats in the batter
		assertEquals(1, new PlateAppearanceItem(new PlayerActivity(ann, ActivityType.HomeRun), gc).RunsBattedIn);

		// a stored row saved again keeps its changed run credit and final base
		PlateAppearanceItem single = gc.CurrentGameState.CurrentInning.PlateAppearances.get(0);
		// The row is the one the Single above stored, so save must update it in place for the
		// values read back below to change.
		single.RunScoredFrom = ann.Id;
		single.FinalBase = 3;
		new PlateAppearanceProvider(app.getDbAdapter()).save(new ArrayList<PlateAppearanceItem>(Arrays.asList(single)));
		assertEquals(ann.Id, InGameFixture.count("SELECT run_scored_from FROM PlateAppearances"));
		assertEquals(3, InGameFixture.count("SELECT final_base FROM PlateAppearances"));
	}

	@Test
	public void teamStatsColumnsRoundTripAndAreKeptWithTheTeam() {
		// Cloned so that the shared default array stays untouched, since it is compared against
		// unchanged further down.
		boolean[] prefs = TeamStatsColumns.DefaultColumnPreferences.clone();
		prefs[Columns.Runs.ordinal()] = false;
		prefs[Columns.HomeRuns.ordinal()] = true;
		String serialized = TeamStatsColumns.serialize(prefs);
		// The text is Name:flag pairs joined by semicolons in Columns order; the defaults start
		// with PlayerId off and PlayerName on.
		assertTrue(serialized, serialized.startsWith("PlayerId:false;PlayerName:true;"));
		assertArrayEquals(prefs, TeamStatsColumns.deserialize(serialized));
		// a list saved under another column set, or none, gives no preferences
		assertNull(TeamStatsColumns.deserialize("PlayerId:false;PlayerName:true;"));
		assertNull(TeamStatsColumns.deserialize(null));
		// Three flags, fewer than the Columns enum holds, serialize to the empty string.
		assertEquals("", TeamStatsColumns.serialize(new boolean[3]));

		// a team without a choice gets the defaults; a choice is saved with the team
		TeamItem team = GameFixture.saveTeam();
		assertArrayEquals(TeamStatsColumns.DefaultColumnPreferences, app.getStatsHelper().getTeamStatsColumnPreferences(team));
		app.getStatsHelper().saveTeamStatsColumnPreferences(team, prefs);
		// Reloading the team by name and asking a new StatsHelper shows that the choice comes from
		// the stored team row, not from state kept in the helper that saved it.
		TeamItem stored = new TeamProvider(app.getDbAdapter()).getTeam(ShortGame.TEAM);
		assertArrayEquals(prefs, new StatsHelper(app).getTeamStatsColumnPreferences(stored));
	}

	@Test
	public void aTeamNameExtraGoesStraightToTheTeamsStats() {
		// Unlike the null team_name the options screen receives from StatsController, a named team
		// makes ViewStatsActivity forward at once and finish, with no game_name, so the stats
		// cover all of the team's games.
		Intent intent = new Intent(app, ViewStatsActivity.class).putExtra("team_name", ShortGame.TEAM);
		ViewStatsActivity activity = Robolectric.buildActivity(ViewStatsActivity.class, intent).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewStatsByTeamActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ShortGame.TEAM, started.getStringExtra("team_name"));
		assertTrue(activity.isFinishing());
		assertFalse(started.hasExtra("game_name"));
	}
}

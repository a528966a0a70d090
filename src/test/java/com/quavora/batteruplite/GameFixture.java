package com.quavora.batteruplite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.quavora.batteruplite.app.ApplicationEx;
import com.quavora.batteruplite.app.GameController;
import com.quavora.batteruplite.data.LineupItem;
import com.quavora.batteruplite.data.LineupProvider;
import com.quavora.batteruplite.data.PlayerItem;
import com.quavora.batteruplite.data.TeamItem;
import com.quavora.batteruplite.data.TeamProvider;
import com.quavora.batteruplite.objectmodel.PlayerPositions;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test set-up (not a test): saves a team of seven through the app's providers and starts a game
 * in the order GameOptionsActivity.startGame and SetLineupActivity's Save use.
 */
final class GameFixture {

	static final String TEAM = "Tigers";
	static final String GAME = "Game 1";
	static final String[] NAMES = { "Ann", "Bea", "Cat", "Dot", "Eve", "Fay", "Gus" };

	private GameFixture() {
	}

	static ApplicationEx app() {
		return (ApplicationEx) RuntimeEnvironment.getApplication();
	}

	static GameController game() {
		return app().getGameController();
	}

	/** The team of seven saved as EditTeamActivity saves it, with no game played. */
	static TeamItem saveTeam() {
		return saveTeam(TEAM, NAMES);
	}

	/** A team of these players, each a Pitcher by default, saved as EditTeamActivity saves it. */
	static TeamItem saveTeam(String teamName, String... players) {
		TeamItem newTeam = new TeamItem(teamName);
		for (String name : players) {
			PlayerItem player = new PlayerItem();
			player.PlayerName = name;
			player.DefaultPosition = PlayerPositions.Position.Pitcher;
			newTeam.addPlayer(player);
		}
		new TeamProvider(app().getDbAdapter()).saveTeam(newTeam);
		app().getAppCache().refreshTeamsCache();
		return newTeam;
	}

	/** Team, venue ("Home" or "Away") and fast count as GameOptionsActivity; lineup as SetLineupActivity. */
	static void startGame(String venue, boolean fastCount) {
		saveTeam();
		TeamProvider teamProvider = new TeamProvider(app().getDbAdapter());
		TeamItem team = teamProvider.getTeam(TEAM);
		team.SetPlayers(teamProvider);
		game().initGameState();
		game().setCurrentTeam(team);
		game().setVenue(venue);
		game().setFastCount(fastCount);
		game().startNewGame(GAME);

		LineupItem lineup = new LineupItem();
		ArrayList<PlayerItem> players = game().getCurrentTeam().getPlayers();
		for (int i = 0; i < players.size(); i++) {
			PlayerItem player = players.get(i);
			player.BattingOrder = i + 1;
			player.Position = player.DefaultPosition;
			lineup.addPlayer(player);
		}
		lineup.TeamId = game().getCurrentTeam().Id;
		lineup.IsDefault = true;
		new LineupProvider(app().getDbAdapter()).saveLineup(lineup);
		game().setCurrentLineup(lineup);
	}

	static ActivityController<GameInProgressActivity> gameScreen() {
		return Robolectric.buildActivity(GameInProgressActivity.class).setup();
	}

	/** Taps Batter Up and opens the screen it asks for. */
	static BatterUpActivity batterUp(ActivityController<GameInProgressActivity> game) {
		game.get().findViewById(R.id.btnBatterUp).performClick();
		Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		game.pause();
		return Robolectric.buildActivity(BatterUpActivity.class, intent).setup().get();
	}

	/** Opens the child that parent started for a result (Hit or Out screen). */
	static <T extends Activity> T child(Activity parent, Class<T> type) {
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished child's result back to its parent, as Android does. */
	static void returnResult(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
	}

	/** Back on the game screen after a batter's screen closed. */
	static void backToGame(BatterUpActivity batter, ActivityController<GameInProgressActivity> game) {
		returnResult(batter, game.get());
		game.resume();
	}

	/** One batter strikes out through the Batter Up screen. */
	static void strikeOut(ActivityController<GameInProgressActivity> game) {
		BatterUpActivity batter = batterUp(game);
		for (int i = 0; i < 3; i++)
			batter.findViewById(R.id.btnStrike).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		backToGame(batter, game);
	}

	static void pick(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}
}

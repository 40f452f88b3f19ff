/*
 * Exercises the league screens: the table, the general page, the button type and status of each
 * table row, the order of checks before a challenge, an opponent's pages, the winners screen and
 * how failed league requests are reported. club() and league() are entry points that other test
 * classes share. club() empties Data's league, winners, sponsor and opponent caches before
 * registering, so data cached from an earlier server is not shown. buttonTypesAndRowStatuses
 * builds a ResponseGetLeague and an AdapterLeague by hand, with no Host.
 */
package revolution.football.manager;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import device.Host;
import revolution.football.manager.adapter.AdapterLeague;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.ItemLeague;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.widget.RevTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static revolution.football.manager.ClubTest.text;
import static revolution.football.manager.ClubTest.toast;

@RunWith(RobolectricTestRunner.class)
public class LeagueTest
{
	/** A new manager on the club, once the assistant it opens for a new manager is closed; the app's caches of an earlier server dropped. */
	static Host club()
	{
		// A zero download time makes the next league visit fetch the league again.
		Data.LAST_LEAGUE_DOWNLOAD_TIME = 0;
		Data.WINNERS = null;
		Data.SPONSORS = null;
		Data.OPPONENTS.clear();
		return RegisterTest.register("Alice", "Alice United");
	}

	/**
	 * Polls for up to 30 s through MatchTest.until until the assistant dialog appears over the
	 * given screen, then sends back to close it. The back is sent even if the dialog never
	 * appeared.
	 */
	static void closeAssistant(Host host, String screen)
	{
		MatchTest.until(host, () -> host.screen().endsWith(screen + "+DialogAssistant"));
		host.play(Arrays.asList("back"));
	}

	/** The same on the league's table. */
	static Host league()
	{
		Host host = club();
		host.play(Arrays.asList("tap home_activity_menu_button", "tap item_league"));
		closeAssistant(host, "ChildFragmentLeagueTable");
		return host;
	}

	@Test public void theTableAndTheGeneralPage()
	{
		Host host = league();
		// A screen name joins the activity and its nested fragments with "-" and open dialogs with
		// "+".
		assertEquals("ActivityHome-ChildFragmentLeague-ChildFragmentLeagueTable", host.screen());
		assertEquals(App.context.getString(R.string.menu_league_super), text(host, "title"));
		ListView table = (ListView) host.find("league_listview");
		assertEquals(12, table.getAdapter().getCount());
		// rank counts from 1, so the user's row sits at index rank - 1.
		ItemLeague mine = Data.LEAGUE.list.get(Data.LEAGUE.rank - 1);
		assertEquals(Data.USER.id, mine.id);
		assertEquals("Alice United", mine.t);

		host.play(Arrays.asList("tap buttonRight"));
		assertEquals("ActivityHome-ChildFragmentLeague-ChildFragmentLeagueGeneral", host.screen());
		assertEquals("6 days", text(host, "league_end"));
		// The page shows difficulty followed by a percent sign.
		assertEquals(Data.LEAGUE.difficulty + "%", text(host, "league_difficulty"));
		assertEquals(App.context.getString(R.string.fragment_league_minimum_points), text(host, "league_prediction"));
	}

	@Test public void buttonTypesAndRowStatuses()
	{
		ResponseGetLeague league = new ResponseGetLeague();
		// Each pair is {rank, points}. The row ranked 4, id 104, becomes the user's once
		// Data.USER.id is set below, and it has 0 points; min is 3 and diff is 120.
		int[][] rows = {{1, 10}, {2, 2}, {3, 9}, {4, 0}, {5, 0}, {6, 0}};
		for( int[] r : rows )
		{
			ItemLeague item = new ItemLeague();
			item.id = 100 + r[0];
			item.r = r[0];
			item.p = r[1];
			item.lvl = 1;
			item.q = 60;
			league.list.add(item);
		}
		league.rank = 4;
		league.min = 3;
		league.diff = 120;
		league.setButtonType();
		int[] types = new int[6];
		for( int i = 0; i < 6; i++ )
			types[i] = league.list.get(i).buttonType;
		// With no points, the top two above min are out of reach; above the user green, just below blue.
		assertEquals("[2, 0, 0, 2, 1, 2]", Arrays.toString(types));
		// setButtonType also derives difficulty from diff; 120 yields 100 here.
		assertEquals(100, league.difficulty);
		// With one point, the first row moves from type 2 to the green type.
		league.points = 1;
		league.setButtonType();
		assertEquals(ResponseGetLeague.GREEN_BUTTON, league.list.get(0).buttonType);

		// The adapter is given only null, so the hand-built league and a fresh user are installed
		// in Data before it is created.
		Data.LEAGUE = league;
		Data.USER = new ResponseGetUserData();
		Data.USER.players = new java.util.HashMap<>();
		Data.USER.id = 104;
		// bt values are in milliseconds ahead of server_time and shown as whole minutes rounded
		// down. The user's 90000 becomes "1 min" and row 2's 330000 becomes "5 min", while row 1's
		// g = 1 shows "Match".
		Data.USER.bt = App.server_time + 90000;
		league.list.get(1).g = 1;
		league.list.get(2).bt = App.server_time + 330000;
		AdapterLeague adapter = new AdapterLeague(null);
		String[] status = new String[6];
		for( int i = 0; i < 6; i++ )
		{
			View row = adapter.getView(i, null, null);
			boolean play = row.findViewById(R.id.list_item_league_play).getVisibility() == View.VISIBLE;
			status[i] = play ? "play" : ((RevTextView) row.findViewById(R.id.list_item_league_status)).getText().toString();
		}
		assertEquals("[play, Match, 5 min, 1 min, play, -]", Arrays.toString(status));
		// With state 1, the play button is hidden even on the first row, which showed it above.
		league.state = 1;
		assertEquals(View.INVISIBLE, adapter.getView(0, null, null).findViewById(R.id.list_item_league_play).getVisibility());
	}

	@Test public void theChallengeChecksInTheirOrder()
	{
		Host host = league();
		// Takes the last field player in map order; any player on the field serves.
		Player onField = null;
		for( Player p : Data.USER.players.values() )
			if( p.pos < 50 )
				onField = p;
		// The checks run in order: formation, league end, tiredness, then coins. Each condition is
		// undone before the next, so the following check is reached.
		onField.info = 3;
		host.tap("list_item_league_play");
		assertEquals(App.context.getString(R.string.toast_formation_incorrect), toast());
		onField.info = 0;

		long end = Data.LEAGUE.end;
		Data.LEAGUE.end = App.server_time - 1;
		host.tap("list_item_league_play");
		assertEquals(App.context.getString(R.string.toast_challenge_forbidden), toast());
		Data.LEAGUE.end = end;

		for( Player p : Data.USER.players.values() )
		{
			// Zero fitness, with last_active_time at the current server time, brings up the tired
			// dialog offering to rest everyone.
			p.fitness = p.current_fitness = 0;
			p.last_active_time = App.server_time;
		}
		host.tap("list_item_league_play");
		host.idle(500);
		assertEquals(App.context.getString(R.string.button_rest_all), Host.texts(host.find("dialog_button")));
		assertTrue(text(host, "dialog_text").startsWith("Your team is too tired."));
		host.play(Arrays.asList("tap close"));

		for( Player p : Data.USER.players.values() )
			p.fitness = p.current_fitness = 100;
		// With the team fit but no coins, confirming the challenge leads to the purchase dialog.
		Data.USER.coins = 0;
		host.play(Arrays.asList("tap list_item_league_play", "tap dialog_button"));
		assertTrue(host.screen(), host.screen().endsWith("+DialogRedirectToPurchase"));
	}

	@Test public void anOpponentAndOneOfItsPlayers()
	{
		Host host = league();
		// Row 0 opens that team's pages; Data.OPPONENT is filled by the request this tap sends.
		host.play(Arrays.asList("item league_listview 0", "wait 3"));
		assertEquals("ActivityHome-ChildFragmentOpponent-ChildFragmentOpponentGeneral", host.screen());
		assertEquals(Data.LEAGUE.list.get(0).t, text(host, "team"));
		assertEquals(Data.OPPONENT.n, text(host, "name"));
		assertEquals("4-4-2", text(host, "formation"));

		host.play(Arrays.asList("tap buttonRight", "item listView 0"));
		assertEquals("ActivityHome-HomeFragmentPlayer", host.screen());
		Player first = Data.OPPONENT.players.get(0);
		assertEquals(first.fn + " " + first.ln, text(host, "player_name"));
		// An opponent's player shows neither the edit button nor the buy button.
		assertEquals(View.GONE, host.top().findViewById(R.id.player_button_edit).getVisibility());
		assertEquals(View.GONE, host.top().findViewById(R.id.player_button_buy).getVisibility());
	}

	@Test public void theWinners()
	{
		Host host = league();
		host.play(Arrays.asList("tap home_activity_menu_button", "tap item_winners", "wait 3"));
		assertEquals("ActivityHome-ChildFragmentWinners-ChildFragmentWinnersChampion", host.screen());
		assertEquals(Data.WINNERS.list.get(2).team, text(host, "winner_team"));
		host.play(Arrays.asList("tap buttonRight"));
		assertEquals("ActivityHome-ChildFragmentWinners-ChildFragmentWinnersList", host.screen());
		assertEquals(3, ((ListView) host.find("listView")).getAdapter().getCount());
	}

	@Test public void failedLeagueRequestsAreReported()
	{
		Host host = league();
		// Each ClubTest.reported call expects a failure to be reported. Once the team is tired,
		// the same two taps confirm the rest dialog instead of the challenge.
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "tap list_item_league_play", "tap dialog_button");
		for( Player p : Data.USER.players.values() )
		{
			p.fitness = p.current_fitness = 0;
			p.last_active_time = App.server_time;
		}
		ClubTest.reported(host, "tap list_item_league_play", "tap dialog_button");
		ClubTest.reported(host, "item league_listview 0");
		ClubTest.reported(host, "tap home_activity_menu_button", "tap item_winners");
		// club() cleared WINNERS, and the failed request leaves it null.
		assertNull(Data.WINNERS);
	}
}

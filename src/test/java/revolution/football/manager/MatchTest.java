/*
 * Tests live matches: a challenge from the league table through the game screen to its report, a
 * match another client starts against this user, and how HomeFragmentGame shows each Sample type
 * with its minute. until() is a polling helper that LeagueTest also uses. shown() tells whether a
 * view of the top activity exists and is visible. The last test sets Data.GAME_INFO and
 * Data.SAMPLES by hand, then posts EventNotify so the open fragment reads them.
 */
package revolution.football.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.event.EventNotify;
import revolution.football.manager.fragment.HomeFragmentGame;
import revolution.football.manager.response.ItemLeague;
import revolution.football.manager.response.Report;
import revolution.football.manager.response.ResponseGameInfo;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.Sample;

import static org.junit.Assert.assertEquals;
import static revolution.football.manager.ClubTest.text;

@RunWith(RobolectricTestRunner.class)
public class MatchTest
{
	/** Lets time pass until done, for 30 s at most. */
	static void until(Host host, BooleanSupplier done)
	{
		// 150 rounds of 200 ms make 30 s. When time runs out it returns quietly, so callers must
		// assert the outcome themselves.
		for( int i = 0; i < 150 && !done.getAsBoolean(); i++ )
			host.idle(200);
	}

	static boolean shown(Host host, int id)
	{
		View v = host.top().findViewById(id);
		// isShown also requires every ancestor to be visible, not only the view itself.
		return v != null && v.isShown();
	}

	@Test public void aChallengeItsMatchAndItsReport()
	{
		Host host = LeagueTest.league();
		int coins = Data.USER.coins;
		// The play button's tag holds the ItemLeague of the team it challenges.
		ItemLeague opponent = (ItemLeague) host.find("list_item_league_play").getTag();
		host.play(Arrays.asList("tap list_item_league_play", "tap dialog_button"));
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentGame"));
		// The challenge costs as many coins as entry 11 of the user's constants.
		assertEquals(coins - Data.USER.constants.get(11), Data.USER.coins);
		assertEquals(true, shown(host, R.id.game_fragment_starting_timer));
		assertEquals(true, shown(host, R.id.home_activity_button_live));

		until(host, () -> shown(host, R.id.game_fragment_formation2));
		assertEquals("Alice United", text(host, "team1"));
		assertEquals(opponent.t, text(host, "team2"));
		// Tapping the opponent's formation during the match opens that team's general page; back
		// returns to the game.
		host.play(Arrays.asList("tap game_fragment_formation2", "wait 2"));
		assertEquals("ActivityHome-ChildFragmentOpponent-ChildFragmentOpponentGeneral", host.screen());
		assertEquals(opponent.t, text(host, "team"));
		host.play(Arrays.asList("back"));

		until(host, () -> shown(host, R.id.button_report));
		// The match just played is the last report in the list.
		Report report = Data.USER.reports.get(Data.USER.reports.size() - 1);
		assertEquals(report.s1 + "", text(host, "score1"));
		assertEquals(report.s2 + "", text(host, "score2"));
		assertEquals("90'", text(host, "time"));
		assertEquals(false, shown(host, R.id.home_activity_button_live));
		host.play(Arrays.asList("tap button_report"));
		assertEquals("ActivityHome-HomeFragmentReport", host.screen());
		assertEquals(report.s1 + " - " + report.s2, text(host, "score"));
		assertEquals(opponent.t, text(host, "t2"));
	}

	@Test public void theChallengedSideIsTold() throws Exception
	{
		Host host = LeagueTest.club();
		RetrofitService.NodeAPI api = RetrofitService.get().APIServiceNode;
		// Bob is registered on the same server through the Retrofit API with his own device id.
		// Starting a game against the user's id returns code 1 when the server accepts it.
		api.register("2", "bobs-device", 0, "Bob", "Bob Town", 3, 2).execute();
		ResponseGetUserData bob = api.getUserData("3", "bobs-device", null, 0, 1).execute().body();
		assertEquals(1, api.startGame("8", bob.id, Data.USER.id).execute().body().code);
		// The app learns of the match with no action on its side; the toast names Bob's team. The
		// challenger is shown as team1.
		until(host, () -> shown(host, R.id.home_activity_button_live));
		assertEquals(App.context.getString(R.string.notification_fcm, "Bob Town"), ClubTest.toast());
		host.play(Arrays.asList("tap home_activity_button_live"));
		assertEquals("ActivityHome-HomeFragmentGame", host.screen());
		until(host, () -> shown(host, R.id.team1));
		assertEquals("Bob Town", text(host, "team1"));
		assertEquals("Alice United", text(host, "team2"));
	}

	static Sample sample(int ti, int t, int i, int ci, String arg1, String arg2)
	{
		Sample s = new Sample();
		s.ti = ti;
		s.t = t;
		s.i = i;
		s.ci = ci;
		s.arg1 = arg1;
		s.arg2 = arg2;
		// Every sample carries 1 - 1, so the score shown after the last one is 1 for each side.
		s.s1 = s.s2 = 1;
		return s;
	}

	@Test public void eachSampleTypeAndTheMinutes()
	{
		Host host = LeagueTest.club();
		List<Player> own = new ArrayList<>(Data.USER.players.values());
		ResponseGameInfo gi = new ResponseGameInfo();
		gi.t1 = "Alice United";
		gi.t2 = "Rivals";
		gi.id1 = Data.USER.id;
		gi.mt = 20;
		gi.ht = 10;
		gi.htp = 2;
		gi.sc = gi.se = 50;
		// s is set 60000 before App.server_time.
		gi.s = App.server_time - 60000;
		Data.GAME_INFO = gi;
		((ActivityHome) host.top()).goToFragment(new HomeFragmentGame());
		host.idle(1000);
		// Samples of types 5, 6 and 7 name one of the user's players and carry a [key, n] pair.
		// The n values 1, 2 and 4 end up in those players' info.
		Data.SAMPLES.addAll(Arrays.asList(sample(1, 0, 3, 0, null, null), sample(1, 2, 9, 0, "Scorer", null),
				sample(2, 3, 11, 0, "Taker", null), sample(2, 4, 12, 0, "Misser", null),
				sample(1, 5, 13, 0, own.get(0).ln, "[" + own.get(0).key + ",1]"), sample(1, 6, 15, 0, own.get(1).ln, "[" + own.get(1).key + ",2]"),
				sample(1, 7, 17, 0, own.get(2).ln, "[" + own.get(2).key + ",4]"), sample(2, 8, 18, 0, "In", null), sample(2, 9, 18, 0, "Out", null),
				sample(1, 1, 20, 2, "Adam", "Bruno"), sample(1, -1, 22, 0, null, null)));
		// Posting EventNotify makes the open game fragment process the samples just queued.
		EventBus.getDefault().post(new EventNotify());
		until(host, () -> shown(host, R.id.button_report));

		ViewGroup rows = host.top().findViewById(R.id.game_fragment_linearlayout);
		String[] seen = new String[rows.getChildCount()];
		for( int r = 0; r < seen.length; r++ )
			seen[r] = Host.texts(rows.getChildAt(r));
		// Newest first: minutes to 45' by i*90/mt, 45' in the break, then (i-htp)*90/mt.
		assertEquals("[72'Out, 72'In, " + own.get(2).ln + "67', " + own.get(1).ln + "58', " + own.get(0).ln + "49', 45'[P] Misser, 45'[P] Taker, Scorer40']", Arrays.toString(seen));
		assertEquals("[1, 2, 4]", Arrays.toString(new int[]{own.get(0).info, own.get(1).info, own.get(2).info}));
		// The type 1 sample with ci 2 shows as a comment built from its two arguments.
		assertEquals("Adam passes to Bruno.", ((TextView) host.top().findViewById(R.id.comment)).getText().toString());
		assertEquals("90'", text(host, "time"));
		assertEquals("1", text(host, "score2"));
	}
}

package revolution.football.manager;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubTest
{
	/** A registered user on the club screen, the assistant's greeting closed. */
	static Host club(String name)
	{
		return RegisterTest.register(name, name + " United");
	}

	static void play(Host host, String... actions)
	{
		host.play(Arrays.asList(actions));
	}

	static String toast()
	{
		return Host.texts(ShadowToast.getLatestToast().getView());
	}

	static String text(Host host, String id)
	{
		return ((TextView) host.find(id)).getText().toString();
	}

	static String string(int id, Object... args)
	{
		return App.context.getString(id, args);
	}

	@Test public void detailsInfoDialogsAndReports()
	{
		Host host = club("Carla");
		assertEquals("100%", text(host, "club_fitness_textview"));
		play(host, "tap club_form");
		assertTrue(host.screen().endsWith("+DialogCustom"));
		play(host, "tap close", "tap club_year_end");
		assertEquals(string(R.string.fragment_club_year_end_text), text(host, "dialog_text"));
		// A played match's report, as the league writes it; the club shows it when built again.
		Report r = App.GSON.fromJson("{t1:'Carla United',t2:'Rivals',s1:2,s2:1,ci1:12,ci2:3,poss1:55,poss2:45,mt:90,ht:45,scorers:[{ln:'Novak',p:0,m:30,t:1}]}", Report.class);
		r.id1 = Data.USER.id;
		Data.USER.reports.add(r);
		play(host, "tap close", "tap home_activity_menu_button", "tap item_training", "tap home_activity_menu_button", "tap item_club", "wait 3", "tap close", "tap buttonRight");
		assertEquals(string(R.string.header_win), text(host, "list_item_club_delta"));
		play(host, "item club_fragment_listview 0");
		assertEquals("ActivityHome-HomeFragmentReport", host.screen());
		assertEquals("2 - 1", text(host, "score"));
	}

	@Test public void editUserRefusesThenTheClubShowsTheAnswer()
	{
		Host host = club("Dora");
		play(host, "tap club_edit_user", "type dialog_edittext1 Do", "type dialog_edittext2 Dora FC", "tap dialog_button_confirm");
		assertEquals(string(R.string.dialog_at_least_3_chars), toast());
		play(host, "tap club_edit_user", "type dialog_edittext1 Dora", "type dialog_edittext2 Admins FC", "tap dialog_button_confirm");
		assertEquals(string(R.string.register_entered_name_forbidden), toast());
		play(host, "tap club_edit_user", "type dialog_edittext1 Dora Lee", "type dialog_edittext2 Dora FC", "tap dialog_button_right", "tap dialog_button_confirm", "wait 3");
		assertEquals("Dora FC", text(host, "club_team"));
		assertEquals("Dora Lee", Data.USER.name);
		assertEquals(13, Data.USER.ci);
		assertEquals(190, Data.USER.coins);
		play(host, "tap club_dress", "tap dialog_button_right", "tap dialog_button_right", "tap dialog_button_confirm", "wait 3");
		assertEquals(2, Data.USER.dress);
		assertEquals(180, Data.USER.coins);
		Data.USER.coins = 5;
		play(host, "tap club_edit_user", "type dialog_edittext1 Dora Lee", "type dialog_edittext2 Dora City", "tap dialog_button_confirm");
		assertTrue(host.screen().endsWith("+DialogRedirectToPurchase"));
		// The server keeps what it answered.
		play(host, "restart", "wait 2");
		assertEquals("Dora FC", text(host, "club_team"));
		assertEquals(2, Data.USER.dress);
	}

	/** The app's node client gets an error status (a path the server does not serve), or the node again. */
	static void errorStatus(boolean on)
	{
		String node = PrefsUtil.get().getString("node_ip_address");
		RetrofitService.get().createAPIServiceNode(on ? node + "/missing" : node);
	}

	/** The actions' request fails: the user is told, and no spinner is left. */
	static void reported(Host host, String... actions)
	{
		ShadowToast.reset();
		play(host, actions);
		host.idle(4000);
		assertEquals(string(R.string.toast_request_failed), toast());
		assertFalse(host.screen(), host.screen().contains("DialogSpinner"));
	}

	/** An error status, then no server: each request is reported; the worker goes on. */
	@Test public void aFailedRequestIsReportedAndTheWorkerGoesOn()
	{
		Host host = club("Gina");
		errorStatus(true);
		reported(host, "tap club_mood", "tap dialog_button");
		reported(host, "tap club_edit_user", "type dialog_edittext1 Gina Lee", "type dialog_edittext2 Gina FC", "tap dialog_button_confirm");
		reported(host, "tap club_conditional", "tap dialog_hire");
		RetrofitService.get().createAPIServiceNode("localhost:1");
		reported(host, "tap club_create_new_team", "tap dialog_button");
		errorStatus(false);
		play(host, "tap club_mood", "tap dialog_button", "wait 4");
		assertEquals(190, Data.USER.coins);
	}

	@Test public void newTeamReplacesTheSquad()
	{
		Host host = club("Emil");
		Set<Integer> old = new HashSet<>(Data.USER.players.keySet());
		play(host, "tap club_create_new_team", "tap dialog_button", "wait 3");
		assertEquals(string(R.string.toast_done), toast());
		assertEquals(18, Data.USER.players.size());
		for( Integer key : old )
			assertFalse(Data.USER.players.containsKey(key));
		assertEquals(150, Data.USER.coins);
		// Too few coins: the client refuses first; a client that counts more is refused by the server (code 4).
		play(host, "tap club_create_new_team", "tap dialog_button", "wait 3", "tap club_create_new_team", "tap dialog_button", "wait 3",
				"tap club_create_new_team", "tap dialog_button", "wait 3", "tap club_create_new_team", "tap dialog_button");
		assertEquals(0, Data.USER.coins);
		assertTrue(host.screen().endsWith("+DialogRedirectToPurchase"));
		Data.USER.coins = 50;
		play(host, "tap close", "tap club_create_new_team", "tap dialog_button", "wait 3");
		assertEquals(string(R.string.toast_not_enough_coins), toast());
	}

	@Test public void specialistsMoodRestAndBreak()
	{
		Host host = club("Fred");
		play(host, "tap club_conditional", "tap dialog_hire", "wait 3");
		assertEquals(10, Data.USER.tra);
		assertEquals(string(R.string.fragment_player_injury, 10), text(host, "club_conditional_textview"));
		play(host, "tap club_conditional", "tap dialog_hire");
		assertEquals(string(R.string.toast_already_hired), toast());
		int[] moods = new int[100];
		for( Player p : Data.USER.players.values() )
			moods[p.key % 100] = p.mood;
		play(host, "tap club_mood", "tap dialog_button", "wait 3");
		for( Player p : Data.USER.players.values() )
			assertEquals(Math.min(100, moods[p.key % 100] + 20), p.mood);
		Data.USER.players.values().iterator().next().current_fitness = 10;
		play(host, "tap club_fitness", "tap dialog_button", "wait 3");
		assertEquals(string(R.string.toast_all_players_ready), toast());
		assertEquals(100, Data.USER.players.values().iterator().next().current_fitness);
		assertEquals(160, Data.USER.coins);
		play(host, "tap club_break_time", "tap dialog_button", "wait 3");
		assertTrue(Data.USER.bt > App.server_time);
		play(host, "tap club_break_time");
		assertEquals(string(R.string.button_ok), text(host, "dialog_button"));
		// A client that missed the cooldown offers the break; the server refuses it (code 10).
		Data.USER.btc = 0;
		play(host, "tap close", "tap club_break_time", "tap dialog_button", "wait 3");
		assertEquals(string(R.string.toast_break_time_not_available), toast());
		// A stale session (code 2).
		Data.USER.token = "stale";
		play(host, "tap club_medical", "tap dialog_hire", "wait 3");
		assertEquals(string(R.string.toast_invalid_token), toast());
		assertEquals(0, Data.USER.doc);
	}
}

/*
 * Drives a player's screen through scripted UI steps and checks coins, money, contracts and the
 * squad after each action, then checks that each of those actions reports a server failure. The
 * squad is sorted with Data.sortPlayers so list positions match the formation list view's items,
 * letting list.get(n) name the player tapped at item n. Money and coin assertions compare against
 * the shared Data.USER after each step, so the steps' order matters: each figure builds on the
 * last.
 */
package revolution.football.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static revolution.football.manager.ClubTest.play;
import static revolution.football.manager.ClubTest.string;
import static revolution.football.manager.ClubTest.text;
import static revolution.football.manager.ClubTest.toast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest
{
	@Test public void ownPlayerMoodHealRenameRenewAndSell()
	{
		Host host = ClubTest.club("Hugo");
		List<Player> list = new ArrayList<>(Data.USER.players.values());
		// This order must match the formation list's; otherwise an index names a different player
		// than the script taps.
		Data.sortPlayers(list);
		// An injured, unhappy substitute.
		Player p = list.get(11);
		play(host, "tap home_activity_menu_button", "tap item_formation", "wait 3", "tap close", "tap buttonRight", "item home_fragment_formation_listview 11",
				"tap player_button_mood", "tap dialog_button", "wait 3", "tap player_button_info", "tap dialog_button", "wait 3");
		// The mood and info dialogs set mood to 100 and info to 0; together they leave the coins
		// at 185.
		assertEquals(100, p.mood);
		assertEquals(0, p.info);
		assertEquals(185, Data.USER.coins);
		// Two-letter names are refused with the three-character toast before any coins are spent.
		play(host, "tap player_button_edit", "type dialog_edittext1 Li", "type dialog_edittext2 Wu", "tap dialog_button_confirm");
		assertEquals(string(R.string.dialog_at_least_3_chars), toast());
		play(host, "tap player_button_edit", "type dialog_edittext1 Lionel", "type dialog_edittext2 Messer", "tap dialog_button_confirm", "wait 3");
		assertEquals("Lionel Messer", text(host, "player_name"));
		// The accepted rename costs 10 coins: 185 before, 175 after.
		assertEquals(175, Data.USER.coins);
		// An expired contract is renewed for its price; a player of 31 does not renew.
		Player expired = list.get(13);
		play(host, "back", "wait 3", "tap close", "item home_fragment_formation_listview 13", "tap player_button_contract", "wait 3", "tap dialog_contract_renew", "wait 3");
		assertEquals(38, expired.contract);
		// Renewal costs a fifth of the player's price from a balance of 5,000,000; a price of
		// 1,000,000 would leave 4,800,000.
		assertEquals(5000000 - expired.price / 5, Data.USER.money);
		play(host, "back", "wait 3", "tap close", "item home_fragment_formation_listview 15", "tap player_button_contract", "wait 3");
		assertEquals(string(R.string.dialog_renew_price_fail), toast());
		// The refused renewal keeps the player screen open.
		assertEquals("ActivityHome-HomeFragmentPlayer", host.screen());
		// A player on the field is not sold; a substitute is.
		play(host, "back", "wait 3", "tap close", "item home_fragment_formation_listview 0", "tap player_button_contract", "tap dialog_button");
		assertEquals(string(R.string.toast_forbidden_sell), toast());
		// Money is read after the renewal, so the sale is checked against that balance, not the
		// starting one.
		int money = Data.USER.money;
		Player sold = list.get(17);
		play(host, "back", "wait 3", "tap close", "item home_fragment_formation_listview 17", "tap player_button_contract", "tap dialog_button", "wait 3");
		assertEquals(string(R.string.toast_done), toast());
		assertFalse(Data.USER.players.containsKey(sold.key));
		assertEquals(money + sold.price, Data.USER.money);
		// After a sale the app returns to the formation's player list; split drops any dialog
		// after the plus sign.
		assertEquals("ActivityHome-ChildFragmentFormation-ChildFragmentFormationPlayers", host.screen().split("\\+")[0]);
	}

	@Test public void aPlayersFailedRequestsAreReported()
	{
		Host host = ClubTest.club("Ida");
		play(host, "tap home_activity_menu_button", "tap item_formation", "wait 3", "tap close", "tap buttonRight", "item home_fragment_formation_listview 11");
		// From here every request fails, and each reported(...) call checks that its steps surface
		// the failure.
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "tap player_button_mood", "tap dialog_button");
		ClubTest.reported(host, "tap player_button_edit", "type dialog_edittext1 Lionel", "type dialog_edittext2 Messer", "tap dialog_button_confirm");
		play(host, "back", "wait 3", "tap close", "item home_fragment_formation_listview 13");
		ClubTest.reported(host, "tap player_button_contract");
		play(host, "back", "wait 3", "tap close", "item home_fragment_formation_listview 17");
		ClubTest.reported(host, "tap player_button_contract", "tap dialog_button");
		// No sale went through, so the squad still has all 18 players.
		assertEquals(18, Data.USER.players.size());
	}
}

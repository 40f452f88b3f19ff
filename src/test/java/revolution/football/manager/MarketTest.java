/*
 * Covers the transfer market: listing and filtering by role, signing a player, the server's
 * refusals, and a failed signing. market() registers a manager and opens the market. sign() runs
 * the signing gestures and returns the toast that answers them. rivalSigns() posts form-encoded
 * commands straight to the test server's node as a second client, so the server's state changes
 * behind the app's back. Assertions compare Data.USER with the server's own record from
 * host.server.node.user.
 */
package revolution.football.manager;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.PlayerMarket;
import revolution.football.manager.response.ResponseGetUserData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static revolution.football.manager.ClubTest.toast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest
{
	/** A new manager on the market screen, the assistant's greeting closed. */
	static Host market(String name)
	{
		Host host = RegisterTest.register(name, name + " FC");
		// A new process: the app's market cache starts empty.
		Data.LAST_MARKET_DOWNLOAD_TIME = 0;
		host.play(Arrays.asList("tap home_activity_menu_button", "wait 1", "tap item_market", "wait 4"));
		return host;
	}

	/** Opens the market's row and signs its player; the toast that answers, once back on the market. */
	static String sign(Host host, int row)
	{
		// Opens the row's player, taps buy, confirms the signing, and waits for the server's
		// answer.
		host.play(Arrays.asList("item home_fragment_market_listview " + row, "wait 1", "tap player_button_buy", "wait 1", "tap dialog_button_sign", "wait 4"));
		String toast = toast();
		// Back on the market, which reloads once a signing or an expired offer dropped its cache.
		if( !toast.equals("Transfer successful.") )
			host.back();
		// Waits for the market to finish reloading before the caller reads the list.
		host.idle(4000);
		return toast;
	}

	/** A rival manager on the same server signs the offer first, through the server's wire. */
	static void rivalSigns(Host host, PlayerMarket offer) throws IOException
	{
		// Registers the rival with cm=2 and reads its user data with cm=3, the same numbers
		// MatchTest passes to register and getUserData. The cm=16 call then uses the rival's id
		// and token to take the offer by key and serial.
		node(host, "cm=2&unique_id=rival&language=0&name=Rival&team=Rivals&ci=1&dress=1");
		ResponseGetUserData rival = App.GSON.fromJson(node(host, "cm=3&unique_id=rival&lv=0&version=1"), ResponseGetUserData.class);
		node(host, "cm=16&id=" + rival.id + "&key=" + offer.key + "&serial=" + offer.serial + "&token=" + rival.token);
	}

	static String node(Host host, String form) throws IOException
	{
		// A blocking OkHttp POST of the form to /node on the test server; body().string() reads
		// the whole reply.
		Request request = new Request.Builder().url("http://" + host.server.node.address + "/node").post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}

	static PlayerMarket row(Host host, int row)
	{
		// Returns the offer the adapter holds at that row, after any filter is applied.
		return (PlayerMarket) ((ListView) host.find("home_fragment_market_listview")).getItemAtPosition(row);
	}

	@Test public void listsTheOffersByPriceAndFiltersThemByRole()
	{
		Host host = market("Marta");
		ListView list = (ListView) host.find("home_fragment_market_listview");
		assertEquals(15, list.getCount());
		for( int i = 1; i < list.getCount(); i++ )
			assertTrue(row(host, i - 1).player.price <= row(host, i).player.price);
		Spinner roles = (Spinner) host.find("home_fragment_market_spinner");
		// Entry 6 of the spinner is the MC filter; the list count must equal the number of MC
		// offers in Data.MARKET.
		roles.setSelection(6);
		host.idle(500);
		int mc = 0;
		for( PlayerMarket p : Data.MARKET.market )
			mc += p.player.role.equals("MC") ? 1 : 0;
		assertEquals(mc, list.getCount());
		for( int i = 0; i < list.getCount(); i++ )
			assertEquals("MC", row(host, i).player.role);
		// Back in the program within two minutes, the list keeps the role.
		host.play(Arrays.asList("home", "return", "wait 1"));
		assertEquals(mc, list.getCount());
		roles.setSelection(0);
		host.idle(500);
		assertEquals(15, list.getCount());
	}

	@Test public void signsAPlayer()
	{
		Host host = market("Nora");
		Player p = row(host, 0).player;
		// A new manager starts with 18 players, as the failed-signing test shows, so one signing
		// makes 19. The app's coins and money must match the server's.
		assertEquals("Transfer successful.", sign(host, 0));
		assertEquals("ActivityHome-HomeFragmentMarket", host.screen());
		ResponseGetUserData server = host.server.node.user(Data.USER.id);
		assertEquals(19, Data.USER.players.size());
		assertEquals(p.fn, Data.USER.players.get(p.key).fn);
		assertEquals(195, Data.USER.coins);
		assertEquals(5000000 - p.price, Data.USER.money);
		assertEquals(server.coins, Data.USER.coins);
		assertEquals(server.money, Data.USER.money);
		assertTrue(server.players.containsKey(p.key));
	}

	/** The server's refusals come from its state; the full squad is the app's own check. */
	@Test public void signingIsRefusedByTheStateOfTheOfferAndTheClub() throws IOException
	{
		Host host = market("Otto");
		ResponseGetUserData server = host.server.node.user(Data.USER.id);
		// Once the rival takes the first offer, the app's copy is stale and draws the expired
		// answer. After the reload, row 0 is a different offer, which signs.
		rivalSigns(host, row(host, 0));
		assertEquals("The offer has expired.", sign(host, 0));
		assertEquals("Transfer successful.", sign(host, 0));
		// server is the server's own user record, so changing its fields changes how it answers.
		// Zero coins, then zero money, each draw a refusal; restoring both lets row 1 sign.
		server.coins = 0;
		assertEquals("Not enough coins.", sign(host, 1));
		server.coins = 195;
		server.money = 0;
		assertEquals("Not enough money.", sign(host, 1));
		server.money = Data.USER.money;
		assertEquals("Transfer successful.", sign(host, 1));
		// After two signings the squad holds 20. A third attempt is stopped by the app itself,
		// which stays on the player screen.
		assertEquals(20, server.players.size());
		host.play(Arrays.asList("item home_fragment_market_listview 2", "wait 1", "tap player_button_buy"));
		assertEquals("Your squad is full.", toast());
		assertEquals("ActivityHome-HomeFragmentPlayer", host.screen());
	}

	@Test public void aFailedSigningIsReported()
	{
		Host host = market("Pete");
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "item home_fragment_market_listview 0", "wait 1", "tap player_button_buy", "wait 1", "tap dialog_button_sign");
		// The failed signing leaves the squad at 18.
		assertEquals(18, Data.USER.players.size());
	}
}

package revolution.football.manager;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import device.BillingService;
import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.response.ResponseGetUserData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static revolution.football.manager.ClubTest.club;
import static revolution.football.manager.ClubTest.text;
import static revolution.football.manager.ClubTest.toast;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest
{
	/** A store whose buyer pays: only a test may have one. */
	static class PaidStore extends BillingService
	{
		@Override protected boolean paid()
		{
			return true;
		}

		int owned()
		{
			return owned.size();
		}
	}

	static ResponseGetUserData server(Host host)
	{
		return host.server.node.user(Data.USER.id);
	}

	static void restart(Host host)
	{
		host.close();
		host.launch(ActivityIntro.class);
		host.idle(5000);
	}

	@Test public void claimsFreeCoinsAndIsNotifiedWhenTheNextAreDue()
	{
		Host host = club("Pia");
		host.play(Arrays.asList("tap home_activity_coins_free", "wait 4"));
		assertEquals("You got 10 free coins!", toast());
		assertEquals(210, Data.USER.coins);
		assertEquals(210, server(host).coins);
		assertEquals("210", text(host, "home_activity_coins_textview"));
		assertTrue(text(host, "home_activity_free_coins_time").matches("Free coins\n(3h:59|4h:00)"));
		host.alarm(App.ACTION_NOTIFICATION_FREE_COINS);
		NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Your free coins are ready.", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.title").toString());
	}

	@Test public void ratesTheGameAfterAClaimOnceEnoughGamesArePlayed()
	{
		Host host = RegisterTest.register("Quinn", "Quinn FC");
		server(host).pg = 3;
		restart(host);
		host.play(Arrays.asList("tap close", "tap home_activity_coins_free", "wait 4"));
		assertEquals("Do you enjoy the game? Please rate it.", text(host, "dialog_text"));
		host.play(Arrays.asList("tap dialog_button"));
		assertTrue(PrefsUtil.get().getBoolean("rated"));
		assertEquals(10, PrefsUtil.get().getInt("minimum"));
	}

	@Test public void convertsCoinsToMoney()
	{
		Host host = club("Rosa");
		host.play(Arrays.asList("tap home_activity_money", "wait 1", "tap dialog_money_button_right", "tap dialog_money_button_convert_purchase", "wait 4"));
		assertEquals("Conversion successful.", toast());
		assertEquals(175, Data.USER.coins);
		assertEquals(8000000, Data.USER.money);
		assertEquals(175, server(host).coins);
		assertEquals(8000000, server(host).money);
		assertEquals("8 M", text(host, "home_activity_money_textview"));
	}

	/** An offer beyond the coins turns into a purchase; the server refuses from its own balance. */
	@Test public void aConversionNeedsTheCoins()
	{
		Host host = club("Sven");
		host.play(Arrays.asList("tap home_activity_money", "wait 1", "tap dialog_money_button_right", "tap dialog_money_button_right",
				"tap dialog_money_button_right", "tap dialog_money_button_convert_purchase", "wait 4", "tap home_activity_money", "wait 1",
				"tap dialog_money_button_right", "tap dialog_money_button_right", "tap dialog_money_button_right", "tap dialog_money_button_right"));
		assertEquals("You do not have enough coins.", text(host, "dialog_money_title"));
		assertEquals("Purchase", text(host, "dialog_money_button_convert_purchase"));
		host.play(Arrays.asList("tap dialog_money_button_convert_purchase", "wait 1"));
		assertTrue(host.screen().endsWith("+DialogBilling"));
		host.play(Arrays.asList("back", "wait 1"));
		server(host).coins = 5;
		host.play(Arrays.asList("tap home_activity_money", "wait 1", "tap dialog_money_button_convert_purchase", "wait 4"));
		assertEquals("Not enough coins.", toast());
		assertEquals(20000000, server(host).money);
	}

	/** A session the server no longer knows is refused by each action; a stale timer by the server's. */
	@Test public void aStaleClientIsRefused() throws IOException
	{
		Host host = MarketTest.market("Tina");
		host.play(Arrays.asList("tap home_activity_coins_free", "wait 4"));
		Data.USER.next_free_coins_time = 0;
		host.play(Arrays.asList("wait 4", "tap home_activity_coins_free", "wait 4"));
		assertEquals("Free coins are not available yet.", toast());
		assertEquals(210, Data.USER.coins);
		assertEquals(server(host).next_free_coins_time, Data.USER.next_free_coins_time);
		Data.USER.token = "stale";
		Data.USER.next_free_coins_time = 0;
		ShadowToast.reset();
		host.play(Arrays.asList("wait 4", "tap home_activity_coins_free", "wait 4"));
		assertEquals("Invalid session. Please restart the game.", toast());
		assertEquals(210, Data.USER.coins);
		ShadowToast.reset();
		host.play(Arrays.asList("tap home_activity_money", "wait 1", "tap dialog_money_button_convert_purchase", "wait 4"));
		assertEquals("Invalid session. Please restart the game.", toast());
		ShadowToast.reset();
		assertEquals("Invalid session. Please restart the game.", MarketTest.sign(host, 0));
		assertEquals(210, server(host).coins);
		assertEquals(18, server(host).players.size());
	}

	@Test public void buysCoinsButTheStoreLeavesThemUnpaid()
	{
		Host host = club("Ugo");
		host.play(Arrays.asList("tap home_activity_coins", "wait 1"));
		assertEquals("100 coins", text(host, "coins0"));
		assertEquals("19,99 €", text(host, "currency4"));
		host.play(Arrays.asList("tap button2", "wait 3"));
		assertEquals(1001, shadowOf(host.top()).getLastIntentSenderRequest().requestCode);
		assertFalse(host.screen().contains("Dialog"));
		assertEquals(200, Data.USER.coins);
		assertEquals(200, server(host).coins);
	}

	/** Paid or not, the stand-in server verifies no purchase; the next login's setup consumes it. */
	@Test public void aPaidPurchaseIsRefusedAsUnverifiedThenConsumedAtTheNextLogin()
	{
		Host host = RegisterTest.register("Vera", "Vera FC");
		PaidStore store = new PaidStore();
		host.store(store);
		restart(host);
		host.play(Arrays.asList("tap home_activity_coins", "wait 1", "tap button1", "wait 4"));
		assertEquals("The purchase could not be verified.", toast());
		assertEquals(200, Data.USER.coins);
		assertEquals(200, server(host).coins);
		assertEquals(1, store.owned());
		Data.PURCHASE_COINS_OFFERS = null;
		restart(host);
		assertEquals(0, store.owned());
		assertArrayEquals(new String[]{"100 coins", "300 coins", "700 coins", "1500 coins", "4000 coins"}, Data.PURCHASE_COINS_OFFERS);
	}

	@Test public void aSigningShortOfCoinsLeadsToTheStore()
	{
		Host host = MarketTest.market("Wim");
		host.play(Arrays.asList("tap home_activity_money", "wait 1", "tap dialog_money_button_right", "tap dialog_money_button_right",
				"tap dialog_money_button_right", "tap dialog_money_button_right", "tap dialog_money_button_convert_purchase", "wait 4"));
		assertEquals(0, Data.USER.coins);
		host.play(Arrays.asList("item home_fragment_market_listview 0", "wait 1", "tap player_button_buy", "wait 1"));
		assertEquals("Not enough coins. Buy coins, or wait 4h:00 for free coins.", text(host, "dialog_body"));
		host.play(Arrays.asList("tap dialog_button_redirect", "wait 1"));
		assertTrue(host.screen().endsWith("+DialogBilling"));
	}

	@Test public void aFailedConversionAndVerificationAreReported()
	{
		Host host = RegisterTest.register("Xena", "Xena FC");
		host.store(new PaidStore());
		restart(host);
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "tap close", "tap home_activity_money", "wait 1", "tap dialog_money_button_convert_purchase");
		ClubTest.reported(host, "tap home_activity_coins", "wait 1", "tap button1");
		assertEquals(200, Data.USER.coins);
	}
}

/*
 * Checks the side menu, back navigation, the assistant dialog and the waiting spinner. go() opens
 * the menu and taps an item. shown() returns the fragment in the home container, so a test can
 * compare its identity or class. The spinner test points the app at a local socket that accepts
 * the connection but never replies, so the login stays pending and the spinner stays up.
 */
package revolution.football.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import device.Host;
import revolution.football.manager.core.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static revolution.football.manager.ClubTest.text;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/** Opens the side menu and picks an item. */
	static void go(Host host, String item)
	{
		// The one-second wait gives the fragment change time to finish before the caller looks.
		host.play(Arrays.asList("tap home_activity_menu_button", "tap " + item, "wait 1"));
	}

	static Fragment shown(Host host)
	{
		// The fragment now in home_activity_container of the top activity.
		return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.home_activity_container);
	}

	@Test public void eachItemOpensItsScreenAndTheCurrentOneNothing()
	{
		Host host = RegisterTest.register("Dora", "Dora FC");
		Fragment club = shown(host);
		go(host, "item_club");
		// Picking the item of the screen already shown keeps the very same fragment instance.
		assertSame(club, shown(host));
		// The two arrays run in parallel: item i must open a fragment of class screens[i]. Club
		// comes last, so the loop ends back on the club.
		String[] items = {"formation", "training", "settings", "market", "league", "sponsors", "winners", "club"};
		String[] screens = {"ChildFragmentFormation", "HomeFragmentTraining", "HomeFragmentSettings", "HomeFragmentMarket", "ChildFragmentLeague", "HomeFragmentSponsorsList", "ChildFragmentWinners", "ChildFragmentClub"};
		for( int i = 0; i < items.length; i++ )
		{
			go(host, "item_" + items[i]);
			assertEquals(screens[i], shown(host).getClass().getSimpleName());
		}
	}

	@Test public void backClosesTheMenuThenPopsThenReturnsToTheClubThenAsksToExit()
	{
		Host host = RegisterTest.register("Emil", "Emil FC");
		go(host, "item_settings");
		// The tutorial is opened from settings and then the menu is opened; this first back only
		// closes the menu.
		host.play(Arrays.asList("tap settings_tutorial_text_view", "tap home_activity_menu_button", "back"));
		assertFalse(host.top().findViewById(R.id.home_activity_menu).isShown());
		assertEquals("ActivityHome-HomeFragmentTutorial", host.screen());
		host.play(Arrays.asList("back"));
		assertEquals("ActivityHome-HomeFragmentSettings", host.screen());
		host.play(Arrays.asList("back"));
		assertEquals("ActivityHome-ChildFragmentClub-ChildFragmentClubDetails", host.screen());
		host.play(Arrays.asList("back"));
		assertTrue(host.screen().contains("+DialogExit"));
		host.play(Arrays.asList("tap dialog_button"));
		// Confirming the exit finishes the activity, so no activity is left on top.
		assertNull(host.top());
	}

	@Test public void theAssistantTipsTheCurrentScreenAndGreetsANewManager()
	{
		Host host = RegisterTest.register("Finn", "Finn FC");
		go(host, "item_training");
		host.play(Arrays.asList("tap home_activity_assistant"));
		assertEquals(App.context.getString(R.string.assistant_training), text(host, "text"));
		host.play(Arrays.asList("tap close"));
		go(host, "item_club");
		// After 2.5 s on the club screen, a new manager is greeted by name.
		host.idle(2500);
		assertTrue(host.screen().endsWith("+DialogAssistant"));
		assertEquals(App.context.getString(R.string.assistant_welcome, "Finn"), text(host, "text"));
	}

	@Test public void theSpinnerShowsATipAndBackOnItAsksToExit() throws IOException
	{
		Host host = new Host(null);
		// The node takes the login and does not answer yet.
		ServerSocket silent = new ServerSocket(0);
		// Port 0 lets the system pick a free port. The node address is set in prefs before launch,
		// so the login goes to this socket.
		PrefsUtil.get().putString("node_ip_address", "localhost:" + silent.getLocalPort());
		host.launch(ActivityHome.class);
		host.idle(1000);
		assertEquals("ActivityHome+DialogSpinner", host.screen());
		String tip = text(host, "dialog_spinner_text");
		// The spinner shows either the processing text or one of the tips array.
		assertTrue(tip, tip.equals(App.context.getString(R.string.dialog_processing)) || Arrays.asList(App.context.getResources().getStringArray(R.array.tips)).contains(tip));
		host.play(Arrays.asList("back"));
		// Back on the spinner opens a custom dialog over it, and confirming that dialog closes the
		// app.
		assertEquals("ActivityHome+DialogSpinner+DialogCustom", host.screen());
		host.play(Arrays.asList("tap dialog_button"));
		assertNull(host.top());
		silent.close();
	}
}

/*
 * Opens the settings screen of a freshly registered user and checks the language choice, the
 * notification and vibration switches, the share and feedback choosers, the tutorial link and
 * failure reports. The settings helper is also the starting point of notification and system
 * tests. Persistence is checked by restarting: the language index and game notifications come back
 * through Data.USER, while the coin-notification and vibration switches are read from PrefsUtil.
 */
package revolution.football.manager;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.PrefsUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	static Host settings(String name)
	{
		Host host = RegisterTest.register(name, name + " FC");
		// Registers a club named after the user, then opens the settings screen through the menu.
		MenuTest.go(host, "item_settings");
		return host;
	}

	@Test public void theLanguageChangesTwiceAndTheServerKeepsIt()
	{
		Host host = settings("Gina");
		host.play(Arrays.asList("item settings_select_language 1", "wait 4"));
		assertEquals(1, PrefsUtil.get().getInt("language_index"));
		// Index 1 sets the stored index and the default locale to German and reloads the user's
		// localized texts, here the goal text in la[0].
		assertEquals("de", Locale.getDefault().getLanguage());
		assertEquals("TOR! %s trifft!", Data.USER.la[0]);
		host.play(Arrays.asList("item settings_select_language 2", "wait 4"));
		// The restart reloads the user, so li being 2 shows the server stored the second change.
		host.play(Arrays.asList("restart", "wait 2"));
		assertEquals(2, Data.USER.li);
		assertEquals("it", Locale.getDefault().getLanguage());
		assertEquals("GOL! Segna %s!", Data.USER.la[0]);
	}

	static int image(Host host, String id)
	{
		// Returns the drawable resource the switch's image was built from, which tells on from
		// off.
		return shadowOf(((ImageView) host.find(id)).getDrawable()).getCreatedFromResId();
	}

	@Test public void gameNotificationsGoToTheServerAndTheOtherSwitchesStayOnTheDevice()
	{
		Host host = settings("Hugo");
		// The game notifications' request waits for the background thread's next pass.
		String[] switches = {"tap settings_coins_notifications", "tap settings_vibration", "tap settings_games_notifications", "wait 4"};
		host.play(Arrays.asList(switches));
		host.play(Arrays.asList("restart", "wait 2"));
		MenuTest.go(host, "item_settings");
		// After the restart the user's game-notification flag reads off.
		assertFalse(Data.USER.fcm);
		for( int i = 0; i < 3; i++ )
			assertEquals(switches[i], R.drawable.vector_switch_off, image(host, switches[i].substring(4)));
		host.play(Arrays.asList(switches));
		for( int i = 0; i < 3; i++ )
			assertEquals(switches[i], R.drawable.vector_switch_on, image(host, switches[i].substring(4)));
		assertTrue(Data.USER.fcm && PrefsUtil.get().getBoolean("coin_notification") && PrefsUtil.get().getBoolean("vibration"));
	}

	/** The chooser that the tap started, with its target. */
	static Intent chosen(Host host, String id)
	{
		host.tap(id);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the target intent, which is what the callers check.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test public void shareFeedbackAndTheTutorial()
	{
		Host host = settings("Ines");
		assertEquals(App.context.getString(R.string.settings_share_text), chosen(host, "settings_share").getStringExtra(Intent.EXTRA_TEXT));
		Intent mail = chosen(host, "settings_feedback");
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		host.play(Arrays.asList("tap settings_tutorial_text_view"));
		assertEquals("ActivityHome-HomeFragmentTutorial", host.screen());
	}

	@Test public void failedSettingsRequestsAreReported()
	{
		Host host = settings("Jana");
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "item settings_select_language 1");
		ClubTest.reported(host, "tap settings_games_notifications");
		// The failed toggle leaves the game-notification flag on.
		assertTrue(Data.USER.fcm);
	}
}

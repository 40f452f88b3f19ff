/*
 * Checks the notifications the app posts: the daily reminder that registration schedules, the text
 * each alarm action maps to, and pushed challenge notices. The static helpers read what is posted
 * from Robolectric's shadow of the system NotificationManager, so each assertion sees the last
 * notification under an id. Alarm and receiver tests look at id 1 and pushes at id 0; a later post
 * under the same id replaces the earlier one, which is how the silenced push is checked.
 */
package revolution.football.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import device.Host;
import revolution.football.manager.core.PrefsUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	static Notification posted(int id)
	{
		// Gives null when nothing has been posted under that id, so title() then fails with a
		// NullPointerException.
		return shadowOf((NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static String title(int id)
	{
		return posted(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	static boolean daily(String text)
	{
		// The daily text can be any of three strings, so the check accepts each of them rather
		// than one fixed text.
		return Arrays.asList(App.context.getString(R.string.notification_daily_1), App.context.getString(R.string.notification_daily_2), App.context.getString(R.string.notification_daily_3)).contains(text);
	}

	@Test public void theDailyReminderThatLoginSchedulesPostsADailyText()
	{
		Host host = RegisterTest.register("Jana", "Jana FC");
		host.alarm(App.ACTION_NOTIFICATION_DAILY);
		assertTrue(title(1), daily(title(1)));
	}

	@Test public void eachAlarmActionGivesItsText()
	{
		Host host = new Host(null);
		// The action "other" has no text of its own; the assertion expects the action string
		// itself as the title.
		for( String action : new String[]{App.ACTION_NOTIFICATION_FREE_COINS, App.ACTION_NOTIFICATION_DAILY, "other"} )
		{
			App.context.sendBroadcast(new Intent(App.context, NotificationReceiver.class).setAction(action));
			// Lets the receiver run before the notification under id 1 is read.
			host.idle(500);
			String text = title(1);
			assertTrue(text, action.equals(App.ACTION_NOTIFICATION_DAILY) ? daily(text) : text.equals(action.equals("other") ? "other" : App.context.getString(R.string.notification_free_coins)));
		}
	}

	@Test public void aChallengeIsPushedWithTheSendersNameToTheTokenRefreshedUnlessGameNotificationsAreOff()
	{
		Host host = SettingsTest.settings("Kai");
		assertEquals(host.token(), PrefsUtil.get().getString("fcm_token"));
		// The push goes to the token stored just above; the pushed name fills the title's format
		// string.
		host.server.node.push(host.token(), Collections.singletonMap("name", "Rivals FC"));
		host.idle(500);
		assertEquals(App.context.getString(R.string.notification_fcm, "Rivals FC"), title(0));
		// With vibration still on, the notice carries the pattern {0, 300}.
		assertArrayEquals(new long[]{0, 300}, posted(0).vibrate);

		// Both vibration and game notifications are switched off here; only game notifications are
		// switched back on, so vibration stays off for the last push.
		host.play(Arrays.asList("tap settings_vibration", "tap settings_games_notifications", "wait 4"));
		host.server.node.push(host.token(), Collections.singletonMap("name", "Silent FC"));
		host.idle(500);
		// The title still names the earlier push, which shows nothing was posted while game
		// notifications were off.
		assertEquals(App.context.getString(R.string.notification_fcm, "Rivals FC"), title(0));
		host.play(Arrays.asList("tap settings_games_notifications", "wait 4"));
		host.server.node.push(host.token(), Collections.singletonMap("name", "Other FC"));
		host.idle(500);
		assertEquals(App.context.getString(R.string.notification_fcm, "Other FC"), title(0));
		// Vibration is still off, so no pattern is set.
		assertNull(posted(0).vibrate);
	}
}

/*
 * Checks behaviour across screens: analytics hits for screens and an event, the no-internet screen
 * when connectivity drops, and how the background check thread behaves while the app is away and
 * after a long absence. Analytics hits are read back from log lines tagged Analytics, so only
 * their text is compared. Background threads are found by scanning all live threads for BackThread
 * instances.
 */
package revolution.football.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import device.Host;
import revolution.football.manager.core.BackThread;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.ResponseGetUserData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemTest
{
	@Test public void screenViewsAndEventsGoToAnalytics()
	{
		Host host = SettingsTest.settings("Lena");
		// Taps the coins button and then button0, which sends the event hit checked below.
		host.play(Arrays.asList("tap home_activity_coins", "tap button0"));
		String hits = "";
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics") )
			hits += item.msg + "\n";
		assertTrue(hits, hits.contains("&t=screenview") && hits.contains("&cd=ChildFragmentClub") && hits.contains("&cd=HomeFragmentSettings"));
		// The event action includes the user's id.
		assertTrue(hits, hits.contains("&t=event") && hits.contains("&ea=BC - u[" + Data.USER.id + "] - o[0]"));
	}

	@Test public void losingConnectivityShowsTheNoInternetScreenWhereBackAsksToExit()
	{
		Host host = RegisterTest.register("Mia", "Mia FC");
		host.play(Arrays.asList("network off", "back"));
		assertEquals("ActivityHome-HomeFragmentNoInternetConnection+DialogExit", host.screen());
		// The main bar is hidden on the no-internet screen.
		assertFalse(host.top().findViewById(R.id.home_activity_main_bar).isShown());
	}

	static Set<Thread> backThreads()
	{
		Set<Thread> alive = new HashSet<>();
		for( Thread t : Thread.getAllStackTraces().keySet() )
			if( t instanceof BackThread && t.isAlive() )
				alive.add(t);
		return alive;
	}

	@Test public void leavingParksTheCheckAndALongAbsenceReloadsTheUser()
	{
		// Threads left alive by earlier tests in the same JVM are noted so only those started here
		// are counted at the end.
		Set<Thread> earlier = backThreads();
		Host host = RegisterTest.register("Nico", "Nico FC");
		host.home();
		host.idle(1000);
		long checked = App.application_time;
		host.idle(6000);
		// While the app is away the check does not run, so the time stays where it was.
		assertEquals(checked, App.application_time);
		host.comeBack();
		host.idle(4000);
		assertTrue(App.application_time > checked);

		ResponseGetUserData user = Data.USER;
		host.home();
		// Six minutes pass since the last check.
		App.application_time -= 360000;
		host.comeBack();
		host.idle(2000);
		assertNotSame(user, Data.USER);
		assertEquals("Nico FC", Data.USER.team);
		Set<Thread> checks = backThreads();
		checks.removeAll(earlier);
		// After two returns there is still a single new check thread alive.
		assertEquals(1, checks.size());
	}
}

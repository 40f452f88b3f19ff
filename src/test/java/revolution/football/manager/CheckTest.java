package revolution.football.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import device.Host;
import revolution.football.manager.core.Data;

import static org.junit.Assert.assertEquals;
import static revolution.football.manager.ClubTest.text;
import static revolution.football.manager.MatchTest.shown;
import static revolution.football.manager.MatchTest.until;

@RunWith(RobolectricTestRunner.class)
public class CheckTest
{
	@Test public void theMessageTheLeagueEndAndMaintenance()
	{
		Host host = LeagueTest.club();
		host.server.node.league.announce("The new season starts on Monday");
		until(host, () -> shown(host, R.id.home_activity_message));
		assertEquals("The new season starts on Monday", text(host, "home_activity_message"));
		host.play(Arrays.asList("tap home_activity_message"));
		assertEquals(false, shown(host, R.id.home_activity_message));

		host.server.node.league.end = System.currentTimeMillis();
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentCongratulation"));
		assertEquals(App.context.getString(R.string.fragment_congratulations_name, "Alice"), text(host, "name"));
		assertEquals(App.context.getString(R.string.menu_league_super), text(host, "lid"));
		assertEquals(Data.MESSAGE_LEAGUE.rank + "", text(host, "rank"));
		assertEquals(Data.getMoneyFormat(Data.MESSAGE_LEAGUE.prize), text(host, "prize"));

		host.server.node.maintenance = true;
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentMaintenance"));
		assertEquals(false, shown(host, R.id.home_activity_main_bar));
	}
}

/*
 * Walks a sponsor from the list through signing, one league match and its settlement, then the
 * reminder shown when no sponsor is signed, and checks that failed sponsor requests are reported.
 * Screens load asynchronously, so each step waits with until on the expected screen string before
 * asserting. The settlement depends on the result in the user's last report: a win pays the
 * offer's prize, any other result pays nothing, and either way the sponsor is cleared.
 */
package revolution.football.manager;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.ItemSponsor;
import revolution.football.manager.response.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static revolution.football.manager.ClubTest.text;
import static revolution.football.manager.MatchTest.until;

@RunWith(RobolectricTestRunner.class)
public class SponsorTest
{
	@Test public void signOneSeeItsStatusItsSettlementAndTheReminder()
	{
		Host host = LeagueTest.club();
		host.play(Arrays.asList("tap home_activity_menu_button", "tap item_sponsors"));
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentSponsorsList"));
		assertEquals(7, ((GridView) host.find("grid_view")).getAdapter().getCount());
		ItemSponsor offer = Data.SPONSORS.get(0);
		// The condition is shown in the user's language, picked by the index li.
		assertEquals(offer.condition.get(Data.USER.li), text(host, "list_item_condition"));
		host.play(Arrays.asList("item grid_view 0", "tap list_item_button_sign"));
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentSponsor"));
		assertEquals(App.context.getString(R.string.toast_done), ClubTest.toast());
		assertEquals(offer.name, text(host, "sponsor_name"));
		// A newly signed sponsor has played no matches; the duration shows the offer's length.
		assertEquals("0", text(host, "sponsor_played"));
		assertEquals(offer.duration + "", text(host, "sponsor_duration"));

		// Its one match completes it: the settlement shows at the match's end.
		host.play(Arrays.asList("tap home_activity_menu_button", "tap item_league"));
		LeagueTest.closeAssistant(host, "ChildFragmentLeagueTable");
		int money = Data.USER.money;
		host.play(Arrays.asList("tap list_item_league_play", "tap dialog_button"));
		until(host, () -> host.screen().endsWith("+DialogSponsorship"));
		Report report = Data.USER.reports.get(Data.USER.reports.size() - 1);
		// Only a strict win counts; a draw such as 1:1 is treated as a failed sponsorship.
		boolean won = report.s1 > report.s2;
		assertEquals(App.context.getString(won ? R.string.dialog_sponsorship_completed : R.string.dialog_sponsorship_failed, offer.name), text(host, "dialog_sponsorship_body"));
		// A prize of 50,000 on a win would lift money by exactly that; otherwise money is
		// unchanged.
		assertEquals(money + (won ? offer.prize : 0), Data.USER.money);
		assertNull(Data.USER.sponsor);

		// With a match played and no sponsor, the next start reminds the manager to sign one.
		host.play(Arrays.asList("tap close", "restart"));
		until(host, () -> host.screen().endsWith("+DialogCustom"));
		assertEquals(App.context.getString(R.string.dialog_sponsor_not_signed), text(host, "dialog_text"));
		host.play(Arrays.asList("tap dialog_button"));
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentSponsorsList"));
	}

	@Test public void failedSponsorRequestsAreReported()
	{
		Host host = LeagueTest.club();
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "tap home_activity_menu_button", "tap item_sponsors");
		// Errors are turned off so the list can load on returning, then on again for the signing.
		ClubTest.errorStatus(false);
		host.play(Arrays.asList("home", "return"));
		until(host, () -> host.screen().equals("ActivityHome-HomeFragmentSponsorsList"));
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "item grid_view 0", "tap list_item_button_sign");
		// The failed sign-up leaves no sponsor set.
		assertNull(Data.USER.sponsor);
	}
}

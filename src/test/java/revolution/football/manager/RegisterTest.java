/*
 * Covers the registration wizard and the start-up decisions that follow it: a new account, logging
 * in again, failed login or master requests, an unknown device, maintenance and forced updates,
 * and the checks of the name and country steps. Most tests drive a Host through the intro and
 * wizard with scripted steps and compare host.screen(), a string of activity and fragments with
 * any dialog after a plus sign. Two tests change shared state, the stored node address and the
 * Retrofit master API, and put it back before later steps or tests rely on it.
 */
package revolution.football.manager;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import device.Host;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.fragment.RegisterFragmentCountryGrid;
import revolution.football.manager.widget.RevTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest
{
	/** From the start through the wizard to the club of the new team, past the assistant's welcome. */
	static Host register(String name, String team)
	{
		Host host = new Host(null);
		host.launch(ActivityIntro.class);
		// Lets the intro pass before the wizard is driven.
		host.idle(3500);
		// Grid item 12 is the country pick, which becomes Data.USER.ci as the first test checks;
		// the final tap closes the assistant's welcome.
		host.play(Arrays.asList("tap register_activity_button_next",
				"type register_fragment_edittext " + name, "tap register_activity_button_next",
				"type register_fragment_edittext " + team, "tap register_activity_button_next",
				"item register_fragment_grid_view 12", "tap register_activity_button_next",
				"tap register_activity_button_next", "tap register_fragment_button_register", "wait 4", "tap close", "wait 1"));
		return host;
	}

	@Test public void registersThenLogsInAgainOnTheNextStart()
	{
		Host host = register("Alice", "Alice United");
		// split keeps only the part before any dialog, so an open dialog does not fail the match.
		assertEquals("ActivityHome-ChildFragmentClub-ChildFragmentClubDetails", host.screen().split("\\+")[0]);
		assertEquals("Alice United", ((RevTextView) host.find("club_team")).getText().toString());
		assertEquals(12, Data.USER.ci);
		// Kept so the next start can be shown to log in to the same account rather than register a
		// new one.
		int id = Data.USER.id;

		host.close();
		host.launch(ActivityIntro.class);
		host.idle(5000);
		// On this login, unlike right after registering, the assistant's dialog is still open.
		assertEquals("ActivityHome-ChildFragmentClub-ChildFragmentClubDetails+DialogAssistant", host.screen());
		assertEquals(id, Data.USER.id);
		assertEquals("Alice United", ((RevTextView) host.find("club_team")).getText().toString());
	}

	/** A login the server fails shows the no-connection screen; coming back to the program logs in. */
	@Test public void aFailedLoginShowsNoConnectionThenComingBackLogsIn()
	{
		Host host = register("Hana", "Hana United");
		String node = PrefsUtil.get().getString("node_ip_address");
		// Appending a path to the stored address makes the restart's login requests fail.
		PrefsUtil.get().putString("node_ip_address", node + "/missing");
		host.play(Arrays.asList("restart", "wait 3"));
		assertEquals("ActivityHome-HomeFragmentNoInternetConnection", host.screen());
		// The address is restored before leaving and returning, so the login on return succeeds.
		PrefsUtil.get().putString("node_ip_address", node);
		host.play(Arrays.asList("home", "return", "wait 3"));
		assertEquals("ActivityHome-ChildFragmentClub-ChildFragmentClubDetails", host.screen().split("\\+")[0]);
	}

	/** The master answers with an error status: the wizard closes, as when it cannot be reached. */
	@Test public void aMasterErrorClosesTheWizard()
	{
		Host host = new Host(null);
		host.launch(ActivityIntro.class);
		host.idle(3500);
		RetrofitService.MasterAPI master = RetrofitService.get().APIServiceMaster;
		// Replacing the shared service's master API with one on a missing base path makes the
		// registration request fail.
		RetrofitService.get().APIServiceMaster = new Retrofit.Builder().baseUrl(App.context.getString(R.string.master_server) + "missing/")
				.addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitService.MasterAPI.class);
		try
		{
			host.play(Arrays.asList("tap register_activity_button_next", "type register_fragment_edittext Iris", "tap register_activity_button_next",
					"type register_fragment_edittext Iris FC", "tap register_activity_button_next", "tap register_activity_button_next",
					"tap register_activity_button_next", "tap register_fragment_button_register", "wait 3"));
			// No activity remains on top: the wizard has closed.
			assertNull(host.top());
		}
		finally
		{
			// RetrofitService.get() is shared, so without restoring the original API later tests
			// would keep the failing one.
			RetrofitService.get().APIServiceMaster = master;
		}
	}

	@Test public void anUnknownDeviceRegistersAgain()
	{
		Host host = new Host(null);
		PrefsUtil.get().putString("node_ip_address", host.server.node.address);
		// A unique id the server has no user for, with the node address already set.
		PrefsUtil.get().putString("unique_id", "lost-device");
		host.launch(ActivityHome.class);
		host.idle(2000);
		assertEquals("ActivityRegister-RegisterFragmentLanguage", host.screen());
		// The wizard gets cm "1" here, against "0" on a first start.
		assertEquals("1", host.top().getIntent().getStringExtra("cm"));
	}

	@Test public void maintenanceAndOldVersionsAreShownTheirScreens()
	{
		Host host = register("Bruno", "Bruno City");
		host.server.node.maintenance = true;
		host.close();
		host.launch(ActivityHome.class);
		host.idle(2000);
		assertEquals("ActivityHome-HomeFragmentMaintenance", host.screen());

		host.server.node.maintenance = false;
		// Raising the node's minimum version sends the next start to the update screen.
		host.server.node.minimumVersion = 2;
		host.close();
		host.launch(ActivityHome.class);
		host.idle(2000);
		assertEquals("ActivityHome-HomeFragmentUpdate", host.screen());
	}

	@Test public void theNameStepRefusesShortAndForbiddenNames()
	{
		Host host = new Host(null);
		host.launch(ActivityIntro.class);
		host.idle(3500);
		// Two letters are refused with the name error before any forbidden-name check.
		host.play(Arrays.asList("tap register_activity_button_next", "type register_fragment_edittext Al", "tap register_activity_button_next"));
		assertEquals(App.context.getString(R.string.register_error_name), ((RevTextView) host.find("register_fragment_error")).getText().toString());
		host.play(Arrays.asList("type register_fragment_edittext TheAdmin", "tap register_activity_button_next"));
		assertEquals(App.context.getString(R.string.register_entered_name_forbidden), ((RevTextView) host.find("register_fragment_error")).getText().toString());
		assertEquals("ActivityRegister-RegisterFragmentName", host.screen());
	}

	@Test public void theCountryStepNeedsAPick()
	{
		// The default EventBus keeps sticky events across tests, so a registration event left by
		// another test is removed before the step is built.
		EventBus.getDefault().removeStickyEvent(EventRegister.class);
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		RegisterFragmentCountryGrid step = (RegisterFragmentCountryGrid) RegisterFragmentCountryGrid.newInstance();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();
		// Without a picked item the step does not validate; clicking position 3 is enough to pass.
		assertFalse(step.validate());
		GridView grid = step.getView().findViewById(R.id.register_fragment_grid_view);
		grid.performItemClick(null, 3, 3);
		assertTrue(step.validate());
	}
}

/*
 * Trains the team, spends the goalkeeper's earned skill points, rests a tired team and retrains,
 * then checks that failed training and rest requests are reported. FormationTest.at picks players
 * by a formation index, and the goalkeeper at 2 is followed through the whole test. Training
 * empties fitness and sets last_progress to 500 plus talent, and each full 100 of it is one skill
 * point.
 */
package revolution.football.manager;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Host;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static revolution.football.manager.ClubTest.play;
import static revolution.football.manager.ClubTest.string;
import static revolution.football.manager.ClubTest.toast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingTest
{
	@Test public void trainSpendPointsThenRestWhenTired()
	{
		Host host = ClubTest.club("Ivan");
		play(host, "tap home_activity_menu_button", "tap item_training", "wait 2", "tap home_fragment_training_train", "wait 3");
		assertEquals(string(R.string.toast_done), toast());
		// Once trained, the train button is hidden.
		assertEquals(View.GONE, host.top().findViewById(R.id.home_fragment_training_train).getVisibility());
		Player gk = FormationTest.at(2);
		assertEquals(0, gk.current_fitness);
		assertEquals(500 + gk.talent, gk.last_progress);
		assertEquals(100, FormationTest.at(50).current_fitness);

		// The goalkeeper's points: a full skill takes none, saving waits for the last one.
		int points = gk.last_progress / 100;
		int[] skills = gk.skills.clone();
		// Setting skill 0 to 100 locally makes its tap refused with the maximum-skill toast.
		gk.skills[0] = 100;
		play(host, "item home_fragment_training_listview 0", "item player_listview 0");
		assertEquals(string(R.string.toast_maximum_skill_reached), toast());
		play(host, "item player_listview 1", "tap player_button_save");
		// Saving with points left is refused.
		assertEquals(string(R.string.toast_please_assign_all_skill_points), toast());
		// Taps items 2 to points+1; with 5 points, items 1 to 5 take one point each and the tap on
		// item 6 only shows the all-assigned toast, so skills[6] is unchanged.
		for( int s = 2; s <= points + 1; s++ )
			play(host, "item player_listview " + s);
		assertEquals(string(R.string.toast_all_points_assigned), toast());
		play(host, "tap player_button_save", "wait 3");
		assertEquals(string(R.string.toast_done), toast());
		assertEquals(skills[1] + 1, gk.skills[1]);
		assertEquals(skills[points] + 1, gk.skills[points]);
		assertEquals(skills[points + 1], gk.skills[points + 1]);
		// The part below a full point stays as progress: 537 % 100 gives 37.
		assertEquals(gk.talent % 100, gk.progress);

		// Offered training again while the team is tired, the user rests all first.
		Data.USER.training = true;
		play(host, "back", "wait 1", "tap home_fragment_training_train");
		assertEquals(string(R.string.button_rest_all), ClubTest.text(host, "dialog_button"));
		play(host, "tap dialog_button", "wait 3");
		assertEquals(string(R.string.toast_all_players_ready), toast());
		assertEquals(100, gk.current_fitness);
		// The server knows the team has trained (code 10).
		play(host, "tap home_fragment_training_train", "wait 3");
		assertEquals(string(R.string.toast_invalid_operation), toast());
		play(host, "restart", "wait 2");
		assertEquals(skills[1] + 1, FormationTest.at(2).skills[1]);
		// After the reload the saved skill is kept and training reads false.
		assertTrue(!Data.USER.training);
	}

	@Test public void failedTrainingAndRestAreReported()
	{
		Host host = ClubTest.club("Jon");
		play(host, "tap home_activity_menu_button", "tap item_training", "wait 2");
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "tap home_fragment_training_train");
		ClubTest.reported(host, "tap home_fragment_training_rest_all", "tap dialog_button");
		for( Player p : Data.USER.players.values() )
			p.current_fitness = 10;
		ClubTest.reported(host, "tap home_fragment_training_train", "tap dialog_button");
		// Training stays set after the failed requests.
		assertTrue(Data.USER.training);
	}
}

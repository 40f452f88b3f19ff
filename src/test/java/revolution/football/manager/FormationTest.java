/*
 * Drives the formation screen of a registered club and checks the toasts raised for moves the app
 * refuses, how touching two field cells swaps players, the substitution limit on save, a captain
 * change on the tactics page, and that saved positions and tactics survive a restart. Gestures go
 * through ClubTest.play on a Host, while assertions read the static Data.USER directly, so each
 * check depends on the state the earlier steps left behind. One test calls
 * Data.checkRegularPosition and Data.isFormationOk on hand-built players without any screen.
 * Another forces the save to fail and expects the captain to stay.
 */
package revolution.football.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.widget.ListView;

import device.Host;
import revolution.football.manager.adapter.AdapterTactics;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.Sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static revolution.football.manager.ClubTest.play;
import static revolution.football.manager.ClubTest.string;
import static revolution.football.manager.ClubTest.toast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormationTest
{
	/**
	 * Scans Data.USER.players for the player whose saved pos is the given cell. It returns the
	 * first match in map order, or null when the cell is empty, so callers must pass an occupied
	 * cell.
	 */
	static Player at(int pos)
	{
		for( Player p : Data.USER.players.values() )
			if( p.pos == pos )
				return p;
		return null;
	}

	@Test public void fieldListAndTacticsThenSave()
	{
		Host host = ClubTest.club("Gina");
		// Touch coordinates are fractions of the view's width and height. Touching the cell at
		// 0.071 and then the one at 0.214 on the same row asks for a swap, which here draws the
		// toast that the team cannot play without a goalkeeper.
		play(host, "tap home_activity_menu_button", "tap item_formation", "wait 3", "tap close",
				"touch home_fragment_formation_field_linearlayout 0.071 0.5", "touch home_fragment_formation_field_linearlayout 0.214 0.5");
		assertEquals(string(R.string.toast_cant_play_without_gk), toast());
		// This time the bench at the top of the substitutions view is touched between the two
		// field cells, and the app refuses with the eleven-players toast.
		play(host, "touch home_fragment_formation_field_linearlayout 0.071 0.5",
				"touch home_fragment_formation_substitutions 0.5 0.07", "touch home_fragment_formation_field_linearlayout 0.214 0.5");
		assertEquals(string(R.string.toast_11_players_on_field), toast());
		// Both players are taken before the swap, from their saved cells 5 and 6. The touches that
		// follow exchange their current_pos, while pos only changes when a save succeeds.
		Player lb = at(5), cb = at(6);
		play(host, "touch home_fragment_formation_substitutions 0.5 0.07",
				"touch home_fragment_formation_field_linearlayout 0.214 0.1", "touch home_fragment_formation_field_linearlayout 0.214 0.3", "wait 1");
		assertEquals(6, lb.current_pos);
		assertEquals(5, cb.current_pos);
		// Four substitutes in one save are too many; with three the save holds, with a new captain.
		play(host, "tap buttonRight", "hold home_fragment_formation_listview 7", "item home_fragment_formation_listview 14",
				"hold home_fragment_formation_listview 8", "item home_fragment_formation_listview 15", "hold home_fragment_formation_listview 9",
				"item home_fragment_formation_listview 16", "hold home_fragment_formation_listview 10", "item home_fragment_formation_listview 17",
				"tap home_fragment_formation_button_save", "wait 3");
		assertEquals(string(R.string.toast_max_substitutions), toast());
		// The refused save leaves pos alone, so lb is still saved at 5 although its current_pos is
		// 6.
		assertEquals(5, lb.pos);
		// The captain is read before the tactics edit, so the later check can prove the save
		// replaced it.
		int captain = Data.USER.tactics[0];
		// Repeating the hold-and-pick on rows 10 and 17 takes back the fourth substitution before
		// the tactics page opens and its first row is chosen.
		play(host, "hold home_fragment_formation_listview 10", "item home_fragment_formation_listview 17", "tap buttonRight",
				"item child_fragment_tactics_listview 0");
		// The stand-in names its best player captain; the test picks a row that is not him.
		int row = ((AdapterTactics) ((ListView) host.find("child_fragment_tactics_listview")).getAdapter()).getPlayerKey(3) == captain ? 4 : 3;
		play(host, "item child_fragment_tactics_listview " + row, "tap home_fragment_formation_button_save", "wait 3");
		// Even the accepted save warns with the out-of-role toast, formatted here with 2. From now
		// on the swapped pos values and the new captain are stored.
		assertEquals(string(R.string.toast_out_of_role, 2), toast());
		assertEquals(6, lb.pos);
		assertTrue(Data.USER.tactics[0] != captain);
		// Every player's pos is kept by key, along with a copy of tactics, so they can be compared
		// after "restart" reloads the user.
		Map<Integer, Integer> saved = new HashMap<>();
		for( Player p : Data.USER.players.values() )
			saved.put(p.key, p.pos);
		int[] tactics = Data.USER.tactics.clone();
		play(host, "restart", "wait 2");
		for( Player p : Data.USER.players.values() )
			assertEquals(saved.get(p.key).intValue(), p.pos);
		assertArrayEquals(tactics, Data.USER.tactics);

		// During a match, a substitute whose contract ran out does not come on.
		play(host, "tap close", "tap home_activity_menu_button", "tap item_formation", "wait 3", "tap close", "tap buttonRight");
		// The index found in this sorted copy is then used as a row of
		// home_fragment_formation_listview. Data.sortPlayers must therefore put the list in the
		// same order the view shows.
		List<Player> list = new ArrayList<>(Data.USER.players.values());
		Data.sortPlayers(list);
		int expired = 0;
		// Walks to the first player who is off the field (pos 50 or more) and has no contract
		// left. If the club has no such player, this runs past the end with an
		// IndexOutOfBoundsException.
		while( list.get(expired).pos < 50 || list.get(expired).contract > 0 )
			expired++;
		// While Data.SAMPLES is not empty, the swap is handled as one made during a match. The
		// list is cleared right after, so nothing later sees a match going on.
		Data.SAMPLES.add(new Sample());
		play(host, "hold home_fragment_formation_listview " + expired, "item home_fragment_formation_listview 0");
		Data.SAMPLES.clear();
		assertEquals(string(R.string.toast_no_switch), toast());
		// The refused switch leaves the substitute's current_pos at 50, which is off the field.
		assertEquals(50, list.get(expired).current_pos);
	}

	@Test public void positionAndLineUpRules()
	{
		String[] roles = {"GK", "LB", "CB", "RB", "ML", "MC", "MR", "CF"};
		List<List<Integer>> inRole = Arrays.asList(Arrays.asList(2), Arrays.asList(2, 5), Arrays.asList(2, 6, 7, 8), Arrays.asList(2, 9), Arrays.asList(10, 15, 20),
				Arrays.asList(11, 12, 13, 16, 17, 18, 21, 22, 23), Arrays.asList(14, 19, 24), Arrays.asList(26, 27, 28));
		Player p = new Player();
		for( int r = 0; r < roles.length; r++ )
			for( int cell = 0; cell <= 50; cell += cell == 29 ? 21 : 1 )
			{
				p.role = roles[r];
				p.current_pos = cell;
				// For each role, inRole lists the cells where checkRegularPosition must return 0,
				// and 1 is expected everywhere else. For example, an LB at cell 5 gives 0, at 6 it
				// gives 1, and any role at cell 50 gives 0.
				assertEquals(roles[r] + " in " + cell, cell == 50 || inRole.get(r).contains(cell) ? 0 : 1, Data.checkRegularPosition(p));
			}

		// Eleven on the field, none sent off, injured or out of contract.
		Data.USER = new ResponseGetUserData();
		Data.USER.players = new HashMap<>();
		// Twelve players are built. Keys 0 to 10 sit on cells 5 to 15, key 11 is benched at 50,
		// info alternates between 0 and 1, and every contract is 3.
		for( int key = 0; key < 12; key++ )
		{
			Player q = new Player();
			q.pos = key < 11 ? key + 5 : 50;
			q.info = key % 2;
			q.contract = 3;
			Data.USER.players.put(key, q);
		}
		assertTrue(Data.isFormationOk());
		// Each case below changes one player and expects failure. The changed value is reset
		// before the next case, so only one fault is present at a time.
		Data.USER.players.get(3).info = 2;
		assertFalse(Data.isFormationOk());
		Data.USER.players.get(3).info = 3;
		assertFalse(Data.isFormationOk());
		Data.USER.players.get(3).info = 0;
		Data.USER.players.get(4).contract = 0;
		assertFalse(Data.isFormationOk());
		Data.USER.players.get(4).contract = 1;
		// Moving the benched player to cell 20, a cell no one else holds, puts twelve players on
		// the field.
		Data.USER.players.get(11).pos = 20;
		assertFalse(Data.isFormationOk());
	}

	@Test public void aFailedSaveIsReportedAndTheSavedTacticsStay()
	{
		Host host = ClubTest.club("Jana");
		int captain = Data.USER.tactics[0];
		play(host, "tap home_activity_menu_button", "tap item_formation", "wait 3", "tap close", "tap buttonRight", "tap buttonRight",
				"item child_fragment_tactics_listview 0");
		int row = ((AdapterTactics) ((ListView) host.find("child_fragment_tactics_listview")).getAdapter()).getPlayerKey(3) == captain ? 4 : 3;
		play(host, "item child_fragment_tactics_listview " + row);
		// errorStatus(true) is set only after the tactics edit, so the save is what
		// ClubTest.reported expects to see reported as failed. Afterwards tactics[0] must still
		// hold the captain read at the start.
		ClubTest.errorStatus(true);
		ClubTest.reported(host, "tap home_fragment_formation_button_save");
		assertEquals(captain, Data.USER.tactics[0]);
	}
}

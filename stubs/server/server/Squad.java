// The stand-in's squads: generated players with keys, roles, skills, fitness and the rest that
// Player holds, and the qualities that follow from the skills.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import revolution.football.manager.core.Player;

class Squad
{
	static final String[] FIRST = {"Adam", "Bruno", "Carlos", "David", "Emil", "Felix", "Goran", "Hugo", "Ivan", "Jonas", "Karim", "Luca", "Marco", "Nico", "Oscar", "Pablo", "Rafael", "Stefan", "Tomas", "Viktor"};
	static final String[] LAST = {"Almeida", "Berger", "Costa", "Dimitrov", "Eriksen", "Ferreira", "Gomez", "Horvat", "Ivanov", "Jansen", "Kovac", "Lindqvist", "Moretti", "Novak", "Olsen", "Petrov", "Rossi", "Silva", "Tanaka", "Weber"};
	/** Skill weights of each role, over the 15 skills (the client's role tables). */
	static final String[] ROLES = {"GK", "LB", "CB", "RB", "ML", "MC", "MR", "CF"};
	static final int[][] WEIGHTS = {
			{2, 2, 2, 1, 1, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0},
			{2, 1, 2, 1, 2, 0, 1, 1, 0, 0, 2, 1, 1, 1, 0},
			{2, 1, 2, 1, 2, 0, 1, 1, 0, 0, 1, 1, 2, 1, 0},
			{2, 1, 2, 1, 2, 0, 1, 1, 0, 0, 2, 1, 1, 1, 0},
			{1, 0, 0, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 1},
			{1, 0, 0, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 1},
			{1, 0, 0, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 1},
			{0, 0, 1, 1, 1, 2, 1, 0, 1, 2, 2, 1, 2, 2, 2}};
	/** A 4-4-2 on the field's cells, then the bench (50). */
	static final String[] LINEUP_ROLES = {"GK", "LB", "CB", "CB", "RB", "ML", "MC", "MC", "MR", "CF", "CF", "GK", "CB", "LB", "MC", "MR", "CF", "RB"};
	static final int[] LINEUP_CELLS = {2, 5, 6, 8, 9, 15, 16, 18, 19, 26, 28, 50, 50, 50, 50, 50, 50, 50};
	static final int BENCH = 50;

	static HashMap<Integer, Player> create(Node node, int ci)
	{
		HashMap<Integer, Player> players = new HashMap<>();
		for( int i = 0; i < LINEUP_ROLES.length; i++ )
		{
			Player p = player(node, LINEUP_ROLES[i], ci, 55 + node.random.nextInt(20));
			p.pos = LINEUP_CELLS[i];
			players.put(p.key, p);
		}
		return players;
	}

	/** A new player of that role whose skills centre on level. */
	static Player player(Node node, String role, int ci, int level)
	{
		Player p = new Player();
		p.key = node.nextKey++;
		p.role = role;
		p.ci = ci;
		p.fn = FIRST[node.random.nextInt(FIRST.length)];
		p.ln = LAST[node.random.nextInt(LAST.length)];
		p.age = 18 + node.random.nextInt(15);
		p.height = 170 + node.random.nextInt(25);
		p.weight = 65 + node.random.nextInt(20);
		p.affinity = node.random.nextInt(3);
		p.talent = 20 + node.random.nextInt(81);
		p.form = 50 + node.random.nextInt(40);
		p.mood = 60 + node.random.nextInt(31);
		p.fitness = p.current_fitness = 100;
		p.contract = 10 + node.random.nextInt(30);
		p.pos = BENCH;
		p.skills = new int[15];
		int[] weights = WEIGHTS[indexOf(role)];
		for( int s = 0; s < 15; s++ )
			p.skills[s] = Math.min(100, Math.max(1, level - 15 + weights[s] * 10 + node.random.nextInt(11)));
		rate(p);
		return p;
	}

	static int indexOf(String role)
	{
		for( int i = 0; i < ROLES.length; i++ )
			if( ROLES[i].equals(role) )
				return i;
		throw new IllegalArgumentException(role);
	}

	/** Quality: the skills weighted by the role; price: quality and youth. */
	static void rate(Player p)
	{
		int[] weights = WEIGHTS[indexOf(p.role)];
		double sum = 0, total = 0;
		for( int s = 0; s < 15; s++ )
		{
			sum += weights[s] * p.skills[s];
			total += weights[s];
		}
		p.quality = Math.round(sum / total * 10) / 10.0;
		p.price = (int) (p.quality * p.quality * 200 * (40 - Math.min(p.age, 35)) / 20);
	}

	/** The average quality of the players on the field. */
	static int teamQuality(Collection<Player> players)
	{
		double sum = 0;
		int n = 0;
		for( Player p : players )
			if( p.pos < BENCH )
			{
				sum += p.quality;
				n++;
			}
		return n == 0 ? 0 : (int) Math.round(sum / n);
	}

	/** Captain, penalties, free kicks and corners: the best of the field by quality and by the skills 13, 8 and 7; then the three options. */
	static int[] tactics(Collection<Player> players)
	{
		List<Player> field = new ArrayList<>();
		for( Player p : players )
			if( p.pos < BENCH )
				field.add(p);
		int[] t = {-1, -1, -1, -1, 1, 1, 1};
		int[] skills = {-1, 13, 8, 7};
		for( int slot = 0; slot < 4; slot++ )
		{
			double best = -1;
			for( Player p : field )
			{
				double v = skills[slot] < 0 ? p.quality : p.skills[skills[slot]];
				if( v > best )
				{
					best = v;
					t[slot] = p.key;
				}
			}
		}
		return t;
	}
}

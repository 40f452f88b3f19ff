// A match of the stand-in's league (see League), standing in for the game's match engine: when it
// starts, its course is computed from the two squads as a short list of samples (comments from the
// la templates, goals, penalties, cards and injuries with the players' keys, the end), which the
// check releases as time passes. At its end it reports to both teams and updates their players,
// games, the table and the sponsors.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.ItemLastMatch;
import revolution.football.manager.response.ItemScorers;
import revolution.football.manager.response.Report;
import revolution.football.manager.response.ResponseGameData;
import revolution.football.manager.response.ResponseGameInfo;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.Sample;
import revolution.football.manager.response.Sponsor;

class Match
{
	/** Countdown (s), ms between samples, the positions of a match, its half and the pause, and the fitness a match costs. */
	static final int PMT = 3, STEP = 300, MT = 20, HT = 10, HTP = 2, LOSS = 20;

	final League league;
	final int gid;
	final ResponseGetUserData[] teams;
	final ResponseGameInfo info = new ResponseGameInfo();
	final List<Sample> samples = new ArrayList<>();
	final Report report = new Report();
	/** The info that this match's cards and injuries leave on those players. */
	final Map<Integer, Integer> marks = new HashMap<>();
	/** The users whose device has had the end. */
	final Set<Integer> told = new HashSet<>();
	/** By side (1, 2): goals, possession, shots on and off target, yellow and red cards. */
	final int[] score = new int[3], poss = new int[3], sht = new int[3], miss = new int[3], yc = new int[3], rc = new int[3];
	boolean finished;

	Match(League league, int gid, ResponseGetUserData u1, ResponseGetUserData u2, int r1, int r2)
	{
		this.league = league;
		this.gid = gid;
		teams = new ResponseGetUserData[]{u1, u2};
		info.t1 = report.t1 = u1.team;
		info.t2 = report.t2 = u2.team;
		info.r1 = report.r1 = r1;
		info.r2 = report.r2 = r2;
		info.ci1 = report.ci1 = u1.ci;
		info.ci2 = report.ci2 = u2.ci;
		info.id1 = report.id1 = u1.id;
		info.id2 = report.id2 = u2.id;
		info.q1 = report.q1 = u1.quality;
		info.q2 = report.q2 = u2.quality;
		info.d1 = u1.dress;
		info.d2 = u2.dress;
		info.mt = report.mt = MT;
		info.ht = report.ht = HT;
		info.htp = report.htp = HTP;
		info.pmt = PMT;
		info.sc = info.se = STEP;
		info.s = Node.now();
		report.scorers = new ArrayList<>();
		play();
	}

	/**
	 * The course: at each position one side attacks. The match's own draws (from its id) decide
	 * how, the squads' quality how often an attack scores, and the squads give the players.
	 */
	private void play()
	{
		Random random = new Random(gid);
		List<List<Player>> field = new ArrayList<>();
		field.add(null);
		for( ResponseGetUserData t : teams )
			field.add(field(t));
		for( int i = 0; i < MT + HTP; i++ )
		{
			int side = random.nextBoolean() ? 1 : 2, other = 3 - side, roll = random.nextInt(100), pick = random.nextInt(1000);
			if( i >= HT && i <= HT + HTP )
			{
				sample(side, Enum.SAMPLE_EMPTY, i, 0, null, null);
				continue;
			}
			poss[side]++;
			List<Player> attack = field.get(side), defence = field.get(other);
			Player a = attack.get(attack.size() - 1 - pick % Math.min(6, attack.size())), d = defence.get(pick / 10 % Math.min(5, defence.size()));
			int goal = Math.max(2, Math.min(16, 6 + (teams[side - 1].quality - teams[other - 1].quality) / 5));
			if( roll < goal || roll == 30 )
			{
				score[side]++;
				sht[side]++;
				sample(side, Enum.SAMPLE_COMMENT, i, 0, a.ln, null);
				sample(side, roll == 30 ? Enum.SAMPLE_EVENT_PENALTY : Enum.SAMPLE_EVENT_GOAL, i, 0, a.ln, null);
				scorer(a, roll == 30 ? 1 : 0, i, side);
			}
			else if( roll < goal + 6 )
			{
				sht[side]++;
				sample(other, Enum.SAMPLE_COMMENT, i, 1, d.ln, null);
			}
			else if( roll == 31 )
			{
				miss[side]++;
				sample(side, Enum.SAMPLE_COMMENT, i, 3, a.ln, null);
				sample(side, Enum.SAMPLE_EVENT_PENALTY_MISS, i, 0, a.ln, null);
				scorer(a, 2, i, side);
			}
			else if( roll < 60 )
			{
				int ci = 2 + pick % 5;
				if( ci == 3 )
					miss[side]++;
				sample(side, Enum.SAMPLE_COMMENT, i, ci, a.ln, ci == 2 ? attack.get(pick % attack.size()).ln : null);
			}
			else if( roll < 90 )
				sample(side, Enum.SAMPLE_EMPTY, i, 0, null, null);
			else
			{
				// A foul: a yellow or a red card for the defender, or the attacker hurt.
				sample(other, Enum.SAMPLE_COMMENT, i, 7, d.ln, null);
				if( roll < 98 )
				{
					boolean red = roll >= 96;
					(red ? rc : yc)[other]++;
					mark(other, red ? Enum.SAMPLE_EVENT_RED_CARD : Enum.SAMPLE_EVENT_YELLOW_CARD, i, d, red ? 2 : 1);
				}
				else
					mark(side, Enum.SAMPLE_EVENT_INJURY, i, a, 3 + pick % 3);
			}
		}
		sample(1, Enum.SAMPLE_END, MT + HTP, 0, null, null);
		report.s1 = score[1];
		report.s2 = score[2];
		report.poss1 = poss[1];
		report.poss2 = poss[2];
		report.sht1 = sht[1];
		report.sht2 = sht[2];
		report.miss1 = miss[1];
		report.miss2 = miss[2];
		report.yc1 = yc[1];
		report.yc2 = yc[2];
		report.rc1 = rc[1];
		report.rc2 = rc[2];
	}

	/** The team's players on the field by their cell, goalkeeper first. */
	private static List<Player> field(ResponseGetUserData t)
	{
		List<Player> field = new ArrayList<>();
		for( Player p : t.players.values() )
			if( p.pos < Squad.BENCH )
				field.add(p);
		if( field.isEmpty() )
			field.addAll(t.players.values());
		field.sort(Comparator.comparingInt((Player p) -> p.pos));
		return field;
	}

	private void sample(int side, int type, int i, int ci, String arg1, String arg2)
	{
		Sample s = new Sample();
		s.ti = side;
		s.t = type;
		s.i = i;
		s.ci = ci;
		s.arg1 = arg1;
		s.arg2 = arg2;
		s.s1 = score[1];
		s.s2 = score[2];
		samples.add(s);
	}

	private void mark(int side, int type, int i, Player p, int value)
	{
		marks.put(p.key, value);
		sample(side, type, i, 0, p.ln, "[" + p.key + "," + value + "]");
	}

	private void scorer(Player p, int kind, int i, int side)
	{
		ItemScorers s = new ItemScorers();
		s.ln = p.ln;
		s.p = kind;
		s.m = i;
		s.t = side;
		report.scorers.add(s);
	}

	boolean has(ResponseGetUserData u)
	{
		return teams[0].id == u.id || teams[1].id == u.id;
	}

	private long start()
	{
		return info.s + PMT * 1000L;
	}

	boolean over()
	{
		return Node.now() >= start() + (MT + HTP) * STEP;
	}

	/** How many samples are out by now: each position's at its time. */
	private int released()
	{
		int n = 0;
		while( n < samples.size() && start() + samples.get(n).i * STEP <= Node.now() )
			n++;
		return n;
	}

	/** The check's game data for the user whose device holds gid and count samples of it. */
	ResponseGameData data(ResponseGetUserData u, int gid, int count)
	{
		ResponseGameData g = new ResponseGameData();
		g.gid = this.gid;
		if( gid != this.gid )
		{
			g.gi = info;
			count = 0;
		}
		int n = released();
		if( count < n )
			g.s = new ArrayList<>(samples.subList(count, n));
		if( n == samples.size() )
			told.add(u.id);
		// The fitness the team has lost so far, player by player.
		long played = Math.max(0, Math.min(Node.now() - start(), (MT + HTP) * STEP));
		Map<Integer, Integer> lost = new HashMap<>();
		for( Player p : field(u) )
			lost.put(p.key, (int) (LOSS * played / ((MT + HTP) * STEP)));
		g.fu = Node.GSON.toJson(lost);
		return g;
	}

	void finish()
	{
		finished = true;
		long now = Node.now();
		report.created = now;
		for( int k = 0; k < 2; k++ )
		{
			ResponseGetUserData t = teams[k];
			League.Row row = league.rows.get(t.id);
			int mine = score[k + 1], theirs = score[2 - k];
			if( mine > theirs ) row.w++; else if( mine == theirs ) row.d++; else row.l++;
			row.goals += mine;
			row.rest = now + League.REST;
			t.games++;
			t.pg++;
			t.reports.add(report);
			for( Player p : t.players.values() )
			{
				if( p.pos < Squad.BENCH )
				{
					p.fitness = p.current_fitness = Math.max(0, Node.currentFitness(t, p) - LOSS);
					p.last_active_time = now;
				}
				p.contract = Math.max(0, p.contract - 1);
				// A match clears the cards and heals an injury by one; this match's marks stay.
				p.info = marks.containsKey(p.key) ? marks.get(p.key) : p.info > 3 ? p.info - 1 : 0;
			}
			Sponsor s = t.sponsor;
			if( s != null && !s.completed )
			{
				s.played++;
				s.wins += mine > theirs ? 1 : 0;
				if( s.played >= s.duration )
				{
					s.completed = true;
					s.successful = s.wins >= League.WINS[s.index];
					t.money += s.successful ? s.prize : 0;
				}
			}
			league.node.changed(t);
		}
		report.r1 = league.rank(teams[0]);
		report.r2 = league.rank(teams[1]);
		ItemLastMatch lm = new ItemLastMatch();
		lm.lmt1 = teams[0].team;
		lm.lmt2 = teams[1].team;
		lm.lms1 = score[1];
		lm.lms2 = score[2];
		lm.lmf1 = teams[0].ci;
		lm.lmf2 = teams[1].ci;
		league.last = lm;
	}
}

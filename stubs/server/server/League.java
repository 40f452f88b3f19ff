// The stand-in node's part for the league, its matches, opponents, sponsors and winners (actions 5, 8, 9, 18, 19, 22).
// It keeps a league of generated teams beside the registered users, its table and end, the
// winners, each user's queued messages for the check, and the matches that startGame creates
// (see Match). Sponsor offers come from a fixed list, with their condition in every language.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.ItemLastMatch;
import revolution.football.manager.response.ItemLeague;
import revolution.football.manager.response.ItemSponsor;
import revolution.football.manager.response.ItemWinner;
import revolution.football.manager.response.ResponseCheck;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.response.ResponseGetSponsors;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.ResponseGetUserInfo;
import revolution.football.manager.response.ResponseGetWinners;
import revolution.football.manager.response.ResponseMessage;
import revolution.football.manager.response.ResponseMessageLeague;
import revolution.football.manager.response.ResponsePickSponsor;
import revolution.football.manager.response.ResponseStartGame;
import revolution.football.manager.response.Sponsor;

public class League extends Part
{
	/** A season, the pause after it, and the rest of a team after a match before it can be challenged again. */
	static final long SEASON = 7 * 24 * 3600000L, PAUSE = 60000, REST = 600000;
	/** Points a team needs for a global rank; the prize of the last place, times places from the bottom. */
	static final int MIN_POINTS = 3, PRIZE = 100000;
	static final String[] PLACES = {"Ashford", "Brookvale", "Castleton", "Dunmore", "Eastfield", "Fairhaven", "Glenwood", "Harbury", "Ironbridge", "Kingsport", "Lakeside"};
	static final String[] KINDS = {"Rovers", "United", "Athletic", "City", "Wanderers", "Albion"};
	static final String[] SPONSORS = {"Nova Drinks", "Atlas Bank", "Orbit Mobile", "Vega Motors", "Helios Energy", "Pioneer Air", "Zenith Sports"};
	/** Each sponsor's matches and the wins it asks for. */
	static final int[] DURATIONS = {1, 3, 5, 8, 10, 12, 15}, WINS = {1, 2, 3, 5, 6, 7, 9};
	/** The condition in the app's languages, in the order of Comments. */
	static final String[] CONDITIONS = {"Win %1$d of %2$d matches", "Gewinne %1$d von %2$d Spielen", "Vinci %1$d partite su %2$d",
			"Gana %1$d de %2$d partidos", "Vença %1$d de %2$d partidas", "Gagnez %1$d matchs sur %2$d", "%2$d maçın %1$d tanesini kazan",
			"Выиграйте %1$d из %2$d матчей", "Pobedi %1$d od %2$d utakmica", "Menangkan %1$d dari %2$d pertandingan", "ชนะ %1$d จาก %2$d นัด"};

	/** A team's line in the table. */
	static class Row
	{
		ResponseGetUserData team;
		int lvl, w, d, l, goals;
		long rest;

		int points()
		{
			return 3 * w + d;
		}

		/** Until when the team cannot be challenged: its break or its rest. */
		long bt()
		{
			return Math.max(team.bt, rest);
		}
	}

	final Map<Integer, Row> rows = new LinkedHashMap<>();
	final List<Match> matches = new ArrayList<>();
	final Map<Integer, List<ResponseMessage>> messages = new HashMap<>();
	final List<ItemWinner> winners = new ArrayList<>();
	ItemLastMatch last = new ItemLastMatch();
	/** The season's end; the operator may move it. After it the league rests PAUSE ms, then starts again. */
	public volatile long end;
	boolean ended;
	int nextGid = 1;

	League(Node node)
	{
		super(node);
	}

	/** The operator's message: every registered user's next check shows it. */
	public void announce(String text)
	{
		synchronized( node )
		{
			for( Row row : rows.values() )
				if( node.byId.containsKey(row.team.id) )
					message(row.team, ResponseMessage.MESSAGE_SIMPLE, text, null);
		}
	}

	static String condition(int index, int li)
	{
		return String.format(CONDITIONS[li >= 0 && li < CONDITIONS.length ? li : 0], WINS[index], DURATIONS[index]);
	}

	/** Whether the user's team plays a match now. */
	boolean playing(ResponseGetUserData u)
	{
		tick();
		return busy(u);
	}

	private boolean busy(ResponseGetUserData u)
	{
		for( Match m : matches )
			if( !m.finished && m.has(u) )
				return true;
		return false;
	}

	@Override void registered(ResponseGetUserData u)
	{
		if( rows.isEmpty() )
			world();
		join(u);
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		tick();
		switch( cm )
		{
			case Enum.COMMAND_GET_LEAGUE: return league(node.byId.get(Node.integer(form, "id")));
			case Enum.COMMAND_START_GAME: return start(node.byId.get(Node.integer(form, "id")), rows.get(Node.integer(form, "opponent")));
			case Enum.COMMAND_GET_USER_INFO: return opponent(rows.get(Node.integer(form, "opponent")));
			case Enum.COMMAND_GET_SPONSORS: return sponsors(node.byId.get(Node.integer(form, "id")));
			case Enum.COMMAND_PICK_SPONSOR: return pick(node.auth(form), Node.integer(form, "position"));
			case Enum.COMMAND_GET_WINNERS:
				ResponseGetWinners r = new ResponseGetWinners();
				r.list = new ArrayList<>(winners);
				return r;
			default: return null;
		}
	}

	@Override void check(ResponseGetUserData u, Map<String, String> form, ResponseCheck r)
	{
		tick();
		List<ResponseMessage> queue = messages.get(u.id);
		if( queue != null && !queue.isEmpty() )
			r.m = queue.remove(0);
		int gid = Node.integer(form, "gid");
		for( Match m : matches )
			if( m.has(u) && !m.told.contains(u.id) )
			{
				// A device that did not follow a match to its end is not sent it afterwards.
				if( m.finished && gid != m.gid )
					m.told.add(u.id);
				else
					r.g = m.data(u, gid, Node.integer(form, "count"));
			}
		// A completed sponsor goes out once: with the match's end to a device that follows it, else at the login.
		if( u.sponsor != null && u.sponsor.completed )
		{
			if( r.g != null && node.changed.remove((Integer) u.id) )
				r.u = Node.copy(u, ResponseGetUserData.class);
			u.sponsor = null;
		}
	}

	/** Ends the matches whose time is over, and the season when its end has passed. */
	private void tick()
	{
		for( Match m : matches )
			if( !m.finished && m.over() )
				m.finish();
		long now = Node.now();
		if( rows.isEmpty() )
			return;
		if( now > end && !ended )
		{
			ended = true;
			List<Row> table = table();
			for( int i = 0; i < table.size(); i++ )
			{
				ResponseGetUserData t = table.get(i).team;
				if( !node.byId.containsKey(t.id) )
					continue;
				ResponseMessageLeague ml = new ResponseMessageLeague();
				ml.rank = i + 1;
				ml.prize = PRIZE * (table.size() - i);
				t.money += ml.prize;
				message(t, ResponseMessage.MESSAGE_LEAGUE_ENDED, null, ml);
			}
			winners.add(winner(table.get(0), now));
		}
		if( now > end + PAUSE )
		{
			ended = false;
			end = now + SEASON;
			for( Row row : rows.values() )
				row.w = row.d = row.l = row.goals = 0;
		}
	}

	private void message(ResponseGetUserData u, int type, String text, ResponseMessageLeague ml)
	{
		ResponseMessage m = new ResponseMessage();
		m.t = type;
		m.m = text;
		m.ml = ml;
		messages.computeIfAbsent(u.id, k -> new ArrayList<>()).add(m);
	}

	/** The generated teams, each a user with a squad and a record, and the past seasons' winners. */
	private void world()
	{
		for( int i = 0; i < PLACES.length; i++ )
		{
			ResponseGetUserData t = new ResponseGetUserData();
			t.id = node.nextId++;
			t.team = PLACES[i] + " " + KINDS[i % KINDS.length];
			t.name = Squad.FIRST[node.random.nextInt(Squad.FIRST.length)] + " " + Squad.LAST[node.random.nextInt(Squad.LAST.length)];
			t.ci = node.random.nextInt(39);
			t.dress = node.random.nextInt(19);
			t.constants = new ArrayList<>(Arrays.asList(Node.CONSTANTS));
			t.reports = new ArrayList<>();
			node.newSquad(t);
			Row row = join(t);
			row.lvl = node.random.nextInt(5);
			row.w = node.random.nextInt(6);
			row.d = node.random.nextInt(4);
			row.l = node.random.nextInt(6);
			row.goals = 2 * row.w + row.d + node.random.nextInt(4);
		}
		end = Node.now() + SEASON;
		List<Row> teams = new ArrayList<>(rows.values());
		for( int i = 3; i > 0; i-- )
			winners.add(winner(teams.get(node.random.nextInt(teams.size())), Node.now() - i * SEASON));
	}

	private Row join(ResponseGetUserData t)
	{
		Row row = new Row();
		row.team = t;
		rows.put(t.id, row);
		return row;
	}

	/** The rows by points, then goals. */
	List<Row> table()
	{
		List<Row> table = new ArrayList<>(rows.values());
		table.sort(Comparator.comparingInt((Row r) -> -r.points()).thenComparingInt(r -> -r.goals).thenComparingInt(r -> r.team.id));
		return table;
	}

	int rank(ResponseGetUserData t)
	{
		return table().indexOf(rows.get(t.id)) + 1;
	}

	private static ItemWinner winner(Row row, long time)
	{
		ItemWinner w = new ItemWinner();
		w.id = row.team.id;
		w.name = row.team.name;
		w.team = row.team.team;
		w.ci = row.team.ci;
		w.q = row.team.quality;
		w.lvl = row.lvl;
		w.w = row.w;
		w.d = row.d;
		w.l = row.l;
		w.goals = row.goals;
		w.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
		return w;
	}

	private ResponseGetLeague league(ResponseGetUserData u)
	{
		ResponseGetLeague r = new ResponseGetLeague();
		List<Row> table = table();
		for( int i = 0; i < table.size(); i++ )
		{
			Row row = table.get(i);
			ItemLeague item = new ItemLeague();
			item.id = row.team.id;
			item.t = row.team.team;
			item.r = i + 1;
			item.p = row.points();
			item.w = row.w;
			item.d = row.d;
			item.l = row.l;
			item.lvl = row.lvl;
			item.q = row.team.quality;
			item.ci = row.team.ci;
			item.g = busy(row.team) ? 1 : 0;
			item.bt = row.bt();
			r.list.add(item);
			if( row.team == u )
			{
				r.rank = item.r;
				r.points = item.p;
			}
		}
		r.size = table.size();
		r.min = MIN_POINTS;
		r.grank = r.points >= MIN_POINTS ? r.rank - 1 : -1;
		r.diff = 500;
		r.end = end;
		r.state = ended ? 1 : 0;
		r.lm = last;
		return r;
	}

	/** startGame: the challenger pays the charge of a team above or below, then the match starts. */
	private ResponseStartGame start(ResponseGetUserData u, Row o)
	{
		ResponseStartGame r = new ResponseStartGame();
		if( u == null || o == null || o.team == u )
			r.code = Enum.STATE_INVALID_OPERATION;
		else if( busy(u) )
			r.code = Enum.STATE_GAME;
		else if( ended || busy(o.team) || o.bt() > Node.now() )
			r.code = Enum.STATE_NOT_AVAILABLE;
		else if( !formationOk(u) )
			r.code = Enum.STATE_INVALID_OPERATION;
		else
		{
			int r1 = rank(u), r2 = rank(o.team);
			int price = u.constants.get(r2 < r1 ? Enum.CONSTANT_CHARGE_GAME : Enum.CONSTANT_CHARGE_GAME_EXTRA);
			if( u.coins < price )
				r.code = Enum.STATE_NOT_ENOUGH_COINS;
			else
			{
				u.coins -= price;
				Match m = new Match(this, nextGid++, u, o.team, r1, r2);
				matches.add(m);
				r.code = Enum.STATE_SUCCESS;
				r.gid = m.gid;
				r.i = m.info;
				r.c = u.coins;
				if( node.byId.containsKey(o.team.id) )
				{
					Map<String, String> data = new HashMap<>();
					data.put("name", u.team);
					data.put("rank", "" + r1);
					node.push(o.team, data);
				}
			}
		}
		return r;
	}

	/** Eleven on the field, none sent off or injured, none out of contract. */
	static boolean formationOk(ResponseGetUserData u)
	{
		int n = 0;
		for( Player p : u.players.values() )
			if( p.pos < Squad.BENCH && p.info < 2 && p.contract > 0 )
				n++;
		return n == 11;
	}

	private ResponseGetUserInfo opponent(Row row)
	{
		if( row == null )
			return null;
		ResponseGetUserInfo r = new ResponseGetUserInfo();
		ResponseGetUserData t = row.team;
		r.id = t.id;
		r.n = t.name;
		r.t = t.team;
		r.ci = t.ci;
		r.dr = t.dress;
		r.q = t.quality;
		r.r = rank(t);
		r.lvl = row.lvl;
		r.w = row.w;
		r.d = row.d;
		r.l = row.l;
		r.points = row.points();
		r.goals = row.goals;
		r.p = t.players;
		return Node.copy(r, ResponseGetUserInfo.class);
	}

	/** The offers: their prize grows with the team's quality. */
	private ResponseGetSponsors sponsors(ResponseGetUserData u)
	{
		ResponseGetSponsors r = new ResponseGetSponsors();
		r.SPONSORS = new ArrayList<>();
		for( int i = 0; i < SPONSORS.length; i++ )
		{
			ItemSponsor s = new ItemSponsor();
			s.index = i;
			s.name = SPONSORS[i];
			s.duration = DURATIONS[i];
			s.prize = prize(u, i);
			s.condition = new ArrayList<>();
			for( int li = 0; li < CONDITIONS.length; li++ )
				s.condition.add(condition(i, li));
			r.SPONSORS.add(s);
		}
		return r;
	}

	private static int prize(ResponseGetUserData u, int index)
	{
		return WINS[index] * (200000 + 2000 * u.quality);
	}

	private ResponsePickSponsor pick(ResponseGetUserData u, int position)
	{
		ResponsePickSponsor r = new ResponsePickSponsor();
		if( u == null )
			r.code = Enum.STATE_INVALID_TOKEN;
		else if( busy(u) )
			r.code = Enum.STATE_GAME;
		else if( u.sponsor != null || position < 0 || position >= SPONSORS.length )
			r.code = Enum.STATE_INVALID_OPERATION;
		else
		{
			Sponsor s = new Sponsor();
			s.index = position;
			s.name = SPONSORS[position];
			s.duration = DURATIONS[position];
			s.prize = prize(u, position);
			s.condition = condition(position, u.li);
			u.sponsor = s;
			r.code = Enum.STATE_SUCCESS;
			r.sponsor = Node.copy(s, Sponsor.class);
		}
		return r;
	}
}

// The stand-in node's state and actions (see GameServer). Every answer is computed from the
// request and this state; balances, squads and everything the client reads back are kept here.
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.ResponseCheck;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.ResponseMasterRegister;
import revolution.football.manager.response.ResponseRegister;

public class Node
{
	static final Gson GSON = new Gson();
	/** The game's constants, by the indexes of Enum.CONSTANT_*. */
	static final Integer[] CONSTANTS = {
			4 * 3600000,    // free coins period, ms
			60000,          // ms per fitness point
			20, 20, 30,     // specialists' charges: trainer, doctor, director
			10, 10, 10,     // their durations, matches
			3,              // charge of a game against a team not above
			2 * 3600000,    // break duration, ms
			24 * 3600000,   // break cooldown, ms
			1,              // charge of a game against a team above
			5, 10,          // charges: a player's mood, healing
			5,              // charge of signing a market player
			10,             // charge of resting (or cheering) all
			10,             // charge of an edit
			50, 2,          // game coefficients
			38,             // games a season
			60,             // minimum team fitness for a match or training
			50};            // charge of a new team
	static final int[] CONVERT_COINS = {10, 25, 50, 100, 200};
	static final int[] CONVERT_MONEY = {1, 3, 7, 15, 35};

	final Random random = new Random();
	/** The parts of the game, each answering its own actions (see Part). */
	final Club club = new Club(this);
	final Market market = new Market(this);
	public final League league = new League(this);
	final Settings settings = new Settings(this);
	final Part[] parts = {club, market, league, settings};
	/** Firebase's side: each device token's pushed messages, until its device takes them. */
	final Map<String, List<Map<String, String>>> pushed = new HashMap<>();
	final Map<Integer, String> fcmTokens = new HashMap<>();
	public final String address;
	final Map<String, ResponseGetUserData> byUniqueId = new HashMap<>();
	final Map<Integer, ResponseGetUserData> byId = new HashMap<>();
	/** Users whose changed state the next check sends. */
	final List<Integer> changed = new ArrayList<>();
	int nextId = 1, nextKey = 1;
	/** Set by the operator: every login answers maintenance, or asks for this version at least. */
	public volatile boolean maintenance;
	public volatile int minimumVersion;

	Node(String address)
	{
		this.address = address;
	}

	static long now()
	{
		return System.currentTimeMillis();
	}

	static int integer(Map<String, String> form, String key)
	{
		return Integer.parseInt(form.get(key));
	}

	/** The master: it hands out this node for the device's unique id. */
	synchronized Object master(Map<String, String> form)
	{
		String cm = form.get("cm");
		if( !Enum.COMMAND_REGISTER_MASTER.equals(cm) && !Enum.COMMAND_RE_REGISTER_MASTER.equals(cm) )
			return null;
		ResponseMasterRegister r = new ResponseMasterRegister();
		r.unique_id = form.get("unique_id");
		r.mail = form.get("mail");
		r.ip = address;
		ResponseGetUserData user = byUniqueId.get(r.unique_id);
		// "2": the node still needs the team; "3": it knows this device.
		r.cm = user == null ? Enum.COMMAND_REGISTER : "3";
		r.main_id = user == null ? 0 : user.id;
		return r;
	}

	synchronized Object handle(Map<String, String> form)
	{
		String cm = form.get("cm");
		switch( cm )
		{
			case Enum.COMMAND_REGISTER: return register(form);
			case Enum.COMMAND_GET_USER_DATA: return userData(form);
			case Enum.COMMAND_CHECK: return check(form);
			default:
				for( Part part : parts )
				{
					Object answer = part.handle(cm, form);
					if( answer != null )
						return answer;
				}
				return null;
		}
	}

	/** The user of the request's "id", when its "token" is the one this login issued; else null. */
	ResponseGetUserData auth(Map<String, String> form)
	{
		ResponseGetUserData u = byId.get(integer(form, "id"));
		return u != null && u.token != null && u.token.equals(form.get("token")) ? u : null;
	}

	/** The stored state of the user with this id, as the operator sees it; null for none. */
	public synchronized ResponseGetUserData user(int id)
	{
		return byId.get(id);
	}

	/** Whether the user's team plays a match now. */
	boolean playing(ResponseGetUserData u)
	{
		return league.playing(u);
	}

	/** The next check sends the user's changed state. */
	void changed(ResponseGetUserData u)
	{
		if( !changed.contains(u.id) )
			changed.add(u.id);
	}

	/** A player's fitness now: it comes back one point each constants[1] ms since last active. */
	static int currentFitness(ResponseGetUserData u, Player p)
	{
		if( p.fitness >= 100 )
			return 100;
		return (int) Math.min(100, p.fitness + (now() - p.last_active_time) / u.constants.get(Enum.CONSTANT_FITNESS_1HP_PERIOD));
	}

	/** Pushes a message to the user's device, when it takes notifications. */
	void push(ResponseGetUserData u, Map<String, String> data)
	{
		String token = fcmTokens.get(u.id);
		if( token != null && u.fcm )
			pushed.computeIfAbsent(token, k -> new ArrayList<>()).add(data);
	}

	/** Pushes a message to the user whose device has this token (the operator's push, for the start and tests). */
	public synchronized void push(String token, Map<String, String> data)
	{
		for( Map.Entry<Integer, String> e : fcmTokens.entrySet() )
			if( e.getValue().equals(token) )
				push(byId.get(e.getKey()), data);
	}

	/** Firebase's delivery: the messages pushed to this device token since it last asked. */
	public synchronized List<Map<String, String>> takePushes(String token)
	{
		List<Map<String, String>> messages = pushed.remove(token);
		return messages == null ? new ArrayList<>() : messages;
	}

	private ResponseRegister register(Map<String, String> form)
	{
		ResponseRegister r = new ResponseRegister();
		String uniqueId = form.get("unique_id");
		if( !byUniqueId.containsKey(uniqueId) )
		{
			ResponseGetUserData u = new ResponseGetUserData();
			u.unique_id = uniqueId;
			u.id = nextId++;
			u.name = form.get("name");
			u.team = form.get("team");
			u.ci = integer(form, "ci");
			u.dress = integer(form, "dress");
			u.li = integer(form, "language");
			u.coins = 200;
			u.money = 5000000;
			u.constants = new ArrayList<>(Arrays.asList(CONSTANTS));
			u.convert_c = CONVERT_COINS.clone();
			u.convert_m = CONVERT_MONEY.clone();
			u.reports = new ArrayList<>();
			u.fcm = true;
			u.training = true;
			u.next_free_coins_time = now();
			newSquad(u);
			byUniqueId.put(uniqueId, u);
			byId.put(u.id, u);
			for( Part part : parts )
				part.registered(u);
		}
		r.cm = "3";
		return r;
	}

	/** A fresh squad for the user, with the tactics that name its players. */
	void newSquad(ResponseGetUserData u)
	{
		u.players = Squad.create(this, u.ci);
		u.quality = Squad.teamQuality(u.players.values());
		u.tactics = Squad.tactics(u.players.values());
	}

	private ResponseGetUserData userData(Map<String, String> form)
	{
		ResponseGetUserData stored = byUniqueId.get(form.get("unique_id"));
		ResponseGetUserData r;
		if( maintenance )
			(r = new ResponseGetUserData()).code = Enum.STATE_MAINTENANCE;
		else if( integer(form, "version") < minimumVersion )
			(r = new ResponseGetUserData()).code = Enum.STATE_UPDATE_APPLICATION;
		else if( stored == null )
			(r = new ResponseGetUserData()).code = Enum.STATE_RE_REGISTER;
		else
		{
			stored.token = UUID.randomUUID().toString();
			if( form.get("fcm_token") != null )
				fcmTokens.put(stored.id, form.get("fcm_token"));
			r = copy(stored, ResponseGetUserData.class);
			r.code = Enum.STATE_SUCCESS;
			r.server_time = now();
			r.lv = Comments.VERSION;
			// The templates go out only when the device's copy is not this version.
			if( integer(form, "lv") != Comments.VERSION )
				r.la = Comments.of(stored.li);
		}
		return r;
	}

	private ResponseCheck check(Map<String, String> form)
	{
		ResponseCheck r = new ResponseCheck();
		r.t = maintenance ? -1 : now();
		ResponseGetUserData u = byId.get(integer(form, "id"));
		if( u == null )
			return r;
		for( Part part : parts )
			part.check(u, form, r);
		if( changed.remove((Integer) u.id) )
			r.u = copy(u, ResponseGetUserData.class);
		return r;
	}

	static <T> T copy(Object o, Class<T> type)
	{
		return GSON.fromJson(GSON.toJson(o), type);
	}
}

// The stand-in node's part for the club, the squad, the formation and training (actions 7, 10, 12-15, 17, 25-32, 35).
// Prices come from the user's constants; each answer changes the stored user as the client
// changes its own copy.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.*;

class Club extends Part
{
	/** Substitutes a save may bring onto the field. */
	static final int MAX_SUBSTITUTIONS = 3;
	/** Mood points that cheering the team adds to each player. */
	static final int MOOD_BOOST = 20;
	/** The actions that send the user's token. */
	static final List<String> ACTIONS = Arrays.asList(Enum.COMMAND_UPDATE_SKILLS, Enum.COMMAND_UPDATE_MOOD, Enum.COMMAND_UPDATE_INFO, Enum.COMMAND_RENEW, Enum.COMMAND_SELL_PLAYER, Enum.COMMAND_REST_ALL,
			Enum.COMMAND_TRAINING, Enum.COMMAND_HIRE_SPECIALIST, Enum.COMMAND_EDIT_PLAYER, Enum.COMMAND_EDIT_USER, Enum.COMMAND_EDIT_DRESS, Enum.COMMAND_BREAK_TIME, Enum.COMMAND_MOOD_ALL, Enum.COMMAND_GET_NEW_TEAM);

	Club(Node node)
	{
		super(node);
	}

	/** A new squad comes as a club takes it over: two injured, unhappy substitutes and three whose contracts ran out, the eldest too old to renew. */
	@Override void registered(ResponseGetUserData u)
	{
		List<Player> bench = new ArrayList<>();
		for( Player p : u.players.values() )
			if( p.pos == Squad.BENCH )
				bench.add(p);
		for( int i = 0; i < 5; i++ )
			if( i < 2 )
			{
				bench.get(i).info = 4 - i;
				bench.get(i).mood = 40;
			}
			else
			{
				bench.get(i).contract = 0;
				bench.get(i).age = i < 4 ? 22 + i : 31;
			}
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		if( cm.equals(Enum.COMMAND_SAVE_FORMATION) )
			return saveFormation(form);
		if( cm.equals(Enum.COMMAND_GET_RENEW_PRICE) )
			return renewPrice(form);
		if( !ACTIONS.contains(cm) )
			return null;
		ResponseGetUserData u = node.auth(form);
		int code = u == null ? Enum.STATE_INVALID_TOKEN : node.playing(u) ? Enum.STATE_GAME : Enum.STATE_SUCCESS;
		Player p = u == null || form.get("key") == null ? null : u.players.get(Node.integer(form, "key"));
		if( code == Enum.STATE_SUCCESS && form.get("key") != null && p == null )
			code = Enum.STATE_INVALID_OPERATION;
		switch( cm )
		{
			case Enum.COMMAND_UPDATE_SKILLS: return skills(p, form, code);
			case Enum.COMMAND_UPDATE_MOOD:
			{
				ResponsePlayerMood r = new ResponsePlayerMood();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_UPDATE_MOOD)) == Enum.STATE_SUCCESS )
					p.mood = 100;
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_UPDATE_INFO:
			{
				ResponsePlayerInfo r = new ResponsePlayerInfo();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_UPDATE_INFO)) == Enum.STATE_SUCCESS )
					p.info = 0;
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_RENEW:
			{
				ResponsePlayerRenew r = new ResponsePlayerRenew();
				int price = p == null ? 0 : renewPrice(p);
				r.code = code != Enum.STATE_SUCCESS ? code : price <= 0 ? Enum.STATE_INVALID_OPERATION : u.money < price ? Enum.STATE_NOT_ENOUGH_MONEY : code;
				if( r.code == Enum.STATE_SUCCESS )
				{
					u.money -= price;
					p.contract = u.constants.get(Enum.CONSTANT_YEAR_DURATION);
					r.g = p.contract;
				}
				r.m = u == null ? 0 : u.money;
				return r;
			}
			case Enum.COMMAND_SELL_PLAYER:
			{
				ResponsePlayerSell r = new ResponsePlayerSell();
				// A player on the field is not sold.
				r.code = code == Enum.STATE_SUCCESS && p.pos < Squad.BENCH ? Enum.STATE_INVALID_OPERATION : code;
				if( r.code == Enum.STATE_SUCCESS )
				{
					u.money += p.price;
					u.players.remove(p.key);
				}
				r.m = u == null ? 0 : u.money;
				return r;
			}
			case Enum.COMMAND_REST_ALL:
			{
				ResponseRestAll r = new ResponseRestAll();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_REST_ALL)) == Enum.STATE_SUCCESS )
					for( Player q : u.players.values() )
					{
						q.fitness = q.current_fitness = 100;
						q.last_active_time = 0;
					}
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_TRAINING: return training(u, code);
			case Enum.COMMAND_HIRE_SPECIALIST:
			{
				ResponseHireSpecialist r = new ResponseHireSpecialist();
				r.i = Node.integer(form, "type");
				int[] hired = u == null ? null : new int[] {u.tra, u.doc, u.dir};
				r.code = code == Enum.STATE_SUCCESS && hired[r.i - 1] > 0 ? Enum.STATE_INVALID_OPERATION : pay(u, code, Enum.CONSTANT_CHARGE_SPECIALIST_CONDITIONAL + r.i - 1);
				if( r.code == Enum.STATE_SUCCESS )
				{
					r.d = u.constants.get(Enum.CONSTANT_DURATION_SPECIALIST_CONDITIONAL + r.i - 1);
					if( r.i == Enum.SPECIALIST_CONDITIONAL )
						u.tra = r.d;
					else if( r.i == Enum.SPECIALIST_MEDICAL )
						u.doc = r.d;
					else
						u.dir = r.d;
				}
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_EDIT_PLAYER:
			{
				ResponseEditPlayer r = new ResponseEditPlayer();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_EDIT)) == Enum.STATE_SUCCESS )
				{
					r.key = p.key;
					r.fn = p.fn = form.get("fn").trim();
					r.ln = p.ln = form.get("ln").trim();
				}
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_EDIT_USER:
			{
				ResponseEditUser r = new ResponseEditUser();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_EDIT)) == Enum.STATE_SUCCESS )
				{
					u.name = form.get("name").trim();
					u.team = form.get("team").trim();
					u.ci = Node.integer(form, "ci");
				}
				if( u != null )
				{
					r.n = u.name;
					r.t = u.team;
					r.ci = u.ci;
				}
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_EDIT_DRESS:
			{
				ResponseEditDress r = new ResponseEditDress();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_EDIT)) == Enum.STATE_SUCCESS )
					u.dress = Node.integer(form, "dress");
				r.i = u == null ? 0 : u.dress;
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_BREAK_TIME:
			{
				// A break keeps challengers away for constants[9]; the next one waits for constants[10].
				ResponseBreakTime r = new ResponseBreakTime();
				long now = Node.now();
				r.code = code == Enum.STATE_SUCCESS && now < u.btc ? Enum.STATE_INVALID_OPERATION : code;
				if( r.code == Enum.STATE_SUCCESS )
				{
					u.bt = now + u.constants.get(Enum.CONSTANT_BREAK_DURATION);
					u.btc = now + u.constants.get(Enum.CONSTANT_BREAK_COOLDOWN);
				}
				if( u != null )
				{
					r.bt = u.bt;
					r.btc = u.btc;
				}
				r.c = coins(u);
				return r;
			}
			case Enum.COMMAND_MOOD_ALL:
			{
				ResponseMoodAll r = new ResponseMoodAll();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_REST_ALL)) == Enum.STATE_SUCCESS )
				{
					r.d = MOOD_BOOST;
					for( Player q : u.players.values() )
						q.mood = Math.min(100, q.mood + r.d);
				}
				r.c = coins(u);
				return r;
			}
			default:
			{
				ResponseNewTeam r = new ResponseNewTeam();
				if( (r.code = pay(u, code, Enum.CONSTANT_CHARGE_NEW_TEAM)) == Enum.STATE_SUCCESS )
				{
					node.newSquad(u);
					registered(u);
					r.players = u.players;
					r.q = u.quality;
				}
				r.c = coins(u);
				return r;
			}
		}
	}

	/** The code of a paid action: code when it is not success, else 4 when the user's coins are short of constants[charge], else success, having taken them. */
	private static int pay(ResponseGetUserData u, int code, int charge)
	{
		if( code != Enum.STATE_SUCCESS )
			return code;
		if( u.coins < u.constants.get(charge) )
			return Enum.STATE_NOT_ENOUGH_COINS;
		u.coins -= u.constants.get(charge);
		return code;
	}

	private static int coins(ResponseGetUserData u)
	{
		return u == null ? 0 : u.coins;
	}

	/** Positions and tactics as the client saved them; a save brings at most MAX_SUBSTITUTIONS from the bench. */
	private ResponseSaveFormation saveFormation(Map<String, String> form)
	{
		ResponseSaveFormation r = new ResponseSaveFormation();
		ResponseGetUserData u = node.byId.get(Node.integer(form, "id"));
		List<ItemSaveFormation> items = Node.GSON.fromJson(form.get("form"), new TypeToken<List<ItemSaveFormation>>() {}.getType());
		int subs = 0;
		for( ItemSaveFormation item : items )
			if( item.fld == 1 )
				subs++;
		r.code = u == null ? Enum.STATE_INVALID_TOKEN : subs > MAX_SUBSTITUTIONS ? Enum.STATE_MAXIMUM_SUBSTITUTIONS : Enum.STATE_SUCCESS;
		if( r.code == Enum.STATE_SUCCESS )
		{
			for( ItemSaveFormation item : items )
				if( u.players.containsKey(item.key) )
					u.players.get(item.key).pos = item.pos;
			u.tactics = Node.GSON.fromJson(form.get("tact"), int[].class);
			u.quality = Squad.teamQuality(u.players.values());
		}
		return r;
	}

	/** A player of 30 or more does not renew (price 0); the others ask a fifth of their value for a season. */
	private ResponsePlayerGetRenew renewPrice(Map<String, String> form)
	{
		ResponsePlayerGetRenew r = new ResponsePlayerGetRenew();
		ResponseGetUserData u = node.byId.get(Node.integer(form, "id"));
		Player p = u == null ? null : u.players.get(Node.integer(form, "key"));
		r.code = p == null ? Enum.STATE_INVALID_OPERATION : Enum.STATE_SUCCESS;
		if( p != null )
		{
			r.p = renewPrice(p);
			r.g = u.constants.get(Enum.CONSTANT_YEAR_DURATION);
		}
		return r;
	}

	private static int renewPrice(Player p)
	{
		return p.contract > 0 || p.age >= 30 ? 0 : p.price / 5;
	}

	/** Adds the skill increments the client sent, when they spend exactly the player's earned points within 100 a skill. */
	private ResponsePlayerSkills skills(Player p, Map<String, String> form, int code)
	{
		ResponsePlayerSkills r = new ResponsePlayerSkills();
		if( (r.code = code) != Enum.STATE_SUCCESS )
			return r;
		int[] inc = Node.GSON.fromJson(form.get("skills"), int[].class);
		int sum = 0;
		boolean fits = inc.length == p.skills.length;
		for( int s = 0; fits && s < inc.length; s++ )
		{
			sum += inc[s];
			fits = inc[s] >= 0 && p.skills[s] + inc[s] <= 100;
		}
		if( !fits || sum != (p.progress + p.last_progress) / 100 || sum != Node.integer(form, "sum") )
			r.code = Enum.STATE_INVALID_OPERATION;
		if( r.code == Enum.STATE_SUCCESS )
		{
			for( int s = 0; s < inc.length; s++ )
				p.skills[s] += inc[s];
			p.progress = (p.progress + p.last_progress) % 100;
			p.last_progress = 0;
			Squad.rate(p);
			r.p = p.price;
			r.q = p.quality;
		}
		return r;
	}

	/** The eleven on the field train: each earns 500 progress and its talent (twice with a trainer), and is tired until the team has rested to the match minimum. */
	private ResponseTraining training(ResponseGetUserData u, int code)
	{
		ResponseTraining r = new ResponseTraining();
		r.code = code == Enum.STATE_SUCCESS && !u.training ? Enum.STATE_INVALID_OPERATION : code;
		r.list = new ArrayList<>();
		if( r.code != Enum.STATE_SUCCESS )
			return r;
		r.t = Node.now();
		for( Player p : u.players.values() )
			if( p.pos < Squad.BENCH )
			{
				ItemTraining item = new ItemTraining();
				item.key = p.key;
				item.lp = 500 + p.talent * (u.tra > 0 ? 2 : 1);
				p.progress += p.last_progress;
				p.last_progress = item.lp;
				p.last_active_time = r.t;
				p.fitness = p.current_fitness = 0;
				r.list.add(item);
			}
		u.training = false;
		u.bt = r.bt = r.t + (long) u.constants.get(Enum.CONSTANT_MINIMUM_FITNESS_FOR_MATCH) * u.constants.get(Enum.CONSTANT_FITNESS_1HP_PERIOD);
		return r;
	}
}

// The stand-in node's part for the transfer market, coins and money (actions 6, 11, 16, 23, 24):
// the market's offers (each with key, serial and expiry), signing them, the free coins, the
// conversions of coins to money, and the check of a purchase, which it refuses as unverified.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.PlayerMarket;
import revolution.football.manager.response.ResponseConvertCoins;
import revolution.football.manager.response.ResponseGetFreeCoins;
import revolution.football.manager.response.ResponseGetMarket;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.ResponseMarketBuyPlayer;
import revolution.football.manager.response.ResponseVerifyPurchase;

class Market extends Part
{
	static final int OFFERS = 15, FREE_COINS = 10, MAX_PLAYERS = 20;
	/** How long an offer stays on the market, ms. */
	static final long OFFER_LIFE = 3600000;

	/** The offers of the market, which every user sees; created is the time each went up. */
	final List<PlayerMarket> offers = new ArrayList<>();
	int nextSerial = 1;

	Market(Node node)
	{
		super(node);
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		switch( cm )
		{
			case Enum.COMMAND_GET_MARKET: return market();
			case Enum.COMMAND_GET_FREE_COINS: return freeCoins(form);
			case Enum.COMMAND_BUY_PLAYER: return buy(form);
			case Enum.COMMAND_VERIFY_PURCHASE: return verify(form);
			case Enum.COMMAND_CONVERT_COINS: return convert(form);
			default: return null;
		}
	}

	/** The offers on the market now: expired ones go, new ones fill their places. */
	private ResponseGetMarket market()
	{
		long now = Node.now();
		offers.removeIf(o -> now - o.created > OFFER_LIFE);
		while( offers.size() < OFFERS )
		{
			Player p = Squad.player(node, Squad.ROLES[node.random.nextInt(Squad.ROLES.length)], node.random.nextInt(39), 50 + node.random.nextInt(30));
			offers.add(new PlayerMarket(p, now, nextSerial++, p.key));
		}
		ResponseGetMarket r = new ResponseGetMarket();
		r.market.addAll(offers);
		return r;
	}

	private ResponseMarketBuyPlayer buy(Map<String, String> form)
	{
		ResponseMarketBuyPlayer r = new ResponseMarketBuyPlayer();
		ResponseGetUserData u = node.auth(form);
		int key = Node.integer(form, "key"), serial = Node.integer(form, "serial");
		PlayerMarket offer = null;
		for( PlayerMarket o : offers )
			if( o.key == key && o.serial == serial && Node.now() - o.created <= OFFER_LIFE )
				offer = o;
		if( u == null )
			r.code = Enum.STATE_INVALID_TOKEN;
		else if( node.playing(u) )
			r.code = Enum.STATE_GAME;
		else if( offer == null )
			r.code = Enum.STATE_OFFER_EXPIRED;
		else if( u.coins < u.constants.get(Enum.CONSTANT_CHARGE_PLAYER_BUY) )
			r.code = Enum.STATE_NOT_ENOUGH_COINS;
		else if( u.players.size() >= MAX_PLAYERS )
			r.code = Enum.STATE_MAXIMUM_PLAYERS_REACHED;
		else if( u.money < offer.player.price )
			r.code = Enum.STATE_NOT_ENOUGH_MONEY;
		else
		{
			offers.remove(offer);
			u.coins -= u.constants.get(Enum.CONSTANT_CHARGE_PLAYER_BUY);
			u.money -= offer.player.price;
			u.players.put(offer.key, offer.player);
			u.quality = Squad.teamQuality(u.players.values());
			r.code = Enum.STATE_SUCCESS;
			r.player = offer.player;
			r.coins = u.coins;
			r.money = u.money;
			r.q = u.quality;
		}
		return r;
	}

	/** coins carries the answer: the coins given, or -1 before their time, or -2 for a bad token. */
	private ResponseGetFreeCoins freeCoins(Map<String, String> form)
	{
		ResponseGetFreeCoins r = new ResponseGetFreeCoins();
		ResponseGetUserData u = node.auth(form);
		r.t = Node.now();
		if( u == null )
		{
			ResponseGetUserData known = node.byId.get(Node.integer(form, "id"));
			r.code = Enum.STATE_INVALID_TOKEN;
			r.coins = -2;
			r.next_free_coins_time = known == null ? r.t : known.next_free_coins_time;
			return r;
		}
		if( r.t <= u.next_free_coins_time )
			r.coins = -1;
		else
		{
			r.coins = FREE_COINS;
			u.coins += FREE_COINS;
			u.next_free_coins_time = r.t + u.constants.get(Enum.CONSTANT_FREE_COINS_PERIOD);
		}
		r.code = Enum.STATE_SUCCESS;
		r.next_free_coins_time = u.next_free_coins_time;
		return r;
	}

	/** Offer i of the user's conversions: convert_c[i] coins for convert_m[i] million. */
	private ResponseConvertCoins convert(Map<String, String> form)
	{
		ResponseConvertCoins r = new ResponseConvertCoins();
		ResponseGetUserData u = node.auth(form);
		int i = Node.integer(form, "offer");
		if( u == null )
			r.code = Enum.STATE_INVALID_TOKEN;
		else if( node.playing(u) )
			r.code = Enum.STATE_GAME;
		else if( u.coins < u.convert_c[i] )
			r.code = Enum.STATE_NOT_ENOUGH_COINS;
		else
		{
			u.coins -= u.convert_c[i];
			u.money += u.convert_m[i] * 1000000;
			r.code = Enum.STATE_SUCCESS;
			r.c = u.coins;
			r.m = u.money;
		}
		return r;
	}

	/** The stand-in holds no store key to check a purchase's signature with: it verifies none. */
	private ResponseVerifyPurchase verify(Map<String, String> form)
	{
		ResponseVerifyPurchase r = new ResponseVerifyPurchase();
		ResponseGetUserData u = node.byId.get(Node.integer(form, "id"));
		r.code = u == null || form.get("data") == null ? Enum.STATE_INVALID_OPERATION : Enum.STATE_PURCHASE_UNVERIFIED;
		r.coins = u == null ? 0 : u.coins;
		return r;
	}
}

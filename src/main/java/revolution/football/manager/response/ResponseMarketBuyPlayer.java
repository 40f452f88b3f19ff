/*
 * Holds a code, money and coins, a Player and a flag.
 */
package revolution.football.manager.response;

import revolution.football.manager.core.Player;

public class ResponseMarketBuyPlayer {
    public int code;
    public int money;
    public int coins;
    public int q;
    public Player player;
    public boolean fb;
}

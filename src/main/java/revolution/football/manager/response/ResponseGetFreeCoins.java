/*
 * Plain record of a code, coin count and two long times.
 */
package revolution.football.manager.response;

public class ResponseGetFreeCoins {
    public int code;
    public int coins;
    public long next_free_coins_time;
    public long t;
}

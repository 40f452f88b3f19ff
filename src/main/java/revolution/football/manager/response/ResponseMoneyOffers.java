/*
 * Holds two int arrays, m and c.
 */
package revolution.football.manager.response;

public class ResponseMoneyOffers {
    public int[] m;
    public int[] c;
}

/*
 * One entry of the scorers list held by Report.
 */
package revolution.football.manager.response;

public class ItemScorers {
    public String ln;
    public int p;
    public int m;
    public int t;
}

/*
 * One element of ResponseGetWinners.list: name, team, counters and a date string.
 */
package revolution.football.manager.response;

public class ItemWinner {
    public String name;
    public String team;
    public int lvl;
    public int l;
    public int w;
    public int d;
    public int q;
    public int ci;
    public int goals;
    public int id;
    public String date;
}

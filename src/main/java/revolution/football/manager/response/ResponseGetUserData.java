/*
 * Flat record of one user's state, in the shape nested as ResponseCheck.u. It has no logic, only
 * public fields, among them a reports list of Report, a Sponsor and several int arrays.
 */
package revolution.football.manager.response;

import java.util.HashMap;
import java.util.List;

import revolution.football.manager.core.Player;

public class ResponseGetUserData {
    public int code;
    public String token;
    public String unique_id;
    public int id;
    public String name;
    public String team;
    public int lv;
    public int li;
    public String[] la;
    public int money;
    public int coins;
    public int tra;
    public int quality;
    public int v;
    public Sponsor sponsor;
    public int games;
    public int dress;
    public List<Report> reports;
    /**
     * Same Integer-keyed map shape as ResponseGetUserInfo.p and ResponseNewTeam.players.
     */
    public HashMap<Integer, Player> players;
    public int dir;
    public int doc;
    public int pg;
    public int[] tactics;
    public int[] current_tactics;
    public long next_free_coins_time;
    public long btc;
    public int ci;
    public List<Integer> constants;
    public int[] convert_c;
    public int[] convert_m;
    public boolean fcm;
    public long bt;
    public boolean training;
    public long server_time;
    public boolean fb;
}

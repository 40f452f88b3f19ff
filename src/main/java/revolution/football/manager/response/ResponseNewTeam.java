/*
 * Holds a code, an Integer-keyed Player map and two ints.
 */
package revolution.football.manager.response;

import java.util.HashMap;

import revolution.football.manager.core.Player;

public class ResponseNewTeam {
    public int code;
    public HashMap<Integer, Player> players;
    public int q;
    public int c;
}

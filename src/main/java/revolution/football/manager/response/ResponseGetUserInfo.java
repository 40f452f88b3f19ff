/*
 * Another user's profile. setOpponent copies the player map p into the players list, totals price
 * into value, then passes the list to Data.sortPlayers.
 */
package revolution.football.manager.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;

public class ResponseGetUserInfo {
    public int id;
    public int l;
    public int w;
    public int d;
    public int lvl;
    public int r;
    public int points;
    public int q;
    public String n;
    public String t;
    public List<Player> players = new ArrayList<>();
    public int goals;
    public int value;
    public HashMap<Integer, Player> p;
    public int ci;
    public int dr;
    public long last_time_download;

    /**
     * Needs p non-null; records the download time in milliseconds first.
     */
    public void setOpponent() {
        last_time_download = System.currentTimeMillis();
        // value restarts at zero, while players and goals add onto whatever they already hold.
        value = 0;
        for (final Player player : p.values()) {
            players.add(player);
            value += player.price;
            goals += player.goals;
        }
        Data.sortPlayers(players);
    }

}

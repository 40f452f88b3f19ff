/*
 * Wraps the list of ItemWinner entries.
 */
package revolution.football.manager.response;

import java.util.List;

public class ResponseGetWinners {
    public List<ItemWinner> list;
}

/*
 * Holds the market's PlayerMarket list, which starts empty rather than null.
 */
package revolution.football.manager.response;

import java.util.ArrayList;
import java.util.List;

import revolution.football.manager.core.PlayerMarket;

public class ResponseGetMarket {
    public List<PlayerMarket> market = new ArrayList<>();
}

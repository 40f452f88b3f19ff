/*
 * Wraps the ItemSponsor list under the field SPONSORS.
 */
package revolution.football.manager.response;

import java.util.List;

public class ResponseGetSponsors {
    public List<ItemSponsor> SPONSORS;
}

/*
 * One element of ResponseGetSponsors.SPONSORS: a condition list, numbers and a visibility flag.
 */
package revolution.football.manager.response;

import java.util.List;

public class ItemSponsor {
    public List<String> condition;
    public int duration;
    public int index;
    public String name;
    public int prize;
    public boolean containerVisible;
}

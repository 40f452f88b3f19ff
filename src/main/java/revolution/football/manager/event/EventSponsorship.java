/*
 * Holds a sponsor name, an int prize and a success flag.
 */
package revolution.football.manager.event;

public class EventSponsorship {

    public String name;
    public int prize;
    public boolean successful;
}

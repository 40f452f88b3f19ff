/*
 * Plain record used as ResponseGetUserData.sponsor and ResponsePickSponsor.sponsor, holding
 * counts, flags and a condition string.
 */
package revolution.football.manager.response;

public class Sponsor {
    public String name;
    public int index;
    public int duration;
    public boolean successful;
    public boolean completed;
    public int played;
    public int prize;
    public String condition;
    public int rating;
    public int wins;
    public int start_rating;

}

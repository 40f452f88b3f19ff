/*
 * Holds a code and the picked Sponsor record.
 */
package revolution.football.manager.response;

public class ResponsePickSponsor {
    public int code;
    public Sponsor sponsor;
}

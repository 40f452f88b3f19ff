/*
 * Holds t, text m and a nested ResponseMessageLeague, plus two static int constants.
 */
package revolution.football.manager.response;

public class ResponseMessage {
    public int t;
    public String m;
    public ResponseMessageLeague ml;
    
    public static final transient int MESSAGE_SIMPLE = 0;
    public static final transient int MESSAGE_LEAGUE_ENDED = 1;
}

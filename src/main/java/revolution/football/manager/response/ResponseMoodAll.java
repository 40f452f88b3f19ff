/*
 * Plain record of a code and two int fields.
 */
package revolution.football.manager.response;

public class ResponseMoodAll {
    public int code;
    public int d;
    public int c;
}

/*
 * Plain record of a code and one int c.
 */
package revolution.football.manager.response;

public class ResponsePlayerMood {
    public int code;
    public int c;
}

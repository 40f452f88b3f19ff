/*
 * Plain record of a code, key, two names and c.
 */
package revolution.football.manager.response;

public class ResponseEditPlayer {
    public int code;
    public int key;
    public String fn;
    public String ln;
    public int c;
}

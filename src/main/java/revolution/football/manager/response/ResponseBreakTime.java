/*
 * Plain record of a code, two long values and an int.
 */
package revolution.football.manager.response;

public class ResponseBreakTime {
    public int code;
    public long bt;
    public int c;
    public long btc;
}

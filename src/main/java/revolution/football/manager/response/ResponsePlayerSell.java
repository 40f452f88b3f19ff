/*
 * Plain record of a code and one int m.
 */
package revolution.football.manager.response;

public class ResponsePlayerSell {
    public int code;
    public int m;
}

/*
 * Plain record of a code and two int fields.
 */
package revolution.football.manager.response;

public class ResponsePlayerRenew {
    public int code;
    public int m;
    public int g;
}

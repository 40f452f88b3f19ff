/*
 * Plain record of a code and two int fields.
 */
package revolution.football.manager.response;

public class ResponsePlayerGetRenew {
    public int code;
    public int p;
    public int g;
}

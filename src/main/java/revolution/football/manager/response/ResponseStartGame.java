/*
 * Holds a code, game id, ResponseGameInfo and c; toString leaves c out.
 */
package revolution.football.manager.response;

public class ResponseStartGame {
    public int code;
    public int gid;
    public ResponseGameInfo i;
    public int c;
	@Override
	public String toString() {
		return "ResponseStartGame [code=" + code + ", gid=" + gid + ", i=" + i + "]";
	}
    
}

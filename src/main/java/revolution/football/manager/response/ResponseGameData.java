/*
 * Nested as ResponseCheck.g: an id, a ResponseGameInfo and a Sample list. The list starts empty,
 * so it stays non-null until replaced. toString quotes fu.
 */
package revolution.football.manager.response;

import java.util.ArrayList;
import java.util.List;

public class ResponseGameData {
    public int gid;
    public ResponseGameInfo gi;
    public List<Sample> s = new ArrayList<>();
    public String fu;

    @Override
    public String toString() {
        return "ResponseGameData{" +
                "gid=" + gid +
                ", gi=" + gi +
                ", s=" + s +
                ", fu='" + fu + '\'' +
                '}';
    }
}

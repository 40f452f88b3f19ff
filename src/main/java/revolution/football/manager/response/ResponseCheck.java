/*
 * Bundles a long t with nested ResponseMessage, ResponseGetUserData and ResponseGameData; toString
 * prints all four through their own toString.
 */
package revolution.football.manager.response;

public class ResponseCheck {
    public long t;
    public ResponseMessage m;
    public ResponseGetUserData u;
    public ResponseGameData g;
    
    @Override
    public String toString() {
        return "ResponseCheck{" +
                "t=" + t +
                ", m=" + m +
                ", u=" + u +
                ", g=" + g +
                '}';
    }
}

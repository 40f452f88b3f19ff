/*
 * Holds a code and two int amounts; toString prints all three fields.
 */
package revolution.football.manager.response;

public class ResponseConvertCoins {
    public int code;
    public int c;
    public int m;
    
    @Override
    public String toString() {
        return "ResponseConvertCoins{" +
                "code=" + code +
                ", c=" + c +
                ", m=" + m +
                '}';
    }
}

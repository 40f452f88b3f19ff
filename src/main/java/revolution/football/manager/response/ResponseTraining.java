/*
 * Holds a code, ItemTraining list and two longs; toString prints code, list and t, not bt.
 */
package revolution.football.manager.response;

import java.util.List;

public class ResponseTraining {
    public int code;
    public List<ItemTraining> list;
    public long bt;
    public long t;
    
    @Override
    public String toString() {
        return "ResponseTraining{" +
                "code=" + code +
                ", list=" + list +
                ", t=" + t +
                '}';
    }
}

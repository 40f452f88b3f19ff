/*
 * Holds a list of ItemLeague rows plus the caller's own rank, points and thresholds. setButtonType
 * marks each row with a button constant. It also turns the rows' mean lvl and mean q into
 * difficulty, a percentage of diff.
 */
package revolution.football.manager.response;

import java.util.ArrayList;
import java.util.List;

public class ResponseGetLeague {
    public int lid;
    public int grank;
    public List<ItemLeague> list = new ArrayList<>();
    public int rank;
    public int points;
    public int size;
    public int min;
    public float diff;
    public int difficulty;
    public long end;
    public boolean lastMatchSeen;
    public int state;
    public ItemLastMatch lm;
    
    public static final transient int LEAGUE_REGULAR = 0;
    public static final transient int LEAGUE_REGULAR_ENDING = 1;
    
    public static final int GREEN_BUTTON = 0;
    public static final int BLUE_BUTTON = 1;
    public static final int NO_BUTTON = 2;
    
    public void setButtonType() {
        float sum_lvl = 0;
        float sum_q = 0;
        int blue_rank = rank + 1;
        for (final ItemLeague item : list) {
            // With rank 5, rows with r 1 to 4 get GREEN and r 6 gets BLUE. The first test
            // overrides both when points is zero.
            if (points == 0 && item.p > min && item.r < 3)
                item.buttonType = NO_BUTTON;
            else if (item.r < rank)
                item.buttonType = GREEN_BUTTON;
            else if (item.r == blue_rank) 
                item.buttonType = BLUE_BUTTON;
            else
                item.buttonType = NO_BUTTON;
            sum_lvl += item.lvl;
            sum_q += item.q;
        }
        // Adds one per row, so mean level rises by one. lvl 3 and 5 with q 40 and 60 give 5 times
        // 50, and diff 500 yields 50. An empty list gives NaN, cast to 0.
        sum_lvl += list.size();
        sum_lvl /= list.size();
        sum_q /= list.size();
        final float league_diff = sum_lvl * sum_q;
        difficulty = (int) (100 * league_diff / diff);
    
    }

}

/*
 * Plain record used as an element of ResponseGetUserData.reports. Most fields come in pairs
 * suffixed 1 and 2. Besides the pairs, it holds created, mt, ht, htp and a scorers list of
 * ItemScorers.
 */
package revolution.football.manager.response;

import java.util.List;

public class Report {
    public long created;
    public String t1;
    public String t2;
    public int r1;
    public int r2;
    public int s1;
    public int s2;
    public int ci1;
    public int ci2;
    public int id1;
    public int id2;
    public int rc1;
    public int rc2;
    public int q1;
    public int q2;
    public int sht1;
    public int sht2;
    public int miss1;
    public int miss2;
    public int poss1;
    public int poss2;
    public int yc1;
    public int yc2;
    public int mt;
    public int ht;
    public int htp;

    public List<ItemScorers> scorers;
}

/*
 * Plain record nested as ResponseGameData.gi and ResponseStartGame.i. Most fields are pairs
 * suffixed 1 and 2, followed by single ints and two longs.
 */
package revolution.football.manager.response;

public class ResponseGameInfo {
    public String t1;
    public String t2;
    public String n1;
    public String n2;
    public int r1;
    public int r2;
    public int ci1;
    public int ci2;
    public int id1;
    public int id2;
    public int q1;
    public int q2;
    public int d1;
    public int d2;
    public int se;
    public int ht;
    public int htp;
    public int mt;
    public int pmt;
    public int sc;
    public long f;
    public long s;
}

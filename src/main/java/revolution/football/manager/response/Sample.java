/*
 * One element of ResponseGameData.s: ints and two string arguments.
 */
package revolution.football.manager.response;

public class Sample {
    public int ti;
    public int s1;
    public int s2;
    public int t;
    public int i;
    public int ci;
    public String arg1;
    public String arg2;
    public int index;
}

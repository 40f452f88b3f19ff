/*
 * Holds a code, int p and a double q.
 */
package revolution.football.manager.response;

public class ResponsePlayerSkills {
    public int code;
    public int p;
    public double q;
}

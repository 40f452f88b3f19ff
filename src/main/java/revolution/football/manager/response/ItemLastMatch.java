/*
 * Plain record of two strings and four ints, nested as ResponseGetLeague.lm.
 */
package revolution.football.manager.response;

public class ItemLastMatch {
    public String lmt1;
    public String lmt2;
    public int lms1;
    public int lms2;
    public int lmf1;
    public int lmf2;
}

/*
 * Plain record of a code, two strings and two ints.
 */
package revolution.football.manager.response;

public class ResponseEditUser {
    public int code;
    public int c;
    public String n;
    public String t;
    public int ci;
}

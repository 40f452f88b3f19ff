/*
 * Plain record of a code and two int fields.
 */
package revolution.football.manager.response;

public class ResponseEditDress {
    public int code;
    public int i;
    public int c;
}

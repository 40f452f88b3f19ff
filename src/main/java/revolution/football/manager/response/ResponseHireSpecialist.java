/*
 * Plain record of a code and three int fields.
 */
package revolution.football.manager.response;

public class ResponseHireSpecialist {
    public int code;
    public int i;
    public int d;
    public int c;
}

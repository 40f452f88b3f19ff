/*
 * Plain record nested as ResponseMessage.ml, three int fields.
 */
package revolution.football.manager.response;

public class ResponseMessageLeague {
    public int lid;
    public int rank;
    public int prize;
}

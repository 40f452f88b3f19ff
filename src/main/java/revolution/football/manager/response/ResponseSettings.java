/*
 * Holds a status flag, code, string, two ints and a string array.
 */
package revolution.football.manager.response;

public class ResponseSettings {
    public boolean status;
    public int code;
    public String sc;
    public int lv;
    public int li;
    public String[] la;
    
}

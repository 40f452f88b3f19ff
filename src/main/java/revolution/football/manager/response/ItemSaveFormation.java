/*
 * Plain record of four int fields, with no behavior of its own.
 */
package revolution.football.manager.response;

public class ItemSaveFormation {
    public int key;
    public int pos;
    public int fld;
    public int rp;
}

/*
 * One table row; setButtonType in ResponseGetLeague sets buttonType to GREEN_BUTTON, BLUE_BUTTON
 * or NO_BUTTON.
 */
package revolution.football.manager.response;

public class ItemLeague {
    public int id;
    public String t;
    public int r;
    public int p;
    public int w;
    public int d;
    public int l;
    public int lvl;
    public int q;
    public int ci;
    public int g;
    public long bt;

    public int buttonType;
}

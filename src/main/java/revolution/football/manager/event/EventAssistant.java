/*
 * Holds two strings and two image ints that reset() returns to null and zero.
 */
package revolution.football.manager.event;

public class EventAssistant {

    public String text;
    public String imgText;
    public int img;
    public int imgBackground;

    public void reset() {
        text = null;
        imgText = null;
        img = 0;
        imgBackground = 0;
    }
}

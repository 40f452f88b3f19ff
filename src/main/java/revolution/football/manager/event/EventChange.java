/*
 * Mutable holder of a change number and two boolean flags.
 */
package revolution.football.manager.event;

public class EventChange {
    public int changeNumber;
    public boolean mEventCreated;
    public boolean mSaveButtonVisible;
}

/*
 * Empty marker: ChildFragmentClubRecent posts it sticky, ChildFragmentClub consumes it.
 */
package revolution.football.manager.event;

public class EventScreenshot {
}

/*
 * Carries one public long, server_time, with no methods or logic.
 */
package revolution.football.manager.event;

public class EventCheck {

    public long server_time;
}

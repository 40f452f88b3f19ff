/*
 * No fields or methods; an instance is distinguishable only by type.
 */
package revolution.football.manager.event;

public class EventNewGame {
}

/*
 * Plain record of three float values, with no behavior.
 */
package revolution.football.manager.response;

public class ItemTeam {
    public float fitness;
    public float mood;
    public float form;
}

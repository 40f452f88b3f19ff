/*
 * Carries only a result code.
 */
package revolution.football.manager.response;

public class ResponseSaveFormation {
    public int code;
}

/*
 * Body of the node register call; registerOnNodeServer branches on cm.
 */
package revolution.football.manager.response;

public class ResponseRegister {
	public String cm;

	@Override
	public String toString() {
		return "ResponseRegister [cm=" + cm + "]";
	}

}

// The stand-in node's part for the league, its matches, opponents, sponsors and winners (actions 5, 8, 9, 18, 19, 22).
package server;

import java.util.Map;

class League extends Part
{
	League(Node node)
	{
		super(node);
	}

	/** Whether the user's team plays a match now. */
	boolean playing(revolution.football.manager.response.ResponseGetUserData u)
	{
		return false;
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		return null;
	}
}

// The stand-in node's part for the club, the squad, the formation and training (actions 7, 10, 12-15, 17, 25-32, 35).
package server;

import java.util.Map;

class Club extends Part
{
	Club(Node node)
	{
		super(node);
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		return null;
	}
}

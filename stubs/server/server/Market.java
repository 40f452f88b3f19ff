// The stand-in node's part for the transfer market, coins and money (actions 6, 11, 16, 23, 24).
package server;

import java.util.Map;

class Market extends Part
{
	Market(Node node)
	{
		super(node);
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		return null;
	}
}

// The stand-in node's part for the settings (actions 20, 21).
package server;

import java.util.Map;

class Settings extends Part
{
	Settings(Node node)
	{
		super(node);
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		return null;
	}
}

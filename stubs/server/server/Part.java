// One part of the stand-in node's game (see Node): the actions it answers, and what it adds to
// a registration and to each check.
package server;

import java.util.Map;

import revolution.football.manager.response.ResponseCheck;
import revolution.football.manager.response.ResponseGetUserData;

abstract class Part
{
	final Node node;

	Part(Node node)
	{
		this.node = node;
	}

	/** The answer to action cm, or null when it is not this part's. */
	abstract Object handle(String cm, Map<String, String> form);

	/** A new user joined. */
	void registered(ResponseGetUserData u)
	{
	}

	/** Adds this part's news for the user to a check's answer. */
	void check(ResponseGetUserData u, Map<String, String> form, ResponseCheck r)
	{
	}
}

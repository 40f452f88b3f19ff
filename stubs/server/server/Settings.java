// The stand-in node's part for the settings (actions 20, 21): the user's game notifications
// (whether Node.push reaches the device) and language (the comment templates it answers), kept on
// the user's server copy.
package server;

import java.util.Map;

import revolution.football.manager.core.Enum;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.ResponseSettings;

class Settings extends Part
{
	Settings(Node node)
	{
		super(node);
	}

	@Override Object handle(String cm, Map<String, String> form)
	{
		if( !Enum.COMMAND_FCM_STATUS.equals(cm) && !Enum.COMMAND_CHANGE_LANGUAGE.equals(cm) )
			return null;
		ResponseSettings r = new ResponseSettings();
		ResponseGetUserData u = node.byId.get(Node.integer(form, "id"));
		if( u == null )
		{
			r.code = Enum.STATE_INVALID_OPERATION;
			return r;
		}
		r.code = Enum.STATE_SUCCESS;
		if( Enum.COMMAND_FCM_STATUS.equals(cm) )
			r.status = u.fcm = Boolean.parseBoolean(form.get("status"));
		else
		{
			r.li = u.li = Node.integer(form, "li");
			r.lv = Comments.VERSION;
			r.la = Comments.of(u.li);
			if( u.sponsor != null )
				r.sc = u.sponsor.condition;
		}
		return r;
	}
}

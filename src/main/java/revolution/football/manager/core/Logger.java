package revolution.football.manager.core;

import android.util.Log;

/** Writes error-level log lines tagged with the caller's class name. */
public class Logger
{
	public static void e(Class<?> c, String message)
	{
		Log.e(c.getSimpleName(), String.valueOf(message));
	}
}

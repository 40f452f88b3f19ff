package revolution.football.manager.core;

import android.content.Context;
import android.content.SharedPreferences;

import revolution.football.manager.App;

/** The application's SharedPreferences. */
public class PrefsUtil
{
	private static PrefsUtil instance;
	private final SharedPreferences prefs;

	private PrefsUtil()
	{
		prefs = App.context.getSharedPreferences("revolution.football.manager", Context.MODE_PRIVATE);
	}

	public static PrefsUtil get()
	{
		if( instance == null )
			instance = new PrefsUtil();
		return instance;
	}

	/** Null when the key is absent. */
	public String getString(String key)
	{
		return prefs.getString(key, null);
	}

	public void putString(String key, String value)
	{
		prefs.edit().putString(key, value).apply();
	}

	public int getInt(String key)
	{
		return prefs.getInt(key, 0);
	}

	public int getInt(String key, int defaultValue)
	{
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value)
	{
		prefs.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key)
	{
		return prefs.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return prefs.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value)
	{
		prefs.edit().putBoolean(key, value).apply();
	}
}

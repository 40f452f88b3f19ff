package revolution.football.manager;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.Random;

import revolution.football.manager.core.Data;

/**
 * Holds process-wide constants and the static application context.
 */
public class App extends Application
{
	/** The keyword for restarting the application. */
	public static final String APPLICATION_RESTART = "RESTART";
	/** The flag for changing the typeface. */
	public static final boolean TEXT_ROBOTO = false;
	/** The intent action for a free coins notification. */
	public static final String ACTION_NOTIFICATION_FREE_COINS = "revolution.football.manager.ACTION_NOTIFICATION_FREE_COINS";
	/** The intent action for a daily notification. */
	public static final String ACTION_NOTIFICATION_DAILY = "revolution.football.manager.ACTION_NOTIFICATION_DAILY";
	/** The global Gson instance. */
	public static final Gson GSON = new Gson();
	/** The global Random instance. */
	public static final Random RANDOM = new Random();
	/** The application time start. */
	public static long application_time;
	/** The server time. */
	public static long server_time;
	/** The global context. */
	public static Context context;

	private Tracker mTracker;

	@Override public void onCreate()
	{
		super.onCreate();

		// Set global instances.
		context = App.this;
		// context is assigned first, so App.context is already set when Data.get() runs. The
		// returned instance is discarded.
		Data.get();
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker()
	{
		// Created lazily on the first call. The method is synchronized so concurrent callers share
		// one Tracker.
		if( mTracker == null )
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker("UA-XXXXXXXX-X");
		}

		return mTracker;
	}
}

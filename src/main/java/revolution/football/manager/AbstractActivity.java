package revolution.football.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base for the activities: stays on the default EventBus from onCreate to onDestroy, as
 * AbstractFragment does for the fragments.
 */
public abstract class AbstractActivity extends FragmentActivity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** EventBus needs one subscriber method on every registered class. */
	@Subscribe public void onEvent(Object event)
	{
	}
}

package revolution.football.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/** Hands the notification alarms to NotificationService, keeping the device awake meanwhile. */
public class NotificationReceiver extends WakefulBroadcastReceiver
{
	@Override public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(context, NotificationService.class);
		service.setAction(intent.getAction());
		startWakefulService(context, service);
	}
}

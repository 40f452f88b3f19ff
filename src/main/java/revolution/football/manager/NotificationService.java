/*
 * Builds and posts a notification for an incoming intent whose action chooses the message: the
 * free-coins action maps to one string, the daily action to one of three strings picked at random,
 * and any other action shows the action text itself. Tapping the notification opens the home
 * screen. The work runs in onHandleIntent on the IntentService's worker thread, and the wakeful
 * intent is completed at the end.
 */
package revolution.football.manager;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import revolution.football.manager.core.LocaleHelper;

/** Shows a notification for the received action. */
public class NotificationService extends IntentService
{
	public NotificationService()
	{
		super("NotificationService");
	}

	@Override protected void onHandleIntent(Intent intent)
	{
		LocaleHelper.setSelectedLanguage(this);

		// Intent opening the home screen.
		Intent notificationIntent = new Intent(this, ActivityHome.class);
		// SINGLE_TOP with CLEAR_TOP reuses a running home screen and removes activities above it
		// rather than stacking a new copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_ONE_SHOT lets the tap be used once, and FLAG_UPDATE_CURRENT refreshes an existing
		// PendingIntent with request code 0 instead of creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		// Falls back to the raw action string when the action matches neither case below.
		String notificationText = intent.getAction();
		switch( intent.getAction() )
		{
			case App.ACTION_NOTIFICATION_FREE_COINS:
				notificationText = App.context.getString(R.string.notification_free_coins);
				break;
			case App.ACTION_NOTIFICATION_DAILY:
				// nextInt(3) returns 0, 1 or 2, one per daily message, each about equally likely.
				switch( App.RANDOM.nextInt(3) )
				{
					case 0:
						notificationText = App.context.getString(R.string.notification_daily_1);
						break;
					case 1:
						notificationText = App.context.getString(R.string.notification_daily_2);
						break;
					case 2:
						notificationText = App.context.getString(R.string.notification_daily_3);
						break;
					default:
						notificationText = App.context.getString(R.string.notification_free_coins);
						break;
				}
				break;
		}

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Creating the notification.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.rfm_icon)
				.setContentTitle(notificationText)
				.setContentText(getString(R.string.app_name_full))
				.setAutoCancel(true)
				.setSound(alarmSound)
				.setContentIntent(contentIntent);

		// The id of the notification.
		int NOTIFICATION_ID = 1;
		// The fixed id means each new notification replaces the previous one instead of adding
		// another.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

		// Releasing WakeLock.
		NotificationReceiver.completeWakefulIntent(intent);
	}
}

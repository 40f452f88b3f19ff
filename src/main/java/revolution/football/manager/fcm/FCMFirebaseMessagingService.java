/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived applies the selected language, formats the payload's "name" entry into the
 * notification_fcm string and passes it as the title to sendNotification. That method builds a
 * notification that opens ActivityHome and plays the default sound, and vibrates only when
 * Data.SETTINGS_VIBRATION_ENABLED is set.
 */
package revolution.football.manager.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.LocaleHelper;

public class FCMFirebaseMessagingService extends FirebaseMessagingService {

    public FCMFirebaseMessagingService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs before either getString call, so both strings are resolved after the language has
        // been applied.
        LocaleHelper.setSelectedLanguage(App.context);

        String rank = remoteMessage.getData().get("rank");
        String name = remoteMessage.getData().get("name");

        String title = getString(R.string.notification_fcm, name);

        sendNotification(title);
    }

    /**
     * Create and show a simple notification built from the received FCM message.
     *
     * @param title notification title.
     */
    private void sendNotification(String title) {
        Intent intent = new Intent(this, ActivityHome.class);
        // Together with CLEAR_TOP, an ActivityHome already in the task is brought forward with the
        // activities above it cleared, instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.rfm_icon)
                .setContentTitle(title)
                .setContentText(getString(R.string.app_name_full))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (Data.SETTINGS_VIBRATION_ENABLED) {
            // The pattern waits 0 ms, then vibrates for 300 ms, once.
            notificationBuilder.setVibrate(new long[] { 0, 300 });
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}

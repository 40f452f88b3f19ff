// Stand-in for Firebase's FirebaseMessagingService: started with a pushed message (action
// com.google.firebase.MESSAGING_EVENT, the data as string extras), it calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service
{
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId)
	{
		Map<String, String> data = new HashMap<>();
		Bundle extras = intent.getExtras();
		if( extras != null )
			for( String key : extras.keySet() )
				data.put(key, extras.getString(key));
		onMessageReceived(new RemoteMessage(data));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override public IBinder onBind(Intent intent)
	{
		return null;
	}
}

// Stand-in for Firebase's instance id: it issues this install's messaging token, keeps it in
// the app's private storage and, when it issues a new one, tells the app's
// FirebaseInstanceIdService (action com.google.firebase.INSTANCE_ID_EVENT) as Firebase would.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static FirebaseInstanceId instance;

	public static synchronized FirebaseInstanceId getInstance()
	{
		if( instance == null )
			instance = new FirebaseInstanceId();
		return instance;
	}

	public synchronized String getToken()
	{
		Application app = ActivityThread.currentApplication();
		SharedPreferences prefs = app.getSharedPreferences("firebase.iid", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if( token == null )
		{
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
			app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
		}
		return token;
	}
}

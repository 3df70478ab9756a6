/*
 * Turns incoming push messages into a system notification, but only while
 * ApplicationLifeCycleHandler.isInBackground is true; in the foreground they are ignored here. The
 * message and sender name arrive Base64-encoded, are decoded as UTF-8 and joined as "name:
 * message". Messages with id "1" also set ListActivity's static push fields, so the list screen
 * can act on the sender when it opens.
 */
package com.torvania;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.UnsupportedEncodingException;

public class MyGcmListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		
		if(ApplicationLifeCycleHandler.isInBackground){
			String message = data.getString("message");
			String id = data.getString("id");
			String phoneNumber = data.getString("phoneNumber");
			String name = data.getString("name");
			Log.d("myapp", "onMessageReceived message " + message);
			Log.d("myapp", "name " + name);
			byte[] decoded = Base64.decode(message, Base64.DEFAULT);
			try {
				message = new String(decoded, "UTF8");
				// After decoding, each '+' becomes a space, e.g. "on+my+way" becomes "on my way".
				message = message.replace("+", " ");
				Log.d("myapp", "decoded");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			decoded = Base64.decode(name, Base64.DEFAULT);
			try {
				name = new String(decoded, "UTF8");
				name = name.replace("+", " ");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.d("myapp", "onMessageReceived message " + message);
			Log.d("myapp", "name " + name);
			message = name + ": " + message;
			if (from.startsWith("/topics/")) {


			}
			sendNotification(message, id, phoneNumber, name);
		}
	}


	/**
	 * A tap brings ListActivity to the front, clearing activities above it and reusing the
	 * existing instance; the pending intent works once. The fixed notification id 0 makes each new
	 * notification replace the previous one.
	 */
	private void sendNotification(String message, String id, String phoneNumber, String name) {
		Intent intent = new Intent(this, ListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);


		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(
				this);
		Notification notification = notificationBuilder.setContentIntent(pendingIntent)
				.setSmallIcon(R.mipmap.notification)
				.setAutoCancel(true)
				.setContentTitle("InMySpace")
				.setPriority(5)
				.setDefaults(Notification.DEFAULT_LIGHTS | 
		                Notification.DEFAULT_SOUND | 
		                Notification.DEFAULT_VIBRATE)
				.setContentText(message).build();

		notificationManager.notify(0 /* ID of notification */, notification);
		
		if(id.equals("1")){
			ListActivity.pushNotification = true;
			ListActivity.senderPhoneNumber = phoneNumber;
			ListActivity.senderName = name;
		}
	}
}

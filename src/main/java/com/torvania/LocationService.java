/*
 * Background service that takes GPS fixes and reports the device's position to a server over a
 * plain TCP socket, lengthening the alarm interval while the position stays put. Each
 * onStartCommand registers for GPS again, sends the stored position if a fix arrived since the
 * last start, and reschedules through ListActivity.startAlarm. onLocationChanged stores each fix.
 * It sends an accurate one at once when it moved at least epsilon degrees, resets the interval to
 * one minute, and turns GPS off after every accurate fix.
 */
package com.torvania;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class LocationService extends Service implements LocationListener {
	/**
	 * Last stored position; both start at 0, so the first accurate fix almost always counts as a
	 * move.
	 */
	private double latitude = 0, longitude = 0;
	protected LocationManager locationManager;
	private boolean currentlyProcessingLocation = false;
	/**
	 * Set by every non-null fix and cleared when onStartCommand sends the stored position.
	 */
	private boolean newLocationArrived = false;
	/**
	 * Starts since the last detected move; drives the interval back-off in onStartCommand.
	 */
	int counter = 0;
	AlarmManagerBroadcastReceiver alarmManagerBroadcastReceiver;
	ListActivity listActivity;
	/**
	 * Alarm interval in milliseconds; 60000 is one minute.
	 */
	int timeInterval = 60000;
	/**
	 * Movement threshold in degrees; 0.001 of latitude is about 111 m.
	 */
	double epsilon = 0.001;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
		ClassicSingleton classicSingleton = ClassicSingleton.getInstance();
		alarmManagerBroadcastReceiver = classicSingleton.alarmManagerBroadcastReceiver;
		listActivity = classicSingleton.listActivity;
	}
	
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("myapp", "onStartCommand counter " + counter);
		if (!currentlyProcessingLocation) {
			currentlyProcessingLocation = true;

		}
		
		
		if(newLocationArrived){
			
			Log.d("myapp", "onStartCommand newLocationArrived");
			newLocationArrived = false;
			AsyncTask.execute(new Runnable() {
		        @Override
		        public void run() {
		        	sendMessageBackgroundThread();
		        }
		    });
		}
		
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
		
		// Trace: first start, counter 0, so the alarm stays at 60 s and counter becomes 1. Second
		// start: 60 s becomes 120 s and counter resets to 0, then 1. Third start: 120 s becomes
		// 1800000 (30 min) and counter reaches 2, so later starts keep 30 min until a move resets
		// it.
		if(counter == 1){
			Log.d("myapp", "onStartCommand reducing frequency");
			if(timeInterval == 60000){
				timeInterval = 120000;
				counter = 0;
			}else{
				timeInterval = 1800000;
			}
		}
		
		listActivity.startAlarm(timeInterval);
		
		counter++;
		// The system will not recreate the service if it is killed; the alarm restarts it.
		return START_NOT_STICKY;
	}
	
	/**
	 * Sends the stored position as "locationBackground number name lat lon\n" to the host under
	 * the "server" preference on port 600, with an 8000 ms connect timeout. No reply is read, and
	 * failures are only logged.
	 */
	public void sendMessageBackgroundThread(){
		Socket client;
		try {
			SocketAddress sockaddr = new InetSocketAddress(PreferenceManager.getDefaultSharedPreferences(this)
					.getString("server", "203.0.113.10"), 600);
			client = new Socket();
			client.connect(sockaddr, 8000);
			String message = "locationBackground " + MainActivity.phoneNumber
					+ " " + MainActivity.userName + " " + latitude + " "
					+ longitude + "\n";
			PrintWriter printwriter = new PrintWriter(new OutputStreamWriter(
					client.getOutputStream()));
			printwriter.print(message);
			printwriter.flush();
			Log.d("myapp", "Sent message: " + message);
			client.close();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d("myapp", "sendMessageBackgroundThread background mode socket timeout exception");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("myapp", "sendMessageBackgroundThread background mode socket io exception");
		}
	}
	
	/**
	 * Same send, but with the given fix rather than the stored fields.
	 */
	public void sendMessageBackgroundThread(double latitude, double longitude){
		Socket client;
		try {
			SocketAddress sockaddr = new InetSocketAddress(PreferenceManager.getDefaultSharedPreferences(this)
					.getString("server", "203.0.113.10"), 600);
			client = new Socket();
			client.connect(sockaddr, 8000);
			String message = "locationBackground " + MainActivity.phoneNumber
					+ " " + MainActivity.userName + " " + latitude + " "
					+ longitude + "\n";
			PrintWriter printwriter = new PrintWriter(new OutputStreamWriter(
					client.getOutputStream()));
			printwriter.print(message);
			printwriter.flush();
			Log.d("myapp", "Sent message: " + message);
			client.close();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d("myapp", "sendMessageBackgroundThread background mode socket timeout exception");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("myapp", "sendMessageBackgroundThread background mode socket io exception");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("myapp", "OnLocationChanged");
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			newLocationArrived = true;
			// Only fixes better than 500 m count as a move or stop GPS; less accurate fixes are
			// still stored below.
			if (location.getAccuracy() < 500) {
				if(Math.abs(latitude - this.latitude) >= epsilon || Math.abs(longitude - this.longitude) >= epsilon){
					Log.d("myapp", "OnLocationChanged location has changed");
					counter = 0;
					AsyncTask.execute(new Runnable() {
				        @Override
				        public void run() {
				        	sendMessageBackgroundThread(latitude,longitude);
				        }
				    });
					// A lengthened interval is cancelled and replaced by the one-minute alarm.
					if(timeInterval != 60000){
						Log.d("myapp", "OnLocationChanged returning to normal frequency");
						timeInterval = 60000;
						stopAlarmManager();
						listActivity.startAlarm(timeInterval);
					}
				}else{
					Log.d("myapp", "OnLocationChanged location has not changed");
				}
				// GPS stays off until the next onStartCommand registers again.
				stopLocationUpdates();
			}
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
	public void stopAlarmManager(){
		Log.d("myapp", "stopAlarmManager");
		Intent intent = new Intent(LocationService.this, AlarmManagerBroadcastReceiver.class);
		// cancel removes any alarm whose PendingIntent matches this one (same receiver class and
		// request code 0).
		PendingIntent pendingIntent = PendingIntent.getBroadcast(LocationService.this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through start commands.
		return null;
	}

	private void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

}

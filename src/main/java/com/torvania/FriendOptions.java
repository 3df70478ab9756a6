/*
 * Shows the actions for one friend chosen on the list screen and turns each tap into a phone call,
 * an SMS draft or a navigation request. On creation it copies the friend's number, name, address,
 * coordinates and position from the shared ListActivity, then registers itself back on it.
 * ListActivity can then call the show...Alert methods here when server replies arrive. Navigation
 * takes two steps: navigate sends a request over ListActivity's connection and shows a waiting
 * dialog, and showPermissionGrantedAlert later opens the route in the app that matches
 * selectedItem. The single alertDialog field holds whichever dialog was shown last.
 */
package com.torvania;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FriendOptions extends FriendOptionsBar {
	String contactPhoneNumber = "";
	String address = "";
	String coordinates = "";
	TextView contactNameTextView;
	String contactName = "";
	AlertDialog alertDialog = null;
	Double latitude, longitude; 
	/**
	 * Last navigation row tapped (7 or 8), read by the granted alert's Navigate button to choose
	 * the app; it is static, so all instances share it.
	 */
	static int selectedItem;
	/**
	 * Shared list screen taken from ClassicSingleton: the source of the friend's data and the
	 * channel for every server message sent here.
	 */
	ListActivity listActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ClassicSingleton classicSingleton = ClassicSingleton.getInstance();
		listActivity = classicSingleton.listActivity;
		// Registering this screen lets the list screen pass later replies to the alert methods
		// below.
		listActivity.friendOptions = this;
		address = listActivity.address;
		coordinates = listActivity.coordinates;
		contactPhoneNumber = listActivity.contactPhoneNumber;

		// Replaces the content layout set by FriendOptionsBar.onCreate with this screen's layout.
		setContentView(R.layout.friend_options);
		
		latitude = listActivity.latitudeDouble;
		longitude = listActivity.longitudeDouble;
		contactPhoneNumber = listActivity.contactPhoneNumber;
		contactNameTextView = (TextView) findViewById(R.id.titleHeading);
		contactName = listActivity.contactName;
		contactNameTextView.setText(contactName);

		final ListView listview = (ListView) findViewById(R.id.listview);
		// Row order matters: the click handler maps positions 0 to 8 to actions by index, so
		// reordering or inserting a label must be matched in the switch.
		String[] values = new String[] { "Make a phone call",
				"Send \"Come to me\"", "Send \"I'm comming to you\"",
				"Send my address", "Send \"What's your address?\"",
				"Send SMS", "Send my coordinates", "Navigate by car with Waze",
				"Navigate by foot with Maps"};
		final ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < values.length; ++i) {
			list.add(values[i]);
		}
		final StableArrayAdapter adapter = new StableArrayAdapter(this, 
				android.R.layout.simple_list_item_1, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Positions 1 to 6 open an SMS draft that holds fixed text or one of the copied
				// fields; position 5 leaves the body empty.
				switch (position) {
				case 0:
					callNumber(contactPhoneNumber);
					break;
				case 1:
					sendText(contactPhoneNumber, "Come to me");
					break;
				case 2:
					sendText(contactPhoneNumber, "I'm comming to you");
					break;
				case 3:
					sendText(contactPhoneNumber, address);
					break;
				case 4:
					sendText(contactPhoneNumber, "What's your address?");
					break;
				case 5:
					sendText(contactPhoneNumber, "");
					break;
				case 6:
					sendText(contactPhoneNumber, coordinates);
					break;
				case 7:
					// Stored before navigate so the Navigate button can later tell row 7 (car)
					// from row 8 (walking).
					selectedItem = position;
					navigate();

					break;
				case 8:
					selectedItem = position;
					navigate();

					break;
				}
			}
		});
        
		// Client for app indexing, connected in onStart and disconnected in onStop.
		client = new GoogleApiClient.Builder(this).
				addApi(AppIndex.API).build();
	}

	/**
	 * Looks up the friend by number in listActivity.friendsListHashMap. If permission is already
	 * granted it asks the server for the friend's coordinates; otherwise it asks for permission.
	 * Both requests are one line of space-separated fields: for own number 111, name Ann and
	 * friend 222 the first is "requestcoordinates 111 Ann 222 \n". The waiting dialog is posted to
	 * the UI thread before the send, and an IOException dismisses whatever dialog alertDialog
	 * holds.
	 */
	public void navigate(){
		if(listActivity.friendsListHashMap.get(contactPhoneNumber).isPermissionGranted){
			String message = "requestcoordinates " + MainActivity.phoneNumber +
					" " + MainActivity.userName + " " + contactPhoneNumber + " \n";
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showWaitingForCoordinatesAlert();

				}
			});

			try {
				listActivity.sendMessage(message);
			} catch (IOException e) {
				alertDialog.dismiss();
				e.printStackTrace();
			}
		}else{
			String message = "permission " + MainActivity.phoneNumber +
					" " + MainActivity.userName + " " + contactPhoneNumber + " \n";
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showWaitingForPermissionAlert();
				}
			});

			try {
				listActivity.sendMessage(message);
			} catch (IOException e) {
				alertDialog.dismiss();
				e.printStackTrace();
			}
		}
	}


	/**
	 * Cancel only closes the dialog; the request already sent is not withdrawn.
	 */
	public void showWaitingForCoordinatesAlert(){
		alertDialog = new AlertDialog.Builder(FriendOptions.this).
				create();
		alertDialog.setMessage("Waiting for coordinates...");       
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				"Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();                      
			}
		});
		alertDialog.show();
	}

	public void showWaitingForPermissionAlert(){
		alertDialog = new AlertDialog.Builder(FriendOptions.this).
				create();
		alertDialog.setMessage("Waiting for permission...");       
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				"Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();                      
			}
		});
		alertDialog.show();
	}

	/**
	 * Asks the user whether the sender may navigate to them. The sender's number is stored in
	 * listActivity.phoneNumber, so both buttons build their reply from it. Yes sends
	 * "permissionreply", own number, name, sender, "yes", this screen's latitude and longitude and
	 * the address; No sends the same header followed by "no".
	 */
	public void showPermissionRequestAlert(String phoneNumber, String name){
		listActivity.phoneNumber = phoneNumber;
		alertDialog = new AlertDialog.Builder(FriendOptions.this).
				create();
		alertDialog.setTitle(name);
		alertDialog.setMessage("Do you give permission to navigate to you?");   
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
				"Yes",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Spaces become '+' so the address stays one space-separated token, e.g. "1 Main
				// St" becomes "1+Main+St".
				String address = listActivity.address.replace(" ", "+");
				String message = "permissionreply " + MainActivity.phoneNumber +
						" " + MainActivity.userName + " " + listActivity.phoneNumber 
						+ " yes "  + latitude  + " " + longitude + " " + address + " \n";
					try {
						listActivity.sendMessage(message);
					} catch (IOException e) {

						e.printStackTrace();
					}
				dialog.dismiss();                      
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				"No",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				String message = "permissionreply " + MainActivity.phoneNumber +
						" " + MainActivity.userName + " " + listActivity.phoneNumber + " no \n";
					try {
						listActivity.sendMessage(message);
					} catch (IOException e) {

						e.printStackTrace();
					}
				
				dialog.dismiss();                      
			}
		});

		alertDialog.show();
	}

	/**
	 * The dialog is dismissed before the app opens; row 7 opens the car route, and any other value
	 * opens the walking map, with the given address as the destination label.
	 */
	public void showPermissionGrantedAlert(String name, final Double latitude, final Double longitude, final String address){
		alertDialog = new AlertDialog.Builder(FriendOptions.this).
				create();
		alertDialog.setTitle(name);
		alertDialog.setMessage("Permission to navigate has granted");   
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
				"Navigate",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				if(selectedItem == 7){
					openWaze(latitude, longitude);
				}else{
					openMaps(latitude, longitude, address);
				}
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				"Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();                      
			}
		});
		alertDialog.show();
	}

	public void showPermissionNotGrantedAlert(String name){
		alertDialog = new AlertDialog.Builder(FriendOptions.this).
				create();
		alertDialog.setTitle(name);
		alertDialog.setMessage("Permission to navigate has not granted");   
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				"Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();                      
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Locale.ENGLISH keeps a dot as the decimal mark, and %f gives six decimals, e.g. 32.1 becomes
	 * "32.100000". If no app handles the waze: scheme, the ActivityNotFoundException opens the
	 * app's store page instead.
	 */
	public void openWaze(Double latitude, Double longitude){
		try {
			String url = String.format(Locale.ENGLISH, "waze://?ll=%f,%f&navigate=yes",
					latitude, longitude);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Intent intent = new Intent(
					Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze&hl=en"));
			startActivity(intent);
		}
	}

	/**
	 * First targets the maps app's activity class directly. If that is absent, it retries the same
	 * URI with no fixed target, and only if nothing handles it does it show a toast. The third
	 * parameter becomes the label in parentheses after the coordinates.
	 */
	public void openMaps(Double latitude, Double longitude, String contactName){
		String uri = 
				String.format(Locale.ENGLISH,
						"http://maps.google.com/maps?daddr=%f,%f (%s)&mode=walking", 
						latitude,
						longitude,
						contactName);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse(uri));
		intent.setClassName("com.google.android.apps.maps", 
				"com.google.android.maps.MapsActivity");
		try{
			startActivity(intent);
		}catch(ActivityNotFoundException ex){
			// If Google Maps app is not installed, use generic maps intent
			try
			{
				Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(uri));
				startActivity(unrestrictedIntent);
			}
			catch(ActivityNotFoundException innerEx)
			{
				Toast.makeText(this, "Please install a maps application", 
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Puts "+" before the stored number, so it expects digits with no leading plus, e.g.
	 * "15551234" gives "tel:+15551234"; ACTION_CALL dials at once rather than opening the dialer.
	 */
	public void callNumber(String phoneNumberToCall) {
		Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:+"
				+ phoneNumberToCall));
		startActivity(intent);
	}

	/**
	 * Opens an SMS composer with the recipient and body filled in through the sms_body extra; the
	 * user still has to send it.
	 */
	public void sendText(String phoneNumberToSend, String messageToSend) {
		String uri = "+" + phoneNumberToSend;
		Intent sendIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("sms:" + uri));
		sendIntent.putExtra("sms_body", messageToSend);
		startActivity(sendIntent);
	}


	/**
	 * Maps each label to its first-built index so getItemId returns that index for the row; if
	 * labels repeated, the later index would win.
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> {

		HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

		public StableArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			for (int i = 0; i < objects.size(); ++i) {
				mIdMap.put(objects.get(i), i);
			}
		}

		@Override
		public long getItemId(int position) {
			String item = getItem(position);
			return mIdMap.get(item);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}
	private GoogleApiClient client;

	/**
	 * Starts an app-indexing view for this page; onStop ends an action built the same way, so the
	 * two calls match.
	 */
	@Override
	public void onStart() {
		super.onStart();


		client.connect();
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"FriendOptions Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.inmyspacefree/http/host/path")
				);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
		super.onStop();

		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"FriendOptions Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.inmyspacefree/http/host/path")
				);
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}
	
	/**
	 * Closes the screen; it takes a View so it can serve as a click handler.
	 */
	public void backButton(View view){
		finish();
	}

}

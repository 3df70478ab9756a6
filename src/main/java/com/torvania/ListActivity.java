package com.torvania;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The friends list: the phone's contacts, numbers in the form the user's own number has. It also
 * keeps this phone's position and the connection to the server, and hands incoming lines to the
 * open chat or friend options screen.
 */
public class ListActivity extends BarActivity implements LocationListener {

    /**
     * The friend chosen last, read by ChatActivity and FriendOptions.
     */
    static String contactPhoneNumber = "";
    static String contactName = "";

    /**
     * Set by MyGcmListenerService: the next onResume opens the chat with this sender.
     */
    static boolean pushNotification = false;
    static String senderPhoneNumber = "";
    static String senderName = "";

    HashMap<String, Contact> friendsListHashMap = new HashMap<String, Contact>();
    ArrayList<Contact> list = new ArrayList<Contact>();
    ListViewAdapter adapter;

    ChatActivity chatActivity;
    FriendOptions friendOptions;

    String address = "";
    String coordinates = "";
    Double latitudeDouble, longitudeDouble;

    /**
     * The number of whoever asked this user for permission to navigate to them.
     */
    String phoneNumber = "";

    Socket socket;
    volatile PrintWriter printWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ClassicSingleton.getInstance().listActivity = this;

        ((TextView) findViewById(R.id.backButtonTextView)).setText("");
        ((TextView) findViewById(R.id.textView1)).setText("Friends");
        ((TextView) findViewById(R.id.nextButtonTextView)).setText("Recent");

        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER },
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.name = cursor.getString(0);
                contact.phoneNumber = normalise(cursor.getString(1));
                if (!friendsListHashMap.containsKey(contact.phoneNumber)) {
                    friendsListHashMap.put(contact.phoneNumber, contact);
                    list.add(contact);
                }
            }
            cursor.close();
        }

        adapter = new ListViewAdapter(this, list);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contactPhoneNumber = list.get(position).phoneNumber;
                contactName = list.get(position).name;
                startActivity(new Intent(ListActivity.this, FriendOptions.class));
            }
        });

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        startAlarm(60000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }).start();
    }

    /**
     * Digits only, starting with the country prefix: a number written with "+" or "00" is already
     * international, a leading "0" is replaced by the prefix, and any other number gets the
     * prefix in front unless it starts with it.
     */
    String normalise(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (number.trim().startsWith("+")) {
            return digits;
        }
        if (digits.startsWith("00")) {
            return digits.substring(2);
        }
        if (digits.startsWith("0")) {
            return MainActivity.countryPrefix + digits.substring(1);
        }
        if (digits.startsWith(MainActivity.countryPrefix)) {
            return digits;
        }
        return MainActivity.countryPrefix + digits;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        if (pushNotification) {
            pushNotification = false;
            contactPhoneNumber = senderPhoneNumber;
            contactName = senderName;
            startActivity(new Intent(this, ChatActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title bar's "Recent".
     */
    public void nextButton(View view) {
        startActivity(new Intent(this, Recent.class));
    }

    /**
     * Sets a one-shot alarm timeInterval ms from now that wakes AlarmManagerBroadcastReceiver.
     */
    public void startAlarm(int timeInterval) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmManagerBroadcastReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval, pendingIntent);
    }

    /**
     * Runs on its own thread: logs in to the server under the user's number, then hands each line
     * read to the UI thread until the connection closes.
     */
    void connect() {
        try {
            String server = PreferenceManager.getDefaultSharedPreferences(this).getString("server", "203.0.113.10");
            socket = new Socket();
            socket.connect(new InetSocketAddress(server, 600), 8000);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
            writer.print("login " + MainActivity.phoneNumber + " " + MainActivity.userName + " \n");
            writer.flush();
            printWriter = writer;
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                final String received = line;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            receive(received);
                        } catch (RuntimeException e) {
                            Log.d("myapp", "unreadable line " + received);
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        printWriter = null;
    }

    /**
     * Writes a line to the server on a background thread.
     */
    public void sendMessage(final String message) throws IOException {
        final PrintWriter writer = printWriter;
        if (writer == null) {
            throw new IOException("not connected to the server");
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                writer.print(message);
                writer.flush();
            }
        });
    }

    /**
     * Handles a line from the server by its first word; names and addresses carry "+" for each
     * space.
     */
    void receive(String line) {
        Log.d("myapp", "received " + line);
        String[] words = line.split(" ");
        boolean friendOptionsOpen = friendOptions != null && !friendOptions.isFinishing();
        if (words[0].equals("message")) {
            receiveMessage(words[1], new String(Base64.decodeBase64(words[2])).replace("+", " "),
                    new String(Base64.decodeBase64(words[4])));
        } else if (words[0].equals("permission")) {
            if (friendOptionsOpen) {
                friendOptions.showPermissionRequestAlert(words[1], words[2].replace("+", " "));
            }
        } else if (words[0].equals("permissionreply")) {
            String name = words[2].replace("+", " ");
            if (words[4].equals("yes")) {
                Contact contact = friendsListHashMap.get(words[1]);
                if (contact != null) {
                    contact.isPermissionGranted = true;
                }
                if (friendOptionsOpen) {
                    friendOptions.showPermissionGrantedAlert(name, Double.valueOf(words[5]), Double.valueOf(words[6]),
                            words.length > 7 ? words[7].replace("+", " ") : "");
                }
            } else if (friendOptionsOpen) {
                friendOptions.showPermissionNotGrantedAlert(name);
            }
        } else if (words[0].equals("requestcoordinates")) {
            try {
                sendMessage("permissionreply " + MainActivity.phoneNumber + " " + MainActivity.userName + " "
                        + words[1] + " yes " + latitudeDouble + " " + longitudeDouble + " "
                        + address.replace(" ", "+") + " \n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a friend's message as ChatActivity stores its own (isMe 0) and shows it in the open
     * chat with that friend, or marks the friend unread.
     */
    void receiveMessage(String sender, String name, String text) {
        TinyDB tinydb = new TinyDB(this);
        ArrayList<String> history = tinydb.getListString(sender);
        history.add(text.replace(" ", "+") + " "
                + DateFormat.getDateTimeInstance().format(new Date()).replace(" ", "+") + " " + 0);
        tinydb.putListString(sender, history);

        ArrayList<String> recent = tinydb.getListString("recent");
        if (!recent.contains(sender)) {
            recent.add(sender);
            tinydb.putListString("recent", recent);
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(sender + "name", name);
        if (chatActivity != null && !chatActivity.isFinishing() && sender.equals(chatActivity.contactPhoneNumber)) {
            chatActivity.update(text);
        } else {
            editor.putString(sender + "new", "1");
            Contact contact = friendsListHashMap.get(sender);
            if (contact != null) {
                contact.newMail = "✉";
                adapter.notifyDataSetChanged();
            }
        }
        editor.apply();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitudeDouble = location.getLatitude();
        longitudeDouble = location.getLongitude();
        coordinates = latitudeDouble + "," + longitudeDouble;
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(latitudeDouble, longitudeDouble, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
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
}

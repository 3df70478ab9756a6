package com.torvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's own classes talking to the relay from stubs/, with a friend on a second connection. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    static Process relay;

    @BeforeClass
    public static void startRelay() throws Exception {
        // Runs the relay in a separate JVM from its source file, by a path relative to the working
        // directory, so the tests have to start in the project root.
        relay = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Relay.java").inheritIO().start();
        // Up to 300 tries 50 ms apart, about 15 s, for the relay to accept connections.
        for (int i = 0; i < 300; i++) {
            try {
                // Port 600 has to match the relay's default.
                new Socket("127.0.0.1", 600).close();
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IOException("relay did not start");
    }

    @AfterClass
    public static void stopRelay() throws Exception {
        relay.destroy();
        relay.waitFor();
    }

    /** The friend, Bob Ray, 447700900002, on a connection of his own. */
    static class Friend {
        final PrintWriter out;
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

        Friend() throws Exception {
            Socket socket = new Socket("127.0.0.1", 600);
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream());
            // Lines are read on their own thread and queued, so read() can keep the app's main
            // looper running while it waits.
            new Thread(() -> {
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    // the test is over
                }
            }).start();
            // The relay routes by the fourth word, so an echo sent to his own number comes back to
            // him; seeing it proves the login took effect before the app connects.
            send("login 447700900002 Bob+Ray ");
            send("echo 447700900002 Bob+Ray 447700900002 ");
            assertEquals("echo 447700900002 Bob+Ray 447700900002 ", read());
        }

        void send(String line) {
            // print with "\n" gives the same line end on every platform, unlike println.
            out.print(line + "\n");
            out.flush();
        }

        /** The next line for the friend, or null after 5 s; the app's UI thread runs meanwhile. */
        String read() throws InterruptedException {
            // 200 turns of 25 ms make the 5 s limit; poll gives null if nothing came.
            for (int i = 0; i < 200 && lines.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return lines.poll();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails here with a plain assertion.
        assertTrue(condition.getAsBoolean());
    }

    static String base64(String text) {
        // Only ASCII text is encoded, so the platform's default charset does not change the
        // result.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String shown() {
        // Empty before any dialog has been shown, so a wait can poll it from the start.
        return dialog() == null ? "" : shadowOf(dialog()).getMessage().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Friend friend;
    ActivityController<ListActivity> listController;
    ListActivity list;

    @Before
    public void loggedIn() throws Exception {
        // Points the app's server address at the loopback relay.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", "127.0.0.1").apply();
        // These statics stand in for a finished registration.
        MainActivity.phoneNumber = "447700900001";
        MainActivity.userName = "Ann+Lee";
        MainActivity.countryPrefix = "44";
        // "+44 7700 900002" without the plus and the spaces is "447700900002", the friend's login
        // number.
        PhoneBook.install(new String[] { "Bob Ray", "+44 7700 900002" });
        // The friend logs in first, so the relay can route to him as soon as the app connects.
        friend = new Friend();
        listController = Robolectric.buildActivity(ListActivity.class).setup();
        list = listController.get();
        // The list connects in the background, and nothing may be sent before its writer exists.
        waitFor(() -> list.printWriter != null);
    }

    FriendOptions openFriendOptions() {
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(FriendOptions.class, nextStarted()).setup().get();
    }

    @Test
    public void chatIsSentStoredAndReceived() throws Exception {
        ListActivity.contactPhoneNumber = "447700900002";
        ListActivity.contactName = "Bob Ray";
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.etxt_message)).setText("hello there");
        chat.findViewById(R.id.btn_send).performClick();

        // A chat line carries the sender, Base64 of the line-form name, the recipient and Base64
        // of the text, then the name and the text in plain form.
        assertEquals("message 447700900001 " + base64("Ann+Lee") + " 447700900002 " + base64("hello there")
                + " Ann+Lee hello there ", friend.read());
        TinyDB tinydb = new TinyDB(chat);
        // A stored entry is the text in line form, one more word and a flag: 1 for sent, 0 for
        // received.
        assertTrue(tinydb.getListString("447700900002").get(0).matches("hello\\+there \\S+ 1"));
        assertEquals("447700900002", tinydb.getListString("recent").get(0));
        assertEquals("Bob Ray", PreferenceManager.getDefaultSharedPreferences(chat).getString("447700900002name", ""));

        friend.send("message 447700900002 " + base64("Bob+Ray") + " 447700900001 " + base64("hi back")
                + " Bob+Ray hi back ");
        ListView messages = (ListView) chat.findViewById(R.id.messagesContainer);
        waitFor(() -> messages.getCount() == 2);
        assertEquals("hi back", ((ChatMessage) messages.getItemAtPosition(1)).getMessage());
        assertTrue(tinydb.getListString("447700900002").get(1).matches("hi\\+back \\S+ 0"));

        // With the chat closed, an incoming message only marks the contact as having new mail.
        chat.backButton(null);
        friend.send("message 447700900002 " + base64("Bob+Ray") + " 447700900001 " + base64("are you there")
                + " Bob+Ray are you there ");
        waitFor(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(list).getString("447700900002new", "")));
        assertEquals("✉", list.friendsListHashMap.get("447700900002").newMail);
        assertEquals(3, tinydb.getListString("447700900002").size());
        // A contact already in the recent list is not added a second time.
        assertEquals(1, tinydb.getListString("recent").size());
    }

    @Test
    public void friendOptionsCallTextAndNavigateWithPermission() throws Exception {
        FriendOptions options = openFriendOptions();
        ListView items = (ListView) options.findViewById(R.id.listview);
        items.performItemClick(null, 0, 0);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+447700900002", call.getDataString());
        items.performItemClick(null, 1, 1);
        Intent sms = nextStarted();
        assertEquals("sms:+447700900002", sms.getDataString());
        assertEquals("Come to me", sms.getStringExtra("sms_body"));

        // Positions 7 and 8 are the permission and coordinates items of the FriendOptions list.
        items.performItemClick(null, 7, 7);
        assertEquals("Waiting for permission...", shown());
        assertEquals("permission 447700900001 Ann+Lee 447700900002 ", friend.read());
        // The words after "yes" are latitude, longitude and a place name in line form; the URL
        // gets the coordinates with six decimals, 51.5 as 51.500000.
        friend.send("permissionreply 447700900002 Bob+Ray 447700900001 yes 51.5 -0.12 Baker+Street ");
        waitFor(() -> shown().equals("Permission to navigate has granted"));
        assertEquals("Bob Ray", shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("waze://?ll=51.500000,-0.120000&navigate=yes", nextStarted().getDataString());

        items.performItemClick(null, 8, 8);
        assertEquals("Waiting for coordinates...", shown());
        assertEquals("requestcoordinates 447700900001 Ann+Lee 447700900002 ", friend.read());
        // A reply without a place name is accepted too.
        friend.send("permissionreply 447700900002 Bob+Ray 447700900001 yes 51.6 -0.13 ");
        waitFor(() -> shown().equals("Permission to navigate has granted"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(nextStarted().getDataString().startsWith("http://maps.google.com/maps?daddr=51.600000,-0.130000"));

        // A refusal that arrives without a new request still shows the refusal dialog.
        friend.send("permissionreply 447700900002 Bob+Ray 447700900001 no ");
        waitFor(() -> shown().equals("Permission to navigate has not granted"));
    }

    @Test
    public void friendsRequestsAreAnsweredWithOwnPosition() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        // The list needs a known position before it can answer a request for coordinates.
        list.onLocationChanged(here);
        // Reading this permission request here keeps it from being taken for the answer below.
        openFriendOptions().navigate();
        assertEquals("permission 447700900001 Ann+Lee 447700900002 ", friend.read());

        friend.send("requestcoordinates 447700900002 Bob+Ray 447700900001 ");
        // The app answers with an empty place word, so the line ends in two spaces; the relay's
        // own answer in the background test ends in one.
        assertEquals("permissionreply 447700900001 Ann+Lee 447700900002 yes 51.5 -0.12  ", friend.read());

        friend.send("permission 447700900002 Bob+Ray 447700900001 ");
        waitFor(() -> shown().equals("Do you give permission to navigate to you?"));
        assertEquals("Bob Ray", shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("permissionreply 447700900001 Ann+Lee 447700900002 no ", friend.read());
    }

    long alarmIn() {
        AlarmManager alarmManager = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        // Milliseconds left until the next scheduled alarm.
        return shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
    }

    Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        return location;
    }

    @Test
    public void backgroundReportsReachTheServerAndTheAlarmBacksOff() throws Exception {
        // The alarm's receiver starts LocationService.
        new AlarmManagerBroadcastReceiver().onReceive(list, new Intent());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Destroying the list drops the app's connection; after that the relay answers
        // requestcoordinates for 447700900001 from the recorded position.
        listController.pause().stop().destroy();

        LocationService service = Robolectric.buildService(LocationService.class, started).create().get();
        service.onLocationChanged(at(51.5, -0.12));
        String reply = null;
        // Up to 20 tries of 500 ms each; the request is sent again until the report and the
        // disconnect have both reached the relay.
        for (int i = 0; i < 20 && reply == null; i++) {
            // until the report, and the closed connection, have reached the relay
            friend.send("requestcoordinates 447700900002 Bob+Ray 447700900001 ");
            reply = friend.lines.poll(500, TimeUnit.MILLISECONDS);
        }
        assertEquals("permissionreply 447700900001 Ann+Lee 447700900002 yes 51.5 -0.12 ", reply);

        // Each start with no new movement lengthens the wait: 1 min, then 2 min, then 30 min.
        long[] intervals = { 60000, 120000, 1800000 };
        for (long interval : intervals) {
            service.onStartCommand(started, 0, 1);
            // The 5 s of slack covers the time between scheduling the alarm and reading it.
            assertEquals(interval, alarmIn(), 5000);
        }
        // 0.0005° of latitude is about 55 m and keeps the 30 min wait; 0.01°, about 1.1 km, brings
        // it back to 1 min.
        service.onLocationChanged(at(51.5005, -0.12));
        assertEquals(1800000, alarmIn(), 5000);
        service.onLocationChanged(at(51.51, -0.12));
        assertEquals(60000, alarmIn(), 5000);
    }
}

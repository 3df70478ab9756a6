/*
 * Shows recently used contacts. The list is built from a stored list of phone numbers under
 * "recent", with each name and new-message flag read from default shared preferences under the
 * number plus "name" or "new". The list is padded with null rows up to eleven entries. A tap on a
 * real row writes the chosen name and number to static fields here and in ListActivity, then opens
 * ChatActivity. onResume refreshes the new-message mark on the real rows and sets a new adapter.
 */
package com.torvania;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Recent extends FriendOptionsBar {

    TinyDB tinydb = null;

    SharedPreferences preferences;

    ListView listView;

    /**
     * The count of real contacts, not counting padding; rows at this index and above are null.
     */
    int listSize = 0;

    public ArrayList<Contact> list;

    static String contactName = "";

    static String contactPhoneNumber = "";

    Intent intent;

    ListActivity listActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("myapp", "Recent onCreate");


        setContentView(R.layout.recent);

        ClassicSingleton classicSingleton = ClassicSingleton.getInstance();
        listActivity = classicSingleton.listActivity;

        tinydb = new TinyDB(this);

        listView = (ListView) findViewById(R.id.listView1);

        listView.setScrollingCacheEnabled(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit();

        list = new ArrayList<Contact>();
        // The null check below covers getListString returning null, in which case only padding
        // rows are shown.
        ArrayList<String> recentNumbers = tinydb.getListString("recent");

        if (recentNumbers != null) {

            Log.d("myapp", "recentNumbers not null");

            int size = recentNumbers.size();

            Log.d("myapp", "recentNumbers size " + recentNumbers.size());


            for (int i = 0; i < size; i++) {

                Contact contact = new Contact();
                contact.phoneNumber = recentNumbers.get(i);
                // Preferences keyed by number plus "name" give the display name, or "" if none is
                // stored.
                contact.name = preferences.getString(contact.phoneNumber + "name", "");
                contact.distance = "";
                contact.unit = "";
                contact.travelTime = "";
                contact.travelTimeDriving = "";
                contact.travelTimeWalking = "";
                // Only the stored string "1" marks a number as having a new message; any other
                // value or a missing key leaves newMail unset here.
                if (preferences.getString(contact.phoneNumber + "new", "").equals("1")) {
                    contact.newMail = "✉";
                }
                list.add(contact);
                Log.d("myapp", "phone number " + contact.phoneNumber);
                Log.d("myapp", "name " + contact.name);

            }
        }

        int k = 0;

        // pad the list with empty rows up to 11 entries
        if (list.size() < 11) {
            // For example, three recent numbers add eight null rows, so the list holds 11 entries.
            // With eleven or more numbers, nothing is added and k stays 0.
            k = (11 - list.size());
            for (int h = 0; h < k; h++) {
                list.add(null);
            }
        }

        // Subtracting the padding count leaves the real contacts, three in that example. The click
        // handler and onResume rely on this to keep away from null rows.
        listSize = list.size() - k;

        ListViewAdapter adapter = new ListViewAdapter(this, list);
        listView.setAdapter(adapter);

        intent = new Intent(this, ChatActivity.class);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                int pos = position + 1;

                // pos <= listSize is the same as position < listSize. With three contacts, a tap
                // on index 3 (the first blank row) gives pos 4 and is ignored.
                if (pos <= listSize) {

                    contactName = list.get(position).name;

                    contactPhoneNumber = list.get(position).phoneNumber;

                    // Also written to ListActivity so the chat screen can read the selected
                    // number and name.
                    ListActivity.contactPhoneNumber = contactPhoneNumber;
                    ListActivity.contactName = contactName;

                    startActivity(intent);

                }

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        Log.d("myapp", "Recent onResume");

        // Only real rows are checked, because calling list.get(i) on a padding row and reading its
        // fields would throw NullPointerException.
        for (int i = 0; i < listSize; i++) {

            if (preferences.getString(list.get(i).phoneNumber + "new", "").equals("1")) {
                list.get(i).newMail = "✉";
            } else {
                list.get(i).newMail = "";
            }

        }

        // A new adapter is set, so the list is redrawn with the refreshed new-message marks.
        ListViewAdapter adapter = new ListViewAdapter(this, list);
        listView.setAdapter(adapter);
    }

    public void backButton(View view) {
        finish();
    }
}

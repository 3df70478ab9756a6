package com.torvania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The friends list and the recent conversations. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void registered() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", "127.0.0.1").apply();
        MainActivity.phoneNumber = "447700900001";
        MainActivity.userName = "Ann+Lee";
        MainActivity.countryPrefix = "44";
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String rowText(ListView listView, int position, int id) {
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAreListedWithNormalisedNumbers() {
        PhoneBook.install(new String[] { "Bob Ray", "+44 7700 900002" }, new String[] { "Cy Doe", "0044 7700 900003" },
                new String[] { "Di Fox", "07700 900004" }, new String[] { "Ed Gil", "7700900005" },
                new String[] { "Flo Hu", "447700900006" }, new String[] { "Bob Ray", "07700900002" });
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();

        assertEquals(5, list.friendsListHashMap.size());
        for (int i = 2; i <= 6; i++) {
            assertEquals("44770090000" + i, list.list.get(i - 2).phoneNumber);
        }
        ListView listView = (ListView) list.findViewById(R.id.listview);
        assertEquals("Cy Doe", rowText(listView, 1, R.id.nameTextView));

        listView.performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        assertEquals(FriendOptions.class.getName(), intent.getComponent().getClassName());
        FriendOptions options = Robolectric.buildActivity(FriendOptions.class, intent).setup().get();
        assertEquals("Cy Doe", ((TextView) options.findViewById(R.id.titleHeading)).getText().toString());
        assertEquals("447700900003", options.contactPhoneNumber);

        list.findViewById(R.id.nextButtonTextView).performClick();
        assertEquals(Recent.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recentShowsNamesAndUnreadAndOpensThatChat() {
        PhoneBook.install();
        Robolectric.buildActivity(ListActivity.class).setup();
        new TinyDB(RuntimeEnvironment.getApplication()).putListString("recent",
                new ArrayList<String>(Arrays.asList("447700900002", "447700900003")));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("447700900002name", "Bob Ray").putString("447700900002new", "1").apply();
        ListActivity.contactName = "someone tapped before";

        Recent recent = Robolectric.buildActivity(Recent.class).setup().get();
        ListView listView = (ListView) recent.findViewById(R.id.listView1);
        assertEquals(11, listView.getCount());
        assertEquals("Bob Ray", rowText(listView, 0, R.id.nameTextView));
        assertEquals("✉", rowText(listView, 0, R.id.newMailTextView));
        assertEquals("447700900003", rowText(listView, 1, R.id.nameTextView));
        assertEquals("", rowText(listView, 1, R.id.newMailTextView));
        assertEquals("", rowText(listView, 2, R.id.nameTextView));

        listView.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Bob Ray", ((TextView) chat.findViewById(R.id.titleHeading)).getText().toString());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(chat).getString("447700900002new", ""));
    }
}

package com.torvania;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

public class ChatActivity extends FriendOptionsBar {

    /**
     * Empty until onCreate copies the number from the list activity; it also serves as the TinyDB
     * key for this conversation's history.
     */
    String contactPhoneNumber = "";
    String contactName = "";

    TextView contactNameTextView;
    ListActivity listActivity;
    private ChatAdapter adapter;
    private ArrayList<ChatMessage> chatHistory;
    private EditText messageET;
    private ListView messagesContainer;
    private Button sendBtn;

    TinyDB tinydb = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        Log.d("myapp", "ChatActivity onCreate");

        ClassicSingleton classicSingleton = ClassicSingleton.getInstance();
        listActivity = classicSingleton.listActivity;
        // Registers this screen with the list activity so incoming messages can reach it through
        // update().
        listActivity.chatActivity = this;

        contactPhoneNumber = listActivity.contactPhoneNumber;
        contactNameTextView = (TextView) findViewById(R.id.titleHeading);
        contactName = listActivity.contactName;
        contactNameTextView.setText(contactName);

        chatHistory = new ArrayList<ChatMessage>();

            tinydb = new TinyDB(this);
            initControls();
            // Stored entries have the form "message date isMe", with spaces inside fields replaced by '+'
            ArrayList<String> temp = tinydb.getListString(contactPhoneNumber);
            if (temp != null) {
                int size = temp.size();

                for (int i=0 ; i<size ;i++) {
                    Log.d("myapp",temp.get(i));
                    String [] array = temp.get(i).split(" ");
                    ChatMessage msg = new ChatMessage();
                    // Entries are split on single spaces, so each stored field must hold no raw
                    // spaces; a stored entry with fewer than three fields throws
                    // ArrayIndexOutOfBoundsException here.
                    msg.setMe(array[2].equals("1"));
                    // Only '+' is turned back into spaces, so a message that itself contained '+'
                    // is read back with spaces in its place.
                    msg.setMessage(array[0].replace("+"," "));
                    msg.setDate(array[1].replace("+"," "));
                    chatHistory.add(msg);
                }

                // The adapter starts empty and is filled through displayMessage, so chatHistory
                // and the adapter hold the same messages in the same order.
                adapter = new ChatAdapter(this, new ArrayList<ChatMessage>());
                messagesContainer.setAdapter(adapter);

                for (int i = 0; i < chatHistory.size(); i++) {
                    ChatMessage message = chatHistory.get(i);
                    displayMessage(message);
                }
                // Opening the chat clears the unread marker for this contact, both on the
                // in-memory Contact and in preferences under the key phone number + "new".
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(listActivity);
                SharedPreferences.Editor editor = preferences.edit();
                // The contact may be missing from the friends map, hence the null check before
                // clearing newMail.
                Contact contact = listActivity.friendsListHashMap.get(contactPhoneNumber);
                if (contact!=null) {
                    contact.newMail = "";
                }
                editor.putString(contactPhoneNumber + "new", "0");

                editor.apply();
            }

    }

    /**
     * Clears the unread marker the same way onCreate does, then closes the screen.
     */
    public void backButton(View v) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(listActivity);
        SharedPreferences.Editor editor = preferences.edit();
        Contact contact = listActivity.friendsListHashMap.get(contactPhoneNumber);
        if (contact!=null) {
            contact.newMail = "";
        }
        editor.putString(contactPhoneNumber + "new", "0");
        editor.apply();
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initControls() {
        messagesContainer = (ListView) findViewById(R.id.messagesContainer);
        messageET = (EditText) findViewById(R.id.etxt_message);
        sendBtn = (Button) findViewById(R.id.btn_send);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String messageText = messageET.getText().toString();
                if (TextUtils.isEmpty(messageText)) {
                    return;
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMessage(messageText);
                chatMessage.setDate(DateFormat.getDateTimeInstance()
                        .format(new Date()));
                chatMessage.setMe(true);

                chatHistory.add(chatMessage);

                messageET.setText("");

                SharedPreferences.Editor editor = preferences.edit();

                ArrayList<String> temp = tinydb.getListString(contactPhoneNumber);
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                // Spaces become '+' so the entry keeps exactly three space-separated fields, e.g.
                // "hi there" with date "Jan 5, 2020 3:04:05 PM" gives "hi+there
                // Jan+5,+2020+3:04:05+PM 1". The trailing 1 marks the message as sent by this
                // user.
                temp.add(messageText.replace(" ","+") + " " +
                        DateFormat.getDateTimeInstance().format(new Date()).replace(" ","+") + " " + 1);
                tinydb.putListString(contactPhoneNumber, temp);
                Log.d("myapp","array "+tinydb.getListString(contactPhoneNumber));

                // Add the contact to the list of recent conversations if not already there
                temp = tinydb.getListString("recent");
                if (temp != null) {
                    int size = temp.size();
                    boolean found = false;
                    for (int i=0 ; i<size ;i++) {
                        if ( temp.get(i).equals(contactPhoneNumber) ) {
                            found = true;
                            break;
                        }
                    }
                    if ( ! found ) {
                        temp.add(contactPhoneNumber);
                        tinydb.putListString("recent", temp);
                    }
                } else {
                    ArrayList<String> temp1 = new ArrayList<>();
                    temp1.add(contactPhoneNumber);
                    tinydb.putListString("recent", temp1);
                }

                // Stores the contact's display name under phone number + "name".
                editor.putString(contactPhoneNumber + "name", contactName);
                editor.apply();
                Log.d("myapp", "name in preferences " + preferences.getString(contactPhoneNumber + "name", ""));

                displayMessage(chatMessage);

                // Message text and user name are Base64-encoded so the space-separated protocol
                // line keeps fixed field positions even when they contain spaces.
                String encodedMessage = new String(Base64.encodeBase64(messageText.getBytes()));

                String encodedUserName = new String(Base64.encodeBase64(MainActivity.userName.getBytes()));

                // Field order is: command word, own number, encoded user name, recipient number,
                // encoded message, then the plain user name and text, ending with a newline.
                String message = "message " + MainActivity.phoneNumber + " " + encodedUserName + " " + contactPhoneNumber
                        + " " + encodedMessage + " " + MainActivity.userName + " " + messageText + " \n";

                Log.d("myapp", "message " + message);
                // A failed send is only logged; the message stays in local history and on screen.
                try {
                    listActivity.sendMessage(message);
                    Log.d("myapp", "message sent");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void displayMessage(ChatMessage message) {
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    private void scroll() {
        // With an empty list this passes -1.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    /**
     * Adds an incoming message and rebuilds the adapter from the full history so the view matches
     * chatHistory.
     */
    public void update(String message) {

        ChatMessage msg = new ChatMessage();
        msg.setMe(false);
        msg.setMessage(message.replace("+"," "));
        msg.setDate(DateFormat.getDateTimeInstance().format(new Date()));
        chatHistory.add(msg);

        // Replaces the adapter rather than appending, so every message is re-added on each
        // incoming message.
        adapter = new ChatAdapter(this, new ArrayList<ChatMessage>());
        messagesContainer.setAdapter(adapter);

        for (int i = 0; i < chatHistory.size(); i++) {
            ChatMessage historyMessage = chatHistory.get(i);
            displayMessage(historyMessage);
        }

    }


    private void loadDummyHistory() {

        chatHistory = new ArrayList<ChatMessage>();

        ChatMessage msg = new ChatMessage();
        msg.setId(1);
        msg.setMe(false);
        msg.setMessage("Hi");
        msg.setDate(DateFormat.getDateTimeInstance().format(new Date()));
        chatHistory.add(msg);
        ChatMessage msg1 = new ChatMessage();
        msg1.setId(2);
        msg1.setMe(false);
        msg1.setMessage("How r u doing???");
        msg1.setDate(DateFormat.getDateTimeInstance().format(new Date()));
        chatHistory.add(msg1);

        adapter = new ChatAdapter(this, new ArrayList<ChatMessage>());
        messagesContainer.setAdapter(adapter);

        for (int i = 0; i < chatHistory.size(); i++) {
            ChatMessage message = chatHistory.get(i);
            displayMessage(message);
        }

    }
}

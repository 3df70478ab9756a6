package com.torvania;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher. A registered user (number and name saved by NameActivity) goes to the friends list,
 * anyone else to the phone number screen.
 */
public class MainActivity extends Activity {

    /**
     * The user's own number, digits only and starting with the country prefix.
     */
    static String phoneNumber = "";

    /**
     * The user's name with each space as "+", the form it takes inside a protocol line.
     */
    static String userName = "";

    static String countryPrefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains("phoneNumber") && preferences.contains("userName")) {
            phoneNumber = preferences.getString("phoneNumber", "");
            userName = preferences.getString("userName", "");
            countryPrefix = preferences.getString("countryPrefix", "");
            startActivity(new Intent(this, ListActivity.class));
        } else {
            startActivity(new Intent(this, PhoneActivity.class));
        }
        finish();
    }
}

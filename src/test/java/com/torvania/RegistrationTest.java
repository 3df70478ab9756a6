package com.torvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, phone number, country, name. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Robolectric removes the intent it returns, so each call uses up one started activity; with
     * none started this throws a NullPointerException.
     */
    static String nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Only the most recent dialog is read, so each check has to come right after the action that
     * shows it.
     */
    static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startOpensPhoneScreenThenTheListOnceRegistered() {
        // With no saved registration, MainActivity hands over to PhoneActivity and finishes
        // itself.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PhoneActivity.class.getName(), nextStarted());
        assertTrue(first.isFinishing());

        // These three keys make MainActivity treat the user as registered; the name is kept in
        // line form, with '+' for spaces.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phoneNumber", "447700900001").putString("userName", "Ann+Lee")
                .putString("countryPrefix", "44").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ListActivity.class.getName(), nextStarted());
        // MainActivity copies the saved values into its static fields, which the later screens
        // read.
        assertEquals("447700900001", MainActivity.phoneNumber);
        assertEquals("Ann+Lee", MainActivity.userName);
        assertEquals("44", MainActivity.countryPrefix);
    }

    PhoneActivity enter(PhoneActivity phone, String number) {
        ((EditText) phone.findViewById(R.id.phoneNumberEditText)).setText(number);
        phone.findViewById(R.id.nextButtonTextView).performClick();
        return phone;
    }

    @Test
    public void phoneNumberIsCheckedNormalisedAndConfirmed() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        // The default test locale gives the prefix 1.
        assertEquals("1", PhoneActivity.countryPrefix);

        enter(phone, "");
        assertEquals("You need to enter phone number", latestAlert());
        enter(phone, "123456");
        assertEquals("The phone number has no correct format", latestAlert());
        // "10201234567" loses the leading 1 and then the 0, and the prefix goes back on: "1" +
        // "201234567" = "1201234567".
        enter(phone, "10201234567");
        assertEquals("Is this your phone number 1201234567", latestAlert());
        enter(phone, "2025550123");
        assertEquals("Is this your phone number 12025550123", latestAlert());
        enter(phone, "0201234567");
        assertEquals("Is this your phone number 1201234567", latestAlert());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The work that follows the click is posted to the main looper, so it runs only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NameActivity.class.getName(), nextStarted());
        assertEquals("1201234567", MainActivity.phoneNumber);
        assertEquals("1", MainActivity.countryPrefix);

        // The Hong Kong locale gives the prefix 852, so "91234567" becomes "85291234567".
        RuntimeEnvironment.setQualifiers("zh-rHK");
        enter(Robolectric.buildActivity(PhoneActivity.class).setup().get(), "91234567");
        assertEquals("Is this your phone number 85291234567", latestAlert());
        // A locale with no region adds no prefix, so the number is shown as typed.
        RuntimeEnvironment.setQualifiers("en");
        enter(Robolectric.buildActivity(PhoneActivity.class).setup().get(), "2025550123");
        assertEquals("Is this your phone number 2025550123", latestAlert());
    }

    /**
     * Nothing bounds the scan, so an entry missing from the list fails with an exception past its
     * end, not with an assertion.
     */
    static CountryCodesList pick(Intent intent, String entry) {
        CountryCodesList list = Robolectric.buildActivity(CountryCodesList.class, intent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listview);
        int position = 0;
        while (!listView.getItemAtPosition(position).equals(entry)) {
            position++;
        }
        listView.performItemClick(null, position, position);
        return list;
    }

    @Test
    public void chosenCountryIsShownOnReturn() {
        ActivityController<PhoneActivity> controller = Robolectric.buildActivity(PhoneActivity.class).setup();
        ((View) controller.get().findViewById(R.id.countryNameTextView).getParent()).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CountryCodesList.class.getName(), intent.getComponent().getClassName());

        // The label "Puerto Rico 1 787" gives the name "Puerto Rico" and the prefix "1787", with
        // the space dropped.
        assertTrue(pick(intent, "Puerto Rico 1 787").isFinishing());
        assertEquals("Puerto Rico", PhoneActivity.countryName);
        assertEquals("1787", PhoneActivity.countryPrefix);
        // This second choice only replaces the static fields; the open screen shows it after a
        // pause and resume.
        pick(intent, "Germany 49");

        controller.pause().resume();
        assertEquals("Germany", ((TextView) controller.get().findViewById(R.id.countryNameTextView)).getText().toString());
        assertEquals("49", ((TextView) controller.get().findViewById(R.id.countryPrefixTextView)).getText().toString());
    }

    @Test
    public void nameIsRequiredThenSavedInLineForm() {
        // NameActivity reads the number and prefix that the phone step leaves in MainActivity's
        // static fields.
        MainActivity.phoneNumber = "447700900001";
        MainActivity.countryPrefix = "44";
        NameActivity name = Robolectric.buildActivity(NameActivity.class).setup().get();
        name.findViewById(R.id.nextButtonTextView).performClick();
        assertEquals("You need to enter your name", latestAlert());

        ((EditText) name.findViewById(R.id.nameEditText)).setText("Ann Lee");
        name.findViewById(R.id.nextButtonTextView).performClick();
        assertEquals(ListActivity.class.getName(), nextStarted());
        // The typed space is saved as '+'.
        assertEquals("Ann+Lee", MainActivity.userName);
        assertEquals("Ann+Lee", PreferenceManager.getDefaultSharedPreferences(name).getString("userName", ""));
        assertEquals("447700900001", PreferenceManager.getDefaultSharedPreferences(name).getString("phoneNumber", ""));
    }
}

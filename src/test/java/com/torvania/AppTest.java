package com.torvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Base64;

/** Push notifications and the app's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    @Test
    public void lifecycleHandlerTellsWhenTheUiIsHidden() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        ApplicationLifeCycleHandler.isInBackground = false;
        ActivityController<PhoneActivity> controller = Robolectric.buildActivity(PhoneActivity.class).setup();
        assertEquals(controller.get(), app.getCurrentActivity());

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(ApplicationLifeCycleHandler.isInBackground);
        controller.pause();
        assertNull(app.getCurrentActivity());
        controller.resume();
        assertFalse(ApplicationLifeCycleHandler.isInBackground);
    }

    @Test
    public void pushNotifiesOnlyInBackgroundAndOpensTheSendersChat() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", base64("see+you+soon"));
        data.putString("name", base64("Bob+Ray"));
        data.putString("id", "1");
        data.putString("phoneNumber", "447700900002");

        ApplicationLifeCycleHandler.isInBackground = false;
        ListActivity.pushNotification = false;
        service.onMessageReceived("sender", data);
        assertEquals(0, shadowOf(manager).size());
        assertFalse(ListActivity.pushNotification);

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        service.onMessageReceived("sender", data);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob Ray: see you soon", shadowOf(notification).getContentText().toString());
        assertTrue(ListActivity.pushNotification);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", "127.0.0.1").apply();
        PhoneBook.install();
        Robolectric.buildActivity(ListActivity.class).setup();
        assertEquals(ChatActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("447700900002", ListActivity.contactPhoneNumber);
        assertEquals("Bob Ray", ListActivity.contactName);
        assertFalse(ListActivity.pushNotification);
    }
}

package com.torvania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the alarm that ListActivity.startAlarm sets; starts LocationService for a location
 * report.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ClassicSingleton.getInstance().alarmManagerBroadcastReceiver = this;
        context.startService(new Intent(context, LocationService.class));
    }
}

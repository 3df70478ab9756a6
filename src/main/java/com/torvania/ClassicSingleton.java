package com.torvania;

/**
 * Holds the objects that screens and services hand to each other.
 */
public class ClassicSingleton {

    private static ClassicSingleton instance = null;

    ListActivity listActivity;
    ApplicationLifeCycleHandler applicationLifeCycleHandler;
    AlarmManagerBroadcastReceiver alarmManagerBroadcastReceiver;

    protected ClassicSingleton() {
    }

    public static ClassicSingleton getInstance() {
        if (instance == null) {
            instance = new ClassicSingleton();
        }
        return instance;
    }
}

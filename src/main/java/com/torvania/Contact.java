package com.torvania;

/**
 * Fields are package-private and set directly by other classes; newMail is empty when there is no
 * unread message.
 */
public class Contact {

    String phoneNumber;
    String name;
    String travelTime;
    String travelTimeDriving;
    String travelTimeWalking;
    String unit;
    String distance;

    String newMail = "";
    boolean isPermissionGranted = false;

}

// Stand-in for Google Play services' app indexing Action, which no registry here serves: the
// indexing service is not to be had, so an action carries nothing on.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    /**
     * Every argument is ignored here; the Play services action keeps them.
     */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}

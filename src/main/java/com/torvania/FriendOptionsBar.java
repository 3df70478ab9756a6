/*
 * Base activity that requests a custom title window feature and fills the title bar with
 * friend_options_bar before subclasses set their own content.
 */
package com.torvania;

import android.os.Bundle;
import android.view.Window;

public class FriendOptionsBar extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.friend_options_bar);
		
	}

}

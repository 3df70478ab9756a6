package com.torvania;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Screen where the user enters their name, the last step of registering.
 */
public class NameActivity extends BarActivity {

    EditText nameEditText;

    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);

        TextView buttonTextView = (TextView) findViewById(R.id.backButtonTextView);
        buttonTextView.setText("");

        nameEditText = (EditText) findViewById(R.id.nameEditText);

        TextView tv = (TextView) findViewById(R.id.textView1);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText("Enter your name");
    }

    /**
     * Saves the registration and opens the friends list; an empty name is refused.
     */
    public void nextButton(View view) {
        String name = nameEditText.getText().toString();

        if (name.isEmpty()) {
            showEmptyNameAlert();
            return;
        }

        MainActivity.userName = name.replace(" ", "+");
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("phoneNumber", MainActivity.phoneNumber)
                .putString("userName", MainActivity.userName)
                .putString("countryPrefix", MainActivity.countryPrefix)
                .apply();
        startActivity(new Intent(this, ListActivity.class));
    }

    public void showEmptyNameAlert() {
        alertDialog = new AlertDialog.Builder(NameActivity.this).create();
        alertDialog.setMessage("You need to enter your name");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}

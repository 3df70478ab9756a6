package com.torvania;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row shows the contact's name (its number when the name is empty) and the unread envelope; a
 * null entry is an empty row.
 */
public class ListViewAdapter extends ArrayAdapter<Contact> {

    public ListViewAdapter(Activity activity, ArrayList<Contact> list) {
        super(activity, R.layout.contact_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_row, parent, false);
        }
        Contact contact = getItem(position);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
        TextView newMailTextView = (TextView) convertView.findViewById(R.id.newMailTextView);
        if (contact == null) {
            nameTextView.setText("");
            newMailTextView.setText("");
        } else {
            nameTextView.setText(contact.name == null || contact.name.isEmpty() ? contact.phoneNumber : contact.name);
            newMailTextView.setText(contact.newMail);
        }
        return convertView;
    }
}

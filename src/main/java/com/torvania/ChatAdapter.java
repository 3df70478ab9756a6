package com.torvania;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row shows the text and the date: this user's messages on the right, the friend's on the left.
 */
public class ChatAdapter extends ArrayAdapter<ChatMessage> {

    public ChatAdapter(Context context, List<ChatMessage> chatMessages) {
        super(context, R.layout.chat_row, chatMessages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_row, parent, false);
        }
        ChatMessage chatMessage = getItem(position);
        LinearLayout content = (LinearLayout) convertView.findViewById(R.id.content);
        content.setGravity(chatMessage.isMe() ? Gravity.RIGHT : Gravity.LEFT);
        content.setBackgroundColor(chatMessage.isMe() ? 0xFFDCEDC8 : 0xFFFFFFFF);
        ((TextView) convertView.findViewById(R.id.txtMessage)).setText(chatMessage.getMessage());
        ((TextView) convertView.findViewById(R.id.txtInfo)).setText(chatMessage.getDate());
        return convertView;
    }
}

package com.selvovia.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvovia.android.models.MessageItem;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import java.util.ArrayList;

/**
 * Shows a conversation's messages, each with its time.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private final Activity activity;
    /**
     * The caller's list, not a copy. Callers change it and then notify this adapter.
     */
    private final ArrayList<MessageItem> items;

    public MessageAdapter(Activity activity, ArrayList<MessageItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new MessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageItem item = items.get(position);
        holder.text.setText(item.getMessage());
        // Only a 12-hour time with AM/PM; the day is not shown.
        holder.time.setText(Utils.formatDate(item.getTimestamp(), "hh:mm a"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView time;

        MessageViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.message_text);
            time = (TextView) view.findViewById(R.id.message_time);
        }
    }
}

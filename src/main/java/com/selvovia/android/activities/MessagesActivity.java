package com.selvovia.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvovia.android.adapters.MessageDatabase;
import com.selvovia.android.models.ConversationInfo;
import com.selvovia.android.stories.ui.InstaStoriesActivity;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import java.util.ArrayList;

/**
 * The home screen: one row per conversation captured from the messengers' notifications. A tap
 * opens the conversation; the list refreshes when a new message is stored.
 */
public class MessagesActivity extends BaseActivity {
    /**
     * The adapter reads this list directly, so it is refilled in place and never replaced.
     */
    private final ArrayList<ConversationInfo> conversations = new ArrayList<>();
    private RecyclerView conversationList;
    private TextView emptyText;
    private BroadcastReceiver updateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        conversationList = (RecyclerView) findViewById(R.id.conversation_list);
        emptyText = (TextView) findViewById(R.id.empty_text);
        conversationList.setLayoutManager(new LinearLayoutManager(this));
        conversationList.setAdapter(new ConversationAdapter());

        // Assigned before updateAdVisibility, which needs it. Either the "isPurchased" flag here
        // or the flag checked in updateAdVisibility hides the container.
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        if (getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS).getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        } else {
            updateAdVisibility();
        }

        // Registered from onCreate to onDestroy, not only while visible, so the list also reloads
        // when a broadcast arrives while the screen is stopped.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadConversations();
            }
        };
        registerReceiver(updateReceiver, new IntentFilter("com.selvovia.android.updatemessage"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also on return from a conversation, whose chat may have been deleted there.
        loadConversations();
        AppManager.getInstance(this).askNotificationAccess(this);
    }

    /**
     * Opens and closes its own database helper on each call. The list is cleared and refilled
     * before the adapter is told, so the adapter never sees a stale count.
     */
    private void loadConversations() {
        MessageDatabase db = new MessageDatabase(this);
        conversations.clear();
        conversations.addAll(db.getConversations());
        db.close();
        // An empty result shows the empty text instead of an empty list.
        emptyText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        conversationList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_messages_activity, menu);
        // This screen leads to the stories, WhatsApp Web, settings and about screens only.
        menu.findItem(R.id.action_feedback).setVisible(false);
        menu.findItem(R.id.action_facebook).setVisible(false);
        menu.findItem(R.id.action_video).setVisible(false);
        menu.findItem(R.id.add_free).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items still return the superclass result.
        int id = item.getItemId();
        if (id == R.id.action_stories_icon) {
            startActivity(new Intent(this, StoriesActivity.class));
        } else if (id == R.id.action_insta_stories) {
            startActivity(new Intent(this, InstaStoriesActivity.class));
        } else if (id == R.id.action_whatsweb) {
            // Until the tutorial flag is set, the introduction opens instead.
            boolean tutorialDone = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS)
                    .getBoolean("whatswebTutorialDone", false);
            startActivity(new Intent(this, tutorialDone ? WhatsWebActivity.class : WhatsWebIntroduction.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, PreferenceActivity.class));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutAcitivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows are bound straight from the activity's conversations list.
     */
    private class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationHolder> {

        @Override
        public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConversationHolder(LayoutInflater.from(MessagesActivity.this)
                    .inflate(R.layout.conversation_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ConversationHolder holder, int position) {
            // Final so that the click listener set on this bind opens this row's conversation,
            // even after the holder is reused.
            final ConversationInfo conversation = conversations.get(position);
            holder.sender.setText(conversation.getSender());
            holder.app.setText(Utils.codeToAppName(conversation.getTag()));
            holder.message.setText(conversation.getLastMessage());
            // The stored time is a millisecond string. This pattern gives day, month name and a
            // 12-hour time with AM/PM, but no year.
            holder.time.setText(Utils.formatDate(conversation.getLastTime(), "dd MMM hh:mm a"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessagesActivity.this, MessagesDetailActivity.class);
                    // The detail screen finds the chat by these two extras, sender and messenger
                    // tag.
                    intent.putExtra("SENDER", conversation.getSender());
                    intent.putExtra("TAG", conversation.getTag());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        class ConversationHolder extends RecyclerView.ViewHolder {
            final TextView sender;
            final TextView app;
            final TextView message;
            final TextView time;

            ConversationHolder(View view) {
                super(view);
                sender = (TextView) view.findViewById(R.id.conversation_sender);
                app = (TextView) view.findViewById(R.id.conversation_app);
                message = (TextView) view.findViewById(R.id.conversation_message);
                time = (TextView) view.findViewById(R.id.conversation_time);
            }
        }
    }
}

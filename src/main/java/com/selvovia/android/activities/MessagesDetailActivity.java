/*
 * Shows one sender's stored chat history and lets the user reply. The reply goes inline through a
 * stored notification reply action when one exists for the current tag and sender; otherwise a
 * clickable prompt opens the matching messenger app. onCreate reads the "SENDER" and "TAG" extras,
 * looks up the actions map in AppManager, sets up the reply area with updateReplyView and fills
 * the RecyclerView with loadMessages. Sending fires the stored PendingIntent, saves the reply in
 * MessageDatabase and broadcasts "com.selvovia.android.updatemessage". UpdateReceiver answers that
 * broadcast by reloading the messages and the reply area. The options menu exports the loaded
 * messages by email, deletes the chat, or opens the gallery once storage permission is granted.
 */
package com.selvovia.android.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.c;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvovia.android.SelvoViaApplication;
import com.selvovia.android.adapters.MessageAdapter;
import com.selvovia.android.adapters.MessageDatabase;
import com.selvovia.android.models.MessageItem;
import com.selvovia.android.notification.NotificationActions;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessagesDetailActivity extends BaseActivity {
    /**
     * Requested together under request code 1. onRequestPermissionsResult looks only at
     * grantResults[0], the entry for the first permission in this array, so the order here decides
     * which grant opens the gallery.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Taken from the "SENDER" extra and used as the database key for queries and inserts and as
     * the inner key into the conversation map; it stays null when the intent has no extras.
     */
    private String sender;
    private Context context;
    /**
     * Taken from the "TAG" extra; it selects the outer conversation map, the reply-area layout and
     * the reply-prompt counter, and appears in analytics events.
     */
    private String tag;
    /**
     * Maps a tag to a map from sender to stored notification actions. It comes from AppManager and
     * is read again on every updateReplyView call, so actions added after the activity opened are
     * picked up.
     */
    public HashMap<String, HashMap<String, NotificationActions>> conversations = null;
    /**
     * Inner map for the current tag, or null when the outer map has no entry for it.
     */
    private HashMap<String, NotificationActions> conversation = null;

    /**
     * Parallel to messageTimes: index i of both lists belongs to the same database row. Both are
     * rebuilt by loadMessages and read only by the email export.
     */
    private ArrayList<String> messageBodies = new ArrayList<String>();
    private ArrayList<String> messageTimes = new ArrayList<String>();
    private RecyclerView messageList;

    private TextView sendButton;
    private EditText replyEdit;
    private ImageView addButton;
    private RelativeLayout rootView;
    private LinearLayout replyLinearLayout;
    private TextView replyText, replyHint;

    private RelativeLayout mainLayout, replyContainer;
    /**
     * Pixel margins derived from dp in onCreate: index 0 is left, 1 is right and 2 is bottom. They
     * are applied to replyContainer when the ad container is hidden.
     */
    private int[] layoutMargins = new int[3];

    private BroadcastReceiver updateReceiver;
    /**
     * The "com.selvovia.android" preferences file; it holds the per-tag reply-prompt counters and
     * the "isPurchased" flag read in onCreate and onResume.
     */
    private SharedPreferences prefs3;

    /**
     * Backing list handed to MessageAdapter. The keyboard-open listener also reads its size to
     * scroll to the newest message.
     */
    ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();
    /**
     * Limits the "Chat Send Button" event to one per visible session; onStop resets it.
     */
    private boolean chatSendTracked = false;
    private Tracker primaryTracker;
    private Tracker secondaryTracker;

    /**
     * Used by the emoji popup to swap the add button's icon between the smiley and the keyboard.
     */
    private void setButtonImage(ImageView btn, int id) {
        btn.setImageResource(id);
    }

    /**
     * Each call replaces the send button's click listener with one bound to the given actions, so
     * the most recent call from updateReplyView decides where replies go.
     */
    private void setupSendButton(final NotificationActions notificationActions) {

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Text that is empty or only whitespace is ignored; otherwise the trimmed text is
                // what gets sent.
                if (replyEdit.getText().toString().trim().length() > 0) {

                    // Without a reply action or its remote inputs there is nothing to fill in, so
                    // the click does nothing and shows no message.
                    if (notificationActions.getAction() == null || notificationActions.getActions() == null) return;

                    try {
                        Intent i = new Intent();
                        Bundle b2 = new Bundle();

                        // The same trimmed text is stored under every RemoteInput result key. For
                        // example, two inputs give two keys with the same reply, so the receiving
                        // app finds the text whichever key it reads.
                        for (RemoteInput r : notificationActions.getActions()) {
                            b2.putCharSequence(r.getResultKey(), replyEdit.getText().toString().trim());
                        }
                        // Attaches the bundle to the empty intent i in the form RemoteInput
                        // readers expect; i becomes the fill-in intent passed to send.
                        RemoteInput.addResultsToIntent(notificationActions.getActions(), i, b2);

                        if (notificationActions.getAction() == null) {
                            Toast.makeText(MessagesDetailActivity.this, R.string.message_not_sent, Toast.LENGTH_SHORT).show();
                        }

                        // The reply is delivered by firing the stored pending intent with the
                        // filled-in intent. If it was cancelled, the catch below tells the user
                        // and the database insert, refresh broadcast and field clear are all
                        // skipped.
                        notificationActions.getAction().actionIntent.send(MessagesDetailActivity.this, 0, i);

                        MessageDatabase db = new MessageDatabase(getApplicationContext());
                        // Stores the field text as typed, without the trim applied to the sent
                        // copy, so the history keeps any leading or trailing spaces.
                        db.insertMessage(sender, replyEdit.getText().toString(), tag, 0, "individual", 1);
                        db.close();

                        // Sent after the insert so that UpdateReceiver's reload sees the new row;
                        // this activity's own receiver redraws the list.
                        sendBroadcast(new Intent("com.selvovia.android.updatemessage"));
                        replyEdit.setText("");

                        // Both trackers get one event per session, with the tag as the action.
                        if (!chatSendTracked) {
                            chatSendTracked = true;
                            primaryTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Chat Send Button")
                                    .setAction(tag)
                                    .build());
                            secondaryTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Chat Send Button")
                                    .setAction(tag)
                                    .build());
                        }

                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                        Toast.makeText(MessagesDetailActivity.this, R.string.message_not_sent, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Chooses between two reply-area states from the tag and whether actions exist for this
     * sender. In the inline state the edit field and send button show and the send button is wired
     * to the actions. In the prompt state a clickable replyText takes their place. Tags "m" and
     * "imo" always get the prompt, and a tag matching no case leaves the views unchanged.
     */
    private void updateReplyView() {
        NotificationActions actions = null;
        // Read again on each update: the messenger's actions may have arrived since.
        conversation = conversations.get(tag);
        // When the tag has no entry, actions stays null and the tag's prompt branch applies.
        if (conversation != null) {
            actions = conversation.get(sender);
        }

        // A switch on a null String throws NullPointerException, so this depends on the "TAG"
        // extra being present.
        switch (tag) {
            case "w":
                // No stored action for this sender, so the prompt is shown with the hint and the
                // tag's own background.
                if (actions == null) {
                    replyText.setVisibility(View.VISIBLE);
                    replyEdit.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    replyText.setText(getResources().getString(R.string.reply_in_whatsapp));
                    replyText.setClickable(true);
                    replyLinearLayout.setVisibility(View.GONE);
                    replyHint.setVisibility(View.VISIBLE);
                    mainLayout.setBackgroundResource(R.drawable.w_background);
                    replyText.setBackgroundResource(R.drawable.reply_whatsapp);
                } else {
                    replyContainer.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.GONE);
                    replyLinearLayout.setVisibility(View.VISIBLE);
                    replyHint.setVisibility(View.GONE);
                    replyText.setClickable(false);
                    replyEdit.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    setupSendButton(actions);
                }
                break;

            // Always the prompt, whether or not actions exist, and with the hint hidden.
            case "m":
                replyText.setVisibility(View.VISIBLE);
                replyEdit.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                replyLinearLayout.setVisibility(View.GONE);
                replyHint.setVisibility(View.GONE);

                replyText.setText(getResources().getString(R.string.reply_in_facebook));
                mainLayout.setBackgroundResource(R.drawable.w_background);
                replyText.setClickable(true);
                replyText.setBackgroundResource(R.drawable.reply_facebook);
                break;

            // Same two states as "w", with this tag's text and background.
            case "v":
                if (actions == null) {
                    replyText.setClickable(true);
                    replyLinearLayout.setVisibility(View.GONE);
                    replyHint.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    replyEdit.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    replyText.setText(getResources().getString(R.string.reply_in_viber));
                    mainLayout.setBackgroundResource(R.drawable.w_background);
                    replyText.setBackgroundResource(R.drawable.reply_viber);
                } else {
                    replyText.setClickable(false);
                    replyLinearLayout.setVisibility(View.VISIBLE);
                    replyHint.setVisibility(View.GONE);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.GONE);
                    replyEdit.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    setupSendButton(actions);
                }
                break;

            // Same two states as "w", with this tag's text and background.
            case "al":
                if (actions == null) {
                    replyText.setClickable(true);
                    replyLinearLayout.setVisibility(View.GONE);
                    replyHint.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    replyEdit.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    replyText.setText(getResources().getString(R.string.reply_in_allo));
                    mainLayout.setBackgroundResource(R.drawable.w_background);
                    replyText.setBackgroundResource(R.drawable.reply_allo);
                } else {
                    replyText.setClickable(false);
                    replyLinearLayout.setVisibility(View.VISIBLE);
                    replyHint.setVisibility(View.GONE);
                    replyText.setVisibility(View.GONE);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyEdit.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    setupSendButton(actions);
                }
                break;

            // Unlike the other prompt branches, replyText and replyHint both stay GONE here. When
            // actions exist, no view is touched at all.
            case "a":
                if (actions == null) {
                    replyText.setVisibility(View.GONE);
                    replyEdit.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    replyText.setText(getResources().getString(R.string.reply_in_imo));
                    replyText.setClickable(true);
                    replyLinearLayout.setVisibility(View.GONE);
                    replyHint.setVisibility(View.GONE);
                    mainLayout.setBackgroundResource(R.drawable.w_background);
                    replyText.setBackgroundResource(R.drawable.reply_imo);
                }
                break;

            // Always the prompt, whether or not actions exist, and with the hint hidden.
            case "imo":
                replyText.setVisibility(View.VISIBLE);
                replyEdit.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                replyText.setText(getResources().getString(R.string.reply_in_imo));
                replyText.setClickable(true);
                replyLinearLayout.setVisibility(View.GONE);
                replyHint.setVisibility(View.GONE);
                mainLayout.setBackgroundResource(R.drawable.w_background);
                replyText.setBackgroundResource(R.drawable.reply_imo);
                break;
        }
    }

    /**
     * Setup order matters: the extras give the sender and tag, the tag picks the conversation map,
     * and views must be found before updateReplyView and loadMessages use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages_detail);

        context = this;
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has written it,
        // so the counters and flags stay current.
        prefs3 = getSharedPreferences(
                "com.selvovia.android", Context.MODE_MULTI_PROCESS);

        Bundle bundle = getIntent().getExtras();
        // Without extras, sender and tag stay null.
        if (bundle != null) {
            sender = bundle.getString("SENDER");
            tag = bundle.getString("TAG");
        }

        conversations = AppManager.getInstance().getActionsByTag();

        // Read here as well as in updateReplyView, so the field is set before the reply area is
        // built.
        conversation = conversations.get(tag);
        setTitle(sender);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        replyContainer = (RelativeLayout) findViewById(R.id.reply_lay);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        replyLinearLayout = (LinearLayout) findViewById(R.id.reply_lin_lay);
        replyHint = (TextView) findViewById(R.id.reply_text_hint);
        messageList = (RecyclerView) findViewById(R.id.list);
        replyText = (TextView) findViewById(R.id.reply_text);
        // The cast requires the layout's view to be an EmojiconEditText; the field keeps only the
        // EditText type.
        replyEdit = (EmojiconEditText) findViewById(R.id.reply_text_edit);
        sendButton = (TextView) findViewById(R.id.reply_text_btn);
        // The callback hides the ad container when passed true. When passed false, it shows the
        // container unless the "areNewAdsPurchased" preference is set.
        b.a.a.a.b_2.a(this, new c() {

            @Override
            public void a(boolean isPurchased) {
                if (isPurchased) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    boolean areNewAdsPurchased = PreferenceHelper.getInstance().getBoolean("areNewAdsPurchased", false);
                    if (!areNewAdsPurchased) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

            }

        });

        // The popup is anchored to rootView, and its size is set from the soft keyboard area.
        final github.ankushsachdeva.emojicon.EmojiconsPopup emojiPopup = new github.ankushsachdeva.emojicon.EmojiconsPopup(rootView, this);
        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setButtonImage(addButton, R.drawable.smiley);
            }
        });

        emojiPopup.setOnSoftKeyboardOpenCloseListener(new github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardClose() {
                // When the keyboard closes the popup is dismissed as well, and its dismiss
                // listener puts the smiley icon back.
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onKeyboardOpen(int i) {
                // Scrolls so the newest message stays visible above the keyboard; the size check
                // avoids scrolling to position -1 on an empty list.
                if (messageItems.size() > 0) {
                    messageList.scrollToPosition(messageItems.size() - 1);
                }
            }
        });

        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {

                if (replyEdit == null || emojicon == null) {
                    return;
                }

                // A start below zero means the field has no cursor, so the emoji is appended.
                // Otherwise it replaces the selection, and min and max handle a selection made
                // backwards. For example, start 5 and end 2 replace characters 2 to 5.
                int start = replyEdit.getSelectionStart();
                int end = replyEdit.getSelectionEnd();
                if (start < 0) {
                    replyEdit.append(emojicon.getEmoji());
                } else {
                    replyEdit.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new github.ankushsachdeva.emojicon.EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View view) {

                // A synthetic DEL key-down event (action 0 is ACTION_DOWN) is dispatched to the
                // field, so the popup's backspace deletes the same way the keyboard's does.
                KeyEvent event = new KeyEvent(0, 0, 0,
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

                replyEdit.dispatchKeyEvent(event);
            }
        });
        // Assigned before any popup can be shown, so the dismiss listener that reads the field
        // always finds it set.
        addButton = (ImageView) findViewById(R.id.addMessageImageView);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When the popup is hidden, the branch on isKeyBoardOpen() decides whether it can open right
                // away or first needs focus and the soft keyboard shown. When it is showing, the
                // click dismisses it, and the dismiss listener restores the smiley icon.
                if (!emojiPopup.isShowing()) {
                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        setButtonImage(addButton, R.drawable.ic_action_keyboard);
                    } else {
                        // The field needs focus before showSoftInput, because the input method
                        // opens only for the focused view.
                        replyEdit.setFocusableInTouchMode(true);
                        replyEdit.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(replyEdit, InputMethodManager.SHOW_IMPLICIT);
                        setButtonImage(addButton, R.drawable.ic_action_keyboard);
                    }
                } else {
                   emojiPopup.dismiss();
                }
            }
        });

        // Runs after every view it touches has been found; UpdateReceiver runs it again on each
        // update broadcast.
        updateReplyView();

        // The click handler, the margin set-up and the ad container set-up all live in this block.
        if (replyText != null) {
            replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Per tag, a counter in prefs3 limits how often the explanation dialog
                    // appears. For example, a first click reads 0, stores 1 and shows the dialog.
                    // A fourth click reads 3, stores 4 and still shows it. From the fifth click
                    // the stored 4 fails the check and the app is launched directly. Tags with no
                    // case here, such as "a", ignore the click.
                    switch (tag) {
                        case "w":

                            int replyInWhatsappCount = prefs3.getInt("replyInWhatsappCount", 0);

                            if (replyInWhatsappCount <= 3) {
                                SharedPreferences.Editor editor = prefs3.edit();
                                // The counter is increased before the dialog appears, so a click
                                // that ends in Cancel still counts.
                                editor.putInt("replyInWhatsappCount", ++replyInWhatsappCount);
                                editor.apply();
                                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
                                alertDialog.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                        .setMessage(getResources().getString(R.string.navigation_whatsapp))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the other app through its package's launch
                                                // intent from the package manager.
                                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.whatsapp")));
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.create().show();
                            } else {
                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.whatsapp")));
                            }

                            break;

                        case "v":

                            // Same counter pattern with its own key, so each tag counts on its
                            // own.
                            int replyInViberCount = prefs3.getInt("replyInViberCount", 0);

                            if (replyInViberCount <= 3) {
                                SharedPreferences.Editor editor = prefs3.edit();
                                editor.putInt("replyInViberCount", ++replyInViberCount);
                                editor.apply();
                                android.support.v7.app.AlertDialog.Builder alertDialog2 = new android.support.v7.app.AlertDialog.Builder(context);
                                alertDialog2.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                        .setMessage(getResources().getString(R.string.navigation_viber))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.viber.voip")));
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog2.create().show();
                            } else {
                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.viber.voip")));
                            }

                            break;

                        case "imo":
                            // Same counter pattern with its own key.
                            int replyInImoCount = prefs3.getInt("replyInImoCount", 0);
                            if (replyInImoCount <= 3) {
                                SharedPreferences.Editor editor = prefs3.edit();
                                editor.putInt("replyInImoCount", ++replyInImoCount);
                                editor.apply();
                                android.support.v7.app.AlertDialog.Builder alertDialog3 = new android.support.v7.app.AlertDialog.Builder(context);
                                alertDialog3.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                        .setMessage(getResources().getString(R.string.navigation_imo))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.imo.android.imoim")));
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog3.create().show();
                            } else {
                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.imo.android.imoim")));
                            }

                            break;

                        case "al":
                            // Same counter pattern with its own key.
                            int replyInAlloCount = prefs3.getInt("replyInAlloCount", 0);
                            if (replyInAlloCount <= 3) {
                                SharedPreferences.Editor editor = prefs3.edit();
                                editor.putInt("replyInAlloCount", ++replyInAlloCount);
                                editor.apply();
                                android.support.v7.app.AlertDialog.Builder alertDialog4 = new android.support.v7.app.AlertDialog.Builder(context);
                                alertDialog4.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                        .setMessage(getResources().getString(R.string.navigation_allo))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.google.android.apps.fireball")));
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog4.create().show();
                            } else {
                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.google.android.apps.fireball")));
                            }

                            break;

                        case "m":
                            // Same counter pattern with its own key.
                            int replyInMessengerCount = prefs3.getInt("replyInMessengerCount", 0);
                            if (replyInMessengerCount <= 3) {
                                SharedPreferences.Editor editor = prefs3.edit();
                                editor.putInt("replyInMessengerCount", ++replyInMessengerCount);
                                editor.apply();

                                android.support.v7.app.AlertDialog.Builder alertDialog5 = new android.support.v7.app.AlertDialog.Builder(context);
                                alertDialog5.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                        .setMessage(getResources().getString(R.string.navigation_messenger))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.facebook.orca")));
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                alertDialog5.create().show();
                            } else {
                                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("com.facebook.orca")));
                            }

                            break;
                    }
                }
            });

            // Converts dp to pixels; the int cast drops fractions. For example, at density 2.0 the
            // side margins are 60 px and the bottom margin is 82 px.
            float scale = getResources().getDisplayMetrics().density;
            layoutMargins[0] = (int) (30 * scale);
            layoutMargins[1] = (int) (30 * scale);
            layoutMargins[2] = (int) (41 * scale);

            adContainer = (RelativeLayout) findViewById(R.id.adView);
            // The default here is false, so a missing key counts as not purchased. The purchased
            // state hides the ad container and sets replyContainer's margins to left, 0, right,
            // bottom.
            boolean isPurchased = prefs3.getBoolean("isPurchased", false);
            if (isPurchased) {
                adContainer.setVisibility(View.GONE);
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) replyContainer
                        .getLayoutParams();
                relativeParams.setMargins(layoutMargins[0], 0,
                        layoutMargins[1], layoutMargins[2]); // left, top, right, bottom
                replyContainer.setLayoutParams(relativeParams);
            } else {
                updateAdVisibility();
            }
        }

        // Registered before the first load so no update broadcast is missed; onDestroy unregisters
        // it.
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter("com.selvovia.android.updatemessage");
        registerReceiver(updateReceiver, filter);
        loadMessages();

        // Get tracker.
        SelvoViaApplication application = (SelvoViaApplication) getApplication();
        // Both trackers get the same events; this opening event carries the tag as the action and
        // the sender as the label.
        primaryTracker = application.getGlobalTracker();
        secondaryTracker = application.getAppTracker();

        primaryTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Spy Chat Notification")
                .setAction(tag)
                .setLabel(sender)
                .build());

        secondaryTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Spy Chat Notification")
                .setAction(tag)
                .setLabel(sender)
                .build());

        primaryTracker.setScreenName("Message Detail");

        secondaryTracker.setScreenName("Message Detail");
    }

    /**
     * Rebuilds the lists from the database each time it is called. When the query returns no rows,
     * messageBodies and messageTimes end up empty. In that case messageItems and the adapter keep
     * their previous contents, and no adapter is set.
     */
    public void loadMessages() {
        messageList.invalidate();
        messageBodies.clear();
        messageTimes.clear();

        MessageDatabase db = new MessageDatabase(this);
        Cursor c = db.getMessagesBySender(sender);

        // moveToFirst returns false for an empty cursor, which skips both the rebuild and the
        // adapter set-up.
        if (c != null && c.moveToFirst()) {
            if (c != null && c.moveToFirst()) {
                messageItems.clear();
                do {
                    // Column 0 is used both as the body for export and as the item's message, and
                    // column 1 as the time, so the query's column order must stay as it is.
                    messageBodies.add(c.getString(0));
                    messageTimes.add(c.getString(1));
                    MessageItem item = new MessageItem();
                    item.setMessage(c.getString(0));
                    item.setTimestamp(c.getString(1));
                    // Column 2 holds the item's unread count.
                    item.setUnreadCount(c.getInt(2));
                    messageItems.add(item);
                } while (c.moveToNext());
            }

            // A new adapter and layout manager are set on every reload, and the list scrolls to
            // the last item, which is non-negative here because at least one row was read.
            MessageAdapter adapter = new MessageAdapter(this, messageItems);
            messageList.setLayoutManager(new LinearLayoutManager(this));
            messageList.setAdapter(adapter);
            messageList.scrollToPosition(messageItems.size() - 1);
        }
        // The cursor and the database are closed once reading ends, whether or not any rows were
        // found.
        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Builds the export from the loaded lists, not from a new query, so it holds whatever the
        // last loadMessages read.
        if (id == R.id.action_email) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            Iterator<String> bodyIterator = messageBodies.iterator();
            Iterator<String> timeIterator = messageTimes.iterator();

            StringBuilder emailBody = new StringBuilder();
            // Pairs bodies with times and stops at the end of the shorter list.
            while (bodyIterator.hasNext() && timeIterator.hasNext()) {
                // The sender and body are HTML-escaped, so markup typed in a message is not parsed
                // by Html.fromHtml below. That call turns the paragraphs back into plain text with
                // the original characters.
                emailBody.append("<p>" + TextUtils.htmlEncode(sender) + ": " + TextUtils.htmlEncode(bodyIterator.next()) + "  [" +
                        Utils.formatDate(timeIterator.next(), "hh:mm a") + "]" + "</p>");
            }

            // Subject and body are URI-encoded into a mailto: URI; ACTION_SENDTO with that scheme
            // limits the chooser to email apps.
            emailIntent.setData(Uri.parse("mailto:?subject=" + Uri.encode("Spy Chat with " + sender) + "&body=" +
                    Uri.encode(Html.fromHtml(emailBody.toString()).toString())));
            startActivity(Intent.createChooser(emailIntent, "Send Email"));

        } else if (id == R.id.action_delete) {
            // Nothing is deleted unless the user confirms.
            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialog.setIcon(R.drawable.ic_dialog_alert_holo_light)
                    .setTitle(getResources().getString(R.string.delete_chat))
                    .setMessage(getResources().getString(R.string.delete_chat_confirm))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MessageDatabase db = new MessageDatabase(getApplicationContext());
                            // After deleteChat the activity finishes, so the list is not reloaded
                            // here.
                            db.deleteChat(sender);
                            db.close();
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.create().show();
        } else if (id == android.R.id.home) {
            // The Up button increases the same "userNavigatedBackCount" counter as onBackPressed;
            // the call to super below still handles the navigation.
            SharedPreferences prefs = context.getSharedPreferences(
                    "com.selvovia.android", Context.MODE_MULTI_PROCESS);
            int userNavigatedBackCount = prefs.getInt("userNavigatedBackCount", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("userNavigatedBackCount", ++userNavigatedBackCount);
            editor.apply();
        } else if (id == R.id.action_gallery) {
            // Only WRITE_EXTERNAL_STORAGE is checked, but both permissions are requested. When a
            // request is needed, the gallery opens later from onRequestPermissionsResult.
            int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, storagePermissions, 1);
            } else {
                Intent galleryIntent = new Intent(this, GalleryActivity.class);
                galleryIntent.putExtra("TAG", tag);
                startActivity(galleryIntent);
            }

        }

        // Every branch falls through to here, so the result always comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // The counter is updated after super.onBackPressed; the write goes through the preferences
        // file, so the activity finishing does not lose it.
        super.onBackPressed();
        SharedPreferences prefs = context.getSharedPreferences(
                "com.selvovia.android", Context.MODE_MULTI_PROCESS);
        int userNavigatedBackCount = prefs.getInt("userNavigatedBackCount", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("userNavigatedBackCount", ++userNavigatedBackCount);
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears a per-conversation flag under the key tag + "_" + sender. For example, tag "w"
        // and sender "Ann" give the key "w_Ann".
        PreferenceHelper.getInstance().putBoolean(tag + "_" + sender, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting here lets the next visible session record one more send event.
        chatSendTracked = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. The gallery opens when the first result is granted; a
        // denial, or an empty result from a cancelled request, does nothing.
        switch (requestCode) {

            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent galleryIntent = new Intent(this, GalleryActivity.class);
                    galleryIntent.putExtra("TAG", tag);
                    startActivity(galleryIntent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default here is true, so when the key is missing the ad container is hidden and the
        // purchased-state margins are applied on every resume.
        boolean isPurchased = prefs3.getBoolean("isPurchased", true);
        if (isPurchased) {
            adContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) replyContainer
                    .getLayoutParams();
            relativeParams.setMargins(layoutMargins[0], 0,
                    layoutMargins[1], layoutMargins[2]); // left, top, right, bottom
            replyContainer.setLayoutParams(relativeParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(updateReceiver);
    }

    /**
     * Handles "com.selvovia.android.updatemessage", sent both by this activity after a reply and
     * from elsewhere in the app.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reloads the history first, then rebuilds the reply area, so actions stored since the
            // last update can switch the tag to inline reply.
            loadMessages();
            updateReplyView();
        }
    }

}

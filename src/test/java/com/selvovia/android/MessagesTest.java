package com.selvovia.android;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.selvovia.android.TestSupport.prefs;
import static com.selvovia.android.TestSupport.startedActivities;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selvovia.android.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.android.activities.AboutAcitivity;
import com.selvovia.android.activities.GalleryActivity;
import com.selvovia.android.activities.LaunchActivity;
import com.selvovia.android.activities.MessagesActivity;
import com.selvovia.android.activities.MessagesDetailActivity;
import com.selvovia.android.activities.MoreActivity;
import com.selvovia.android.activities.PreferenceActivity;
import com.selvovia.android.activities.StoriesActivity;
import com.selvovia.android.activities.WhatsWebActivity;
import com.selvovia.android.activities.WhatsWebIntroduction;
import com.selvovia.android.adapters.MessageDatabase;
import com.selvovia.android.models.ConversationInfo;
import com.selvovia.android.notification.MessageListenerService;
import com.selvovia.android.notification.NotificationActions;
import com.selvovia.android.stories.ui.InstaStoriesActivity;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.Tagline;

import fr.selvovia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Capture of messenger notifications, the conversation list, one
 * conversation (reply, label, e-mail, delete, gallery, emoji), the gallery, and the reminder with
 * its keep-alive and boot receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().getActionsByTag().clear();
    }

    /** A chat notification from pkg; with reply, a wearable action with two remote inputs. */
    private StatusBarNotification chat(String pkg, String sender, String text, PendingIntent reply) {
        Notification.Builder builder = new Notification.Builder(app, "chats")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(sender).setContentText(text);
        if (reply != null) {
            builder.extend(new Notification.WearableExtender().addAction(
                    new Notification.Action.Builder(null, "Reply", reply)
                            .addRemoteInput(new RemoteInput.Builder("reply").build())
                            .addRemoteInput(new RemoteInput.Builder("answer").build()).build()));
        }
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, builder.build(), Process.myUserHandle(),
                System.currentTimeMillis());
    }

    private void post(StatusBarNotification... notifications) {
        MessageListenerService service = Robolectric.buildService(MessageListenerService.class).create().get();
        for (StatusBarNotification sbn : notifications) {
            service.onNotificationPosted(sbn);
        }
        idle();
    }

    private PendingIntent replyIntent() {
        return PendingIntent.getBroadcast(app, 7, new Intent("test.REPLY"), PendingIntent.FLAG_MUTABLE);
    }

    private List<ConversationInfo> conversations() {
        MessageDatabase db = new MessageDatabase(app);
        List<ConversationInfo> list = db.getConversations();
        db.close();
        return list;
    }

    private List<String> messagesOf(String sender) {
        MessageDatabase db = new MessageDatabase(app);
        Cursor c = db.getMessagesBySender(sender);
        List<String> texts = new ArrayList<>();
        while (c.moveToNext()) {
            texts.add(c.getString(0));
        }
        c.close();
        db.close();
        return texts;
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private MessagesDetailActivity openChat(String sender, String tag) {
        Intent intent = new Intent(app, MessagesDetailActivity.class).putExtra("SENDER", sender).putExtra("TAG", tag);
        MessagesDetailActivity activity = Robolectric.buildActivity(MessagesDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    // ---- capture ----
    @Test
    public void captureStoresMessageKeepsReplyActionAndTellsScreens() {
        post(chat("com.whatsapp", "Alice", "Hi there", replyIntent()));
        List<ConversationInfo> list = conversations();
        assertEquals(1, list.size());
        assertEquals("w", list.get(0).getTag());
        assertEquals("Hi there", list.get(0).getLastMessage());
        NotificationActions actions = AppManager.getInstance().getActionsByTag().get("w").get("Alice");
        assertNotNull(actions.getAction());
        assertEquals(2, actions.getActions().length);
        assertEquals(1, broadcasts("com.selvovia.android.updatemessage").size());
    }

    @Test
    public void captureMapsEachMessengerToItsTagAndIgnoresOthersEmptyOnesAndGroupSummaries() {
        String[][] messengers = {{"com.whatsapp", "w"}, {"com.facebook.orca", "m"}, {"com.viber.voip", "v"},
                {"com.google.android.apps.fireball", "al"}, {"com.imo.android.imoim", "imo"}};
        for (String[] messenger : messengers) {
            post(chat(messenger[0], "From " + messenger[1], "text", null));
        }
        StatusBarNotification noText = chat("com.viber.voip", "Carol", null, replyIntent());
        StatusBarNotification summary = chat("com.whatsapp", "WhatsApp", "7 messages from 2 chats", null);
        summary.getNotification().flags |= Notification.FLAG_GROUP_SUMMARY;
        post(chat("com.example.chat", "Dave", "elsewhere", replyIntent()), noText, summary);
        List<ConversationInfo> list = conversations();
        assertEquals(5, list.size());
        for (ConversationInfo conversation : list) {
            assertEquals("From " + conversation.getTag(), conversation.getSender());
        }
        assertTrue(AppManager.getInstance().getActionsByTag().isEmpty());
        assertEquals(5, broadcasts("com.selvovia.android.updatemessage").size());
    }

    // ---- conversation list ----
    @Test
    public void conversationListRefreshesOpensOneAndLeadsToTheOtherScreens() {
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
        MessagesActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.conversation_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        post(chat("com.whatsapp", "Alice", "Hi there", null), chat("com.viber.voip", "Bob", "See you", null));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
        assertEquals(List.of("Bob", "Alice"), texts(list, R.id.conversation_sender));
        assertEquals(List.of("Viber", "WhatsApp"), texts(list, R.id.conversation_app));
        assertEquals(List.of("See you", "Hi there"), texts(list, R.id.conversation_message));

        startedActivities();
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagesDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bob", opened.getStringExtra("SENDER"));
        assertEquals("v", opened.getStringExtra("TAG"));
        MessagesDetailActivity bobChat = Robolectric.buildActivity(MessagesDetailActivity.class, opened).setup().get();
        controller.pause();
        shadowOf(bobChat).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(bobChat.isFinishing());
        assertEquals(List.of("Hi there"), messagesOf("Alice"));
        controller.resume();
        assertEquals(List.of("Alice"), texts(list, R.id.conversation_sender));

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                visible.add(menu.getItem(i).getItemId());
            }
        }
        assertEquals(List.of(R.id.action_stories_icon, R.id.action_insta_stories, R.id.action_whatsweb, R.id.action_settings, R.id.action_about), visible);
        startedActivities();
        for (int id : visible) {
            shadowOf(activity).clickMenuItem(id);
        }
        prefs().edit().putBoolean("whatswebTutorialDone", true).apply();
        shadowOf(activity).clickMenuItem(R.id.action_whatsweb);
        assertEquals(List.of(WhatsWebActivity.class.getName(), AboutAcitivity.class.getName(),
                PreferenceActivity.class.getName(), WhatsWebIntroduction.class.getName(),
                InstaStoriesActivity.class.getName(), StoriesActivity.class.getName()), startedActivities());
    }

    // ---- conversation ----
    @Test
    public void replyGoesThroughStoredActionIsStoredAndShown() {
        PendingIntent reply = replyIntent();
        for (int i = 1; i <= 30; i++) {
            post(chat("com.whatsapp", "Alice", "Message " + i, reply));
        }
        MessagesDetailActivity activity = openChat("Alice", "w");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(30, list.getChildCount());
        View newest = list.getChildAt(29);
        assertTrue(newest.getBottom() - list.getScrollY() <= list.getHeight());
        assertTrue(newest.getTop() - list.getScrollY() >= 0);
        assertEquals(View.GONE, activity.findViewById(R.id.reply_text).getVisibility());

        EditText field = (EditText) activity.findViewById(R.id.reply_text_edit);
        field.setText("  On my way  ");
        activity.findViewById(R.id.reply_text_btn).performClick();
        idle();
        List<Intent> sent = broadcasts("test.REPLY");
        assertEquals(1, sent.size());
        Bundle results = RemoteInput.getResultsFromIntent(sent.get(0));
        assertEquals("On my way", results.getCharSequence("reply").toString());
        assertEquals("On my way", results.getCharSequence("answer").toString());
        assertEquals(31, messagesOf("Alice").size());
        assertEquals(31, list.getChildCount());
        assertEquals("On my way", ((TextView) list.getChildAt(30).findViewById(R.id.message_text)).getText().toString().trim());
        assertEquals("", field.getText().toString());

        field.setText("   ");
        activity.findViewById(R.id.reply_text_btn).performClick();
        idle();
        assertEquals(1, broadcasts("test.REPLY").size());
        assertEquals(31, messagesOf("Alice").size());
    }

    @Test
    public void withoutActionLabelExplainsFourTimesThenOpensTheApp() {
        ComponentName viber = new ComponentName("com.viber.voip", "com.viber.voip.WelcomeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viber);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viber, launcher);
        post(chat("com.viber.voip", "Bob", "See you", null));
        MessagesDetailActivity activity = openChat("Bob", "v");
        TextView label = (TextView) activity.findViewById(R.id.reply_text);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(activity.getString(R.string.reply_in_viber), label.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reply_lin_lay).getVisibility());

        startedActivities();
        for (int count = 1; count <= 4; count++) {
            label.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.navigation_viber), shadowOf(dialog).getMessage().toString());
            assertEquals(count, prefs().getInt("replyInViberCount", 0));
            dialog.getButton(count == 1 ? BUTTON_POSITIVE : BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(viber.getClassName()), startedActivities());
        label.performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of(viber.getClassName()), startedActivities());
        assertEquals(0, prefs().getInt("replyInWhatsappCount", 0));

        post(chat("com.viber.voip", "Bob", "Answer here", replyIntent()));
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reply_text_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reply_text_btn).getVisibility());
    }

    @Test
    public void emailGalleryAndDeleteCancelFromConversationMenu() {
        post(chat("com.whatsapp", "Alice", "Hi there", null), chat("com.whatsapp", "Alice", "Call me", null));
        MessagesDetailActivity activity = openChat("Alice", "w");
        startedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_email);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        Uri query = Uri.parse(mail.toString().replace("mailto:", "http://mail/"));
        assertEquals("Spy Chat with Alice", query.getQueryParameter("subject"));
        String body = query.getQueryParameter("body");
        assertTrue(body, body.matches("(?s)\\s*Alice: Hi there\\s+\\[\\d\\d:\\d\\d (AM|PM)]\\s+Alice: Call me\\s+\\[\\d\\d:\\d\\d (AM|PM)]\\s*"));

        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_gallery);
        assertEquals(List.of(PackageManager.ACTION_REQUEST_PERMISSIONS), startedActivities());
        String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        assertEquals(List.of(storage), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        activity.onRequestPermissionsResult(1, storage, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(1, storage, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        shadowOf(activity).clickMenuItem(R.id.action_gallery);
        for (int i = 0; i < 2; i++) {
            Intent gallery = shadowOf(app).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals("w", gallery.getStringExtra("TAG"));
        }

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, messagesOf("Alice").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emojiGoesAtTheCursorAndBackspaceDeletes() {
        post(chat("com.whatsapp", "Alice", "Hi there", replyIntent()));
        MessagesDetailActivity activity = openChat("Alice", "w");
        EditText field = (EditText) activity.findViewById(R.id.reply_text_edit);
        field.setText("Hi!");
        field.setSelection(2);
        activity.findViewById(R.id.addMessageImageView).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        ViewGroup emoji = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        emoji.getChildAt(0).performClick();
        assertEquals("Hi" + emoji.getChildAt(0).getContentDescription() + "!", field.getText().toString());
        emoji.getChildAt(emoji.getChildCount() - 1).performClick();
        assertEquals("Hi!", field.getText().toString());
    }

    // ---- gallery ----
    /** The file names the pager's shown page lists. */
    private static List<String> shownFiles(ViewPager pager) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.media_list);
                for (int j = 0; j < list.getAdapter().getCount(); j++) {
                    items.add(String.valueOf(list.getAdapter().getItem(j)));
                }
            }
        }
        return items;
    }

    private GalleryActivity gallery(String tag) {
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("TAG", tag);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void galleryTabsListTheMessengersMediaFiles() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        String[][] files = {{"WhatsApp Images", "b.jpg"}, {"WhatsApp Images", "a.jpg"}, {"WhatsApp Video", "clip.mp4"},
                {"WhatsApp Audio", "voice.opus"}};
        for (String[] file : files) {
            new File(media, file[0]).mkdirs();
            assertTrue(new File(media, file[0] + "/" + file[1]).createNewFile());
        }
        GalleryActivity activity = gallery("w");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertTrue(Color.luminance(((TextView) tabs.getChildAt(1)).getCurrentTextColor()) > 0.8f);
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            shown.add(shownFiles(pager));
        }
        assertEquals(List.of(List.of("a.jpg", "b.jpg"), List.of("clip.mp4"), List.of("voice.opus")), shown);

        new File(Environment.getExternalStorageDirectory(), "Viber/media/Viber Images").mkdirs();
        GalleryActivity viber = gallery("v");
        pager = (ViewPager) viber.findViewById(R.id.pager);
        assertEquals(2, ((TabLayout) viber.findViewById(R.id.tabs)).getTabCount());
        assertTrue(shownFiles(pager).isEmpty());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.media_empty).getVisibility());
        for (String tag : new String[]{"m", "al", "imo"}) {
            assertEquals(1, ((TabLayout) gallery(tag).findViewById(R.id.tabs)).getTabCount());
        }

        startedActivities();
        viber.findViewById(R.id.more).performClick();
        assertEquals(List.of(MoreActivity.class.getName()), startedActivities());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        viber.findViewById(R.id.donate).performClick();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        viber.findViewById(R.id.purchase).performClick();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // ---- reminder ----
    private Notification reminder() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertTrue(posted.size() <= 1);
        return posted.isEmpty() ? null : posted.get(0);
    }

    private String alarm() {
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class));
        Notification notification = reminder();
        return notification == null ? null : prefs().getString("notification_SenderName", null);
    }

    @Test
    public void reminderNamesTheFirstLetteredSenderAndTurnsToAnother() {
        assertNull(alarm());
        post(chat("com.whatsapp", "+33 612 345", "hello?", null));
        assertNull(alarm());

        post(chat("com.whatsapp", "Alice", "Hi there", null), chat("com.viber.voip", "Bob", "See you", null),
                chat("com.whatsapp", "0612 345 678", "who is this", null));
        MessageDatabase db = new MessageDatabase(app);
        db.getWritableDatabase().execSQL("UPDATE messages SET time = time - ? WHERE sender = ?",
                new Object[]{5 * AlarmManager.INTERVAL_DAY, "Alice"});
        db.getWritableDatabase().execSQL("UPDATE messages SET time = time - ? WHERE sender = ?",
                new Object[]{3 * AlarmManager.INTERVAL_DAY + 60000, "Bob"});
        db.close();
        assertEquals("Bob", alarm());
        Notification notification = reminder();
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals(Tagline.title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(text, text.contains("Bob") && text.contains("Viber") && text.contains("3 days"));
        assertEquals(text, prefs().getString("notification_String", null));
        assertEquals("Viber", prefs().getString("notification_MessengerType", null));
        assertEquals("3", prefs().getString("notification_days", null));
        assertTrue(prefs().getBoolean("notification_Fired", false));

        List<String> picks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            picks.add(alarm());
        }
        post(chat("com.whatsapp", "Alice", "Still there?", null), chat("com.viber.voip", "Bob", "Ping", null));
        picks.add(alarm());
        picks.add(alarm());
        assertEquals(List.of("Alice", "Bob", "Alice", "Bob", "Alice"), picks);
    }

    /** Checks the keep-alive alarm is set, the background service started and nothing posted. */
    private Intent keptAlive() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(shadowOf(next.operation).getSavedIntent().getBooleanExtra("forService", false));
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
        assertEquals(MyTestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(reminder());
        return shadowOf(next.operation).getSavedIntent();
    }

    @Test
    public void keepAliveAndBootRescheduleAndStartTheService() {
        post(chat("com.whatsapp", "Alice", "Hi there", null));
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class).putExtra("forService", true));
        keptAlive();

        prefs().edit().putBoolean("isFirstLaunch", false).putBoolean("isAlarmLaunch", true).apply();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(prefs().getBoolean("phoneRestarted", false));
        new MyAlarmReceiver().onReceive(app, keptAlive());
        keptAlive();

        new RestartServiceReceiver().onReceive(app, new Intent(app, RestartServiceReceiver.class));
        assertNull(shadowOf(app).getNextStartedService());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.interval == AlarmManager.INTERVAL_DAY * 14));
        assertFalse(prefs().getBoolean("phoneRestarted", true));
    }
}

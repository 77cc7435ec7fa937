package com.selvovia.android;

import static com.selvovia.android.TestSupport.idleUntil;
import static com.selvovia.android.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.selvovia.android.activities.LaunchActivity;
import com.selvovia.android.activities.MessagesActivity;
import com.selvovia.android.activities.StoriesActivity;
import com.selvovia.android.activities.StoriesWeb;
import com.selvovia.android.models.StoryInfo;
import com.selvovia.android.stories.ui.InstaStoriesActivity;
import com.selvovia.android.stories.ui.InstaStoryDetail;

import fr.selvovia.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * The stories feed from the stand-in server, the story reader, the bundled
 * stories and the push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesPushTest {
    /**
     * Robolectric gives each test a fresh application, so prefs, notifications and alarms do not
     * carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- stories feed ----

    @Test
    public void feedLoadsPagesUntilEmptyWithAdRowsAndRefreshStartsAgain() throws Exception {
        StandInServer server = TestSupport.startServer(Paths.get("target/feedback-stories.txt"));
        try {
            StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.story_recycler_view);
            // 24 stories in pages of 10: each page's last rows ask for the next, page 3 is empty.
            assertTrue(idleUntil(() -> list.getChildCount() == 28));
            // 28 rows are 24 stories plus 4 ad rows, one every 8 rows starting at row 2: 2, 10,
            // 18, 26.
            assertEquals("2,10,18,26", adRows(list));
            assertEquals("The letter that came too late", rowText(list, 0, R.id.story_title));
            assertEquals(" ~ Maya Lin", rowText(list, 0, R.id.story_author));
            ImageView thumbnail = list.getChildAt(0).findViewById(R.id.story_thumbnail);
            // Thumbnails load after the rows appear, so the colour is polled rather than read
            // once.
            assertTrue(idleUntil(() -> TestSupport.shownColour(thumbnail) == 0xFF8E24AA));
            assertEquals(View.GONE, activity.findViewById(R.id.loader_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.story_error_text).getVisibility());

            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
            pull(swipe);
            assertTrue(swipe.isRefreshing());
            // A pull empties the list at once and then reloads it from page one, reaching the same
            // 28 rows.
            assertEquals(0, list.getChildCount());
            assertTrue(idleUntil(() -> list.getChildCount() == 28 && !swipe.isRefreshing()));
            assertEquals("2,10,18,26", adRows(list));
            assertEquals("The letter that came too late", rowText(list, 0, R.id.story_title));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running into
            // later tests.
            server.stop();
        }
    }

    @Test
    public void feedWithoutServerHidesLoaderAndShowsErrorAndAStoppedFeedLetsTheTabServiceGo() throws Exception {
        ActivityController<StoriesActivity> controller = Robolectric.buildActivity(StoriesActivity.class).setup();
        StoriesActivity activity = controller.get();
        // With no server the feed load fails; the error text shows and the loader is hidden.
        assertTrue(idleUntil(() -> activity.findViewById(R.id.story_error_text).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_layout).getVisibility());
        int bound = shadowOf(app).getBoundServiceConnections().size();
        // Stopping the feed must drop exactly one bound service connection, the one the feed held.
        controller.pause().stop();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void storyTapOpensReaderInEnglishElseCustomTabWhoseShareSendsTheUrl() throws Exception {
        StandInServer server = TestSupport.startServer(Paths.get("target/feedback-stories.txt"));
        Locale locale = Locale.getDefault();
        try {
            StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.story_recycler_view);
            assertTrue(idleUntil(() -> list.getChildCount() == 28));
            // Cleared so the next started activity read below belongs to the tap.
            shadowOf(activity).clearNextStartedActivities();

            tapRow(list, 3);
            Intent reader = shadowOf(activity).getNextStartedActivity();
            assertEquals(StoriesWeb.class.getName(), reader.getComponent().getClassName());
            assertEquals("http://storyblog.example/stories/3", reader.getStringExtra("story_url"));
            // The position counts ad rows too, and the reader gets all 28 rows so it can page past
            // ads itself.
            assertEquals(3, reader.getIntExtra("position", -1));
            assertEquals(28, ((List<?>) reader.getSerializableExtra("stories")).size());

            // Outside English a tap goes to a custom tab. The default locale is JVM wide, so it is
            // restored in finally.
            Locale.setDefault(Locale.FRENCH);
            tapRow(list, 4);
            assertEquals("Make sure you have chrome installed and enabled!", ShadowToast.getTextOfLatestToast());
            // With the "com.android.chrome" package not installed, the tap only shows a toast and
            // starts nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());

            PackageInfo chrome = new PackageInfo();
            chrome.packageName = "com.android.chrome";
            shadowOf(app.getPackageManager()).installPackage(chrome);
            tapRow(list, 4);
            Intent tab = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals("com.android.chrome", tab.getPackage());
            assertEquals("http://storyblog.example/stories/4", tab.getDataString());
            // The share item is read through the support custom tabs extra keys.
            Bundle share = tab.<Bundle>getParcelableArrayListExtra("android.support.customtabs.extra.MENU_ITEMS").get(0);
            assertEquals("Share", share.getString("android.support.customtabs.customaction.MENU_ITEM_TITLE"));
            PendingIntent action = share.getParcelable("android.support.customtabs.customaction.PENDING_INTENT");
            Intent broadcast = shadowOf(action).getSavedIntent();
            assertEquals(CustomTabActionReceiver.class.getName(), broadcast.getComponent().getClassName());

            // The receiver is called directly with the saved broadcast. It starts ACTION_SEND from
            // the application context, so the intent is read from the app's shadow.
            new CustomTabActionReceiver().onReceive(app, broadcast);
            Intent send = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("http://storyblog.example/stories/4", send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            Locale.setDefault(locale);
            server.stop();
        }
    }

    // ---- story reader ----

    @Test
    public void readerLoadsStoryAndMovesSkippingAdRowsHidingAtEnds() {
        // Ad at row 2. Next from 1 skips the ad to 3, then to 4, the last row, which hides next.
        // Two backs give 3 and then 1, and one more gives 0, which hides previous.
        StoriesWeb reader = startReader(1);
        WebView web = reader.findViewById(R.id.stories_web);
        View previous = reader.findViewById(R.id.previous);
        View next = reader.findViewById(R.id.next);
        assertEquals("http://storyblog.example/stories/1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, previous.getVisibility());

        next.performClick();
        assertEquals("http://storyblog.example/stories/3", shadowOf(web).getLastLoadedUrl());
        next.performClick();
        assertEquals("http://storyblog.example/stories/4", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        previous.performClick();
        assertEquals("http://storyblog.example/stories/1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, next.getVisibility());
        previous.performClick();
        assertEquals("http://storyblog.example/stories/0", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, previous.getVisibility());
    }

    @Test
    public void readerKeepsItsPlaceAtTheListsEndsAndSkipsFailedStoriesWithoutBouncing() {
        // Next from the last story, before an ad row that ends the list, leaves the reader there.
        StoriesWeb reader = startReader(3, 4);
        // Next does nothing from 3 because row 4 is an ad, so previous lands on 2 rather than 3.
        WebView web = reader.findViewById(R.id.stories_web);
        reader.findViewById(R.id.next).performClick();
        reader.findViewById(R.id.previous).performClick();
        assertEquals("http://storyblog.example/stories/2", shadowOf(web).getLastLoadedUrl());
        // Previous from the first story, after an ad row that starts the list, too.
        reader = startReader(1, 0);
        // Previous does nothing from 1 because row 0 is an ad, so next lands on 2.
        web = reader.findViewById(R.id.stories_web);
        reader.findViewById(R.id.previous).performClick();
        reader.findViewById(R.id.next).performClick();
        assertEquals("http://storyblog.example/stories/2", shadowOf(web).getLastLoadedUrl());

        reader = startReader(4, 2);
        web = reader.findViewById(R.id.stories_web);
        // A failed image (not main frame) leaves the reader on story 4.
        fail(web, false);
        assertEquals("http://storyblog.example/stories/4", shadowOf(web).getLastLoadedUrl());
        // Only a main-frame failure moves the reader; from the last story it goes back to 3.
        fail(web, true);
        assertEquals("http://storyblog.example/stories/3", shadowOf(web).getLastLoadedUrl());
        fail(web, true);
        fail(web, true);
        assertEquals("http://storyblog.example/stories/4", shadowOf(web).getLastLoadedUrl());
    }

    /** The shown story's page, or with mainFrame false one of its images, fails to load. */
    private static void fail(WebView web, boolean mainFrame) {
        // The request carries the URL last loaded, so the client sees the current story fail.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(shadowOf(web).getLastLoadedUrl());
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
        // The client's error callback is driven directly; no real network request is made.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
    }

    @Test
    public void readerStoreLinksGoToMarketForeignLinksOpenOutsideOfflineShowsError() {
        StoriesWeb reader = startReader(0);
        WebView web = reader.findViewById(R.id.stories_web);
        shadowOf(reader).clearNextStartedActivities();
        ShadowLog.clear();
        // onPageStarted is called directly as if the page had navigated. A store link becomes a
        // market: URI that keeps the id query, and logs two Tracker lines.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://play.google.com/store/apps/details?id=com.example.app", null);
        assertEquals("market://details?id=com.example.app", shadowOf(reader).getNextStartedActivity().getDataString());
        assertEquals(2, ShadowLog.getLogsForTag("Tracker").size());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Story Our App Ad Tapped"));

        // A link on the story host stays in the WebView and starts nothing; a foreign host opens
        // outside. Either way the WebView's last load stays story 0.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://storyblog.example/stories/2", null);
        assertNull(shadowOf(reader).getNextStartedActivity());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
        Intent outside = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://elsewhere.example/page", outside.getDataString());
        assertEquals("http://storyblog.example/stories/0", shadowOf(web).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the reader loads no URL and shows the error
        // text.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoriesWeb offline = startReader(0);
        assertNull(shadowOf((WebView) offline.findViewById(R.id.stories_web)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.story_error_text).getVisibility());
    }

    // ---- bundled stories ----

    @Test
    public void conversationMenuOpensBundledStoriesWhoseImagesSettleAndATapOpensThatStorysPages() throws Exception {
        StandInServer server = TestSupport.startServer(Paths.get("target/feedback-stories.txt"));
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        TestSupport.startedActivities();
        shadowOf(messages).clickMenuItem(R.id.action_insta_stories);
        Intent gridIntent = shadowOf(app).getNextStartedActivity();
        try {
            ActivityController<InstaStoriesActivity> grid = Robolectric.buildActivity(InstaStoriesActivity.class, gridIntent).setup();
            RecyclerView list = grid.get().findViewById(R.id.stories_recyclerView);
            assertEquals(6, list.getChildCount());
            // Cells 0 to 2 share one row top and cell 3 starts lower, so the grid is three columns
            // wide.
            assertEquals(list.getChildAt(0).getTop(), list.getChildAt(2).getTop());
            assertTrue(list.getChildAt(3).getTop() > list.getChildAt(2).getTop());
            // Each cell fades in its story's first image; the timer may swap one cell to another
            // image of the same story. A fade that keeps calling itself never lets the grid settle.
            List<List<Integer>> colours = storyColours();
            assertTrue("the grid's images did not settle", TestSupport.settle(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    ImageView cell = list.getChildAt(i).findViewById(R.id.image_user_view);
                    // Each cell must be fully opaque and show one of its own story's images. Cell
                    // i is matched against story i, so cell order must follow the data order.
                    if (cell.getAlpha() != 1f || !colours.get(i).contains(TestSupport.shownColour(cell))) {
                        return false;
                    }
                }
                return true;
            }));

            list.getChildAt(1).performClick();
            Intent detailIntent = shadowOf(app).getNextStartedActivity();
            InstaStoryDetail detail = Robolectric.buildActivity(InstaStoryDetail.class, detailIntent).setup().get();
            ViewPager pager = detail.findViewById(R.id.story_view_pager);
            // Cell 1 opens story 1, which has two pages; the first page's image must be story 1's
            // first image.
            assertEquals(2, pager.getAdapter().getCount());
            View page = pager.getChildAt(0);
            assertEquals("City walk, part 1", ((TextView) page.findViewById(R.id.status)).getText().toString());
            assertEquals("21", ((TextView) page.findViewById(R.id.status_likes)).getText().toString());
            ImageView image = page.findViewById(R.id.story_image_pager);
            assertTrue(idleUntil(() -> TestSupport.shownColour(image) == colours.get(1).get(0)));
            grid.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * For each bundled story, the colours of the stand-in server's images that it names.
     */
    private List<List<Integer>> storyColours() throws JSONException, IOException {
        List<List<Integer>> colours = new ArrayList<>();
        // R.string.qwer holds the bundled stories as JSON: a "data" array whose entries list
        // "images" with an "imageUrl".
        JSONArray stories = new JSONObject(app.getString(R.string.qwer)).getJSONArray("data");
        for (int s = 0; s < stories.length(); s++) {
            List<Integer> story = new ArrayList<>();
            JSONArray images = stories.getJSONObject(s).getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                String url = images.getJSONObject(i).getString("imageUrl");
                // Only the last path segment is kept, for example ".../img/b.png" gives "b.png".
                // The file is looked up locally and compared by its top-left pixel.
                story.add(ImageIO.read(new File("stubs/server/data/images", url.substring(url.lastIndexOf('/') + 1))).getRGB(0, 0));
            }
            colours.add(story);
        }
        return colours;
    }

    // ---- push ----

    @Test
    public void pushStoresHeadersAndSchedulesStoryNotificationThatThePublisherPosts() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Each of these types stores header_msg under type + "Header" and message under type +
        // "Message".
        for (String type : new String[]{"donation", "share", "rate"}) {
            service.onMessageReceived(new RemoteMessage(data("notification_type", type, "header_msg", type + " header", "message", type + " text"), null, null));
            assertEquals(type + " header", prefs().getString(type + "Header", null));
            assertEquals(type + " text", prefs().getString(type + "Message", null));
        }

        // Read before the message so the trigger must fall within now to now + 5400 s, which is 90
        // minutes.
        long now = SystemClock.elapsedRealtime();
        service.onMessageReceived(new RemoteMessage(data("notification_type", "story_notification", "title", "New story", "message", "Read it now"), null, null));
        assertTrue(prefs().getBoolean("story_added", false));
        ShadowAlarmManager.ScheduledAlarm alarm = publisherAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now && alarm.getTriggerAtMs() <= now + 5400 * 1000L);

        // The alarm is fired by calling the publisher with its saved intent, which posts
        // notification id 1234.
        new MyNotificationPublisher().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification posted = notifications().getNotification(1234);
        assertEquals("New story", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read it now", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(StoriesActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void pushStoryOffMissingFieldsAndNotificationPayload() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // With story notifications off, story_added is still set but no publisher alarm is
        // scheduled.
        prefs().edit().putBoolean("storiesNotification", false).commit();
        service.onMessageReceived(new RemoteMessage(data("notification_type", "story_notification", "title", "t", "message", "m"), null, null));
        assertTrue(prefs().getBoolean("story_added", false));
        assertNull(publisherAlarm());

        // A message with no "message" field, or with no notification_type, stores nothing and
        // posts nothing.
        service.onMessageReceived(new RemoteMessage(data("notification_type", "rate", "header_msg", "h"), null, null));
        service.onMessageReceived(new RemoteMessage(data("header_msg", "h", "message", "m"), null, null));
        assertFalse(prefs().contains("rateHeader"));
        assertEquals(0, notifications().getAllNotifications().size());

        // A notification payload with empty data posts id 11, which opens LaunchActivity.
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), "Hello", "From the team"));
        Notification posted = notifications().getNotification(11);
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("From the team", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(LaunchActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenGoesToPrefsAndWelcomeShowsOnceOnChangedVersionOnly() {
        Robolectric.buildService(MyFirebaseIdService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("firebaseToken", null));

        // With no stored VersionCode, no welcome is posted.
        Robolectric.buildIntentService(MyTestService.class, new Intent()).create().handleIntent();
        assertEquals(0, notifications().getAllNotifications().size());

        // A stored 76 differs from the 77 the service writes back, so the welcome (id 1) is shown
        // once.
        prefs().edit().putInt("VersionCode", 76).commit();
        Robolectric.buildIntentService(MyTestService.class, new Intent()).create().handleIntent();
        Notification welcome = notifications().getNotification(1);
        assertNotNull(welcome);
        assertEquals("Welcome to selvoVia", welcome.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MessagesActivity.class.getName(), shadowOf(welcome.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(77, prefs().getInt("VersionCode", 0));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Now that 77 is stored, a second run posts nothing.
        Robolectric.buildIntentService(MyTestService.class, new Intent()).create().handleIntent();
        assertEquals(0, notifications().getAllNotifications().size());
    }

    // ---- helpers ----

    private StoriesWeb startReader(int position) {
        return startReader(position, 2);
    }

    /** A reader of five rows, the one at adRow an ad, opened at position. */
    private StoriesWeb startReader(int position, int adRow) {
        // An ad row gets the tag "add_view" and no URL, so opening at adRow would pass a null
        // story_url.
        ArrayList<StoryInfo> stories = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            StoryInfo story = new StoryInfo();
            if (i == adRow) {
                story.setTag("add_view");
            } else {
                story.setStoryUrl("http://storyblog.example/stories/" + i);
            }
            stories.add(story);
        }
        Intent intent = new Intent(app, StoriesWeb.class).putExtra("story_url", stories.get(position).getStoryUrl())
                .putExtra("position", position).putExtra("stories", stories);
        return Robolectric.buildActivity(StoriesWeb.class, intent).setup().get();
    }

    private static String adRows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts as an ad when it contains our_apps_imgview; positions are joined as
            // "2,10,...".
            if (list.getChildAt(i).findViewById(R.id.our_apps_imgview) != null) {
                rows.append(rows.length() > 0 ? "," : "").append(i);
            }
        }
        return rows.toString();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void tapRow(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.lin_lay_story_row).performClick();
    }

    private static void pull(View view) {
        // A downward drag from y 10 to 400 over 150 ms. All four events share the same down time,
        // as one gesture needs.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments are key and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /**
     * Returns the first alarm whose saved intent targets MyNotificationPublisher, or null if there
     * is none. Alarms with no component are skipped.
     */
    private ShadowAlarmManager.ScheduledAlarm publisherAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MyNotificationPublisher.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}

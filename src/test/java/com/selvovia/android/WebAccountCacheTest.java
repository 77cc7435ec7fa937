package com.selvovia.android;

import static com.google.android.gms.common.util.DeviceProperties.isIoT;
import static com.google.android.gms.common.util.DeviceProperties.isSidewinder;
import static com.google.android.gms.common.util.DeviceProperties.isWearable;
import static com.google.android.gms.common.util.DeviceProperties.isWearableWithoutPlayStore;
import static com.selvovia.android.TestSupport.idleUntil;
import static com.selvovia.android.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selvovia.android.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.volley.NetworkDispatcher;
import com.google.android.gms.common.util.DeviceProperties;
import com.selvovia.android.activities.AboutAcitivity;
import com.selvovia.android.activities.MoreActivity;
import com.selvovia.android.activities.PreferenceActivity;
import com.selvovia.android.activities.StoriesActivity;
import com.selvovia.android.activities.TranslucentActivity;
import com.selvovia.android.activities.WhatsWebActivity;
import com.selvovia.android.activities.WhatsWebIntroduction;
import com.selvovia.android.api.JsonRequestTask;
import com.selvovia.android.billing.BillingManager;
import com.selvovia.android.cache.model.UserRecord;
import com.selvovia.android.db.ServiceCacheMigration;
import com.selvovia.android.listeners.ProgressListener;
import com.selvovia.android.model.EncryptedMessage;
import com.selvovia.android.network.FetchParams;
import com.selvovia.android.notification.ImageCache;
import com.selvovia.android.update.UpdateChecker;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.PreferenceHelper;

import fr.selvovia.android.R;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/**
 * WhatsApp Web, about, more apps, settings, hint, purchases and ads, cached
 * requests, the image cache, the cache migration and the device checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAccountCacheTest {
    private static final String UPDATE_URL = "http://updates.example/SelvoVia/MandatoryUpdate.json";
    private static final String MORE = MoreActivity.MORE_APPS_URL + "?case=";
    private StandInServer server;

    @After
    public void tearDown() {
        // Stopping the server frees its ports for the next test's server.
        if (server != null) {
            server.stop();
        }
        // Granted purchases and fetched ads are static or singleton state, so they would carry
        // into the next test without this.
        BillingClient.forgetPurchasesForTesting();
        ReflectionHelpers.<List<?>>getField(AppManager.getInstance(), "ads").clear();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(int id) {
        return app().getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Sets the active network (null: offline); gives the one before. */
    private static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous network is returned so the caller can restore it.
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    /** Lets another app handle the intent. */
    private static void handled(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        // Once activities are checked, starting an intent that nothing resolves throws, so each
        // link a test follows must be registered here first.
        pm().addResolveInfoForIntent(intent, info);
    }

    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(app().getPackageManager());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so menus and views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WhatsWebActivity whatsWeb() {
        return open(WhatsWebActivity.class, null);
    }

    private static UserRecord cached(String url) {
        return Realm.getDefaultInstance().where(UserRecord.class).equalTo("url", url).findFirst();
    }

    private static void forget(String url) {
        // Deleting every record for the url makes the next request for it go to the network.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(UserRecord.class).equalTo("url", url).findAll().deleteAllFromRealm());
    }

    /** Starts the stand-in server on its data or dataDir's; gives its feedback file. */
    private Path serve(Path dataDir) throws Exception {
        Path feedback = Files.createTempFile("feedback", ".txt");
        // A null dataDir serves the data under stubs/server/data.
        server = dataDir == null ? TestSupport.startServer(feedback) : TestSupport.startServer(dataDir, feedback);
        return feedback;
    }

    // ---- WhatsApp Web ----

    @Test
    public void whatsWebIntroLeadsToDesktopWhatsAppWebAndShare() {
        WhatsWebIntroduction intro = open(WhatsWebIntroduction.class, null);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        View next = intro.findViewById(R.id.next);
        Button start = (Button) intro.findViewById(R.id.get_started);
        ImageView dotFour = (ImageView) intro.findViewById(R.id.image_view_four);
        // Three taps move from page 0 to page 3.
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(intro.getDrawable(R.drawable.indicator_dot_white).getConstantState(), dotFour.getDrawable().getConstantState());
        // Two more taps only reach page 4, the last, where next is hidden.
        next.performClick();
        next.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, dotFour.getVisibility());
        assertEquals("Let's Start", start.getText().toString());
        start.performClick();
        Intent opened = started();
        assertEquals(WhatsWebActivity.class.getName(), opened.getComponent().getClassName());
        intro.onBackPressed();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, dotFour.getVisibility());
        // From page 3, three presses reach page 0 and the fourth finishes the screen.
        for (int i = 0; i < 4; i++) {
            intro.onBackPressed();
        }
        assertTrue(intro.isFinishing());

        WhatsWebActivity web = open(WhatsWebActivity.class, opened);
        assertEquals("http://web.whatsapp.com/", loaded(web, R.id.deskWebView));
        assertTrue(((WebView) web.findViewById(R.id.deskWebView)).getSettings().getUserAgentString().contains("X11; Linux x86_64"));
        assertEquals(View.GONE, web.findViewById(R.id.story_error_text).getVisibility());
        assertTrue(prefs().getBoolean("whatswebTutorialDone", false));

        web.findViewById(R.id.purchase).performClick();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(R.string.no_last_seen), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text(R.string.share_msg), toast());
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text(R.string.no_last_seen), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsWebMenuOpensEachScreenAndLink() {
        PreferenceHelper.getInstance().putBoolean("story_added", true);
        WhatsWebActivity web = whatsWeb();
        Menu menu = shadowOf(web).getOptionsMenu();

        handled(new Intent(Intent.ACTION_VIEW, Uri.parse(WhatsWebActivity.facebookUrl)));
        menu.performIdentifierAction(R.id.action_facebook, 0);
        assertEquals(WhatsWebActivity.facebookUrl, started().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // 3002850 gets the facewebmodal link while 3002849 gets the page link, so the switch sits
        // between those two codes.
        facebook.versionCode = 3002850;
        pm().installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + WhatsWebActivity.facebookUrl, web.getFacebookUrl(web));
        facebook.versionCode = 3002849;
        pm().installPackage(facebook);
        assertEquals("fb://page/" + WhatsWebActivity.facebookPageId, web.getFacebookUrl(web));

        menu.performIdentifierAction(R.id.action_about, 0);
        Intent about = started();
        assertEquals(AboutAcitivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getBooleanExtra("FromWhatsWeb", false));

        // From here until checking is turned off, an unresolved start throws instead of passing
        // silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String video = text(R.string.youtube_url);
        handled(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video)));
        // With only the web link resolvable, the web link is started.
        menu.performIdentifierAction(R.id.action_video, 0);
        assertEquals("http://www.youtube.com/watch?v=" + video, started().getDataString());
        handled(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video)));
        // Once vnd.youtube also resolves, that link is started instead.
        menu.performIdentifierAction(R.id.action_video, 0);
        assertEquals("vnd.youtube:" + video, started().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        menu.performIdentifierAction(R.id.action_stories_icon, 0);
        // Opening stories clears the story_added flag set at the top of the test.
        assertFalse(prefs().getBoolean("story_added", true));
        assertEquals(StoriesActivity.class.getName(), started().getComponent().getClassName());
        menu.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(PreferenceActivity.class.getName(), started().getComponent().getClassName());
        menu.performIdentifierAction(R.id.add_free, 0);
        idle();
        // With no purchase granted, the ad-free item only shows the error and leaves the flag
        // unset.
        assertEquals(text(R.string.in_app_error), toast());
        assertFalse(prefs().getBoolean("areNewAdsPurchased", false));
    }

    @Test
    public void feedbackChecksEmailNetworkAndFieldsThenReachesServer() throws Exception {
        Path feedback = serve(null);
        WhatsWebActivity web = whatsWeb();
        // With the default server data the screen opens a dialog of its own; the reset afterwards
        // makes dialog() return the feedback form instead. The wait's result is not checked.
        idleUntil(() -> dialog() != null);
        ShadowAlertDialog.reset();
        shadowOf(web).getOptionsMenu().performIdentifierAction(R.id.action_feedback, 0);
        idle();
        AlertDialog form = dialog();
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        EditText name = (EditText) fields.getChildAt(0), email = (EditText) fields.getChildAt(1);
        ((EditText) fields.getChildAt(2)).setText("Works well");
        Button submit = form.getButton(DialogInterface.BUTTON_POSITIVE);

        name.setText("Ana");
        email.setText("ana-at-example");
        // The email is checked first, and its error is shown as the dialog message, not a toast.
        submit.performClick();
        assertEquals(text(R.string.valid_email), shadowOf(dialog()).getMessage().toString());
        email.setText("ana@example.com");
        NetworkInfo online = network(null);
        // With a valid email, the missing network is the next thing reported.
        submit.performClick();
        assertEquals(text(R.string.no_internet), toast());
        network(online);
        name.setText("  ");
        // A name of only spaces counts as empty, and the form stays open.
        submit.performClick();
        assertEquals("Please fill all fields.", toast());
        assertTrue(form.isShowing());
        name.setText("Ana");
        submit.performClick();
        assertEquals(text(R.string.feedback_thanks), toast());
        assertFalse(form.isShowing());
        // The server writes the feedback after the form closes, so the file is polled.
        assertTrue(idleUntil(() -> feedback.toFile().length() > 0));
        String sent = Files.readString(feedback);
        assertTrue(sent, sent.contains("\"name\":\"Ana\"") && sent.contains("\"email\":\"ana@example.com\"") && sent.contains("\"comment\":\"Works well\""));
        List<String> heard = new ArrayList<>();
        // A direct call reaches the server too and gets its reply text.
        new UpdateChecker().sendFeedback(web, "Ana", "ana@example.com", "Again", (result, code, message, where) ->
                heard.add(result == null ? message : result.getResponse()));
        assertTrue(idleUntil(() -> !heard.isEmpty()));
        assertTrue(heard.get(0), heard.get(0).contains("Feedback received"));
    }

    @Test
    public void updatePromptOffersNewerVersionsOnlyLaterRemembersAndForcedHasNoLater() throws Exception {
        Path data = Files.createTempDirectory("standin-data");
        // The manifest is copied to a fresh directory so it can be rewritten without touching the
        // shared data.
        Path manifest = Files.copy(Paths.get("stubs/server/data/mandatory_update.json"), data.resolve("mandatory_update.json"));
        serve(data);
        whatsWeb();
        assertTrue(idleUntil(() -> dialog() != null));
        AlertDialog prompt = dialog();
        assertEquals(text(R.string.update_available), shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("A new version of SelvoVia"));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Tapping Later remembers the offered version code.
        assertEquals("1213", prefs().getString("currentVersion", null));

        for (String offer : new String[]{"1213,\"forceUpdate\":false", "1212,\"forceUpdate\":true"}) {
            // Neither the remembered 1213 when not forced nor 1212 even when forced brings up a
            // prompt.
            Files.writeString(manifest, "{\"versionCode\":" + offer + ",\"message\":\"Offer\"}");
            ShadowAlertDialog.reset();
            // The cached manifest is deleted so this screen fetches the rewritten one; waiting for
            // the record to reappear shows the fetch is done, and the idle lets any dialog appear.
            forget(UPDATE_URL);
            whatsWeb();
            assertTrue(idleUntil(() -> cached(UPDATE_URL) != null));
            idle();
            assertNull(offer, dialog());
        }

        // A forced offer is shown even though 1213 was remembered, and it has no Later button.
        Files.writeString(manifest, "{\"versionCode\":1213,\"forceUpdate\":true,\"message\":\"Must update\"}");
        WhatsWebActivity forced = whatsWeb();
        assertTrue(idleUntil(() -> dialog() != null));
        assertEquals("Must update", shadowOf(dialog()).getMessage().toString());
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Update opens the store page for this app's own package.
        assertEquals("market://details?id=" + app().getPackageName(), started().getDataString());

        ShadowAlertDialog.reset();
        forget(UPDATE_URL);
        forced.finish();
        // A check still under way when the screen closes shows nothing.
        forced.checkForUpdate();
        assertTrue(idleUntil(() -> cached(UPDATE_URL) != null));
        idle();
        assertNull(dialog());
    }

    // ---- about, more apps, settings, hint ----

    @Test
    public void aboutLoadsThePageItsExtraNamesAndOfflineScreensShowTheErrorText() {
        Intent fromWeb = new Intent(app(), AboutAcitivity.class).putExtra("FromWhatsWeb", true);
        AboutAcitivity about = open(AboutAcitivity.class, fromWeb);
        // The FromWhatsWeb extra picks the WhatsApp Web about page instead of the general one.
        assertEquals("http://www.vendor.example/app/WhatsWeb/about.html", loaded(about, R.id.webview));
        about = open(AboutAcitivity.class, null);
        assertEquals("http://www.vendor.example/app/About.html", loaded(about, R.id.webview));
        network(null);
        about = open(AboutAcitivity.class, fromWeb);
        // Offline, nothing is loaded and the error text is shown, here and on the WhatsApp Web
        // screen.
        assertNull(loaded(about, R.id.webview));
        assertEquals(View.VISIBLE, about.findViewById(R.id.story_error_text).getVisibility());
        WhatsWebActivity web = whatsWeb();
        assertNull(loaded(web, R.id.deskWebView));
        assertEquals(View.VISIBLE, web.findViewById(R.id.story_error_text).getVisibility());
        web.findViewById(R.id.donate).performClick();
        idle();
        assertEquals(text(R.string.no_internet), toast());
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensOne() throws Exception {
        serve(null);
        // Deleting the cached list forces the list to come from the server.
        forget(MoreActivity.MORE_APPS_URL);
        MoreActivity more = open(MoreActivity.class, null);
        ListView list = (ListView) more.findViewById(R.id.more_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the list's second app.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Status Saver", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Save the statuses you like", ((TextView) row.findViewById(R.id.textViewDescription)).getText().toString());
        assertNotNull(row.findViewById(R.id.imageView));
        list.performItemClick(row, 1, 0);
        assertEquals("market://details?id=com.selvovia.statussaver", started().getDataString());
    }

    @Test
    public void settingsToggleStoriesNotificationInTheAppsPreferences() {
        PreferenceActivity settings = open(PreferenceActivity.class, null);
        idle();
        ListView list = settings.getListView();
        int position = 0;
        // The position is found by matching the preference object, so a change in the order of
        // preferences does not break the test.
        while (list.getAdapter().getItem(position) != settings.findPreference("storiesNotification")) {
            position++;
        }
        // Each click flips the stored value, starting from the default of true.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertFalse(prefs().getBoolean("storiesNotification", true));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertTrue(prefs().getBoolean("storiesNotification", false));
    }

    @Test
    public void hintShowsItsTextAndClosesOnATap() {
        TranslucentActivity hint = open(TranslucentActivity.class, null);
        assertEquals(text(R.string.notification_access_hint), ((TextView) hint.findViewById(R.id.text_trans)).getText().toString());
        // A value extra of 1 picks the second hint text.
        hint = open(TranslucentActivity.class, new Intent(app(), TranslucentActivity.class).putExtra("value", 1));
        assertEquals(text(R.string.disable_enable_), ((TextView) hint.findViewById(R.id.text_trans)).getText().toString());
        hint.findViewById(R.id.translayRel).performClick();
        assertTrue(hint.isFinishing());
    }

    // ---- purchases and ads ----

    @Test
    public void purchasesBuyNothingUnlessTheStoreHandsOnePurchase() {
        WhatsWebActivity web = whatsWeb();
        web.findViewById(R.id.donate).performClick();
        idle();
        assertEquals(text(R.string.in_app_error), toast());

        PreferenceHelper.getInstance().putBoolean("areNewAdsPurchased", true);
        BillingManager billing = BillingManager.getInstance(web);
        // Asking the store with nothing granted turns a set flag off.
        billing.queryPurchases();
        assertFalse(prefs().getBoolean("areNewAdsPurchased", true));
        BillingClient.grantPurchaseForTesting(new Purchase("order-1", BillingManager.ProductType.AddFree.toString(), "token-1"));
        idle();
        assertTrue(prefs().getBoolean("areNewAdsPurchased", false));
        assertEquals(text(R.string.purchase_thanks), toast());
        // Asking again after the grant keeps the flag on.
        billing.queryPurchases();
        assertTrue(prefs().getBoolean("areNewAdsPurchased", false));

        BillingClient.grantPurchaseForTesting(new Purchase("order-2", BillingManager.ProductType.Donation.toString(), "token-2"));
        idle();
        assertEquals(text(R.string.donation_thanks), toast());
        int toasts = ShadowToast.shownToastCount();
        // Asking again after a donation shows no toast.
        billing.queryPurchases();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A purchase with an empty order id is answered with the error toast.
        BillingClient.grantPurchaseForTesting(new Purchase("", BillingManager.ProductType.Donation.toString(), "token-3"));
        idle();
        assertEquals(text(R.string.in_app_error), toast());
    }

    @Test
    public void adContainerShowsTheInHouseAdWhoseTapOpensItsLinkAndHidesWhenPaid() throws Exception {
        serve(null);
        Activity host = open(Activity.class, null);
        forget(AppManager.ADS_URL);
        // Ads are fetched on a plain activity, and the wait ensures they are cached before the
        // WhatsApp Web screen reads them.
        AppManager.getInstance(host).fetchAds(host);
        assertTrue(idleUntil(() -> cached(AppManager.ADS_URL) != null));
        ViewGroup container = (ViewGroup) whatsWeb().findViewById(R.id.adView);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        // The first child stays hidden while the second, the in-house ad, is shown.
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        View fallback = container.getChildAt(1);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        ShadowLog.clear();
        fallback.performClick();
        String link = started().getDataString();
        assertTrue(link, link.startsWith("market://details?id=com.selvovia."));
        // The picture to expect depends on which in-house ad was picked, and that is read from its
        // link.
        int colour = link.endsWith("chatbackup") ? 0xFFF57C00 : 0xFF1E88E5;
        assertTrue(idleUntil(() -> TestSupport.shownColour((ImageView) fallback) == colour));
        int hits = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits += item.msg.contains("Our Ad Tapped") && item.msg.contains(link) ? 1 : 0;
        }
        // One tap is expected to log exactly two "Our Ad Tapped" entries carrying the link.
        assertEquals(2, hits);

        // Either purchase flag alone hides the ad container.
        prefs().edit().putBoolean("isPurchased", true).commit();
        assertEquals(View.GONE, whatsWeb().findViewById(R.id.adView).getVisibility());
        prefs().edit().putBoolean("isPurchased", false).putBoolean("areNewAdsPurchased", true).commit();
        WhatsWebActivity adFree = whatsWeb();
        assertEquals(View.GONE, adFree.findViewById(R.id.adView).getVisibility());
        View bar = adFree.findViewById(R.id.whatsweb_buttons);
        // With the ads hidden, the button bar reaches the bottom of its parent.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
    }

    // ---- cached requests and the rest ----

    private static void record(String url, String module, String response, long ageMillis) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            UserRecord record = realm.createObject(UserRecord.class);
            record.setUrl(url);
            record.setModule(module);
            record.setResponse(response);
            // The timestamp is stored as a string of milliseconds; ageMillis backdates it.
            record.setTimestamp(String.valueOf(System.currentTimeMillis() - ageMillis));
        });
    }

    /** Runs the request; its answers come into the list as "where: response". */
    private static List<String> fetch(Activity activity, FetchParams params) {
        List<String> answers = new ArrayList<>();
        // Answers are appended in the order the callbacks arrive; where names the source, such as
        // SERVICE or CACHE.
        new JsonRequestTask().execute(activity, params, null, (result, code, message, where) ->
                answers.add(where + ": " + (result == null ? message : result.getResponse())));
        return answers;
    }

    /** Runs the request and waits for its first answer. */
    private static List<String> answered(Activity activity, FetchParams params) throws InterruptedException {
        List<String> answers = fetch(activity, params);
        assertTrue(idleUntil(() -> !answers.isEmpty()));
        return answers;
    }

    @Test
    public void requestsAnswerFromCacheOrNetworkAsTheirParamsSay() throws Exception {
        // Network threads are counted before any request, so only the ones this test adds are
        // measured.
        long dispatchers = dispatcherThreads();
        serve(null);
        Activity activity = open(Activity.class, null);
        String served = "SERVICE: " + Files.readString(Paths.get("stubs/server/data/more_apps.json"));
        // nanoTime makes the url new on each run, so no older record answers it. Below, url + 1
        // and url + 2 just append a digit, giving separate cache keys.
        String cached = "{\"cached\":true}", url = MORE + System.nanoTime();
        assertEquals(Arrays.asList(served), answered(activity, new FetchParams().setUrl(url)));
        // "SERVICE: " is 9 characters, so substring(9) is the bare response that was cached.
        assertEquals(served.substring(9), cached(url).getResponse());

        record(url + 1, null, cached, 0);
        List<String> alone = fetch(activity, new FetchParams().setUrl(url + 1));
        // About a second with no second answer shows that a fresh record is answered from the
        // cache alone.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("CACHE: " + cached), alone);
        List<String> refreshed = fetch(activity, new FetchParams().setUrl(url + 1).setCacheAndRefresh(true));
        assertTrue(idleUntil(() -> refreshed.size() == 2));
        // Cache-and-refresh answers twice, cache first, then network.
        assertEquals(Arrays.asList("CACHE: " + cached, served), refreshed);
        assertEquals(Arrays.asList(served), answered(activity, new FetchParams().setUrl(url + 1).setForceNetwork(true)));
        // 3601 × 1000 ms is one hour and one second; a record that old is refetched.
        record(url + 2, null, cached, 3601 * 1000L);
        assertEquals(Arrays.asList(served), answered(activity, new FetchParams().setUrl(url + 2)));
        assertEquals(Arrays.asList("CACHE: " + served.substring(9)), answered(activity, new FetchParams().setUrl(url + 2)));
        // The refetched answer replaces the old record instead of adding a second one.
        assertEquals(1, Realm.getDefaultInstance().where(UserRecord.class).equalTo("url", url + 2).findAll().size());
        NetworkInfo online = network(null);
        // Offline, the cached answer is already in the list when fetch returns, with no idling.
        assertEquals(Arrays.asList("CONNECTION_FAILURE_CACHE: " + served.substring(9)), fetch(activity, new FetchParams().setUrl(url + 1)));
        network(online);
        // All these requests share one queue: at most its four network threads are new.
        assertTrue(dispatcherThreads() - dispatchers <= 4);
    }

    private static long dispatcherThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void failedRequestsFallBackToTheOldAnswerAndModuleClearingDeletesRecords() throws Exception {
        Activity activity = open(Activity.class, null);
        String old = "{\"old\":true}", url = MORE + System.nanoTime();
        record(url, null, old, 3601 * 1000L);
        // With no server running, a stale record's response comes back labelled SERVICE.
        assertEquals(Arrays.asList("SERVICE: " + old), answered(activity, new FetchParams().setUrl(url)));
        // With no server running and no record, the failure message is the answer.
        assertEquals(Arrays.asList("SERVICE: No response from server"), answered(activity, new FetchParams().setUrl(url + 1)));
        answered(activity, new FetchParams().setUrl(url + 1).setClearModuleCache(true));
        // Clearing during a failed request leaves the records in place.
        assertNotNull(cached(url));

        serve(null);
        record(url + 2, "stories", old, 0);
        answered(activity, new FetchParams().setUrl(url + 3).setClearModuleCache(true));
        // After a successful request with clearing, the record with no module is gone, while the
        // one in stories and the new answer remain.
        assertNull(cached(url));
        assertNotNull(cached(url + 2));
        assertNotNull(cached(url + 3));
        answered(activity, new FetchParams().setUrl(url + 3).setClearModuleCache(true).setForceNetwork(true));
        assertNotNull(cached(url + 3));
    }

    /** Loads the cached image into a new view: the listener's calls and the top-left color. */
    private static String load(String owner) {
        ImageView view = new ImageView(app());
        List<String> heard = new ArrayList<>();
        ImageCache.loadImage(app(), owner, "avatar.png", view, new ProgressListener() {
            public void onStarted() {
                heard.add("started");
            }

            public void onFinished() {
                heard.add("finished");
            }
        });
        idle();
        // The listener's calls come first, then the top-left colour in hex when a picture was set.
        return heard + (view.getDrawable() == null ? "" : Integer.toHexString(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void imageCacheSavesLoadsAndRewritesOnlyAStaleRecord() {
        String owner = "owner" + System.nanoTime();
        // Nothing is saved yet, yet the listener still hears "finished", and never "started".
        assertEquals("[finished]", load(owner));
        ImageCache.saveImage(app(), owner, "avatar.png", solid(Color.RED));
        assertEquals("[finished]ffff0000", load(owner));
        ImageCache.saveImage(app(), owner, "avatar.png", solid(Color.BLUE));
        // A second save while the record is fresh keeps the first picture.
        assertEquals("[finished]ffff0000", load(owner));
        EncryptedMessage stored = Realm.getDefaultInstance().where(EncryptedMessage.class).equalTo("id", owner + "_avatar.png").findFirst();
        // 7,300,000 ms is about two hours and two minutes, old enough for the next save to
        // overwrite it.
        ReflectionHelpers.setField(stored, "timestamp", new Date(System.currentTimeMillis() - 7300000));
        ImageCache.saveImage(app(), owner, "avatar.png", solid(Color.BLUE));
        assertEquals("[finished]ff0000ff", load(owner));
    }

    @Test
    public void migrationFromVersionZeroCreatesServiceDataCache() {
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(2L).migration(new ServiceCacheMigration()).build();
        DynamicRealm realm = DynamicRealm.getInstance(config);
        // From version 0 the table is created with its fields in this order.
        config.getMigration().migrate(realm, 0, 2);
        assertEquals(Arrays.asList("params", "url", "response", "timestamp", "module"),
                new ArrayList<>(realm.getSchema().get("ServiceDataCache").getFieldNames()));
        DynamicRealm newer = DynamicRealm.getInstance(config);
        config.getMigration().migrate(newer, 1, 2);
        // From version 1 the table is not created.
        assertFalse(newer.getSchema().contains("ServiceDataCache"));
    }

    private static void device(int sdk, boolean watch, boolean chinaGoogle, boolean iot) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        pm().setSystemFeature("android.hardware.type.watch", watch);
        pm().setSystemFeature("cn.google", chinaGoogle);
        pm().setSystemFeature("android.hardware.type.iot", iot);
        for (String field : new String[]{"wearable", "sidewinder", "iot"}) {
            // The answers are cached in these static fields; clearing them makes the next call
            // read the features and SDK level again.
            ReflectionHelpers.setStaticField(DeviceProperties.class, field, null);
        }
    }

    @Test
    public void deviceChecksAnswerFromFeaturesAndSdkLevelFilledOnce() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            device(sdk, true, false, true);
            assertEquals("true false false true",
                    isWearable(app()) + " " + isWearableWithoutPlayStore(app()) + " " + isSidewinder(app()) + " " + isIoT(app()));
            // Changing features without clearing the cache leaves the answers as they were.
            pm().setSystemFeature("android.hardware.type.watch", false);
            pm().setSystemFeature("android.hardware.type.iot", false);
            assertEquals("true true", isWearable(app()) + " " + isIoT(app()));
            device(sdk, true, true, false);
            assertEquals("true true true false",
                    isWearable(app()) + " " + isWearableWithoutPlayStore(app()) + " " + isSidewinder(app()) + " " + isIoT(app()));
            // At SDK 23, a watch without cn.google is a wearable without the Play Store.
            device(23, true, false, false);
            assertEquals("true true false",
                    isWearable(app()) + " " + isWearableWithoutPlayStore(app()) + " " + isSidewinder(app()));
            device(20, true, true, true);
            assertEquals("true false", isWearable(app()) + " " + isSidewinder(app()));
            // At SDK 19, even a watch is not reported as wearable.
            device(19, true, true, true);
            assertEquals("false false true",
                    isWearable(app()) + " " + isWearableWithoutPlayStore(app()) + " " + isIoT(app()));
        } finally {
            // The SDK level is restored and the three features are cleared, so later tests see a
            // plain device.
            device(sdk, false, false, false);
        }
    }
}

/*
 * Hosts the WhatsWeb client in a WebView with a desktop user agent, and surrounds it with the
 * app's toolbar menu, share, donate and more buttons, an ad container and analytics events.
 * onCreate sets up each view, subscribes to the push topic, registers this screen as the messaging
 * service's listener and writes flags into the "com.selvovia.android" preferences file. onResume
 * runs the update check each time the screen returns, so the update prompt is shown from a built
 * activity. onOptionsItemSelected sends menu items to store pages, settings, a feedback dialog,
 * the Facebook page, a video, stories or the ad-free purchase. The static email check and
 * getFacebookUrl serve the feedback and Facebook branches.
 */
package com.selvovia.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selvovia.android.MyFirebaseMessagingService;
import com.selvovia.android.SelvoViaApplication;
import com.selvovia.android.billing.BillingManager;
import com.selvovia.android.listeners.MarkerListener;
import com.selvovia.android.listeners.ResultListener;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.UpdateChecker;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

public class WhatsWebActivity extends BaseActivity implements MarkerListener {

    /**
     * Both trackers are taken from the application object in onCreate, and the view event and
     * share events are sent to each of them, so every such event is recorded once per tracker.
     */
    private Tracker globalTracker, screenTracker;
    /**
     * Set in onCreate, which runs before the first onResume starts the update check; the Later
     * button of the update dialog writes through this field.
     */
    private SharedPreferences preferences;
    private Button purchaseButton;
    private Button donateButton;
    private Button moreButton;

    // Facebook

    public static String facebookUrl = "https://www.facebook.com/officialSelvoVia";
    /**
     * These fields are public and not final, so any code can replace them before getFacebookUrl
     * builds a link from them.
     */
    public static String facebookPageId = "564379933744044";


    /**
     * A null input yields false instead of throwing. Otherwise matches() needs the whole text to
     * fit the platform email pattern, so an address with words around it fails. The feedback
     * dialog trims its input first, so surrounding spaces alone do not make it fail.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Picks the link form from whether the Facebook app is installed and how new it is. A
     * versionCode of 3002850 or more gets the facewebmodal link that wraps facebookUrl, a lower
     * one gets the page-id link, and a missing package falls back to the plain web URL. The menu
     * handler then checks that some app can open the result.
     */
    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception is how this method detects the not-installed case.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    /**
     * Asks UpdateChecker for an update and shows the update prompt. It runs
     * on every onResume, so the prompt can reappear each time the screen returns.
     */
    public void checkForUpdate() {
        Log.d("chackForUpdate", "outside");
        new UpdateChecker(this, 1212, new ResultListener() {
            @Override
            public void onResult(final boolean isForceUpdate, final String msg, final String version) {
                // The result may arrive off the main thread, and dialogs must be built on the UI
                // thread. A screen that is closing or gone has no window left to show one on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(WhatsWebActivity.this);
                        // setCancelable(false) stops back presses and outside taps from closing
                        // the prompt. A forced update offers only Update now, and onResume runs
                        // the check again, so coming back from the store shows the prompt again
                        // for as long as an update is reported.
                        builder.setCancelable(false).setTitle(fr.selvovia.android.R.string.update_available).setMessage(msg)
                                .setPositiveButton(fr.selvovia.android.R.string.update_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The market URI opens the store listing for this app's
                                        // own package name.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                    }
                                });
                        // Only a prompt that is not forced gets a Later button, and that button is
                        // the only path in this class that records a postponed version.
                        if (!isForceUpdate) {
                            builder.setNegativeButton(fr.selvovia.android.R.string.update_later,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Stores the offered version string under
                                            // currentVersion. apply writes in the background,
                                            // unlike the synchronous commit used in onCreate.
                                            SharedPreferences.Editor prefEditor = preferences.edit();
                                            prefEditor.putString("currentVersion", version);
                                            prefEditor.apply();
                                        }
                                    });
                        }
                        builder.create().show();
                    }
                });
            }
        });
    }


    /**
     * Order matters here: the layout must be set before any findViewById, and preferences must be
     * opened before the isPurchased check decides whether ads are shown.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(fr.selvovia.android.R.layout.activity_whatsweb);

        setTitle("Spy Whats-app");

        FirebaseMessaging.getInstance().subscribeToTopic("selvovia");
        // Registers this activity as the messaging service's MarkerListener. It runs on every
        // creation, just like the topic subscription above it.
        MyFirebaseMessagingService.setListener(this);

        Toolbar actionBar = (Toolbar) findViewById(fr.selvovia.android.R.id.toolbar);
        setSupportActionBar(actionBar);

        // MODE_MULTI_PROCESS opens the same named file that the rest of this class uses. commit
        // writes synchronously, so whatswebTutorialDone is stored before setup goes on.
        preferences = getSharedPreferences("com.selvovia.android", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("whatswebTutorialDone", true);
        editor.commit();
        purchaseButton = (Button) findViewById(fr.selvovia.android.R.id.purchase);
        donateButton = (Button) findViewById(fr.selvovia.android.R.id.donate);
        moreButton = (Button) findViewById(fr.selvovia.android.R.id.more);

        // adContainer is not declared in this class. A purchased user gets it hidden at once; for
        // everyone else updateAdVisibility decides.
        adContainer = (RelativeLayout) findViewById(fr.selvovia.android.R.id.adView);

        if (preferences.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        } else {
            updateAdVisibility();
        }

        // The cast requires the running application object to be a SelvoViaApplication; any other
        // type would throw ClassCastException here.
        SelvoViaApplication application = (SelvoViaApplication) getApplication();
        screenTracker = application.getGlobalTracker();
        globalTracker = application.getAppTracker();

        globalTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SelvoViaApplication").setAction("WhatsWebViewed").build());

        // setScreenName stays on the tracker, so this hit and every later hit from screenTracker
        // carry WhatsWeb as the screen name.
        screenTracker.setScreenName("WhatsWeb");
        screenTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SelvoViaApplication").setAction("WhatsWebViewed").build());

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WhatsWebActivity.this, MoreActivity.class));
            }
        });

        // This button shares text. It logs the share event to both trackers, copies the
        // no_last_seen string to the clipboard, shows the share_msg toast, and opens a chooser
        // that carries the same string as plain text.
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Spy Chat Share")
                                .setAction("Spy Chat Share")
                                .setLabel("Spy Chat Share")
                                .build()
                );

                globalTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Spy Chat Share")
                                .setAction("Spy Chat Share")
                                .setLabel("Spy Chat Share")
                                .build()
                );

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Spy Chat");
                String no_last_seen = getResources().getString(R.string.no_last_seen);
                // The clipboard copy happens before the chooser opens, so the text stays on the
                // clipboard even if the user cancels the chooser.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", no_last_seen);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(WhatsWebActivity.this, getResources().getString(R.string.share_msg), Toast.LENGTH_SHORT).show();
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        no_last_seen
                );
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Spy Chat"));
            }
        });

        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The donation purchase flow starts only when Utils reports a network connection;
                // when offline, the no_internet toast is the only feedback.
                if (Utils.isNetworkConnected(WhatsWebActivity.this)) {
                    BillingManager.getInstance(WhatsWebActivity.this).launchPurchaseFlow(WhatsWebActivity.this, BillingManager.ProductType.Donation);
                }
                else
                {
                    Toast.makeText(WhatsWebActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        WebView deskWebView = (WebView) findViewById(fr.selvovia.android.R.id.deskWebView);
        deskWebView.getSettings().setJavaScriptEnabled(true);
        // The desktop Firefox user agent presents the WebView to the site as a desktop browser.
        // JavaScript and DOM and database storage let the page run its scripts and keep local data
        // between loads.
        deskWebView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64; rv:45.0) Gecko/20100101 Firefox/45.0");
        deskWebView.getSettings().setDomStorageEnabled(true);
        deskWebView.getSettings().setDatabaseEnabled(true);
        deskWebView.setWebViewClient(new WebViewClient() {

            private ProgressDialog progressDialog = new ProgressDialog(WhatsWebActivity.this);

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!WhatsWebActivity.this.isDestroyed() && !WhatsWebActivity.this.isFinishing()) {
                    if (progressDialog.isShowing()) {
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!WhatsWebActivity.this.isDestroyed() && !WhatsWebActivity.this.isFinishing()) {
                    progressDialog.setMessage("Loading...");
                    progressDialog.setProgress(0);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so any URL with "html" anywhere in it,
                // such as a path ending in page.html, is not loaded at all. Every other URL
                // returns false and loads inside this WebView.
                if (url.contains("html")) {
                    return true;
                }
                return false;
            }
        });
        // When offline the page is never requested and the error text is shown instead. Nothing in
        // this class retries, so the load only happens again when onCreate runs again.
        if (isNetworkConnected()){
            deskWebView.loadUrl("http://web.whatsapp.com/");
            findViewById(R.id.story_error_text).setVisibility(View.GONE);
        }else{
            findViewById(R.id.story_error_text).setVisibility(View.VISIBLE);
        }
        // Overview mode together with a wide viewport zooms the desktop-width page out to fit the
        // screen width.
        deskWebView.getSettings().setLoadWithOverviewMode(true);
        deskWebView.getSettings().setUseWideViewPort(true);
        SharedPreferences sharedPreferences = getSharedPreferences("com.selvovia.android", Activity.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        // Writes the fixed value 4 on every creation, overwriting whatever count was stored
        // before.
        editor1.putInt("userNavigatedBackCount", 4);
        editor1.apply();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reuses the messages menu and hides the entries for this screen and for Insta stories. The
     * stories icon shows the new-story drawable while story_added is true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(fr.selvovia.android.R.menu.menu_messages_activity, menu);
        menu.findItem(fr.selvovia.android.R.id.action_whatsweb).setVisible(false);
        menu.findItem(fr.selvovia.android.R.id.action_insta_stories).setVisible(false);
        if (PreferenceHelper.getInstance().getBoolean("story_added", false)) {
            menu.findItem(fr.selvovia.android.R.id.action_stories_icon).setIcon(R.drawable.new_story_icon);
        } else {
            menu.findItem(fr.selvovia.android.R.id.action_stories_icon).setIcon(R.drawable.stories_icon);
        }

        // Visibility of the ad-free item depends on areNewAdsPurchased from PreferenceHelper,
        // which is a different flag from the isPurchased value that onCreate uses for the ad
        // container.
        if (PreferenceHelper.getInstance().getBoolean("areNewAdsPurchased", false)) {
            menu.findItem(R.id.add_free).setVisible(false);
        } else {
            menu.findItem(R.id.add_free).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each branch starts its own action, and then every item, handled or not, still reaches super,
     * whose return value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // onCreateOptionsMenu hides this item, so this screen's own menu does not reach this
        // branch.
        if (id == fr.selvovia.android.R.id.action_whatsweb) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.selvovia.android")));
        } else if (id == fr.selvovia.android.R.id.action_settings) {
            startActivity(new Intent(this, PreferenceActivity.class));
        } else if (id == fr.selvovia.android.R.id.action_feedback) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final EditText nameEdit = new EditText(this);
            nameEdit.setLayoutParams(lparams);
            nameEdit.setHint("Name");
            final EditText emailEdit = new EditText(this);
            emailEdit.setLayoutParams(lparams);
            emailEdit.setHint("Email");
            final EditText commentEdit = new EditText(this);
            commentEdit.setLayoutParams(lparams);
            commentEdit.setHint("Enter Comment");
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(lparams);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(50, 50, 50, 50);
            ll.addView(nameEdit);
            ll.addView(emailEdit);
            ll.addView(commentEdit);
            // The buttons are built with null listeners and wired again in onShow, because the
            // default button handling closes the dialog on any click. Setting the button's own
            // click listener keeps the dialog open while the input fails validation.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(ll)
                    .setPositiveButton("Submit", null)
                    .setNegativeButton("Cancel", null)
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // getButton returns null before the dialog is shown, which is why this lookup
                    // sits in onShow and not before show().
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String name = nameEdit.getText().toString().trim();
                            String email = emailEdit.getText().toString().trim();
                            String comment = commentEdit.getText().toString().trim();
                            // Checks run in order: email format first (a failure opens a separate
                            // alert), then connectivity, then non-empty fields. For example, a
                            // valid email with an empty name and a working network shows "Please
                            // fill all fields." and leaves the dialog open. An empty email has
                            // already failed the format check.
                            if (isValidEmail(email)) {
                                if (Utils.isNetworkConnected(WhatsWebActivity.this)) {
                                    if (name.length() > 0 && email.length() > 0 && comment.length() > 0) {
                                        // This UpdateChecker comes from the update package, not
                                        // the one imported at the top. The thanks toast and the
                                        // dismiss follow at once, and no result from sendFeedback
                                        // is checked.
                                        com.selvovia.android.update.UpdateChecker sender = new com.selvovia.android.update.UpdateChecker();
                                        sender.sendFeedback(WhatsWebActivity.this, name, email, comment, null);
                                        Toast.makeText(WhatsWebActivity.this, getResources().getString(R.string.feedback_thanks), Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(WhatsWebActivity.this, "Please fill all fields.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(WhatsWebActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(WhatsWebActivity.this);
                                builder.setMessage(getResources().getString(R.string.valid_email));
                                builder.setCancelable(true);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.show();
        } else if (id == fr.selvovia.android.R.id.action_facebook) {

            try {
                String addressUrl = getFacebookUrl(this);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(addressUrl));
                // resolveActivity checks that some installed app can open the chosen URI before
                // starting it; when none can, a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Sorry, this action cant be performed.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        } else if (id == fr.selvovia.android.R.id.action_about) {
            Intent intent = new Intent(this, AboutAcitivity.class);
            // Adds FromWhatsWeb=true as an extra that the about screen can read.
            intent.putExtra("FromWhatsWeb", true);
            startActivity(intent);
        } else if (id == fr.selvovia.android.R.id.action_video) {
            // Tries the YouTube app scheme first. If no app handles it, the catch opens the web
            // watch URL instead, and both URIs use the youtube_url string as the video id.
            Intent appIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + getResources().getString(R.string.youtube_url)));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + getResources().getString(R.string.youtube_url)));
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        } else if (id == R.id.action_stories_icon) {
            // Clears story_added and resets the icon at once, so the new-story mark is gone before
            // StoriesActivity opens. onCreateOptionsMenu reads the same flag the next time the
            // menu is built.
            PreferenceHelper.getInstance().putBoolean("story_added", false);
            menuItem.setIcon(R.drawable.stories_icon);
            startActivity(new Intent(this, StoriesActivity.class));
        } else if (R.id.add_free == id) {
            // Unlike the donate button, this path starts the purchase flow without checking
            // connectivity.
            BillingManager.getInstance(this).launchPurchaseFlow(this, BillingManager.ProductType.AddFree);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the update check
        // repeats each time the screen comes back.
        checkForUpdate();
    }
}

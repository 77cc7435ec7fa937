/*
 * Shows one story in a WebView and lets the reader step through the story list handed over by
 * StoriesActivity, stepping over rows tagged "add_view". currentIndex tracks the position.
 * showPrevious and showNext move it, recurse past ad rows, restore it when no story lies that way,
 * and toggle each button at the ends of the list. onPageStarted keeps only pages on the blog host
 * inside the view: Play Store links go to the market app with analytics events, and every other
 * URL opens externally. A failed main-frame load moves to a neighbouring story, and movedOnError
 * keeps two failing stories from bouncing back and forth.
 */
package com.selvovia.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvovia.android.SelvoViaApplication;
import com.selvovia.android.models.StoryInfo;

import fr.selvovia.android.R;

import java.util.ArrayList;

public class StoriesWeb extends BaseActivity {
    private View controlsView;
    private WebView webView;
    private SharedPreferences prefs5;
    private SelvoViaApplication app;
    private Tracker tracker;
    private Tracker globalTracker;
    /**
     * Runs the hide runnables on the main thread.
     */
    private final Handler uiHandler = new Handler();
    private boolean controlsVisible;
    private TextView headText;

    private final Runnable emptyRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
        }
    };
    /**
     * Shows the action bar and hides the controls view. hideControls cancels any pending post of
     * it.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar ab;
            ab = getSupportActionBar();
            if (ab != null) {
                ab.show();
            }
            controlsView.setVisibility(View.GONE);
        }
    };
    /**
     * Posted only through scheduleHide, so at most one hide is pending at a time.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * Any touch schedules an immediate hide. It returns false so the touch still reaches the view.
     */
    private final View.OnTouchListener userTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            scheduleHide(0);
            return false;
        }
    };
    private ArrayList<StoryInfo> stories;
    private ImageButton previousButton;
    private ImageButton nextButton;
    /**
     * Index into the full list, ad rows included. It starts from the "position" extra.
     */
    private int currentIndex = 0;
    // Set when a failed story moved the reader on, cleared when the user moves.
    private boolean movedOnError;

    /**
     * When offline, the page already shown stays and the error text appears instead.
     */
    private void loadStoryUrl(String url) {
        if (isNetworkConnected()) {
            webView.loadUrl(url);
            findViewById(R.id.story_error_text).setVisibility(View.GONE);
        } else {
            findViewById(R.id.story_error_text).setVisibility(View.VISIBLE);
        }
    }

    private void scheduleHide(int delayMillis) {
        // Removing the pending hide before posting keeps a single hide queued. A delay of 0 hides
        // on the next loop pass.
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.postDelayed(hideControlsRunnable, delayMillis);
    }

    private void setupNavigationButtons() {
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user move clears the flag, so the last-story fallback in onReceivedError can
                // act again.
                movedOnError = false;
                showPrevious();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movedOnError = false;
                showNext();
            }
        });
    }

    private void showPrevious() {
        // The post-decrement compares the old index and then steps back. For [ad, s1] starting at
        // 1: the index drops to 0, which is an ad, so the method recurses. There 0 > 0 fails, so
        // the index goes to -1 and back to 0. The check below then finds an ad and restores the
        // index to 1, with nothing loaded.
        if (currentIndex-- > 0) {
            if (stories.get(currentIndex).getTag().equals("add_view")) {
                showPrevious();
                // No story before the ad: back to where the move began.
                if (stories.get(currentIndex).getTag().equals("add_view")) {
                    currentIndex++;
                }
            } else {
                loadStoryUrl(stories.get(currentIndex).getStoryUrl());
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                // Button visibility is set for the new index: Previous is hidden at 0 and Next at
                // the last row.
                if (currentIndex == 0) {
                    previousButton.setVisibility(View.GONE);
                }

                if (currentIndex == stories.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                }
            }
        } else {
            currentIndex++;
        }
    }

    private void showNext() {
        // This mirrors showPrevious. For [s0, s1, ad] starting at 1: 1 < 2 moves the index to the
        // ad at 2. The recursion fails 2 < 2, so the index goes to 3 and back to 2. The check
        // below then returns it to 1.
        if (currentIndex++ < stories.size() - 1) {
            if (stories.get(currentIndex).getTag().equals("add_view")) {
                showNext();
                // No story after the ad: back to where the move began.
                if (stories.get(currentIndex).getTag().equals("add_view")) {
                    currentIndex--;
                }
            } else {
                loadStoryUrl(stories.get(currentIndex).getStoryUrl());
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);

                if (currentIndex == 0) {
                    previousButton.setVisibility(View.GONE);
                }

                if (currentIndex == stories.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                }
            }
        } else {
            currentIndex--;
        }
    }

    private void hideControls() {
        ActionBar ab;
        ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        controlsView.setVisibility(View.GONE);
        controlsVisible = false;

        // Besides hiding the bar and controls, this cancels any queued hideSystemUiRunnable so it
        // cannot show the action bar again.
        uiHandler.removeCallbacks(hideSystemUiRunnable);

        uiHandler.postDelayed(emptyRunnable, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories_web);

        controlsVisible = true;
        controlsView = findViewById(R.id.fullscreen_content_controls);
        webView = (WebView) findViewById(R.id.stories_web);
        prefs5 = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        headText = (TextView) findViewById(R.id.stories_head_text);
        headText.setTypeface(Typeface.createFromAsset(getAssets(), "Lora-Regular.ttf"), Typeface.BOLD_ITALIC);
        // These three extras come from StoriesActivity. "stories" must be present, because its
        // size is read just below.
        String url = getIntent().getStringExtra("story_url");
        stories = (ArrayList<StoryInfo>) getIntent().getSerializableExtra("stories");
        currentIndex = getIntent().getIntExtra("position", 0);

        previousButton = (ImageButton) findViewById(R.id.previous);
        nextButton = (ImageButton) findViewById(R.id.next);

        // Sets the starting button state, which showPrevious and showNext maintain from then on.
        if (currentIndex == 0) {
            previousButton.setVisibility(View.GONE);
        }

        if (currentIndex == stories.size() - 1) {
            nextButton.setVisibility(View.GONE);
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Installs the real listeners on both buttons. A view keeps a single click listener, so
        // this replaces the one set just above.
        setupNavigationButtons();

        if (prefs5.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        } else {
            updateAdVisibility();
        }
        loadStoryUrl(url);
        // JavaScript, database, DOM storage and the app cache are enabled, and the screen is kept
        // on while a story is shown.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setKeepScreenOn(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.loader_layout).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the story's own page failing moves on, not one of its images or scripts.
                if (!request.isForMainFrame()) {
                    return;
                }
                findViewById(R.id.loader_layout).setVisibility(View.GONE);
                // Any story but the last moves on to the next one.
                if (currentIndex < stories.size() - 1) {
                    nextButton.callOnClick();
                    // The flag is set after callOnClick because the click listener clears it. For
                    // [s0, s1]: if s0 fails, it moves to s1 with the flag set. If s1 then fails
                    // too, it is last and flagged, so it stays put.
                    movedOnError = true;
                } else if (currentIndex == stories.size() - 1 && !movedOnError) {
                    // Back from the last story only when no failed story led here, or two failing
                    // stories would send the reader back and forth without end.
                    previousButton.callOnClick();
                    movedOnError = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                findViewById(R.id.loader_layout).setVisibility(View.VISIBLE);

                boolean overloading = false;
                if (url.contains("play.google.com/")) {
                    String[] splittedurl = url.split("id=");
                    if (splittedurl.length > 1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=" + splittedurl[1]));
                        Log.e("SplitteUurl ", splittedurl[1]);
                        startActivity(intent);
                        overloading = true;
                        SelvoViaApplication application = (SelvoViaApplication) getApplication();
                        application.getGlobalTracker().send(new HitBuilders.EventBuilder().setCategory("Story Our App Ad Tapped")
                                .setAction(url)
                                .setLabel(url)
                                .build());
                        application.getAppTracker().send(new HitBuilders.EventBuilder().setCategory("Our Ad Tapped")
                                .setAction(url)
                                .setLabel(url)
                                .build());
                    }

                }

                // Any other page outside the blog host opens in an outside app through
                // ACTION_VIEW. This includes a story URL that lacks the host, which then never
                // shows here.
                if (!overloading && !url.contains("storyblog.example/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    overloading = true;
                }

                // The load stops after either hand-off, so the WebView keeps the page it had.
                if (overloading) {
                    // Don't follow links in this activity
                    webView.stopLoading();
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loader is hidden once progress passes 30 percent, before onPageFinished
                // fires.
                if (newProgress > 30) {
                    findViewById(R.id.loader_layout).setVisibility(View.GONE);
                }
            }
        });

        // The controls are hidden as soon as the activity is set up. The second call after the
        // analytics block posts the same hide again.
        scheduleHide(0);

        try {
            // Obtain the shared Tracker instance.
            app = (SelvoViaApplication) getApplication();
            tracker = app.getGlobalTracker();
            globalTracker = app.getAppTracker();
            // Both trackers record the opened story's URL as category, action and label.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(url)
                    .setAction(url)
                    .setLabel(url)
                    .build());
            globalTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(url)
                    .setAction(url)
                    .setLabel(url)
                    .build());
            tracker.setScreenName("Stories Detail");
            globalTracker.setScreenName("Stories Detail");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        scheduleHide(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Called when leaving the activity
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Triggered after onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    // Called when returning to the activity
    @Override
    protected void onResume() {
        super.onResume();

        // This check runs again on return because a purchase may have happened while away. It only
        // hides the banner and never shows it again.
        if (prefs5.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows a paged list of stories loaded from a JSON endpoint and opens a tapped story either in
 * StoriesWeb or in a Chrome custom tab. loadStories POSTs a page number and language code through
 * Volley. The reply (or an error marker) goes to parseStories, which appends the stories and
 * passes through insertAdRows to showStories. The adapter's listener asks for the next page until
 * an empty page sets reachedEnd. Swipe-to-refresh cancels the pending request and reloads from
 * page 0. onStart binds Chrome's custom tabs service and onStop unbinds it, so each bind is paired
 * with one unbind.
 */
package com.selvovia.android.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvovia.android.CustomTabActionReceiver;
import com.selvovia.android.SelvoViaApplication;
import com.selvovia.android.adapters.StoryAdapter;
import com.selvovia.android.listeners.ChatListener;
import com.selvovia.android.models.StoryInfo;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoriesActivity extends BaseActivity {

    /**
     * Created anew in every onStart and unbound in onStop.
     */
    CustomTabsServiceConnection tabServiceConnection;
    /**
     * Filled in when the custom tabs service connects, and handed on to AppManager at the same
     * moment.
     */
    CustomTabsClient customTabsClient;
    private boolean fromNotification;
    /**
     * Page number reported by the server as "curr_page". onLoadMore requests currentPage + 1, so
     * the next page follows the server's count, not a local counter.
     */
    private int currentPage = 0;
    /**
     * Set once a page comes back with an empty data array, which stops onLoadMore from asking for
     * more. Only a refresh clears it.
     */
    private boolean reachedEnd = false;
    /**
     * Holds real stories and ad placeholder rows tagged "add_view" side by side. The same list
     * object is given to StoryAdapter and to StoriesWeb, and it is changed in place before
     * notifyDataSetChanged.
     */
    private ArrayList<StoryInfo> stories = new ArrayList<>();
    private StoryAdapter adapter = null;
    private SharedPreferences prefs4;
    private RecyclerView storiesRecycler;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Index of the first ad row. After it, insertAdRows adds one ad row every 8 positions.
     */
    private int adSpacing = 2;
    private SelvoViaApplication app;
    private Tracker tracker;
    private Tracker globalTracker;
    private String currentUrl;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private LocalReceiver receiver;
    /**
     * The latest page request, kept so a refresh can cancel it. onCreate sets it before the
     * refresh listener exists, so it is never null when the refresh listener reads it.
     */
    private JsonObjectRequest storiesRequest;
    /**
     * Has a single entry, and currentUrl is only ever set to urls[0].
     */
    private String[] urls = new String[]{
            "http://api.storyfeed.example:8085/stories"
    };
    /**
     * These values serve both as switch labels in createPendingIntent and as PendingIntent request
     * codes. Because the codes differ, the Android system keeps the two broadcasts as separate
     * PendingIntents.
     */
    private final int storiesRequestCode = 1234;
    private final int shareRequestCode = 546879;

    /**
     * Create a Pending Intent.
     */
    private PendingIntent createPendingIntent(ArrayList<StoryInfo> stories, int position, int requestCode) {
        // Builds a broadcast to CustomTabActionReceiver. The stories code sends the whole list
        // plus the position; the share code sends only that story's URL under "menu_share". Any
        // other code falls through and returns null.
        Intent actionIntent;
        PendingIntent pendingIntent = null;
        switch (requestCode) {
            case storiesRequestCode:
                actionIntent = new Intent(StoriesActivity.this, CustomTabActionReceiver.class);
                actionIntent.putExtra("stories_list", stories);
                actionIntent.putExtra("position", position);
                pendingIntent = PendingIntent.getBroadcast(StoriesActivity.this, requestCode, actionIntent, 0);
                break;
            case shareRequestCode:
                actionIntent = new Intent(StoriesActivity.this, CustomTabActionReceiver.class);
                actionIntent.putExtra("menu_share", stories.get(position).getStoryUrl());
                pendingIntent = PendingIntent.getBroadcast(StoriesActivity.this, requestCode, actionIntent, 0);
                break;
        }
        return pendingIntent;
    }

    private void loadStories(final int pageNo, final String currentUrl) {
        // The full-screen loader appears only while nothing is listed yet. Later pages load under
        // the existing rows.
        if (stories.size() == 0) {
            findViewById(R.id.loader_layout).setVisibility(View.VISIBLE);
        }
        String url = currentUrl;
        // The body sent is {"page_no": n, "language": code}.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page_no", pageNo);
            jsonObject.put("language", Utils.getLanguageCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Class params", pageNo + " " + currentUrl);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                // The reply reaches parseStories as text, the same path the error marker takes.
                parseStories(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e("Error: ", volleyError.getMessage());
                Log.e("Volly Error", volleyError.toString());
                // A failure is passed on as the text "Json Error", which parseStories checks for
                // before trying to parse JSON.
                handleStoriesResponse(currentUrl, "Json Error");
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    Log.e("Status code", String.valueOf(response.statusCode));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Caching is off, so a refresh of page 0 always reaches the server.
        jsonObjReq.setShouldCache(false);
        // Remembered so that onRefresh can cancel a page still in flight.
        storiesRequest = jsonObjReq;

        // Adding request to request queue
        Volley.newRequestQueue(StoriesActivity.this).add(jsonObjReq);
    }

    private void parseStories(String json) {
        // The loader and the refresh spinner end on success and on failure alike. Volley delivers
        // on the main thread after onCreate has returned, so swipeRefresh is already assigned
        // here.
        findViewById(R.id.loader_layout).setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        findViewById(R.id.story_error_text).setVisibility(View.GONE);
        if (json.equalsIgnoreCase("Json Error")) {
            // A failed later page leaves the rows already shown. The error text appears only when
            // the list is empty.
            if (stories.size() == 0) {
                findViewById(R.id.story_error_text).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.story_error_text).setVisibility(View.GONE);
            try {
                JSONObject storiesObj = new JSONObject(json);

                // If "status" is false, nothing in the list or the paging state changes.
                if (storiesObj.getBoolean("status")) {
                    ArrayList<StoryInfo> tempList = new ArrayList<>();
                    JSONObject dataObj = storiesObj.getJSONObject("data");
                    currentPage = dataObj.getInt("curr_page");
                    JSONArray jsonArray = dataObj.getJSONArray("data");

                    // An empty page marks the end and returns before insertAdRows, so the adapter
                    // is not notified.
                    if (jsonArray.length() == 0) {
                        reachedEnd = true;
                        return;
                    }

                    // A story missing any of these keys throws a JSONException and drops the whole
                    // page. tempList joins stories only after the loop, so a partial page never
                    // lands.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject storyObj = jsonArray.getJSONObject(i);
                        StoryInfo storyInfo = new StoryInfo();
                        storyInfo.setAuthor(storyObj.getString("author"));
                        storyInfo.setCreatedOn(storyObj.getString("created_on"));
                        storyInfo.setId(storyObj.getString("id"));
                        storyInfo.setTitle(storyObj.getString("story_title"));
                        storyInfo.setStoryUrl(storyObj.getString("story_url"));
                        storyInfo.setThumbnailUrl(storyObj.getString("thumbnail_url"));
                        tempList.add(storyInfo);
                    }
                    stories.addAll(tempList);
                    insertAdRows();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (stories.size() == 0) {
                    findViewById(R.id.story_error_text).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * currentUrl is always urls[0] in this class, so the first branch is the one taken.
     */
    private void handleStoriesResponse(String reqUrl, String s) {
        if (reqUrl.equals(urls[0])) {
            parseStories(s);
        } else if (reqUrl.equals(urls[1])) {
            parseStories(s);
        }
    }

    private void insertAdRows() {
        // This preference key ("areNewAdsPurchased" through PreferenceHelper) is separate from the
        // "isPurchased" key that hides the banner container. When it is true, no ad rows are
        // added, but showStories still runs.
        if (!PreferenceHelper.getInstance().getBoolean("areNewAdsPurchased", false)) {
            // Old ad rows are removed first because new stories were appended after them. The
            // positions are then recomputed over the whole list.
            for (int i = 0; i < stories.size(); i++) {
                StoryInfo story = stories.get(i);
                if (story.getTag().equals("add_view")) {
                    stories.remove(i);
                }
            }

            // The list grows as each row is inserted, and the loop bound reads the new size. With
            // 20 stories, ad rows land at indices 2, 10 and 18, leaving 7 stories between each
            // pair and 23 rows in all.
            for (int i = adSpacing; i < stories.size(); i = i + 8) {
                StoryInfo story = new StoryInfo();
                story.setTag("add_view");
                stories.add(i, story);
            }
        }
        showStories();
    }

    private void showStories() {
        // The adapter and layout manager are built only on the first call. Every later call just
        // notifies the adapter about the shared list.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            adapter = new StoryAdapter(this, stories, new ChatListener() {
                @Override
                public void onLoadMore() {
                    // Triggered by the adapter when more rows are wanted. Nothing is requested
                    // once an empty page has been seen.
                    if (!reachedEnd) {
                        loadStories(currentPage + 1, currentUrl);
                    }
                }

                @Override
                public void onStoryClick(final int position, StoryInfo story) {
                    // When the language name is "English", the story opens in StoriesWeb.
                    // Otherwise it opens in a Chrome custom tab.
                    if (Utils.getLanguageName().equals("English")) {
                        Intent storiesIntent = new Intent(StoriesActivity.this, StoriesWeb.class);
                        storiesIntent.putExtra("story_url", story.getStoryUrl());
                        storiesIntent.putExtra("position", position);
                        // The list handed over still contains ad rows, and StoriesWeb steps over
                        // them by their tag.
                        storiesIntent.putExtra("stories", stories);
                        startActivity(storiesIntent);
                    } else {
                        if (isChromeInstalled()) {
                            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            // The Share menu item fires the share broadcast built by
                            // createPendingIntent with this story's URL.
                            builder.addMenuItem("Share", createPendingIntent(stories, position, shareRequestCode));

                            AppManager.getInstance().setShareText(story.getStoryUrl());
                            final CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.intent.setData(Uri.parse(story.getStoryUrl()));
                            // Pinning the intent to Chrome's package is why isChromeInstalled is
                            // checked first.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            AppManager.getInstance().setCustomTabsIntent(customTabsIntent);
                            customTabsIntent.launchUrl(StoriesActivity.this, Uri.parse(story.getStoryUrl()));
                        } else {
                            Toast.makeText(StoriesActivity.this, "Make sure you have chrome installed and enabled!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            storiesRecycler.setLayoutManager(layoutManager);
            storiesRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isChromeInstalled() {
        boolean chromeAvailable;
        try {
            // getPackageInfo throws when Chrome is absent, and any exception counts as
            // unavailable. An installed but disabled Chrome also yields false through the enabled
            // flag.
            getPackageManager().getPackageInfo("com.android.chrome", 0);
            chromeAvailable = getPackageManager().getApplicationInfo("com.android.chrome", 0).enabled;

        } catch (Exception e) {
            chromeAvailable = false;
        }
        return chromeAvailable;
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, MessagesActivity is started with
        // CLEAR_TOP before the normal back handling finishes this activity.
        if (fromNotification) {
            Intent homeIntent = new Intent(StoriesActivity.this, MessagesActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);

        receiver = new LocalReceiver();
        // The local receiver only listens for the action "intent".
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("intent"));
        currentUrl = urls[0];

        storiesRecycler = (RecyclerView) findViewById(R.id.story_recycler_view);
        prefs4 = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
        // The first page is requested before swipeRefresh is looked up. That order is fine only
        // because the reply is delivered later, on the main thread.
        loadStories(currentPage, currentUrl);
        // adContainer is a field inherited from BaseActivity.
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

        // Once the "isPurchased" preference is set, the banner container is hidden. Otherwise
        // BaseActivity decides.
        if (prefs4.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        } else {
            updateAdVisibility();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                // The page still on its way belongs to the list being dropped.
                storiesRequest.cancel();
                // The list is cleared and the adapter notified before the reload, so no cleared
                // rows stay on screen. reachedEnd is reset so paging works again.
                stories.clear();
                currentPage = 0;
                reachedEnd = false;
                currentUrl = urls[0];
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                loadStories(currentPage, currentUrl);
            }
        });

        try {
            // Obtain the shared Tracker instance.
            app = (SelvoViaApplication) getApplication();
            tracker = app.getGlobalTracker();
            globalTracker = app.getAppTracker();
            // The same list-opened event goes to both trackers from the application object.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Spy Chat story list")
                    .setAction("Spy Chat story list")
                    .setLabel("Spy Chat story list")
                    .build());
            globalTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Spy Chat story list")
                    .setAction("Spy Chat story list")
                    .setLabel("Spy Chat story list")
                    .build());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        tracker.setScreenName("Stories list");
        globalTracker.setScreenName("Stories list");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    // Called when leaving the activity
    @Override
    protected void onPause() {
        super.onPause();
    }

    // Called when returning to the activity
    @Override
    protected void onResume() {
        super.onResume();

        // This check runs again on return because a purchase may have happened while the activity
        // was away. It only hides the banner and never shows it again.
        if (prefs4.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        tabServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                customTabsClient = client;
                // AppManager receives the connected client so other code can reach it.
                AppManager.getInstance().setCustomTabsClient(customTabsClient);
                Log.w("tabService", "connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Binds to Chrome's custom tabs service with the connection created just above.
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", tabServiceConnection);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart binds again with a new connection.
        unbindService(tabServiceConnection);
    }

    /**
     * Shows a fixed toast for every local broadcast whose action is "intent".
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "local_receiver", Toast.LENGTH_SHORT).show();
        }
    }

}

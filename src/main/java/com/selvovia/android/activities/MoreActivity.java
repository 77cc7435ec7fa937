package com.selvovia.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvovia.android.adapters.MoreListAdapter;
import com.selvovia.android.api.JsonRequestTask;
import com.selvovia.android.api.JsonResult;
import com.selvovia.android.listeners.JsonResultListener;
import com.selvovia.android.models.MoreItem;
import com.selvovia.android.network.FetchParams;
import com.selvovia.android.utils.CacheConstants;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The vendor's other apps, from the server's list: name, description and image; a tap opens the
 * app's link.
 */
public class MoreActivity extends BaseActivity {
    public static final String MORE_APPS_URL = "http://updates.example/SelvoVia/MoreApps.json";
    private final ArrayList<MoreItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        final ListView list = (ListView) findViewById(R.id.more_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match because the adapter is built from this same list.
                Utils.openLink(items.get(position).getLink(), MoreActivity.this);
            }
        });
        FetchParams fetchParams = new FetchParams().setUrl(MORE_APPS_URL).setMethod(FetchParams.HttpMethod.GET);
        // No parser is passed, so the result holds only the raw response, which is parsed below.
        new JsonRequestTask().execute(this, fetchParams, null, new JsonResultListener() {
            @Override
            public void onResult(JsonResult result, String resultCode, String errorMsg, CacheConstants.CacheType cacheType) {
                // A failed request leaves the list without an adapter.
                if (result == null) {
                    return;
                }
                try {
                    JSONArray apps = new JSONObject(result.getResponse()).getJSONArray("apps");
                    // The list is only cleared once the "apps" array has been found. A missing
                    // field further on throws before the adapter is set, and the list shows
                    // nothing new.
                    items.clear();
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        // Every app needs all four string fields.
                        items.add(new MoreItem(app.getString("name"), app.getString("description"),
                                app.getString("image"), app.getString("link")));
                    }
                    list.setAdapter(new MoreListAdapter(MoreActivity.this, items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

package com.selvovia.android.stories;

import android.app.Activity;

import com.selvovia.android.api.JsonRequestTask;
import com.selvovia.android.stories.callbacks.StoriesCallback;
import com.selvovia.android.stories.parsers.StoriesParser;

import fr.selvovia.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads stories from the JSON bundled as a string resource
 */
public class StoriesFetcher extends JsonRequestTask {

    /**
     * Parses the bundled stories JSON and passes the result to the callback
     * @param activity the activity
     * @param index requested index, not used
     * @param cb callback
     */
    public void loadStories(Activity activity, int index, StoriesCallback cb) {
        try {

            // The stories come from a bundled string resource, not the network, so this only fails
            // on malformed JSON.
            JSONObject json = new JSONObject(
                    activity.getResources().getString(R.string.qwer));

            StoriesParser parser = new StoriesParser();

            // Only the parsed list is passed; the result code, error message and cache type are
            // always null.
            cb.onResult(parser.parse(json), null, null, null);

        } catch (JSONException e) {
            // On a parse error the callback is never invoked, so the caller gets no result at all.
            e.printStackTrace();
        }
    }

}

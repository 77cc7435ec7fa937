/*
 * Turns a JSON object holding a "data" array into a StoryList of Story objects, each keeping its
 * images in array order. Every key is read with a strict getter, so one missing field throws
 * JSONException and no partial list comes back.
 */
package com.selvovia.android.stories.parsers;

import com.selvovia.android.api.JsonParser;
import com.selvovia.android.api.JsonResult;
import com.selvovia.android.stories.models.Story;
import com.selvovia.android.stories.models.StoryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the stories JSON into a story list
 */
public class StoriesParser extends JsonParser {

    @Override
    public JsonResult parse(JSONObject json) throws JSONException {
        JSONObject o;

        // An absent "data" key or a non-array value throws here; an empty array gives an empty
        // list.
        JSONArray data = json.getJSONArray("data");

        StoryList<Story> list = new StoryList<>();

        // Example: a "data" array with two entries, the first holding three images, yields two
        // Story items, the first with three StoryImage entries.
        for(int i = 0; i < data.length(); i++) {

            o = data.getJSONObject(i);

            Story story = new Story();
            story.setStoryId(o.getString("storyId"));
            story.setUserId(o.getString("userId"));

            JSONArray images = o.getJSONArray("images");

            for(int j = 0; j < images.length(); j++) {

                JSONObject image = images.getJSONObject(j);

                // Ties each image to its story, as StoryImage is an inner class.
                Story.StoryImage storyImage = story.new StoryImage();
                storyImage.setImageUrl(image.getString("imageUrl"));
                storyImage.setThumbUrl(image.getString("thumbUrl"));
                storyImage.setOrder(image.getString("order"));
                storyImage.setDescription(image.getString("description"));
                storyImage.setLikes(image.getString("likes"));

                // getImages creates the list on first use, so the first add needs no setup.
                story.getImages().add(storyImage);

            }

            list.getItems().add(story);
        }

        return list;
    }

}

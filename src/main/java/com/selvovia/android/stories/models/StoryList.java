/*
 * Result wrapper around a list of parsed items, filled by StoriesParser with Story objects.
 */
package com.selvovia.android.stories.models;

import com.selvovia.android.api.JsonResult;

import java.util.ArrayList;

/**
 * Generic list result holding parsed items
 */
public class StoryList<T> extends JsonResult {

    private ArrayList<T> items = null;

    /**
     * Creates an empty list on first use, so an unfilled StoryList reports zero items rather than
     * null.
     */
    public ArrayList<T> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

}

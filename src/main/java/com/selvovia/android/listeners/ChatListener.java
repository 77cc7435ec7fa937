package com.selvovia.android.listeners;

import com.selvovia.android.models.StoryInfo;

/**
 * Events of the stories list: the end of the list was reached, or a story was tapped.
 */
public interface ChatListener {
    void onLoadMore();

    /**
     * position is the story's index in the shown list.
     */
    void onStoryClick(int position, StoryInfo story);
}

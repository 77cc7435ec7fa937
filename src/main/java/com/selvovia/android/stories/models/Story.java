/*
 * Holds one story's identifiers and its ordered images, each image keeping its fields as text read
 * from the JSON. StoriesParser fills it through setters, and the adapters read images, URLs,
 * descriptions and likes through getters.
 */
package com.selvovia.android.stories.models;

import com.selvovia.android.api.JsonResult;

import java.util.ArrayList;

/**
 * A user's story and its images
 */
public class Story extends JsonResult {

    private ArrayList<StoryImage> images;
    private String userId;
    private String storyId;

    /**
     * Created on first call, so this never returns null and the parser can add straight to the
     * returned list.
     */
    public ArrayList<StoryImage> getImages() {
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
        return images;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing Story and is created as
     * story.new StoryImage().
     */
    public class StoryImage extends JsonResult {

        private String imageUrl;
        private String thumbUrl;
        /**
         * order and likes stay strings as parsed; nothing here turns them into numbers.
         */
        private String order;
        private String description;
        private String likes;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getLikes() {
            return likes;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }
    }

}

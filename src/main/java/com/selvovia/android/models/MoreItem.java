package com.selvovia.android.models;

/**
 * One app of the "more apps" list.
 */
public class MoreItem {
    private final String name;
    private final String description;
    private final String imageUrl;
    private final String link;

    public MoreItem(String name, String description, String imageUrl, String link) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}

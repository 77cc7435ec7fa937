package com.selvovia.android.fragments;

/**
 * The gallery tab of a messenger's videos.
 */
public class VideoFragment extends ImagesFragment {

    @Override
    protected String mediaFolder(String tag) {
        // Only tags "w" and "v" have video folders; other tags list nothing.
        switch (tag) {
            case "w":
                return "WhatsApp/Media/WhatsApp Video";
            case "v":
                return "Viber/media/Viber Videos";
            default:
                return null;
        }
    }
}

package com.selvovia.android.fragments;

/**
 * The gallery tab of a messenger's audio files.
 */
public class AudioGalleryFragment extends ImagesFragment {

    @Override
    protected String mediaFolder(String tag) {
        // Only tag "w" has an audio folder; any other tag gives an empty list.
        return "w".equals(tag) ? "WhatsApp/Media/WhatsApp Audio" : null;
    }
}

package com.selvovia.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.selvovia.android.R;

/**
 * One page of the WhatsApp Web introduction: an image between a top and a bottom text.
 */
public class IntroFragment extends Fragment {
    public Activity activity;
    /**
     * Plain fields, not fragment arguments, so they must be set on every new instance before its
     * view is created.
     */
    private int imageResource;
    private String topText;
    private String bottomText;

    /**
     * A later call does not change a page whose view already exists.
     */
    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(imageResource);
        ((TextView) view.findViewById(R.id.intro_top_text)).setText(topText);
        ((TextView) view.findViewById(R.id.intro_bottom_text)).setText(bottomText);
        return view;
    }
}

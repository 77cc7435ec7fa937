package com.selvovia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.selvovia.android.R;

/**
 * The intro's first slide; the other slides change its text.
 */
public class IntroSlideOne extends Fragment {

    /**
     * Subclasses override only this; the layout and the image stay the same.
     */
    protected int slideText() {
        return R.string.intro_slide_one;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must also contain intro_start, which IntroSlideThree makes visible.
        View view = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(R.mipmap.ic_launcher);
        ((TextView) view.findViewById(R.id.intro_text)).setText(slideText());
        return view;
    }
}

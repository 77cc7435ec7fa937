package com.selvovia.android.fragments;

import fr.selvovia.android.R;

/**
 * The intro's second slide.
 */
public class IntroSlideTwo extends IntroSlideOne {

    @Override
    protected int slideText() {
        // Only the text differs from the first slide.
        return R.string.intro_slide_two;
    }
}

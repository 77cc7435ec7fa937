package com.selvovia.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovia.android.activities.MessagesActivity;

import fr.selvovia.android.R;

/**
 * The intro's last slide. Its button ends the intro: the intro is not shown again and the
 * conversation list opens.
 */
public class IntroSlideThree extends IntroSlideOne {

    @Override
    protected int slideText() {
        return R.string.intro_slide_three;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the layout, so intro_start has to exist in it. Only this slide makes
        // it visible.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View start = view.findViewById(R.id.intro_start);
        start.setVisibility(View.VISIBLE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFirstLaunch set to false keeps the intro from showing again; apply writes it
                // asynchronously.
                getActivity().getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS)
                        .edit().putBoolean("isFirstLaunch", false).apply();
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                // finish takes the intro off the back stack, so Back from the list does not return
                // to it.
                getActivity().finish();
            }
        });
        return view;
    }
}

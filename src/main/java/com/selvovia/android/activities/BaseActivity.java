package com.selvovia.android.activities;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvovia.android.SelvoViaApplication;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.Utils;

/**
 * Base of the app's screens: the ad container that shows the app's one banner, and the
 * connection check.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses must assign this before calling updateAdVisibility, or it throws a
     * NullPointerException.
     */
    protected RelativeLayout adContainer;

    /**
     * Moves the banner into this screen's ad container and shows it, unless the ad-free purchase
     * hides the container.
     */
    public void updateAdVisibility() {
        // A missing preference counts as not purchased, so the banner shows. The banner is
        // attached before the container is made visible.
        if (PreferenceHelper.getInstance().getBoolean("areNewAdsPurchased", false)) {
            adContainer.setVisibility(View.GONE);
        } else {
            ((SelvoViaApplication) getApplication()).attachAdTo(adContainer);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNetworkConnected() {
        return Utils.isNetworkConnected(this);
    }
}

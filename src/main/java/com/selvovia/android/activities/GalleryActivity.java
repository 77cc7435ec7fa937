/*
 * Shows a tabbed gallery of image, video and audio fragments in a ViewPager. The "TAG" extra sets
 * how many tabs appear and is passed to each fragment as its argument. The static pageCount is
 * read by the adapter's getCount, so each case of the switch changes it and then calls
 * notifyDataSetChanged. The "isPurchased" preference hides the ad container, adds a bottom margin
 * to the pager and hides the purchase button. It is checked on create and again on every resume.
 * The buttons open the more screen or start a donation purchase through BillingManager.
 */
package com.selvovia.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvovia.android.billing.BillingManager;
import com.selvovia.android.fragments.AudioGalleryFragment;
import com.selvovia.android.fragments.ImagesFragment;
import com.selvovia.android.fragments.VideoFragment;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

public class GalleryActivity extends BaseActivity {

    /**
     * Static, so the value carries across instances in the same process. A tag that the switch
     * does not handle, or no tag at all, leaves the count that was last set, which starts at 3.
     */
    private static int pageCount = 3;
    private ViewPager pager;
    private GalleryPagerAdapter pagerAdapter;

    private TabLayout tabs;
    private Button purchaseButton;
    private Button donateButton;
    private Button moreButton;
    private int bottomMargin;
    /**
     * Gallery source from the "TAG" extra; may be null. The adapter copies it into each fragment's
     * arguments.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle through this link.
        tabs.setupWithViewPager(pager);

        final Bundle bundle = getIntent().getExtras();

        tag = null;
        if (bundle != null)
            tag = bundle.getString("TAG");

        // the gallery source decides how many tabs are shown
        if (tag != null)
        switch (tag) {
            // Three pages: images, video and audio.
            case "w": {
                pageCount = 3;
                pagerAdapter.notifyDataSetChanged();

                break;
            }
            // One page means only position 0, the images fragment.
            case "m":
            {
                pageCount = 1;
                pagerAdapter.notifyDataSetChanged();

                break;
            }
            case "v":
            {
                // Two pages: images and video, with no audio tab.
                pageCount = 2;
                pagerAdapter.notifyDataSetChanged();

                break;
            }
            case "al":
            {
                pageCount = 1;
                pagerAdapter.notifyDataSetChanged();

                break;
            }
            case "imo":
            {
                pageCount = 1;
                pagerAdapter.notifyDataSetChanged();

                break;
            }
        }

        purchaseButton = (Button) findViewById(R.id.purchase);
        donateButton = (Button) findViewById(R.id.donate);
        moreButton = (Button) findViewById(R.id.more);
        // 40 dp in pixels, truncated by the cast: a density of 2.0 gives 80, and a density of 1.33
        // gives 53.2, which becomes 53.
        bottomMargin = (int) (getResources().getDisplayMetrics().density * 40);

        // adContainer and updateAdVisibility are inherited from BaseActivity.
        adContainer = (RelativeLayout) findViewById(R.id.adView);

        // MODE_MULTI_PROCESS makes the preferences reload from disk when fetched, so a flag
        // written by another process is seen here. The same file and key are read again in
        // onResume.
        SharedPreferences prefs = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
        if (prefs.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);

            // The cast requires the pager's parent to be a CoordinatorLayout; any other parent
            // throws ClassCastException.
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) pager.getLayoutParams();
            params.setMargins(0, 0, 0, bottomMargin); //substitute parameters for left, top, right, bottom
            pager.setLayoutParams(params);
            purchaseButton.setVisibility(View.GONE);
        } else {
            updateAdVisibility();
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, MoreActivity.class);
                startActivity(intent);
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected(GalleryActivity.this)) {
                    Toast.makeText(GalleryActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so the donation flow starts only when online;
                // otherwise the no-internet toast is shown.
                if (Utils.isNetworkConnected(GalleryActivity.this)) {
                    BillingManager.getInstance(GalleryActivity.this).launchPurchaseFlow(GalleryActivity.this, BillingManager.ProductType.Donation);
                } else {
                    Toast.makeText(GalleryActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
        // Rechecked on every resume, so a purchase completed while this screen was in the
        // background hides the ads on return. With no else branch, ads that were hidden stay
        // hidden.
        if (prefs.getBoolean("isPurchased", false)) {
            adContainer.setVisibility(View.GONE);

            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) pager.getLayoutParams();
            params.setMargins(0, 0, 0, bottomMargin); //substitute parameters for left, top, right, bottom
            pager.setLayoutParams(params);
            purchaseButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Builds a new fragment for each position, carrying the current tag under "TAG".
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions it has not made yet, so a later tag change does not reach existing fragments.
     */
    private class GalleryPagerAdapter extends FragmentPagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 would give null; the counts set in onCreate are 1, 2 or 3,
            // so only valid positions are asked for.
            Fragment fragment = null;

            switch (position) {

                case 0: {
                    fragment = new ImagesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", tag);
                    fragment.setArguments(bundle);
                    break;
                }
                case 1: {
                    fragment = new VideoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", tag);
                    fragment.setArguments(bundle);
                    break;
                }
                case 2: {
                    fragment = new AudioGalleryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", tag);
                    fragment.setArguments(bundle);
                    break;
                }
            }

            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem: 0 images, 1 video, 2 audio.
            String pageTitle = null;
            switch (position) {

                case 0: {
                    pageTitle = getResources().getString(R.string.images);
                    break;
                }
                case 1: {
                    pageTitle = getResources().getString(R.string.video);
                    break;
                }
                case 2: {
                    pageTitle = getResources().getString(R.string.audio);
                    break;
                }
            }
            return pageTitle;
        }


        @Override
        public int getCount() {
            // The pager only sees a new pageCount after notifyDataSetChanged is called.
            return pageCount;
        }
    }
}

package com.selvovia.android;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvovia.android.db.ServiceCacheMigration;
import com.selvovia.android.models.Contact;
import com.selvovia.android.utils.AppLifecycleCallbacks;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

/**
 * Keeps a single banner AdView for the whole process and moves it between layouts, with an
 * in-house image shown in its place until an ad loads.
 */
public class SelvoViaApplication extends Application {
    private AdView adView;
    private boolean adLoaded;
    private ImageView adFallbackImage;
    private Tracker globalTracker;
    private Tracker appTracker;

    private void loadAd(AdRequest adRequest) {
        // The view is hidden and the fallback shown until the listener reports a loaded ad.
        adLoaded=false;
        // adView is used here before the null check below; this is only called right after it is
        // created.
        adView.setVisibility(View.GONE);
        if (adFallbackImage != null) {
            adFallbackImage.setVisibility(View.VISIBLE);
        }
        // Request code 12345 and notification id 12345 are fixed, so each new notification
        // replaces the previous one.
        if(adView!=null && adRequest!=null) {
            this.adView.loadAd(adRequest);
        }
    }

    private void loadBannerAd() {
        try {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The loaded state is kept so that a layout attached later shows the ad at
                    // once.
                    adLoaded=true;
                    adView.setVisibility(View.VISIBLE);
                    if (adFallbackImage != null) {
                        adFallbackImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            loadAd(adRequest);
        } catch (Exception mex) {
        }
    }

    public synchronized Tracker getGlobalTracker() {
        if (globalTracker == null) {
            globalTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return globalTracker;
    }

    public void attachAdTo(RelativeLayout layout) {
        // A View can have only one parent, so it is detached from the previous screen first.
        if (adView.getParent() != null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        if(adFallbackImage!=null && adFallbackImage.getParent()!=null)
        {
            ((ViewGroup)adFallbackImage.getParent()).removeView(adFallbackImage);
            // The fallback is dropped rather than reused, so each attach builds a new image and
            // picks the next ad.
            adFallbackImage=null;
        }
        layout.addView(adView);
        // The fallback is added after the AdView, so it draws above it.
        showFallbackImage(layout);
        if(adLoaded)
        {
            adView.setVisibility(View.VISIBLE);
            if(adFallbackImage!=null)
            {
                adFallbackImage.setVisibility(View.GONE);
            }
        }
        else
        {
            adView.setVisibility(View.GONE);
            if(adFallbackImage!=null)
            {
                adFallbackImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showFallbackImage(RelativeLayout relativeLayout) {
        if (adFallbackImage == null) {
            adFallbackImage = new ImageView(this);
            // With no in-house ad, a blank unclickable image is still added.
            final Contact ad=AppManager.getInstance().nextAd();
            if(ad!=null)
            {
                Picasso.with(this).load(ad.getName()).into(adFallbackImage);
                adFallbackImage.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Utils.openLink(ad.getNumber(),SelvoViaApplication.this);
                        // The same event goes to both trackers, with the ad's link used as both
                        // action and label.
                        getGlobalTracker().send(new HitBuilders.EventBuilder().setCategory("Our Ad Tapped").setAction(ad.getNumber()).setLabel(ad.getNumber()).build());
                        getAppTracker().send(new HitBuilders.EventBuilder().setCategory("Our Ad Tapped").setAction(ad.getNumber()).setLabel(ad.getNumber()).build());
                    }
                });
            }
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(adFallbackImage,layoutParams);
        }
    }

    public synchronized Tracker getAppTracker() {
        if (appTracker == null) {
            appTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return appTracker;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The database library is initialised before the default configuration is set. Schema
        // version 2 is paired with ServiceCacheMigration for older stores.
        Realm.init(this);
        Realm.setDefaultConfiguration(new io.realm.RealmConfiguration.Builder().schemaVersion(2L).migration(new ServiceCacheMigration()).build());
        // The banner is created at startup so it can start loading before any screen attaches it.
        loadBannerAd();
        com.google.firebase.FirebaseApp.initializeApp(this);
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // PreferenceHelper is initialised here so that components started later find it ready.
        PreferenceHelper.getInstance().init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }
}

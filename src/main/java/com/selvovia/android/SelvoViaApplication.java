package com.selvovia.android;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.c.a.u;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.i;
import com.selvovia.android.db.ServiceCacheMigration;
import com.selvovia.android.models.Contact;
import com.selvovia.android.utils.AppLifecycleCallbacks;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import io.a.a.a.c;
import io.realm.q;

/**
 * Keeps a single banner AdView for the whole process and moves it between layouts, with an
 * in-house image shown in its place until an ad loads.
 */
public class SelvoViaApplication extends Application {
    private AdView adView;
    private boolean adLoaded;
    private ImageView adFallbackImage;
    private i globalTracker;
    private i appTracker;

    private void loadAd(c_2 adRequest) {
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
            this.adView.a(adRequest);
        }
    }

    private void loadBannerAd() {
        try {
            adView = new AdView(this);
            adView.setAdSize(d_2.g);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            c_2 adRequest = new c_2.a_2().a();
            adView.setAdListener(new a_2(){
                @Override
                public void a() {
                    super.a();
                    // The loaded state is kept so that a layout attached later shows the ad at
                    // once.
                    adLoaded=true;
                    adView.setVisibility(View.VISIBLE);
                    if (adFallbackImage != null) {
                        adFallbackImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void a(int i) {
                    super.a(i);
                }

                @Override
                public void c() {
                    super.c();
                }
            });
            loadAd(adRequest);
        } catch (Exception mex) {
        }
    }

    public synchronized i getGlobalTracker() {
        if (globalTracker == null) {
            globalTracker = e.a((Context) this).a(R.xml.global_tracker);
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
            final Contact ad=AppManager.getInstance2().nextAd();
            if(ad!=null)
            {
                u.a(this).a(ad.getName()).a(adFallbackImage);
                adFallbackImage.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Utils.openLink(ad.getNumber(),SelvoViaApplication.this);
                        // The same event goes to both trackers, with the ad's link used as both
                        // action and label.
                        getGlobalTracker().a(new f.a_2().a("Our Ad Tapped").b(ad.getNumber()).c(ad.getNumber()).a());
                        getAppTracker().a(new f.a_2().a("Our Ad Tapped").b(ad.getNumber()).c(ad.getNumber()).a());
                    }
                });
            }
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(adFallbackImage,layoutParams);
        }
    }

    public synchronized i getAppTracker() {
        if (appTracker == null) {
            appTracker = e.a((Context) this).a("UA-00000000-0");
        }
        return appTracker;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The database library is initialised before the default configuration is set. Schema
        // version 2 is paired with ServiceCacheMigration for older stores.
        q.a(this);
        q.c(new io.realm.u.a_2().a(2L).a(new ServiceCacheMigration()).a());
        // The banner is created at startup so it can start loading before any screen attaches it.
        loadBannerAd();
        com.google.firebase.a_2.a(this);
        c.a(this, new com.a.a.a_2());
        // PreferenceHelper is initialised here so that components started later find it ready.
        PreferenceHelper.getInstance().init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }
}

/*
 * Feeds a RecyclerView with stories, where entries tagged "add_view" become ad rows. Story rows
 * show a Picasso thumbnail, a title and an author in the Lora font, and report taps to the
 * ChatListener. Each ad row requests a Google Mobile Ads banner and shows one of AppManager's own
 * promotions until the banner loads, or again if it fails. The listener also gets onLoadMore when
 * the second to last row binds. The stories list is held by reference, so the caller can append to
 * it and then notify the adapter.
 */
package com.selvovia.android.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.selvovia.android.SelvoViaApplication;
import com.selvovia.android.listeners.ChatListener;
import com.selvovia.android.models.Contact;
import com.selvovia.android.models.StoryInfo;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.selvovia.android.R;

import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Shared with the caller, not copied. getItemCount and getItemViewType read it live, so any
     * change must be followed by a notify call on this adapter.
     */
    private final ArrayList<StoryInfo> stories;

    private final ChatListener listener;
    private final Typeface typeface;
    /**
     * Both view type ids just need to differ from each other. getItemViewType(int) maps each row to one of them.
     */
    private final int storyViewType = 9784;
    private final int adViewType = 4321;

    public StoryAdapter(Activity act, ArrayList<StoryInfo> strs, ChatListener listener) {
        this.activity = act;
        this.stories = strs;
        this.listener = listener;
        // Loaded once here and reused by every bound row.
        typeface = Typeface.createFromAsset(activity.getAssets(), "Lora-Regular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The type comes from getItemViewType, so an ad holder is built only for "add_view"
        // entries, and every other entry gets a story row.
        if (viewType == adViewType) {
            holder = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_view, parent, false));
        } else {
            holder = new StoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.story_list_row, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);
        Log.w("ads", "viewType : " + itemViewType + ", position " + position);
        // ask the listener for more items when the second to last row is bound
        if (position == getItemCount() - 2) {
            // With 20 items this fires when position 18 binds. Scrolling back over that row
            // rebinds it, so the call can repeat for the same list size, and a one-item list never
            // triggers it.
            listener.onLoadMore();
        }
        switch (itemViewType) {
            case storyViewType: {
                // Positions index stories directly, so ad entries take their own slots in the same
                // list.
                final StoryInfo story = stories.get(position);

                StoryViewHolder holder1 = (StoryViewHolder) holder;
                Picasso.with(activity).load(story.getThumbnailUrl())
                        .placeholder(R.drawable.placeholder_image)
                        .into(holder1.thumbnail);


                holder1.title.setText(story.getTitle());
                holder1.title.setTypeface(typeface);

                holder1.author.setText(" ~ " + story.getAuthor());
                holder1.author.setTypeface(typeface);

                // row click listener
                holder1.row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onStoryClick(position, story);
                    }
                });

                // The last row hides its divider. The else branch restores it, because a holder
                // recycled from the last row would still have it hidden.
                if (position == getItemCount() - 1) {
                    holder1.bottomLine.setVisibility(View.GONE);
                } else {
                    holder1.bottomLine.setVisibility(View.VISIBLE);
                }
            }

            break;
            case adViewType: {
                // Ad holders set up their content in the constructor, so binding does nothing, and
                // a recycled ad holder keeps what it already loaded.
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry needs a non-null tag; a null getTag throws NullPointerException here.
        if (!stories.isEmpty() && (stories.get(position).getTag().equals("add_view"))) {
            return adViewType;
        } else {
            return storyViewType;
        }
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView thumbnail;
        private final TextView title;
        private final TextView author;
        private final LinearLayout row;
        private final View bottomLine;

        public StoryViewHolder(View view) {
            super(view);
            thumbnail = (CircleImageView) view.findViewById(R.id.story_thumbnail);
            title = (TextView) view.findViewById(R.id.story_title);
            author = (TextView) view.findViewById(R.id.story_author);
            row = (LinearLayout) view.findViewById(R.id.lin_lay_story_row);
            bottomLine = view.findViewById(R.id.story_bottom_line);
        }
    }

    /**
     * Each new ad holder takes the next promotion from AppManager and makes its own banner
     * request, so the number of requests follows the number of holders created, not the number of
     * ad rows bound.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adRoot;
        AdView adView;
        ImageView adImage;

        public AdViewHolder(View v) {

            super(v);

            adRoot = (RelativeLayout) v.findViewById(R.id.express_ads_root_lin_lay);
            adView = (AdView) v.findViewById(R.id.adView);
            adImage = (ImageView) v.findViewById(R.id.our_apps_imgview);
            // Shown first, so the promotion is visible while the banner loads.
            adImage.setVisibility(View.VISIBLE);

            final Contact ourApp = AppManager.getInstance().nextAd();
            if (ourApp != null) {
                // The promotion's image URL is read from getName, and its link from getNumber.
                Picasso.with(activity).load(ourApp.getName()).into(adImage);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openLink(ourApp.getNumber(), activity);
                        // After opening the link, reports an "Our Ad Tapped" event to both
                        // trackers, with the link as action and label.
                        SelvoViaApplication application = (SelvoViaApplication) activity.getApplication();
                        application.getGlobalTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Our Ad Tapped").setAction(ourApp.getNumber()).setLabel(ourApp.getNumber()).build());
                        application.getAppTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Our Ad Tapped").setAction(ourApp.getNumber()).setLabel(ourApp.getNumber()).build());
                    }
                });
            }

            // show the ad once it loads, fall back to the own app banner on failure
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adImage.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                }
            });

            // A default request; the listener set above decides whether the banner or the
            // promotion image stays visible.
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
    }
}

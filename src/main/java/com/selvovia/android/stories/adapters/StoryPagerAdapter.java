/*
 * Builds one ViewPager page per image of a single story. instantiateItem inflates the page, fills
 * in the description, likes and picture, wires a tap listener, and adds the view to the container;
 * destroyItem removes it again. The page view itself serves as the key object, which
 * isViewFromObject relies on. getCount follows the size of the image list given to the
 * constructor.
 */
package com.selvovia.android.stories.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.selvovia.android.stories.models.Story;

import fr.selvovia.android.R;

import java.util.ArrayList;

/**
 * Used to display stories on the viewpager
 */
public class StoryPagerAdapter extends PagerAdapter {

    /**
     * Images of one story in display order: page n shows element n.
     */
    private final ArrayList<Story.StoryImage> stories;
    private final Activity activity;
    private final OnStoryPageClickListener listener;
    private final LayoutInflater inflater;

    public StoryPagerAdapter(Activity activity, ArrayList<Story.StoryImage> stories, OnStoryPageClickListener listener) {
        this.activity = activity;
        this.stories = stories;
        this.listener = listener;
        // Fetched once from the activity, so every page inflation reuses it.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnStoryPageClickListener {
        void onStoryClick(int position, Story.StoryImage story);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, then added to the pager below: the adapter places its pages.
        View v = inflater.inflate(R.layout.story_adapter_item, container, false);

        // Final so the click listener below can capture it. The pager only asks for positions from
        // 0 to getCount() - 1.
        final Story.StoryImage image = stories.get(position);

        RelativeLayout storyView = (RelativeLayout) v.findViewById(R.id.story_view);
        TextView description = (TextView) v.findViewById(R.id.status);
        TextView likes = (TextView) v.findViewById(R.id.status_likes);
        ImageView imageView = (ImageView) v.findViewById(R.id.story_image_pager);

        // A null or empty text hides the view with INVISIBLE, which keeps its space in the layout.
        // Likes and the image URL follow the same rule. Example: "" is hidden, "Hello" is shown.
        if (image.getDescription() == null || image.getDescription().length() == 0) {
            description.setVisibility(View.INVISIBLE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(image.getDescription());
        }

        if (image.getLikes() == null || image.getLikes().length() == 0) {
            likes.setVisibility(View.INVISIBLE);
        } else {
            likes.setVisibility(View.VISIBLE);
            likes.setText(image.getLikes());
        }

        if (image.getImageUrl() == null || image.getImageUrl().length() == 0) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);

                // Picasso loads in the background and sets the bitmap once it is ready.
                Picasso.with(activity).load(image.getImageUrl()).into(imageView);

        }

        storyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hands over both the page position and the image shown there.
                listener.onStoryClick(position, image);
            }
        });

        container.addView(v);
        return v;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager drops a page it no longer keeps: its view leaves the container.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

}

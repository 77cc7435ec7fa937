/*
 * Shows each story of a StoryList as a grid cell whose picture is the story's first image, faded
 * in once Picasso has fetched it. onCreateViewHolder and onBindViewHolder hand off to createHolder
 * and bindStory, which work on the inner StoryViewHolder. Taps go out through OnStoryClickListener
 * with the bound position. The adapter keeps the list and activity it was given and reads the list
 * on every count and bind.
 */
package com.selvovia.android.stories.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.selvovia.android.stories.models.Story;
import com.selvovia.android.stories.models.StoryList;

import fr.selvovia.android.R;

import java.util.ArrayList;

/**
 * Used to display stories on recyclerview
 */
public class StoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final StoryList<Story> stories;
    private final Activity activity;
    private final OnStoryClickListener listener;

    public StoriesAdapter(Activity activity, StoryList<Story> stories, OnStoryClickListener listener) {
        this.activity = activity;
        this.stories = stories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stories.getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Holders always come from createHolder, so the casts to StoryViewHolder in onViewRecycled
        // and onBindViewHolder hold.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((StoryViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStory((StoryViewHolder) holder, position);
    }

    public void recycleHolder(StoryViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindStory(StoryViewHolder holder, int position) {

        final StoryViewHolder finalHolder = holder;
        // get(0) below needs every story to carry at least one image, or binding throws
        // IndexOutOfBoundsException.
        final ArrayList<Story.StoryImage> images = stories.getItems().get(position).getImages();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InstaStoriesActivity uses this position to pick the story it opens.
                listener.onStoryClick(position);
            }
        });

        // Fade the first image out and back in once it has been fetched
        Picasso.with(activity).load(images.get(0).getImageUrl()).fetch(new Callback() {
            @Override
            public void onSuccess() {
                // fetch only fills Picasso's cache. When it succeeds, the view fades to
                // transparent over 250 ms. Only at the end of that fade is the image set into the
                // view and faded back to full alpha.
                finalHolder.imageView.animate().setDuration(250).alpha(0.0f).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Picasso.with(activity).load(images.get(0).getImageUrl()).into(finalHolder.imageView);
                        // The animator keeps its listener between animations, so clearing it stops
                        // the end of the fade-in from loading and fading again.
                        finalHolder.imageView.animate().setDuration(250).alpha(1.0f).setListener(null).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }

            @Override
            public void onError() {

            }
        });

    }

    public StoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stories_row, parent, false);
        return new StoryViewHolder(v);
    }

    /**
     * Told the position of the story whose row was tapped.
     */
    public interface OnStoryClickListener {
        void onStoryClick(int position);
    }

    /**
     * Looks up the cell's image and count views once, so binding does not repeat findViewById.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public final TextView viewCount;

        public StoryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_user_view);
            viewCount = (TextView) itemView.findViewById(R.id.image_user_view_count);
        }
    }

}

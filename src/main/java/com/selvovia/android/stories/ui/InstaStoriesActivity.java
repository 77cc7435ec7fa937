/*
 * Loads the bundled stories and shows them as a three-column grid. Tapping a cell opens
 * InstaStoryDetail with the whole list and the tapped position. onCreate binds the RecyclerView
 * and calls loadStories, whose callback passes the parsed StoryList to setupStories. setupStories
 * also schedules a timer task that picks a visible cell and swaps its image with a fade; onDestroy
 * cancels that timer.
 */
package com.selvovia.android.stories.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selvovia.android.activities.BaseActivity;
import com.selvovia.android.api.JsonResult;
import com.selvovia.android.stories.StoriesFetcher;
import com.selvovia.android.stories.adapters.StoriesAdapter;
import com.selvovia.android.stories.callbacks.StoriesCallback;
import com.selvovia.android.stories.models.Story;
import com.selvovia.android.stories.models.StoryList;
import com.selvovia.android.utils.CacheConstants;

import fr.selvovia.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Activity to view stories of users
 */
public class InstaStoriesActivity extends BaseActivity {

    private StoriesAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Created in setupStories and cancelled in onDestroy.
     */
    private Timer timer;

    private void setupStories(final StoryList<Story> stories) {

        adapter = new StoriesAdapter(this, stories, new StoriesAdapter.OnStoryClickListener() {
            @Override
            public void onStoryClick(int position) {
                // InstaStoryDetail reads the list back with getSerializableExtra, together with
                // the tapped position.
                startActivity(new Intent(InstaStoriesActivity.this, InstaStoryDetail.class)
                        .putExtra("list", stories).putExtra("position", position));
            }
        });

        // Final so the timer task can ask it for the visible range.
        final GridLayoutManager manager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // schedule(task, 10) with no period runs the task once, 10 ms later, on the Timer's own
        // background thread rather than the UI thread.
        timer = new Timer();

        // A one-element array lets the anonymous task change the image index, which a captured
        // local could not.
        final int[] index = {0};

        // Swaps the image of a randomly picked visible story with a fade
        timer.schedule(new TimerTask() {
            @Override
            @TargetApi(21)
            public void run() {
                // Picks one of the visible positions, the last one included; before the grid's
                // first layout there is none to pick.
                if (manager.findFirstVisibleItemPosition() < 0) {
                    return;
                }
                // nextInt's upper bound is exclusive, hence the +1. Example: visible positions 3
                // to 8 give nextInt(3, 9), which yields any of 3 to 8.
                final int i = ThreadLocalRandom.current().nextInt(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition() + 1);

                final StoriesAdapter.StoryViewHolder holder = (StoriesAdapter.StoryViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

                final ArrayList<Story.StoryImage> images = stories.getItems().get(i).getImages();

                // fetch only warms Picasso's cache; the view changes later, on the UI thread.
                Picasso.with(InstaStoriesActivity.this).load(images.get(index[0]).getImageUrl()).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        // View animation has to run on the UI thread, so the fade is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.imageView.animate().setDuration(250).alpha(0.0f).setListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // When the index has reached this story's image count it
                                        // restarts at 0 before indexing. Example: with 2 images
                                        // and index 2, image 0 is loaded.
                                        if (images.size() <= index[0]) {
                                            index[0] = 0;
                                        }
                                        Picasso.with(InstaStoriesActivity.this).load(images.get(index[0]).getImageUrl()).into(holder.imageView);
                                        // Clearing the listener stops the end of the fade-in from
                                        // repeating the load.
                                        holder.imageView.animate().setDuration(250).alpha(1.0f).setListener(null).start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                }).start();
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });

                // Moves to the next image and wraps after the last one: with 3 images the index
                // goes 0, 1, 2, 0.
                if (index[0] < images.size() - 1) {
                    index[0] += 1;
                } else {
                    index[0] = 0;
                }
            }
        }, 10);

    }

    private void loadStories(int index) {
        // StoriesFetcher ignores the index and calls back synchronously, so setupStories runs
        // during onCreate.
        new StoriesFetcher().loadStories(this, index, new StoriesCallback() {

            @Override
            public void onResult(JsonResult result, String resultCode, String errorMsg, CacheConstants.CacheType action) {
                // StoriesParser returns a StoryList of Story, so this unchecked cast holds; the
                // other arguments arrive as null.
                StoryList<Story> list = (StoryList<Story>) result;
                setupStories(list);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insta_stories);

        recyclerView = (RecyclerView) findViewById(R.id.stories_recyclerView);

        loadStories(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending task, so nothing touches the views after the activity is gone.
        timer.cancel();
        timer = null;
    }
}

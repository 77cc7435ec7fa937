/*
 * Shows the images of the story picked in the grid as ViewPager pages, using the list and position
 * sent in the launching Intent. onCreate must read both extras before setupPager, which indexes
 * the list with the position field.
 */
package com.selvovia.android.stories.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.selvovia.android.activities.BaseActivity;
import com.selvovia.android.stories.adapters.StoryPagerAdapter;
import com.selvovia.android.stories.models.Story;
import com.selvovia.android.stories.models.StoryList;

import fr.selvovia.android.R;

/**
 * Shows the images of one story in a pager
 */
public class InstaStoryDetail extends BaseActivity {

    private ViewPager viewPager;
    private StoryPagerAdapter pagerAdapter;
    private SegmentedProgressBar progressBar;
    private StoryList<Story> stories;
    private int position;

    private void setupPager(StoryList<Story> stories) {

        // Uses the position field, not the listener's parameter of the same name; a position
        // outside the list throws here.
        pagerAdapter = new StoryPagerAdapter(this, stories.getItems().get(position).getImages(), new StoryPagerAdapter.OnStoryPageClickListener() {
            @Override
            public void onStoryClick(int position, Story.StoryImage story) {

            }
        });
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insta_story_detail);

        viewPager = (ViewPager) findViewById(R.id.story_view_pager);
        progressBar = (SegmentedProgressBar) findViewById(R.id.segmented_progressbar);

        // Falls back to 0, the first story, when no extra was sent.
        position = getIntent().getIntExtra("position", 0);
        stories = (StoryList<Story>) getIntent().getSerializableExtra("list");

        setupPager(stories);

    }

}

/*
 * Runs a three-slide introduction in a ViewPager with three dot images as a page indicator and a
 * next button. Selecting a page repaints the dots, white for the current slide and grey for the
 * others, and hides the next button on the last slide. Back steps to the previous slide before
 * leaving the activity. The adapter creates the slide fragments by position.
 */
package com.selvovia.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvovia.android.fragments.IntroSlideOne;
import com.selvovia.android.fragments.IntroSlideThree;
import com.selvovia.android.fragments.IntroSlideTwo;

import fr.selvovia.android.R;

public class IntroductionActivity extends BaseActivity {


    private ViewPager pager;
    private IntroPagerAdapter pagerAdapter;

    /**
     * onPageSelected does not fire for the first page shown, so the first slide's dot colours come
     * from the layout.
     */
    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;

    private ImageButton nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduction);

        pager = (ViewPager) findViewById(R.id.pager);
        dotOne = (ImageView) findViewById(R.id.image_view_one);
        dotTwo = (ImageView) findViewById(R.id.image_view_two);
        dotThree = (ImageView) findViewById(R.id.image_view_three);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        nextButton = (ImageButton) findViewById(R.id.next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setCurrentItem clamps an index past the end, so a click while on slide 2 stays
                // on slide 2.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // For example, moving from slide 0 to slide 1 turns dot two white, turns dots one
                // and three grey, and keeps next visible.
                switch (position) {
                    case 0:
                        dotOne.setImageResource(R.drawable.indicator_dot_white);
                        dotTwo.setImageResource(R.drawable.indicator_dot_grey);
                        dotThree.setImageResource(R.drawable.indicator_dot_grey);
                        nextButton.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        dotOne.setImageResource(R.drawable.indicator_dot_grey);
                        dotTwo.setImageResource(R.drawable.indicator_dot_white);
                        dotThree.setImageResource(R.drawable.indicator_dot_grey);
                        nextButton.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        dotOne.setImageResource(R.drawable.indicator_dot_grey);
                        dotTwo.setImageResource(R.drawable.indicator_dot_grey);
                        dotThree.setImageResource(R.drawable.indicator_dot_white);
                        // Leaving the last slide goes back through case 1 or 0, and both show the
                        // button again.
                        nextButton.setVisibility(View.GONE);
                        break;

                    // Not reached in practice, since getCount limits positions to 0 to 2.
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        // From slide 2, two presses reach slide 0, and a third press falls through to the default
        // back behaviour.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    private class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each call makes a new slide instance; FragmentPagerAdapter calls this only once for
            // each position it has not yet built.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new IntroSlideOne();
                    break;

                case 1:
                    fragment = new IntroSlideTwo();
                    break;

                case 2:
                    fragment = new IntroSlideThree();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem(int), otherwise a position returns a null
            // fragment.
            return 3;
        }
    }
}

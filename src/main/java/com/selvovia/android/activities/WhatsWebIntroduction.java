/*
 * Shows a five-page swipeable introduction built from IntroFragment pages, with dot indicators, a
 * next arrow, and a start button that opens WhatsWebActivity. The inner adapter makes each page's
 * fragment with its own image and text strings. The page-change listener recolours the dots and
 * swaps the arrow for the start button on the last page. Back steps to the previous page and
 * leaves the screen only from page 0.
 */
package com.selvovia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvovia.android.fragments.IntroFragment;

import fr.selvovia.android.R;

public class WhatsWebIntroduction extends BaseActivity {

    private ViewPager pager;
    private IntroPagerAdapter pagerAdapter;
    /**
     * One indicator dot per page index, 0 to 4. After onCreate, only the page listener changes
     * their images and visibility.
     */
    private ImageView dotOne, dotTwo, dotThree, dotFour, dotFive;
    private Button getStartedButton;
    private ImageButton nextButton;

    /**
     * From page 2, back scrolls smoothly to page 1. Only from page 0 does super handle back and
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(fr.selvovia.android.R.layout.activity_introduction);

        pager = (ViewPager) findViewById(fr.selvovia.android.R.id.pager);
        getStartedButton = (Button) findViewById(fr.selvovia.android.R.id.get_started);
        dotOne = (ImageView) findViewById(fr.selvovia.android.R.id.image_view_one);
        dotTwo = (ImageView) findViewById(fr.selvovia.android.R.id.image_view_two);
        dotThree = (ImageView) findViewById(fr.selvovia.android.R.id.image_view_three);
        dotFour = (ImageView) findViewById(fr.selvovia.android.R.id.image_view_four);
        dotFive = (ImageView) findViewById(R.id.image_view_five);

        // Dots four and five are made visible here, so all five dots show before any page is
        // selected.
        dotFour.setVisibility(View.VISIBLE);
        dotFive.setVisibility(View.VISIBLE);

        // The adapter must be set before any page change can happen, because the listener and the
        // buttons below act on the pager's current item.
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        nextButton = (ImageButton) findViewById(fr.selvovia.android.R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // There is no upper bound check. On the last page the listener hides this arrow,
                // and ViewPager clamps an index past the end to the last page.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The introduction is not finished here, so it stays on the back stack and back
                // from WhatsWebActivity returns to it.
                startActivity(new Intent(WhatsWebIntroduction.this, WhatsWebActivity.class));
            }
        });

        // The listener is added after setAdapter, and onPageSelected is not called for the
        // starting page 0. Until the first swipe, page 0's look comes from the layout and the
        // setup in onCreate.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pages 0 to 3 make their own dot white and the others grey, keep all dots and the
                // arrow visible, and hide the start button. Page 4 hides every dot and the arrow
                // and shows only the start button. For example, swiping from page 3 to page 4
                // hides the arrow, and swiping back restores it.
                switch (position) {
                    case 0:
                        dotOne.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_white);
                        dotTwo.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotFour.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotThree.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotFive.setImageResource(R.drawable.indicator_dot_grey);
                        dotFive.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        getStartedButton.setVisibility(View.GONE);
                        dotOne.setVisibility(View.VISIBLE);
                        dotTwo.setVisibility(View.VISIBLE);
                        dotThree.setVisibility(View.VISIBLE);
                        dotFour.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        dotOne.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotTwo.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_white);
                        dotThree.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotFour.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        nextButton.setVisibility(View.VISIBLE);
                        getStartedButton.setVisibility(View.GONE);
                        dotOne.setVisibility(View.VISIBLE);
                        dotTwo.setVisibility(View.VISIBLE);
                        dotThree.setVisibility(View.VISIBLE);
                        dotFour.setVisibility(View.VISIBLE);
                        dotFive.setImageResource(R.drawable.indicator_dot_grey);
                        dotFive.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dotOne.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotTwo.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotFour.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotThree.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_white);
                        nextButton.setVisibility(View.VISIBLE);
                        getStartedButton.setVisibility(View.GONE);
                        dotOne.setVisibility(View.VISIBLE);
                        dotTwo.setVisibility(View.VISIBLE);
                        dotThree.setVisibility(View.VISIBLE);
                        dotFour.setVisibility(View.VISIBLE);
                        dotFive.setImageResource(R.drawable.indicator_dot_grey);
                        dotFive.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dotOne.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotTwo.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        dotFour.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_white);
                        dotThree.setImageResource(fr.selvovia.android.R.drawable.indicator_dot_grey);
                        nextButton.setVisibility(View.VISIBLE);
                        getStartedButton.setVisibility(View.GONE);
                        dotFive.setImageResource(R.drawable.indicator_dot_grey);
                        dotFive.setVisibility(View.VISIBLE);
                        dotOne.setVisibility(View.VISIBLE);
                        dotTwo.setVisibility(View.VISIBLE);
                        dotThree.setVisibility(View.VISIBLE);
                        dotFour.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        // The text is set while the button is still hidden, so it already reads
                        // Let's Start when page 4 reveals the button.
                        getStartedButton.setText("Let's Start");
                        break;
                    case 4:
                        dotOne.setVisibility(View.GONE);
                        dotTwo.setVisibility(View.GONE);
                        dotThree.setVisibility(View.GONE);
                        dotFour.setVisibility(View.GONE);
                        // Dot five's image is reset even though it is hidden in the next step
                        // along with the other dots.
                        dotFive.setImageResource(R.drawable.indicator_dot_grey);
                        dotFive.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        getStartedButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only for a position that has no fragment yet. The values set in getItem therefore apply when
     * a page is first created.
     */
    private class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Keep this at 5: the indicator switch handles positions 0 to 4, and getItem has no
            // case beyond 4.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // Starts as null, so a position outside 0 to 4 returns null to the adapter.
            IntroFragment introFragment = null;
            switch (position) {
                case 0:
                    introFragment = new IntroFragment();
                    introFragment.setImageResource(R.drawable.web_whatsapp_one);
                    introFragment.setTopText(getResources().getString(R.string.frag1_top_text));
                    introFragment.setBottomText(getResources().getString(R.string.frag1_bottom_text));
                    // activity is a public field set directly. The setters run in a different
                    // order from case to case, but every case sets the image, the top text, the
                    // bottom text and the activity.
                    introFragment.activity = WhatsWebIntroduction.this;
                    break;
                case 1:
                    introFragment = new IntroFragment();
                    introFragment.setImageResource(R.drawable.web_whatsapp_two);
                    introFragment.activity = WhatsWebIntroduction.this;
                    introFragment.setTopText(getResources().getString(R.string.frag2_top_text));
                    introFragment.setBottomText(getResources().getString(R.string.frag2_bottom_text));
                    break;
                case 2:
                    introFragment = new IntroFragment();
                    introFragment.setImageResource(R.drawable.web_whatsapp_three);
                    introFragment.setTopText(getResources().getString(R.string.frag3_top_text));
                    introFragment.setBottomText(getResources().getString(R.string.frag3_bottom_text));
                    introFragment.activity = WhatsWebIntroduction.this;
                    break;
                case 3:
                    introFragment = new IntroFragment();
                    introFragment.setTopText(getResources().getString(R.string.frag4_top_text));
                    introFragment.setBottomText(getResources().getString(R.string.frag4_bottom_text));
                    introFragment.setImageResource(R.drawable.web_whatsapp_four);
                    introFragment.activity = WhatsWebIntroduction.this;
                    break;
                case 4:
                    introFragment = new IntroFragment();
                    introFragment.setTopText(getResources().getString(R.string.frag5_top_text));
                    introFragment.setBottomText(getResources().getString(R.string.frag5_bottom_text));
                    introFragment.setImageResource(R.drawable.web_whatsapp_five);
                    introFragment.activity = WhatsWebIntroduction.this;
                    break;
            }
            return introFragment;
        }
    }
}

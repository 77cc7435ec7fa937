/**
 * Stand-in for the Android design support library's TabLayout (android.support.design.widget): a
 * row of tabs, one TextView per ViewPager page titled with the adapter's page title. Clicking a
 * tab selects its page, the pager's current page is the selected tab, and the tabs are rebuilt
 * when the adapter's data changes. This is a stand-in, not the library.
 */
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's TabLayout, this never scrolls: tabs share the width equally.
 */
public class TabLayout extends LinearLayout {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the tabs from the pager's adapter and keeps them in step with the pager. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        if (viewPager != null && viewPager != this.viewPager) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // Read once; unlike the library, a later ViewPager.setAdapter is not followed.
        adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populateTabs();
    }

    public int getTabCount() {
        return getChildCount();
    }

    private void populateTabs() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(true);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}

/**
 * Stand-in for the Android support library's ViewPager (android.support.v4.view): shows the
 * adapter's current page filling the pager (other pages it has made are kept but hidden), clamps
 * the current item to the page count and reports page selections. There is no swiping; pages
 * change through setCurrentItem. This is a stand-in, not the library.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    /** Callbacks for page changes. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int curItem;
    /** Pages made by the adapter, by position. */
    private final SparseArray<Object> items = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * False until the first page is made. Like the library, the first pages are made at the first
     * measure (or shortly after setAdapter on the main looper), not inside setAdapter.
     */
    private boolean populated;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable populateRunnable = new Runnable() {
        @Override
        public void run() {
            populate();
        }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            items.clear();
        }
        this.adapter = adapter;
        curItem = 0;
        populated = false;
        handler.removeCallbacks(populateRunnable);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            handler.post(populateRunnable);
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Moves to item, clamped to the pages there are; a change is reported to the listeners. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        moveTo(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private int clamp(int item) {
        return Math.max(0, Math.min(item, adapter.getCount() - 1));
    }

    /**
     * Only onPageSelected is ever called; the library also calls onPageScrolled and
     * onPageScrollStateChanged.
     */
    private void dispatchPageSelected() {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(curItem);
        }
    }

    private void dataSetChanged() {
        moveTo(curItem);
    }

    /** Moves to item clamped to the page count, shows it once populated, reports a change. */
    private void moveTo(int item) {
        int target = clamp(item);
        boolean changed = target != curItem;
        curItem = target;
        if (populated) {
            populate();
        }
        if (changed) {
            dispatchPageSelected();
        }
    }

    /** Drops pages past the count, makes the current page if needed and shows only it. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        populated = true;
        int count = adapter.getCount();
        // The library throws IllegalStateException when the count changed without
        // notifyDataSetChanged; here stale pages are simply dropped.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.keyAt(i) >= count) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
                items.removeAt(i);
            }
        }
        Object current = null;
        if (count > 0) {
            current = items.get(curItem);
            if (current == null) {
                // Only the current page is made; the library also makes neighbours within its
                // offscreen page limit.
                current = adapter.instantiateItem(this, curItem);
                items.put(curItem, current);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = current != null && adapter.isViewFromObject(child, current);
            child.setVisibility(shown ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (!populated && adapter != null) {
            populate();
        }
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}

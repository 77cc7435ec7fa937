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

    private PagerAdapter mAdapter;
    private int mCurItem;
    /** Pages made by the adapter, by position. */
    private final SparseArray<Object> mItems = new SparseArray<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    /**
     * False until the first page is made. Like the library, the first pages are made at the first
     * measure (or shortly after setAdapter on the main looper), not inside setAdapter.
     */
    private boolean mPopulated;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPopulateRunnable = new Runnable() {
        @Override
        public void run() {
            populate();
        }
    };
    private final DataSetObserver mObserver = new DataSetObserver() {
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
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        mPopulated = false;
        mHandler.removeCallbacks(mPopulateRunnable);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mHandler.post(mPopulateRunnable);
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Moves to item, clamped to the pages there are; a change is reported to the listeners. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        moveTo(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private int clamp(int item) {
        return Math.max(0, Math.min(item, mAdapter.getCount() - 1));
    }

    private void dispatchPageSelected() {
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageSelected(mCurItem);
        }
    }

    private void dataSetChanged() {
        moveTo(mCurItem);
    }

    /** Moves to item clamped to the page count, shows it once populated, reports a change. */
    private void moveTo(int item) {
        int target = clamp(item);
        boolean changed = target != mCurItem;
        mCurItem = target;
        if (mPopulated) {
            populate();
        }
        if (changed) {
            dispatchPageSelected();
        }
    }

    /** Drops pages past the count, makes the current page if needed and shows only it. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        mPopulated = true;
        int count = mAdapter.getCount();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.keyAt(i) >= count) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        Object current = null;
        if (count > 0) {
            current = mItems.get(mCurItem);
            if (current == null) {
                current = mAdapter.instantiateItem(this, mCurItem);
                mItems.put(mCurItem, current);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = current != null && mAdapter.isViewFromObject(child, current);
            child.setVisibility(shown ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (!mPopulated && mAdapter != null) {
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

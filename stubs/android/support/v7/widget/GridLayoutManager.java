/**
 * Stand-in for the Android support library's GridLayoutManager (android.support.v7.widget): the
 * RecyclerView stand-in lays its items out in rows of spanCount equal columns.
 * This is a stand-in, not the library.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    @Override
    int getSpans() {
        return mSpanCount;
    }
}

/**
 * Stand-in for the Android support library's GridLayoutManager (android.support.v7.widget): the
 * RecyclerView stand-in lays its items out in rows of spanCount equal columns.
 * This is a stand-in, not the library.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // The library throws for a spanCount below 1; here it acts as 1.
        this.spanCount = spanCount;
    }

    @Override
    int getSpans() {
        return spanCount;
    }
}

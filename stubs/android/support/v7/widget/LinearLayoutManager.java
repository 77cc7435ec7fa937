/**
 * Stand-in for the Android support library's LinearLayoutManager (android.support.v7.widget): a
 * vertical list. Every item has a child in the RecyclerView stand-in, so the "visible" positions
 * are those of the first and last child. This is a stand-in, not the library.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** Position of the first child, or -1 when there is none. */
    public int findFirstVisibleItemPosition() {
        return childPosition(0);
    }

    /** Position of the last child, or -1 when there is none. */
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : childPosition(recyclerView.getChildCount() - 1);
    }

    private int childPosition(int index) {
        if (recyclerView == null || index < 0 || index >= recyclerView.getChildCount()) {
            return -1;
        }
        return recyclerView.getChildViewHolder(recyclerView.getChildAt(index)).getLayoutPosition();
    }
}

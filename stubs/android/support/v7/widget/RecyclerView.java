/**
 * Stand-in for the Android support library's RecyclerView (android.support.v7.widget): makes and
 * binds one holder (one child view) for every adapter item as soon as it has both an adapter and a
 * layout manager, and again on notifyDataSetChanged (holders of the same view type are rebound in
 * place, the rest recycled); children are stacked top to bottom, in rows of the span count for a
 * GridLayoutManager. It scrolls only through scrollToPosition. This is a stand-in, not the library.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /** Makes and binds the holders of a list's items. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Called when a holder's view leaves the list. */
        public void onViewRecycled(VH holder) {
        }

        /** Rebinds every item of the lists showing this adapter, at once. */
        public final void notifyDataSetChanged() {
            // The library defers this rebind to the next layout pass.
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.bindItems();
            }
        }
    }

    /** Holds an item's view. */
    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;
        private int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound to, or -1 once recycled. */
        public final int getLayoutPosition() {
            return position;
        }
    }

    /** Decides how the items are arranged. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        /** Items per row. */
        int getSpans() {
            return 1;
        }
    }

    private Adapter adapter;
    private LayoutManager layout;
    /** The holders of the children, in child (and adapter) order. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private int pendingScrollPosition = -1;
    private int contentHeight;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            // A manager already attached elsewhere is moved here silently; the library throws
            // IllegalArgumentException.
            layout.recyclerView = this;
        }
        bindItems();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
            while (!holders.isEmpty()) {
                recycle(holders.size() - 1);
            }
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        bindItems();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Scrolls (at the next layout) so that the item's row is at the top, or as far as it goes. */
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        // A view with another parent gives null here; the library throws IllegalArgumentException.
        return null;
    }

    /** Makes or rebinds one child per item; needs both an adapter and a layout manager. */
    @SuppressWarnings("unchecked")
    private void bindItems() {
        int count = (adapter == null || layout == null) ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            recycle(holders.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder != null && holder.itemViewType != type) {
                recycle(i);
                holder = null;
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
                holders.add(i, holder);
                addView(holder.itemView, i);
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void recycle(int index) {
        ViewHolder holder = holders.remove(index);
        removeView(holder.itemView);
        holder.position = -1;
        adapter.onViewRecycled(holder);
    }

    private int spans() {
        return layout == null ? 1 : Math.max(1, layout.getSpans());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthSpec);
        int columnWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / spans();
        int columnSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(columnSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(freeSpec, lp.topMargin + lp.bottomMargin, lp.height));
        }
        int content = getPaddingTop() + getPaddingBottom();
        for (int row = 0; row < getChildCount(); row += spans()) {
            content += rowHeight(row);
        }
        setMeasuredDimension(width, resolveSize(content, heightSpec));
    }

    private int rowHeight(int rowStart) {
        int height = 0;
        for (int i = rowStart; i < Math.min(getChildCount(), rowStart + spans()); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spans();
        int columnWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int top = getPaddingTop();
        int scrollTarget = -1;
        for (int row = 0; row < getChildCount(); row += spans) {
            if (pendingScrollPosition >= row && pendingScrollPosition < row + spans) {
                scrollTarget = top - getPaddingTop();
            }
            for (int i = row; i < Math.min(getChildCount(), row + spans); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int x = getPaddingLeft() + (i - row) * columnWidth + lp.leftMargin;
                int y = top + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            top += rowHeight(row);
        }
        contentHeight = top + getPaddingBottom();
        int y = getScrollY();
        if (scrollTarget >= 0) {
            y = scrollTarget;
            pendingScrollPosition = -1;
        }
        // Scrolls through the view's scrollY; the library ignores scrollTo, keeps scrollY at 0 and
        // moves its children instead.
        scrollTo(0, Math.max(0, Math.min(y, contentHeight - (b - t))));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

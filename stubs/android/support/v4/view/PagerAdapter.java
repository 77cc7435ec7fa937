/**
 * Stand-in for the Android support library's PagerAdapter (android.support.v4.view): supplies
 * ViewPager's pages and tells registered observers (ViewPager, TabLayout) when its data changes.
 * This is a stand-in, not the library.
 */
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Creates the page for position inside container and returns its key object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes a page; by default the key object is taken to be the page's view. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The library's default throws UnsupportedOperationException; this one removes a View key
        // instead.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}

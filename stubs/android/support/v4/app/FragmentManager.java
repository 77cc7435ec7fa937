/**
 * Stand-in for the Android support library's FragmentManager (android.support.v4.app): attaches
 * fragments to its activity and creates their views for FragmentPagerAdapter. There is no
 * transaction API, since nothing calls one. This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final FragmentActivity mHost;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    /** Attaches the fragment, runs onCreate, onCreateView (in container) and onViewCreated. */
    void addFragment(Fragment fragment, ViewGroup container) {
        fragment.mHost = mHost;
        fragment.mAdded = true;
        fragment.onCreate(null);
        View view = fragment.onCreateView(mHost.getLayoutInflater(), container, null);
        fragment.mView = view;
        if (view != null) {
            fragment.onViewCreated(view, null);
        }
    }
}

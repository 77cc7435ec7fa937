/**
 * Stand-in for the Android support library's FragmentManager (android.support.v4.app): attaches
 * fragments to its activity and creates their views for FragmentPagerAdapter. There is no
 * transaction API, since nothing calls one. This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final FragmentActivity host;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** Attaches the fragment, runs onCreate, onCreateView (in container) and onViewCreated. */
    void addFragment(Fragment fragment, ViewGroup container) {
        fragment.host = host;
        // Saved state is always null here, unlike the library.
        fragment.onCreate(null);
        View view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        fragment.view = view;
        if (view != null) {
            fragment.onViewCreated(view, null);
        }
    }
}

/**
 * Stand-in for the Android support library's FragmentActivity (android.support.v4.app), the base
 * of AppCompatActivity: an android.app.Activity that owns a support FragmentManager.
 * This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }
}

/**
 * Stand-in for the Android support library's FragmentActivity (android.support.v4.app), the base
 * of AppCompatActivity: an android.app.Activity that owns a support FragmentManager.
 * This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new FragmentManager(this);
        }
        return mFragmentManager;
    }
}

/**
 * Stand-in for the Android support library's AppCompatActivity (android.support.v7.app): a
 * FragmentActivity (so an android.app.Activity) whose support action bar wraps the framework
 * action bar, and which takes a Toolbar as its action bar through Activity.setActionBar.
 * This is a stand-in, not the library.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar actionBar;

    /** The action bar, or null when the window has none and no toolbar was set. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) {
            return null;
        }
        if (actionBar == null || actionBar.frameworkBar != frameworkBar) {
            actionBar = new ActionBar(frameworkBar);
        }
        return actionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}

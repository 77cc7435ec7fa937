/**
 * Stand-in for the Android support library's Toolbar (android.support.v7.widget): the framework
 * android.widget.Toolbar, which AppCompatActivity.setSupportActionBar sets as the action bar.
 * This is a stand-in, not the library.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the framework Toolbar; the library's Toolbar extends ViewGroup instead.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

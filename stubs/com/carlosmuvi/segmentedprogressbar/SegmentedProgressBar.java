// Stand-in for the SegmentedProgressBar library's
// com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar. This is a stand-in, not the library:
// a plain View that draws nothing.
package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SegmentedProgressBar extends View {
    public SegmentedProgressBar(Context context) {
        super(context);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the CircleImageView library's de.hdodenhof.circleimageview.CircleImageView. This
// is a stand-in, not the library: a plain ImageView (not clipped to a circle).
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

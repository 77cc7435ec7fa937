// Stand-in for the Emojicon library's github.ankushsachdeva.emojicon.EmojiconEditText. This is a
// stand-in, not the library: a plain EditText (emoji show as the system font draws them).
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the Emojicon library's github.ankushsachdeva.emojicon.EmojiconsPopup. This is a
// stand-in, not the library: a popup with one row of a few common emoji and a backspace key.
// Clicking an emoji or backspace calls the listener set for it. There is no soft keyboard to
// measure here, so the keyboard is never reported open and a pending show happens at once.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private static final int[] EMOJI = {
            0x1F600, 0x1F602, 0x1F60D, 0x1F609, 0x1F622, 0x1F44D, 0x2764, 0x1F64F
    };

    private final View rootView;
    private EmojiconGridView.OnEmojiconClickedListener emojiconClickedListener;
    private OnEmojiconBackspaceClickedListener backspaceClickedListener;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        setContentView(createContentView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createContentView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int codePoint : EMOJI) {
            final Emojicon emojicon = Emojicon.fromCodePoint(codePoint);
            TextView emojiView = new TextView(context);
            emojiView.setText(emojicon.getEmoji());
            emojiView.setContentDescription(emojicon.getEmoji());
            emojiView.setTextSize(24);
            emojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiconClickedListener != null) {
                        emojiconClickedListener.onEmojiconClicked(emojicon);
                    }
                }
            });
            row.addView(emojiView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setContentDescription("backspace");
        backspace.setTextSize(24);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceClickedListener != null) {
                    backspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        row.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

    /** The library sizes the popup to the soft keyboard; with no keyboard here it keeps its size. */
    public void setSizeForSoftKeyboard() {
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Would wait for the keyboard to open; no keyboard opens here, so it shows at once. */
    public void showAtBottomPending() {
        showAtBottom();
    }

    public boolean isKeyBoardOpen() {
        return false;
    }

    /** No keyboard opens or closes here, so the listener is never called and is not kept. */
    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.emojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.backspaceClickedListener = listener;
    }
}

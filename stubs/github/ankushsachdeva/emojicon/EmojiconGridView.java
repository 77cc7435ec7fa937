// Stand-in for the Emojicon library's github.ankushsachdeva.emojicon.EmojiconGridView. This is a
// stand-in, not the library: only its click-listener interface (EmojiconsPopup draws the emoji).
package github.ankushsachdeva.emojicon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView {
    private EmojiconGridView() {
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}

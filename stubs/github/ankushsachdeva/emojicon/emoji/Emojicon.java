// Stand-in for the Emojicon library's github.ankushsachdeva.emojicon.emoji.Emojicon. This is a
// stand-in, not the library: one emoji as text.
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}

/**
 * Text shaping for captions.
 */
final class TextUtil {
    /** Style 0 turns the text to upper case; only the first maxLines lines are kept. */
    static String format(String text, int style, int maxLines) {
        if (style == 0) text = text.toUpperCase();
        int end = -1;
        for (int line = 0; line < maxLines; line++) {
            end = text.indexOf('\n', end + 1);
            if (end < 0) return text;
        }
        return text.substring(0, end);
    }
}

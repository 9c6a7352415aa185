import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text in a box placed by its anchor point: setText sets it up, handleScroll scrolls it
 * with up and down and draws it; drawText draws a text once.
 */
final class TextBox {
    private static String text;
    private static String[] lines;
    private static Sprite font;
    private static int palette, x, y, width, height, anchor, spacing;
    /** The first line shown. */
    static int first;

    static void setText(String t, Sprite f, int p, int px, int py, int w, int h, int a, int sp, boolean wrap, boolean keepScroll) {
        if (!t.equals(text)) {
            text = t;
            lines = wrap ? split(t, w) : new String[] {t};
            if (!keepScroll) first = 0;
        }
        font = f;
        palette = p;
        x = px;
        y = py;
        width = w;
        height = h;
        anchor = a;
        spacing = sp;
    }

    /** Draws the box; with keys, up and down scroll it and give -1 or 1 past its ends, else 0. */
    static int handleScroll(boolean keys) {
        if (text == null) return 0;
        int rows = rows(), dir = 0;
        if (keys && GameCanvas.isKeyPressed(1)) {
            if (first > 0) first--;
            else dir = -1;
        }
        if (keys && GameCanvas.isKeyPressed(2)) {
            if (first + rows < lines.length) first++;
            else dir = 1;
        }
        draw(lines, font, palette, GameCanvas.graphics, first, rows, x, y, anchor, spacing);
        return dir;
    }

    /** True when lines lie below the box. */
    static boolean hasMore() {
        return text != null && first + rows() < lines.length;
    }

    static void scrollToTop() {
        first = 0;
    }

    static void clear() {
        text = null;
        lines = null;
        first = 0;
    }

    /** Draws count lines of the text from line start (-1: as many as fit in h). */
    static void drawText(String t, Sprite f, int p, Graphics g, int start, int count, int px, int py, int w, int h, int a) {
        String[] all = split(t, w);
        if (count < 0) count = h / lineHeight(f, 2);
        draw(all, f, p, g == null ? GameCanvas.graphics : g, start, count, px, py, a, 2);
    }

    private static int rows() {
        return Math.max(1, (height + spacing) / lineHeight(font, spacing));
    }

    private static int lineHeight(Sprite f, int sp) {
        return Math.max(f.getFrameHeight(0), Sprite.FONT.getHeight()) + sp;
    }

    private static void draw(String[] all, Sprite f, int p, Graphics g, int start, int count, int px, int py, int a, int sp) {
        int n = Math.min(count, all.length - start);
        int lh = lineHeight(f, sp);
        int top = py;
        if ((a & Graphics.VCENTER) != 0) top -= (n * lh - sp) / 2;
        else if ((a & Graphics.BOTTOM) != 0) top -= n * lh - sp;
        int h = a & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        f.setPalette(p);
        for (int i = 0; i < n; i++) f.drawString(g, all[start + i], px, top + i * lh, (h == 0 ? Graphics.LEFT : h) | Graphics.TOP);
    }

    /** Breaks the text at '\n' and between words to fit w pixels. */
    private static String[] split(String t, int w) {
        Vector out = new Vector();
        int start = 0;
        while (start <= t.length()) {
            int end = t.indexOf('\n', start);
            if (end < 0) end = t.length();
            StringBuffer line = new StringBuffer();
            int word = start;
            while (word < end) {
                int next = t.indexOf(' ', word);
                if (next < 0 || next > end) next = end;
                String piece = t.substring(word, next);
                if (line.length() > 0 && Sprite.FONT.stringWidth(line.toString() + " " + piece) > w) {
                    out.addElement(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(piece);
                word = next + 1;
            }
            out.addElement(line.toString());
            start = end + 1;
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }
}

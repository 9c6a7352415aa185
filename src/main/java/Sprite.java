import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The frames of an image, each drawn about its origin as a fill, a border and a centred label
 * (a glyph of the font), with the image's palettes and point sets.
 */
final class Sprite {
    static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Six values a frame: width, height, origin x, origin y, fill, border (-1: none). */
    int[] frames;
    String[] labels;
    int[] palettes;
    int[][] points;
    private int palette;

    /** Flag 1 mirrors the frame about its origin. */
    void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        int f = frame * 6;
        int w = frames[f], h = frames[f + 1];
        int left = (flags & 1) != 0 ? x + frames[f + 2] - w : x - frames[f + 2];
        int top = y - frames[f + 3];
        if (frames[f + 4] != -1) {
            g.setColor(frames[f + 4]);
            g.fillRect(left, top, w, h);
        }
        if (frames[f + 5] != -1) {
            g.setColor(frames[f + 5]);
            g.drawRect(left, top, w - 1, h - 1);
        }
        if (labels[frame] != null) drawString(g, labels[frame], left + w / 2, top + h / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    int getFrameWidth(int frame) {
        return frames[frame * 6];
    }

    int getFrameHeight(int frame) {
        return frames[frame * 6 + 1];
    }

    int[] getPoints(int set) {
        return points[set];
    }

    void setPalette(int p) {
        palette = p;
    }

    void setStyle(int p) {
        setPalette(p);
    }

    /** Text in the palette's colour; VCENTER centres it on y, anchor 0 is top-left. */
    void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (anchor == 0) anchor = Graphics.TOP | Graphics.LEFT;
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= FONT.getHeight() / 2;
            anchor = anchor - Graphics.VCENTER + Graphics.TOP;
        }
        g.setFont(FONT);
        g.setColor(palettes[palette]);
        g.drawString(text, x, y, anchor);
    }

    void drawText(Graphics g, String text, int x, int y, int anchor) {
        drawString(g, text, x, y, anchor);
    }

    void release() {
        frames = null;
        labels = null;
        points = null;
    }
}

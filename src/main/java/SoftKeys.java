import javax.microedition.lcdui.Graphics;

/**
 * The soft key labels at the bottom corners (string ids; negative: none).
 */
final class SoftKeys {
    private static int left = -1, right = -1;

    static void set(int leftId, int rightId) {
        left = leftId;
        right = rightId;
    }

    static void draw() {
        if (left >= 0) TextRenderer.drawText(0, GameCanvas.getString(left), 2, 127, Graphics.BOTTOM | Graphics.LEFT);
        if (right >= 0) TextRenderer.drawText(0, GameCanvas.getString(right), 126, 127, Graphics.BOTTOM | Graphics.RIGHT);
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * A vertical menu of string ids (-1: hidden from there on). x and y ask for its centre and top;
 * it is kept inside the screen.
 */
final class MenuList {
    int x, y;
    private final int[] items;
    private int index;

    MenuList(int[] ids) {
        items = new int[ids.length];
        System.arraycopy(ids, 0, items, 0, ids.length);
    }

    /** True when the selection has moved away from the index drawn last. */
    boolean needsReset() {
        return index != GameCanvas.menuSelection;
    }

    void setItem(int i, int id) {
        items[i] = id;
    }

    void setIndex(int i) {
        index = i;
    }

    /** The items shown: those before the first hidden one. */
    int size() {
        int n = 0;
        while (n < items.length && items[n] >= 0) n++;
        return n;
    }

    void draw() {
        Graphics g = GameCanvas.graphics;
        int rows = size(), widest = 0;
        int h = Sprite.FONT.getHeight() - 2;
        for (int i = 0; i < rows; i++) widest = Math.max(widest, Sprite.FONT.stringWidth(GameCanvas.getString(items[i])));
        int cx = Math.min(x, 112 - widest / 2);
        int top = Math.min(y, 124 - rows * h);
        for (int i = 0; i < rows; i++) {
            if (i == index) {
                g.setColor(0x405880);
                g.fillRect(cx - widest / 2 - 4, top + i * h, widest + 8, h);
            }
            TextRenderer.drawText(i == index ? 2 : 1, GameCanvas.getString(items[i]), cx, top + i * h, Graphics.TOP | Graphics.HCENTER);
        }
    }
}

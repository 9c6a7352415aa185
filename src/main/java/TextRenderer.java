/**
 * The font: a sprite whose palettes colour the text and whose frames 2 to 5 are the arrow icons.
 */
final class TextRenderer {
    private static Sprite font;

    static Sprite getFont() {
        if (font == null) font = Loader.loadSprite("/1", 2, true);
        return font;
    }

    static Sprite getTextFont() {
        return getFont();
    }

    static Sprite getInstance() {
        return getFont();
    }

    static void drawText(int palette, String text, int x, int y, int anchor) {
        getFont().setPalette(palette);
        getFont().drawString(GameCanvas.graphics, text, x, y, anchor);
    }
}

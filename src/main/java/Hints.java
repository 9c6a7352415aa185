/**
 * The tutorial's hint text ("/EN" entry 1, four a stage), shown over the game.
 */
final class Hints {
    private static String[] texts;
    private static String shown;

    static void show(int n) {
        if (texts == null) {
            GameCanvas.openResource("/EN");
            texts = Loader.loadStrings(1);
            GameCanvas.closeResource();
        }
        shown = texts[Game.stage * 4 + n];
    }

    static void clear() {
        shown = null;
    }

    static void draw(int y) {
        if (shown != null) TextBox.drawText(shown, TextRenderer.getTextFont(), 2, null, 0, -1, 64, y, 124, 128 - y, 17);
    }
}

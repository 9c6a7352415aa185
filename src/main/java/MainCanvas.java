import javax.microedition.lcdui.Graphics;

/**
 * GameCanvas as GameScreen names it.
 */
final class MainCanvas extends GameCanvas {
    static final Graphics playerNames = graphics;

    static int getKeyCode() {
        return getKey();
    }

    static boolean isKeyDown(int code) {
        return isKeyPressed(code);
    }
}

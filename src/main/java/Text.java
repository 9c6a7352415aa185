import javax.microedition.lcdui.Graphics;

/**
 * GameCanvas as AlarmSetScreen names it.
 */
final class Text extends GameCanvas {
    static final Graphics sheet = graphics;

    static boolean checkCode(int code) {
        return isKeyPressed(code);
    }
}

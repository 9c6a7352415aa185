/**
 * GameCanvas as GameScreen names it.
 */
final class MainCanvas extends GameCanvas {
    static int getKeyCode() {
        return getKey();
    }

    static boolean isKeyDown(int code) {
        return isKeyPressed(code);
    }
}

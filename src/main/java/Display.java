import javax.microedition.lcdui.Graphics;

/**
 * Game as AlarmSetScreen names it.
 */
final class Display extends Game {
    static void setFrame(int ms, boolean run) {
        startTimer(ms, run);
    }

    static void setVisible(boolean visible) {
        setTimerVisible(visible);
    }

    static long getTimer() {
        return getTimeLeft();
    }

    static void clear() {
        stopTimer();
    }

    static void setPalette(int s) {
        setScore(s);
    }

    static void showSuccess(int x, int y) {
        mark(1, x, y);
    }

    static void showError(int x, int y) {
        mark(2, x, y);
    }

    static void setBlocked(boolean b) {
        showResult(b);
    }

    static void flush() {
        updateResult();
    }

    static void drawRegion(Graphics g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h);
    }

    /** The status line at the top. */
    static void drawText(String text) {
        HudRenderer.showMessage(text);
    }

    static void clearText() {
        GameCanvas.setColor(0);
        GameCanvas.fillRect(0, 0, 128, 16);
    }
}

/**
 * One tile of a strip: its animation's first frame plus frame, drawn at its position.
 */
final class Tile {
    int frame;
    private Sprite strip;
    private int first;
    private int x, y;

    void setStrip(Sprite s) {
        strip = s;
    }

    /** Animation a starts at the frame that point set 0 gives for it. */
    void setAnimation(int a, int loop) {
        first = strip.getPoints(0)[a];
        frame = 0;
    }

    void setPosition(int px, int py) {
        x = px;
        y = py;
    }

    void setFrame(int f) {
        frame = f;
    }

    void paint() {
        strip.drawFrame(GameCanvas.graphics, first + frame, x, y, 0);
    }
}

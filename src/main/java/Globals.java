import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Values shared by the screens.
 */
final class Globals {
    /** Asks the current screen to draw itself in full on the next frame. */
    static boolean redraw = true;
    static boolean dialogOpen;
    static boolean helpOnLaunch;
    static String helpResource = "/EN";
    static String versionText;
    static Image titleImage;
    static Image overlay;
    static Graphics overlayGraphics;
    static boolean overlayVisible;
    private static Sprite hudSprite;

    static Sprite getHudSprite() {
        if (hudSprite == null) hudSprite = Loader.loadSprite("/1", 0, true);
        return hudSprite;
    }
}

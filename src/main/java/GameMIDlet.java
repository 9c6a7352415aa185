import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the canvas, starts its frame loop and shows it.
 */
public final class GameMIDlet extends MIDlet {
    static GameMIDlet instance;

    protected void startApp() {
        // A resume after pauseApp shows the canvas that is already running.
        if (instance == null) {
            instance = this;
            Globals.versionText = getAppProperty("MIDlet-Version");
            new Thread(new GameCanvas()).start();
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
        // The frame loop keeps its state; startApp shows it again.
        GameCanvas.repaintAll = true;
    }

    protected void destroyApp(boolean unconditional) {
        // Ends the frame loop.
        GameCanvas.instance = null;
    }
}

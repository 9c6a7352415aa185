/*
 * Drives the program from one thread. run times each frame, hands the keys that keyPressed
 * gathered on the event thread to the frame under the canvas lock, calls update, then copies the
 * 128 by 128 buffer to the screen. update dispatches on state, and launch goes to help or to the
 * screens depending on whether a saved name loads. The pack readers share the fields resource and
 * position as a cursor, so openResource comes before any read, and a caller that nests reads saves
 * and restores both, as Loader.load does.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas: a 128 by 128 off-screen buffer, the frame loop, the keys turned into game codes,
 * the resource packs and the UI strings. States: 0 launch, 1 help at launch, 10 the profile,
 * 100 the screens.
 */
class GameCanvas extends Canvas implements Runnable {
    static final int VIEW = 128;
    static final int FRAME_MS = 40;

    static GameCanvas instance;
    static Image buffer;
    static Graphics graphics;
    static int frameCount;
    /** Milliseconds that the last frame took. */
    static int frameTime;
    static long currentTime;
    static boolean repaintAll;
    static int menuSelection;
    static int state = -1;
    static int nextState;

    static byte[] resource;
    static int position;
    private static String[] strings;

    private static int keys, pendingKeys, key, pendingKey;

    GameCanvas() {
        setFullScreenMode(true);
        buffer = Image.createImage(VIEW, VIEW);
        graphics = buffer.getGraphics();
        // The UI strings are entry 0 of "/EN". The pack is released at once because the reader
        // fields are shared with later reads.
        openResource("/EN");
        strings = Loader.loadStrings(0);
        closeResource();
        instance = this;
    }

    public void run() {
        currentTime = System.currentTimeMillis();
        // The loop ends when instance no longer refers to this canvas, for example after
        // GameMIDlet.destroyApp clears it.
        while (instance == this) {
            long now = System.currentTimeMillis();
            // If the last frame began at 1000 ms and now is 1043 ms, frameTime is 43, and Game
            // subtracts that from timeLeft.
            frameTime = (int) (now - currentTime);
            currentTime = now;
            // The pending keys become this frame's keys and are cleared, so each press is seen in
            // exactly one frame, and keyPressed cannot change them while update runs.
            synchronized (this) {
                keys = pendingKeys;
                key = pendingKey;
                pendingKeys = 0;
                pendingKey = 0;
                try {
                    update();
                } catch (Exception e) {
                    // A failing frame is printed and the loop goes on with the next frame.
                    e.printStackTrace();
                }
                frameCount++;
            }
            repaint();
            serviceRepaints();
            // After 15 ms of work the thread sleeps 25 ms. When a frame takes 40 ms or more it
            // still sleeps 1 ms.
            long wait = FRAME_MS - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void update() throws Exception {
        // A new state takes effect at the start of a frame and asks for a full redraw. State 10
        // opens the profile form only once, on entry.
        if (nextState != state) {
            state = nextState;
            Globals.redraw = true;
            if (state == 10) Profile.edit();
        }
        switch (state) {
        case 0:
            Characters.playerName = Profile.load();
            Globals.helpOnLaunch = Characters.playerName == null;
            nextState = Globals.helpOnLaunch ? 1 : 100;
            break;
        case 1:
            HelpScreen.runHelpScreen();
            break;
        case 100:
            Screens.update();
            break;
        }
        // repaintAll, set by showNotify or pauseApp, lasts for one frame.
        repaintAll = false;
    }

    protected void keyPressed(int code) {
        int c = 0;
        // Number keys map to codes 6 to 15, and key codes -8, -6 and -7 map to 17, 18 and 19.
        // Other keys go through the game actions, which give 1 to 4 for the directions and 5 for
        // fire. Any other key gives 0 and is dropped.
        if (code >= KEY_NUM0 && code <= KEY_NUM9) c = 6 + code - KEY_NUM0;
        else if (code == -8) c = 17;
        else if (code == -6) c = 18;
        else if (code == -7) c = 19;
        else {
            switch (getGameAction(code)) {
            case UP: c = 1; break;
            case DOWN: c = 2; break;
            case LEFT: c = 3; break;
            case RIGHT: c = 4; break;
            case FIRE: c = 5; break;
            }
        }
        if (c == 0) return;
        synchronized (this) {
            // Each code sets its own bit, so several presses in one frame all count. pendingKey
            // keeps only the last press.
            pendingKeys |= 1 << c;
            pendingKey = c;
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void showNotify() {
        repaintAll = true;
    }

    /** The game code of the last key pressed before this frame, or 0. */
    static int getKey() {
        return key;
    }

    static boolean isKeyPressed(int code) {
        return (keys & (1 << code)) != 0;
    }

    static void resetKeys() {
        keys = 0;
        key = 0;
    }

    /** Moves menuSelection with up and down within count items. */
    static void moveSelection(int count) {
        // There is no wrap-around: a selection inside 0 to count - 1 stays inside it.
        if (isKeyPressed(1) && menuSelection > 0) menuSelection--;
        if (isKeyPressed(2) && menuSelection < count - 1) menuSelection++;
    }

    static void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    static void setColor(int color) {
        graphics.setColor(color);
    }

    static void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    static int getViewHeight() {
        return VIEW;
    }

    /** The indices of values in ascending order of their values; of equal values the first comes last. */
    static int[] sortIndices(int[] values) {
        int[] order = new int[values.length];
        for (int i = 0; i < order.length; i++) {
            int j = i;
            // Insertion sort. For values {5, 3, 5} the result is [1, 2, 0], because the >= test
            // moves the earlier 5 behind the later one.
            for (; j > 0 && values[order[j - 1]] >= values[i]; j--) order[j] = order[j - 1];
            order[j] = i;
        }
        return order;
    }

    static String getString(int id) {
        return strings[id];
    }

    static byte[] readResource(String name) {
        try {
            InputStream in = GameCanvas.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            // Reads in 1 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure, including a missing resource (a null stream), becomes a
            // RuntimeException that carries the name.
            throw new RuntimeException(new StringBuffer().append("missing resource ").append(name).toString());
        }
    }

    static void openResource(String name) {
        resource = readResource(name);
        position = 0;
    }

    static void closeResource() {
        resource = null;
    }

    /** Pack layout: a count, the end offset of each entry, then the entries' bytes. */
    private static int entryStart(int i) {
        int count = intAt(0);
        // With count 3 the header is 16 bytes. If the stored ends are 10, 25 and 40, entry 1 spans
        // bytes 26 to 41. The last end lets entryStart(count) mark the end of the final entry.
        return 4 + 4 * count + (i == 0 ? 0 : intAt(4 * i));
    }

    private static int intAt(int p) {
        // Big-endian; each byte is masked so that its sign does not spread.
        return (resource[p] & 0xFF) << 24 | (resource[p + 1] & 0xFF) << 16 | (resource[p + 2] & 0xFF) << 8 | (resource[p + 3] & 0xFF);
    }

    static void seekEntry(int i) {
        position = entryStart(i);
    }

    static int readInt() {
        position += 4;
        return intAt(position - 4);
    }

    static byte readByte() {
        return resource[position++];
    }

    static byte[] readEntry(int i) {
        int start = entryStart(i);
        // Copies from entry i's start to entry i + 1's start and leaves position unchanged.
        byte[] data = new byte[entryStart(i + 1) - start];
        System.arraycopy(resource, start, data, 0, data.length);
        return data;
    }
}

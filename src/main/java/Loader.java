import java.util.Hashtable;
import java.util.Vector;

/**
 * Resource packs: a game selects its group and asks for its packs, which load one a frame
 * (isLoading); load then decodes an entry: an int table or a sprite.
 */
class Loader {
    private static final Hashtable packs = new Hashtable();
    private static final Vector queue = new Vector();
    private static int group = -1;
    /** Set by finish once the game has taken what it loaded. */
    static boolean done;

    static void select(int g) {
        if (g != group) packs.clear();
        group = g;
        queue.removeAllElements();
        done = false;
    }

    static void preload(byte[] kinds, String[] names, int[] counts, int perFrame) {
        for (int i = 0; i < names.length; i++) {
            if (!packs.containsKey(names[i])) queue.addElement(names[i]);
        }
    }

    /** Reads the next asked pack; true while packs are still waiting. */
    static boolean isLoading() {
        if (queue.size() > 0) {
            String name = (String) queue.elementAt(0);
            queue.removeElementAt(0);
            packs.put(name, GameCanvas.readResource(name));
        }
        return queue.size() > 0;
    }

    static void finish() {
        done = true;
    }

    static Object load(String name, int entry) {
        byte[] openData = GameCanvas.resource;
        int openPosition = GameCanvas.position;
        byte[] data = (byte[]) packs.get(name);
        GameCanvas.resource = data != null ? data : GameCanvas.readResource(name);
        GameCanvas.seekEntry(entry);
        Object result = GameCanvas.readByte() == 1 ? (Object) readInts() : readSprite();
        GameCanvas.resource = openData;
        GameCanvas.position = openPosition;
        return result;
    }

    static Sprite loadSprite(String name, int entry, boolean keep) {
        return (Sprite) load(name, entry);
    }

    /** The string table at an entry of the open resource. */
    static String[] loadStrings(int entry) {
        return HelpScreen.readStringTable(entry);
    }

    /** length bytes of the open resource, each a char from 0 to 255, as a sprite's label. */
    private static String readText(int length) {
        StringBuffer text = new StringBuffer();
        for (int j = 0; j < length; j++) text.append((char) (GameCanvas.readByte() & 0xFF));
        return text.toString();
    }

    private static int[] readInts() {
        int[] values = new int[GameCanvas.readInt()];
        for (int i = 0; i < values.length; i++) values[i] = GameCanvas.readInt();
        return values;
    }

    private static Sprite readSprite() {
        Sprite s = new Sprite();
        int count = GameCanvas.readInt();
        s.frames = new int[count * 6];
        for (int i = 0; i < s.frames.length; i++) s.frames[i] = GameCanvas.readInt();
        s.labels = new String[count];
        for (int i = 0; i < count; i++) {
            int length = GameCanvas.readInt();
            s.labels[i] = length == 0 ? null : readText(length);
        }
        s.palettes = readInts();
        s.points = new int[GameCanvas.readInt()][];
        for (int i = 0; i < s.points.length; i++) {
            int[] set = readInts();
            s.points[i] = set.length == 0 ? null : set;
        }
        return s;
    }
}

/**
 * Loader as GameScreen names it.
 */
final class ResourceManager extends Loader {
    /**
     * Selecting another group drops the packs kept for the old one. The queue is emptied either
     * way.
     */
    static void beginLoad(int g) {
        select(g);
    }

    static void request(byte[] kinds, String[] names, int[] counts, int perFrame) {
        preload(kinds, names, counts, perFrame);
    }

    static void finishLoading() {
        finish();
    }
}

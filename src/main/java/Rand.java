import java.util.Random;

/**
 * Random numbers for the games.
 */
final class Rand {
    private static final Random random = new Random();

    /** A value from lo to hi, both included. */
    static int nextInt(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    /** n different values from lo to hi, both included, in random order. */
    static int[] nextIntArray(int lo, int hi, int n) {
        int[] pool = new int[hi - lo + 1];
        for (int i = 0; i < pool.length; i++) pool[i] = lo + i;
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int j = nextInt(i, pool.length - 1);
            result[i] = pool[j];
            pool[j] = pool[i];
        }
        return result;
    }
}

/**
 * Rand as GameScreen names it.
 */
final class RandomUtil {
    /** A value from 0 to n - 1. */
    static int nextInt(int n) {
        return Rand.nextInt(0, n - 1);
    }

    /** n different values from lo up to hi, hi excluded. */
    static int[] permutation(int lo, int hi, int n) {
        return Rand.nextIntArray(lo, hi - 1, n);
    }
}

/**
 * Hints as AlarmSetScreen names it.
 */
final class Vibrator {
    static void cancel() {
        Hints.clear();
    }

    static void vibrate(int n) {
        Hints.show(n);
    }
}

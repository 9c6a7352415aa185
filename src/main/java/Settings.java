/**
 * The chosen level of the running mini-game.
 */
final class Settings {
    /** The level, 0 to 2; difficulty is the same value under GameScreen's name. */
    static int mode, difficulty;

    /** True in a match, which takes the shorter round. */
    static boolean isOn() {
        return Match.type != 1;
    }
}

/**
 * Whether a power-up holds the status bar.
 */
final class PowerUp {
    static boolean active;
}

/**
 * The player's name and the names of the other characters.
 */
final class Characters {
    static String playerName;
    static final int[] nameIds = {196, 197, 198, 199};
}

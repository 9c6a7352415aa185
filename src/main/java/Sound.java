import javax.microedition.media.Manager;

/**
 * Short tones: id 15 for a right answer, any other for a wrong one.
 */
final class Sound {
    static void play(int channel, int id, int count) {
        try {
            for (int i = 0; i < count; i++) Manager.playTone(id == 15 ? 84 : 60, 150, 80);
        } catch (Exception e) {
            // A phone without tones plays the game silently.
        }
    }
}

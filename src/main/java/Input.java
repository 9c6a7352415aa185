/**
 * Game's tutorial side as AlarmSetScreen names it: pressed is the tutorial, busy the pause.
 */
final class Input {
    static boolean pressed, busy;

    static void consumeKey() {
        Game.nextStep();
    }

    static void clearKey(int s) {
        Game.setStep(s);
    }

    static void sendKey(int hint) {
        Hints.show(hint);
    }

    /** The tutorial step in the high byte, the frames spent in it in the low byte. */
    static int keyState() {
        return Game.step << 8 | Game.stepFrames;
    }

    /** True while the game takes no input (the hint dialog). */
    static boolean isTapped() {
        return !Game.active;
    }
}

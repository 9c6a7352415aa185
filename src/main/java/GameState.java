/**
 * Game's tutorial side as GameScreen names it (demoMode, paused).
 */
final class GameState extends Game {
    static int getTicks() {
        return ticks;
    }

    static void nextDemoStep() {
        nextStep();
    }

    static void setDemoStep(int s) {
        setStep(s);
    }
}

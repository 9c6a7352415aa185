import javax.microedition.lcdui.Graphics;

/**
 * The running mini-game: the session that drives its screen (AlarmSetScreen or GameScreen)
 * through its commands, the round timer, the score, the marks, the result, the pause menu, the
 * hint dialog and the tutorial steps.
 */
class Game {
    static final int ALARM = 0, FIND = 1;
    static final int IDLE = 0, LOADING = 1, PLAYING = 2, RANKING = 3;
    /** Tutorial steps, score targets, hint texts ("/EN" entry 3) and hint rows, by stage. */
    static final int[] STEPS = {2, 3};
    static final int[] TARGETS = {10, 8};
    private static final int[] HINTS = {7, 10};
    private static final int[] HINT_Y = {84, 2};
    /** The guide's items on each page, parallel to MenuScreen's layout, and their name ids. */
    private static final int[][] ITEMS = {{6, 0, 1, 2}, {3, 4, 5}, {6, 7}, {6}, {0, 3}, {7}};
    private static final int[] NAME_IDS = {150, 152, 153, 154, 155, 157, 151, 156};

    static int stage, level, phase;
    static int step, stepFrames, ticks;
    static int score, answers;
    static boolean demoMode, paused, active = true;
    static boolean running, timerVisible;
    static long timeLeft, timeTotal;
    static boolean result, over;
    private static boolean menuOpen;
    private static long resultTime, roundTime, markTime;
    private static int markKind, markX, markY;

    static void start(int s, int lv, boolean tutorial) {
        stage = s;
        level = lv;
        Settings.mode = Settings.difficulty = lv;
        setTutorial(tutorial);
        step = stepFrames = score = answers = 0;
        result = over = menuOpen = false;
        resume();
        active = true;
        markKind = 0;
        MenuScreen.setAutoAdvance(s == FIND && lv == 0);
        HudRenderer.setBarFrame(s == ALARM ? 20 : 19);
        Hints.clear();
        if (tutorial) Hints.show(0);
        command(0);
        phase = LOADING;
        Globals.redraw = true;
    }

    static void setTutorial(boolean on) {
        demoMode = on;
    }

    static boolean isTutorial() {
        return demoMode;
    }

    private static void command(int c) {
        if (stage == ALARM) AlarmSetScreen.handleCommand(c);
        else GameScreen.handleEvent(c);
    }

    /** One frame of the game screen. */
    static void update() {
        Graphics g = GameCanvas.graphics;
        if (phase == LOADING) {
            command(1);
            if (Loader.done) {
                command(2);
                phase = PLAYING;
            }
            return;
        }
        if (phase == RANKING) {
            Match.showRanking();
            return;
        }
        if (phase != PLAYING) return;
        if (menuOpen) {
            updatePause();
            return;
        }
        if (MenuScreen.checkConfirmed()) {
            Globals.dialogOpen = true;
            drawPanel(g, 0, 0, 128, 128);
            Globals.redraw = true;
            MenuScreen.updateMenu();
            return;
        }
        if (GameCanvas.isKeyPressed(18) && !result) {
            openPause();
            return;
        }
        ticks++;
        if (stepFrames < 255) stepFrames++;
        if (running && !paused && active) {
            timeLeft -= GameCanvas.frameTime;
            if (timeLeft < 0) timeLeft = 0;
        }
        if (!result) HudRenderer.fillScreen(0);
        command(3);
        command(4);
        if (!result) {
            command(5);
            if (timerVisible) {
                HudRenderer.drawStatusBar();
                if (running) HudRenderer.drawScore(score);
            }
            drawMark(g);
            Hints.draw(HINT_Y[stage]);
        }
        if (over) {
            if (Match.type == 1) {
                leave();
            } else {
                stop();
                phase = RANKING;
                Match.turnOver(score);
            }
        } else if (demoMode && step >= STEPS[stage]) {
            // The tutorial ends on its guide page (MenuScreen), which goes back to the menu.
            stop();
            Screens.screens[Screens.depth] = Screens.GUIDE;
            Globals.redraw = true;
        }
    }

    /** Stops the screen and the session. */
    static void stop() {
        command(9);
        command(6);
        phase = IDLE;
        running = false;
        MenuScreen.setAutoAdvance(false);
        Hints.clear();
    }

    /** Ends a single game or a match and goes back to the list it was chosen from. */
    static void leave() {
        stop();
        Match.end();
    }

    private static void openPause() {
        pause();
        menuOpen = true;
        if (Match.type != 1) {
            HudRenderer.loadResources();
            HudRenderer.setScores(Match.scores);
        }
        TextBox.clear();
        GameCanvas.menuSelection = 0;
    }

    private static void closePause() {
        menuOpen = false;
        Globals.dialogOpen = false;
        HudRenderer.releaseResources();
        resume();
        Globals.redraw = true;
    }

    /** The pause menu: continue, restart, quit (after the confirm item). */
    private static void updatePause() {
        MenuList menu = Match.getResultMenu();
        GameCanvas.moveSelection(menu.size());
        if (menu.needsReset()) Globals.dialogOpen = false;
        HudRenderer.enterPauseScreen(true);
        if (Globals.dialogOpen) HudRenderer.drawConfirmPrompt();
        if (GameCanvas.isKeyPressed(19)) {
            closePause();
        } else if (GameCanvas.isKeyPressed(5)) {
            switch (GameCanvas.menuSelection) {
            case 0:
                closePause();
                break;
            case 1:
                closePause();
                score = answers = 0;
                result = over = false;
                command(7);
                phase = LOADING;
                break;
            case 2:
                menu.setItem(3, 193);
                GameCanvas.menuSelection = 3;
                menu.setIndex(3);
                Globals.dialogOpen = true;
                break;
            case 3:
                closePause();
                leave();
                break;
            }
        }
    }

    static void startTimer(int ms, boolean run) {
        timeLeft = timeTotal = ms;
        running = run && !demoMode;
    }

    static void stopTimer() {
        running = false;
    }

    static void setTimerVisible(boolean visible) {
        timerVisible = visible;
    }

    static boolean isRunning() {
        return running && !paused;
    }

    static long getTimeLeft() {
        return timeLeft;
    }

    static long getTimeElapsed() {
        return timeTotal - timeLeft;
    }

    static void setScore(int s) {
        score = s;
    }

    static void onCorrect() {
        showSuccess(64, 62);
    }

    static void onWrong() {
        showError(64, 62);
    }

    static void showSuccess(int x, int y) {
        mark(1, x, y);
    }

    static void showError(int x, int y) {
        mark(2, x, y);
    }

    /** Shows a right (1) or wrong (2) mark at x, y for 500 ms and counts the answer. */
    private static void mark(int kind, int x, int y) {
        markKind = kind;
        markX = x;
        markY = y;
        markTime = GameCanvas.currentTime;
        answers++;
    }

    private static void drawMark(Graphics g) {
        if (markKind == 0 || GameCanvas.currentTime - markTime > 500) return;
        if (markKind == 1) {
            g.setColor(0x40E040);
            g.drawArc(markX - 12, markY - 12, 24, 24, 0, 360);
        } else {
            g.setColor(0xE04040);
            g.drawLine(markX - 10, markY - 10, markX + 10, markY + 10);
            g.drawLine(markX - 10, markY + 10, markX + 10, markY - 10);
        }
    }

    /** The time-out: the result panel follows from now on. */
    static void showResult(boolean timedOut) {
        if (result) return;
        result = true;
        resultTime = GameCanvas.currentTime;
        Globals.redraw = true;
    }

    /** Draws the result panel; a key after a second leaves it. */
    static void updateResult() {
        HudRenderer.showResult(score, TARGETS[stage], answers, Match.name(Match.turn), null);
        if (GameCanvas.currentTime - resultTime > 1000 && GameCanvas.getKey() != 0) over = true;
    }

    static boolean isReady() {
        return GameCanvas.currentTime - roundTime >= 500;
    }

    static void nextRound() {
        roundTime = GameCanvas.currentTime;
    }

    /** The next tutorial step, with its hint. */
    static void nextStep() {
        setStep(step + 1);
        if (step < STEPS[stage]) Hints.show(step);
    }

    /** The tutorial step in the high byte, the frames spent in it in the low byte. */
    static int stepState() {
        return step << 8 | stepFrames;
    }

    static void setStep(int s) {
        step = s;
        stepFrames = 0;
    }

    static void pause() {
        paused = true;
    }

    static void resume() {
        paused = false;
    }

    static void setActive(boolean on) {
        active = on;
    }

    static int getMode() {
        return stage * 3 + level;
    }

    static int[] getItems(int page) {
        return ITEMS[page];
    }

    static int getNameId(int item) {
        return NAME_IDS[item];
    }

    static int getHintId(int s) {
        return HINTS[s];
    }

    /** The guide item that a tutorial step shows. */
    static int getItemIndex(int s, int st) {
        return Math.min(st, ITEMS[s].length - 1);
    }

    static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x283850);
        g.fillRect(x, y, w, h);
        g.setColor(0x8098C0);
        g.drawRect(x, y, w - 1, h - 1);
    }
}

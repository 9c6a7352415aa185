/**
 * AlarmSetScreen - alarm setting game screen.
 */
public final class AlarmSetScreen implements LayoutConstants {
    /* Drawing constants */
    static final int screenWidth = 128, screenHeight = 128;
    /**
     * Both centres are 64, half of the 128-pixel screen. Slides start at slide = centerX, and
     * render hides the panels while Math.abs(slide) equals centerX exactly.
     */
    static final int centerX = screenWidth >> 1, centerY = screenHeight >> 1;

    /* Digit key codes */
    static final byte[] digitCodes = {
        6, 7, 8, 9, 10,
        11, 12, 13, 14, 15
    };

    /* Text ids for the adjustment units */
    static final int[] hintIds = {
        173, 174,
        175, 175,
        173
    };

    /* Text ids for the direction words */
    static final int[] suffixIds = {
        177, 178
    };

    /* FSM states */
    static final int
    STATE_RUNNING   = 1,
    STATE_FAILED    = 2,
    STATE_OVERLAY   = 3,
    STATE_OFF       = 4,
    STATE_PROMPT    = 5,
    STATE_SLIDE_OUT = 6,
    STATE_SLIDE_IN  = 7;

    /* FSM state */
    static int state;

    /* Layout parameter array */
    private static int[] layoutData;

    /* Input digit sprites */
    static Sprite sprites;

    /* Alarm state */
    static int[] alarmTime;
    /**
     * Holds the four entered digits in order: hour tens, hour units, minute tens, minute units.
     * Only the first cursorPos entries are shown or checked as typed.
     */
    static int[] digits;
    /**
     * Set by handleCommand(1) only when Settings.mode is 2; drawSetTime then passes frame flag 1
     * and writes the digits into reversed slots.
     */
    static boolean flipped;
    /**
     * Is 1 only in mode 0. In that layout the adjustment panel shifts 25 px right and drawTimeRow
     * draws the current alarm time 25 px left of centre.
     */
    static int layoutMode;
    /**
     * Vertical offset added to every panel and digit row y; handleCommand(1) sets it to 16.
     */
    static int cursorOffset;
    /**
     * Batch of six random hours that randomizeTime consumes from index 5 down to 0. Because init
     * sets hourIndex to -1, the first call draws a fresh batch.
     */
    static int[] randomHours;
    static int hourIndex;
    /**
     * Number of digits entered so far, from 0 to 4; reaching 4 triggers the answer check in
     * adjustDigits.
     */
    static int cursorPos;
    /**
     * Grows by 2 for each correct answer outside demo mode, and is pushed to Game.setScore on
     * every update.
     */
    static int score;
    /**
     * Adjustment kind of the current task: 0 hours, 1 half hour, 2 ten minutes, 3 five-minute
     * multiple, or -1 before the first pick. It also indexes hintIds and is the value
     * pickRandomField avoids repeating.
     */
    static int lastChoice;
    /**
     * Counts resetDisplay calls since the last randomized time. Callers set it to 6 to force a new
     * time, because the post-increment test 6 > 5 passes.
     */
    static int idleTicks;
    /**
     * Sign, +1 or -1, applied to delta when deriving displayTime; it also selects frame 12 or 13
     * and the direction word.
     */
    static int direction;
    /**
     * Expected answer: alarmTime shifted by delta times direction, normalized to minutes 0..59 and
     * hours 0..23.
     */
    static int[] displayTime;
    /**
     * Adjustment amount as [hours, minutes]; only one of the two is nonzero after resetDisplay.
     */
    static int[] delta;
    static String statusText;
    static int phase;
    static long phaseStart;
    /**
     * Horizontal pixel offset added to every drawn x; the slide routines move it toward 0 or past
     * the left edge.
     */
    static int slide;
    /**
     * In demo mode, records whether the last answer was correct; slideBack and render use it to
     * advance or restart the tutorial steps.
     */
    static boolean armed;
    /**
     * Demo round counter. While it is 0, resetDisplay uses the fixed 21:00 start instead of a
     * random time.
     */
    static int retries;

    /**
     * Loads resources and resets the screen state.
     */
    private static void init() {
        // The sprite sheet and the layout table both come from the "/4" resource, the same name
        // the preload at the end of handleCommand requests.
        sprites = (Sprite) Loader.load("/4", 2);
        layoutData = (int[]) Loader.load("/4", 1);

        // These arrays exist only between init and release, so init must run before any update or
        // render.
        alarmTime = new int[2];
        digits = new int[4];
        displayTime = new int[2];
        delta = new int[2];

        cursorPos = 0;
        hourIndex = -1;
        score = 0;
        retries = 0;
        lastChoice = -1;
        direction = 0;

        // Setting idleTicks to 6 makes resetDisplay's check (6 > 5) pass, so a random alarm time
        // is generated unless this is the demo's fixed first round. The counter is then cleared.
        idleTicks = 6;
        resetDisplay(false);
        idleTicks = 0;

        // Repeats the choice resetDisplay makes for a new time: mode 0 skips the prompt and goes
        // straight to the task.
        if (Settings.mode == 0)
            state = STATE_SLIDE_OUT;
        else
            state = STATE_PROMPT;

        phase = 0;
    }

    /**
     * Drops references to resources loaded for this state
     * or state transition.
     */
    private static void release() {
        // Drops the per-screen arrays and sprites; only init recreates them.
        sprites = null;
        randomHours = null;
        alarmTime = null;
        digits = null;
        displayTime = null;
        delta = null;
    }

    /**
     * Returns the layout parameter at the specified index.
     */
    private static int readParam(int index) {
        // layoutData stores 13 parameters per mode, so mode 2 with index 4 reads element 30.
        // Indices 0-3 shape randomizeTime, 4 is the prompt hold in milliseconds, 5-8 enable the
        // adjustment kinds, 9 enables random direction, and 11 and 12 are timer lengths.
        return layoutData[Settings.mode * 13 + index];
    }

    /**
     * Returns the slide state for the current retry count.
     */
    static int nextStateId() {
        // Maps retry count 0 to STATE_SLIDE_OUT and any other count to STATE_SLIDE_IN.
        switch (retries) {
            case 0:
                return STATE_SLIDE_OUT;
            default:
                return STATE_SLIDE_IN;
        }
    }

    /**
     * Picks a random adjustment target based on enabled options.
     */
    private static int pickRandomField() {
        // Each nonzero parameter from 5 to 8 enables one adjustment kind, in the order hours, half
        // hours, tens, fives.
        int useHours = readParam(5);
        int useHalfHours = readParam(6);
        int useTens = readParam(7);
        int useFives = readParam(8);

        // baseCount is the number of enabled kinds; it sets how many draws each pass makes and
        // whether repeats must be avoided.
        int baseCount = 0;
        if (useHours != 0) baseCount++;
        if (useHalfHours != 0) baseCount++;
        if (useTens != 0) baseCount++;
        if (useFives != 0) baseCount++;

        int nextId = -1;

        do {
            // Each draw tests the enabled kinds in order, and a kind wins when its roll is above
            // 90. A later successful draw overwrites an earlier one, and the outer loop repeats
            // until some kind is chosen.
            for (int n = 0; n < baseCount; n++) {
                if (useHours != 0 && Rand.nextInt(0, 100) > 90) nextId = 0;
                else if (useHalfHours != 0 && Rand.nextInt(0, 100) > 90) nextId = 1;
                else if (useTens != 0 && Rand.nextInt(0, 100) > 90) nextId = 2;
                else if (useFives != 0 && Rand.nextInt(0, 100) > 90) nextId = 3;
            }
            // avoid repeating the previous choice when there is another option
            if (baseCount > 1 && lastChoice == nextId) {
                // With more than one kind enabled, a pick equal to lastChoice is thrown away. For
                // example, lastChoice 2 followed by another pick of 2 sends the loop round again.
                nextId = -1;
            }
        } while (nextId == -1);

        return nextId;
    }

    /**
     * Randomizes the alarm time within the configured bounds.
     */
    private static void randomizeTime() {
        // Parameters 0 to 3 act as flags. When all four are zero, both hour and minute are fully
        // random.
        int lo = readParam(0);
        int hi = readParam(1);
        int mLo = readParam(2);
        int mHi = readParam(3);

        // Walks hourIndex down through the current six-hour batch; once it drops below 0, a new
        // batch of six is drawn and the index restarts at 5.
        hourIndex--;
        if (hourIndex < 0) {
            randomHours = Rand.nextIntArray(0, 23, 6);
            hourIndex = 5;
        }

        if (lo == 0 && hi == 0 && mLo == 0 && mHi == 0) {
            alarmTime[0] = Rand.nextInt(0, 23);
            alarmTime[1] = Rand.nextInt(0, 59);
        } else {
            if (lo != 0) {
                alarmTime[0] = randomHours[hourIndex];
            }
            if (hi != 0) {
                // The minute flags are applied in order and the last set one wins. With both hi
                // and mLo set, the minute ends up a multiple of 10.
                alarmTime[1] = Rand.nextInt(0, 5) * 30;
            }
            if (mLo != 0) {
                alarmTime[1] = Rand.nextInt(0, 5) * 10;
            }
            if (mHi != 0) {
                alarmTime[1] = Rand.nextInt(0, 12) * 5;
            }
        }

        // Carries whole hours out of the minutes, so a minute value of 60 becomes hour + 1 and
        // minute 0.
        int overflow = alarmTime[1] / 60;
        if (overflow > 0) {
            alarmTime[0] += overflow;
            alarmTime[1] -= overflow * 60;
        }

        // Clamps rather than wraps, so an hour carried to 24 stays at 23.
        alarmTime[0] = Math.max(0, alarmTime[0]);
        alarmTime[0] = Math.min(alarmTime[0], 23);
        alarmTime[1] = Math.max(0, alarmTime[1]);
        alarmTime[1] = Math.min(alarmTime[1], 59);
    }

    /**
     * Advances the screen logic for the current state.
     */
    private static void updateState() {
        // Score is re-sent every update tick.
        Game.setScore(score);

        // switch off once the timer has run out
        if (!Game.demoMode && state != STATE_OFF && Game.getTimeLeft() <= 0L) {
            state = STATE_OFF;
            Game.stopTimer();
        }

        switch (state) {
        case STATE_RUNNING:
            // Key input is read only while Game.active; otherwise the tick does nothing.
            // STATE_FAILED and STATE_OVERLAY are idle states here.
            if (Game.active) { adjustDigits(); return; }
            break;
        case STATE_FAILED:
            return;
        case STATE_OVERLAY:
            return;
        case STATE_OFF:
            // Once off, the result screen is shown and advanced on every tick.
            Game.showResult(true);
            Game.updateResult();
            break;
        case STATE_PROMPT:
            updatePhase();
            return;
        case STATE_SLIDE_OUT:
            slideOut();
            return;
        case STATE_SLIDE_IN:
            slideBack();
            return;
        default:
            break;
        }
    }

    /**
     * Advances the screen-out animation.
     */
    private static void slideOut() {
        // Roughly halves slide each tick until it goes negative. Starting from 64: 31, 15, 7, 3,
        // 1, 0, -1, at which point the task becomes STATE_RUNNING with slide reset to 0.
        slide -= (slide >> 1) + 1;
        if (slide < 0) { state = STATE_RUNNING; slide = 0; }
    }

    /**
     * Advances the game-in animation and transitions back based on settings.
     */
    private static void slideBack() {
        // Moves left with growing steps: 0, -1, -2, -4, -7, -11, -17, -26, -40, -61, -92, -139.
        // The last value is past -128, which ends the exit.
        slide -= (Math.abs(slide) >> 1) + 1;

        // Acts only once the screen is fully off to the left.
        if (slide < -screenWidth) {
            if (Game.demoMode) {
                // After a correct demo answer the tutorial advances. Only the first such answer
                // (retries 0) starts another round; later ones change no state here.
                if (armed) {
                    Game.nextStep();
                    if (retries == 0) { retries++; resetDisplay(false); return; }
                } else {
                    // After a wrong demo answer the tutorial restarts from step 0. Clearing
                    // retries makes resetDisplay bring back the fixed 21:00 start.
                    Game.setStep(0);
                    HudRenderer.clearMessage();
                    retries = 0;
                    resetDisplay(false);
                    phase = 0;

                    // Re-enters either straight at the task (mode 0) or through the set-time
                    // prompt, starting from the right edge.
                    if (Settings.mode == 0) {
                        slide = centerX;
                        state = STATE_SLIDE_OUT;
                    } else {
                        slide = centerX;
                        state = STATE_PROMPT;
                    }
                    return;
                }
            } else {
                // Outside demo mode the next task starts at once. A correct answer already copied
                // displayTime into alarmTime, so the next task chains from it; a wrong one set
                // idleTicks to 6, which forces a new random time.
                resetDisplay(false);
            }
        }
    }

    /**
     * Renders the alarm set screen overlays and digit panels.
     */
    private static void render() {
        // Panels are skipped while slide sits exactly at ±centerX, which is the frame before a
        // slide begins.
        switch (state) {
        case STATE_RUNNING:
        case STATE_FAILED:
        case STATE_OVERLAY:
        case STATE_SLIDE_OUT:
        case STATE_SLIDE_IN:
            if (Math.abs(slide) == centerX) break;
            // Only the mode-0 layout shows the current alarm time row beside the adjustment.
            if (layoutMode == 1) drawTimeRow();
            drawHourPanel();
            drawDigits();
            drawDigitRow();

            // Builds the instruction line from text 180 and draws it at y 24 in font palette 1.
            String instr = TextUtil.format(GameCanvas.getString(180), 1, 2);

            TextRenderer.getFont().setPalette(1);

            TextRenderer.getFont().drawString(GameCanvas.graphics, instr, centerX, 24, 17);
            break;
        case STATE_PROMPT:
            if (Math.abs(slide) == centerX) break;
            drawSetTime();
            break;
        case STATE_OFF:
            break;
        }

        // The HUD message is refreshed in every state except STATE_OFF.
        if (state != STATE_OFF) drawStatus();

        // 128 << 2 is 512, which equals 2 << 8. So this fires for step states 513 to 767, whose
        // high byte is 2, but not for 512 itself, and then advances two tutorial steps.
        if (Game.demoMode && armed) {
            if ((Game.stepState() >> 8) == 2 && Game.stepState() != 128 << 2) {
                Game.nextStep();
                Game.nextStep();
            }
        }
    }

    /**
     * Draws the status and hint line for the current state.
     */
    private static void drawStatus() {
        switch (state) {
        case STATE_RUNNING:
        case STATE_FAILED:
        case STATE_OVERLAY:
        case STATE_SLIDE_OUT:
        case STATE_SLIDE_IN:
            // During the demo's exit slide, the tutorial message already shown is left in place.
            if (Game.demoMode && state == STATE_SLIDE_IN) return;
            HudRenderer.clearMessage();
            HudRenderer.showMessage(statusText);
            break;
        case STATE_PROMPT:
            if (!Game.demoMode) {
                // Demo mode keeps its tutorial hint instead of the prompt text.
                HudRenderer.showMessage(GameCanvas.getString(179));
            }
            break;
        }
    }

    /**
     * Returns true when cursor should blink.
     */
    private static boolean isBlinkOn() {
        // On for 10 frames, off for the next 10.
        return (GameCanvas.frameCount % 20) < 10;
    }

    /**
     * Draws the two background panels.
     */
    private static void drawHourPanel() {
        // With centre 64, topY is 38 and botY 45, so with cursorOffset 16 the upper panel sits at
        // y 32 and the lower one at y 57, both 48x24. Only the upper panel shifts 25 px right in
        // layout 1.
        int panelWidth = 48, panelHeight = 24;
        int topX = centerX - panelWidth / 2, topY = centerY - 26;
        int botY = topY + 7;

        if (layoutMode == 1) {
            topX += 25;
        }

        Game.drawPanel(GameCanvas.graphics, topX + slide, (botY - 12) + cursorOffset - 17,
                                       panelWidth, panelHeight);

        Game.drawPanel(GameCanvas.graphics, centerX - panelWidth / 2 + slide, (botY + 26 - 12)
                                                 + cursorOffset - 18,
                                       panelWidth, panelHeight);
    }

    /**
     * Draws the adjustment amount digits and the direction marker.
     */
    private static void drawDigits() {
        // Splits each delta field into tens and units; delta[1] = 30 gives lg 3 and mn 0.
        int sm = delta[0] / 10, hr = delta[0] - sm * 10;
        int lg = delta[1] / 10, mn = delta[1] - lg * 10;

        int topY = centerY - 26;
        int botY = topY + 7;

        if (layoutMode == 1) {
            int x2 = centerX + slide - 6 + 25, y2 = botY + cursorOffset - 17;

            sprites.drawFrame(GameCanvas.graphics, 0, centerX + slide + 25, botY + cursorOffset - 17, 0);

            // Frame 1 + d shows digit d. The hour tens appear only when nonzero, and the hour
            // units with the blinking separator (frame 11) only when the hour part is nonzero, so
            // a minutes-only shift shows just the minute digits.
            if (sm != 0) sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + sm, x2 + iconOffsets[0], y2, 0);
            if (sm != 0 || hr != 0) {
                sprites.drawFrame(GameCanvas.graphics,
                    (0 + 1) + hr, x2 + iconOffsets[1], y2, 0);
                if (isBlinkOn()) sprites.drawFrame(GameCanvas.graphics,
                    0 + 11, centerX + slide + 25, topY
                                          - (17), 0);
            }

            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + lg, x2 + iconOffsets[2], y2, 0);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + mn, x2 + iconOffsets[3], y2, 0);

            {
                // Frame 12 marks a positive direction and frame 13 a negative one, drawn 9 px
                // right of slot 0.
                sprites.drawFrame(GameCanvas.graphics,
                             direction > 0 ? (0 + 12) : (0 + 13),
                             x2 + iconOffsets[0] - -9, y2, 0);
            }
        } else {
            // Same drawing as the mode-0 branch, without the 25 px shift.
            int x2 = centerX + slide - 6, y2 = botY + cursorOffset - 17;

            sprites.drawFrame(GameCanvas.graphics, 0, centerX + slide, botY + cursorOffset - 17, 0);

            if (sm != 0) sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + sm, x2 + iconOffsets[0], y2, 0);
            if (sm != 0 || hr != 0) {
                sprites.drawFrame(GameCanvas.graphics,
                    (0 + 1) + hr, x2 + iconOffsets[1], y2, 0);
                if (isBlinkOn()) sprites.drawFrame(GameCanvas.graphics,
                    0 + 11, centerX + slide, topY
                                          - (17), 0);
            }

            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + lg, x2 + iconOffsets[2], y2, 0);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + mn, x2 + iconOffsets[3], y2, 0);

            {
                sprites.drawFrame(GameCanvas.graphics,
                             direction > 0 ? (0 + 12) : (0 + 13),
                             x2 + iconOffsets[0] - -9, y2, 0);
            }
        }
    }

    /**
     * Draws the input digit row.
     */
    private static void drawDigitRow() {
        int topY = centerY - 26;

        // With cursorOffset 16, cy works out to 64 + 16 + 7 - 18 = 69, the same row as the lower
        // panel.
        int x = centerX + slide, cy = (topY + 26)
                                             + cursorOffset + 7 - 18;
        sprites.drawFrame(GameCanvas.graphics, 0, x, cy, 0);

        // Shifts the origin 6 px left so iconOffsets place the slots the same way as in the other
        // rows.
        x -= 6;

        // Slot k is drawn only once cursorPos is past it. Digits left in the array after a
        // backspace stay hidden until they are retyped.
        if (cursorPos > 0) {
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + digits[0], x + iconOffsets[0], cy, 0);
        }

        if (cursorPos > 1) {
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + digits[1], x + iconOffsets[1], cy, 0);

            if (isBlinkOn()) sprites.drawFrame(GameCanvas.graphics,
                0 + 11, x + 6, cy, 0);
        }

        if (cursorPos > 2) {
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + digits[2], x + iconOffsets[2], cy, 0);
        }

        if (cursorPos > 3) {
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + digits[3], x + iconOffsets[3], cy, 0);
        }

        // No cursor is drawn once all four digits are in.
        if (cursorPos >= 4) return;

        // blinking cursor on the next digit
        if ((GameCanvas.frameCount % 10) < 5) {
            sprites.drawFrame(GameCanvas.graphics, 0 + 15, x + iconOffsets[cursorPos], cy, 0);
        }
    }

    /**
     * Draws the time display row.
     */
    private static void drawTimeRow() {
        // Splits the stored alarm time into four digits for the row left of centre; the hour is
        // always shown with two digits.
        int sm = alarmTime[0] / 10, hr = alarmTime[0] - sm * 10;
        int lg = alarmTime[1] / 10, mn = alarmTime[1] - lg * 10;

        int panelWidth = 48, panelHeight = 24;

        int rx = centerX + slide - 25;
        Game.drawPanel(GameCanvas.graphics, rx - panelWidth / 2, 32, panelWidth, panelHeight);
        sprites.drawFrame(GameCanvas.graphics, 0, centerX + slide - 25, 44, 0);

        rx -= 6;

        sprites.drawFrame(GameCanvas.graphics,
            (0 + 1) + sm, rx + iconOffsets[0], 44, 0);
        sprites.drawFrame(GameCanvas.graphics,
            (0 + 1) + hr, rx + iconOffsets[1], 44, 0);

        if (isBlinkOn()) sprites.drawFrame(GameCanvas.graphics, 0 + 11, centerX + slide - 25, 44, 0);

        sprites.drawFrame(GameCanvas.graphics,
            (0 + 1) + lg, rx + iconOffsets[2], 44, 0);
        sprites.drawFrame(GameCanvas.graphics,
            (0 + 1) + mn, rx + iconOffsets[3], 44, 0);
    }

    /**
     * Draws the alarm set time display.
     */
    private static void drawSetTime() {
        int sm = alarmTime[0] / 10, hr = alarmTime[0] - sm * 10;
        int lg = alarmTime[1] / 10, mn = alarmTime[1] - lg * 10;

        // The demo prompt always shows 21:00, matching the fixed first-round time from
        // resetDisplay.
        if (Game.demoMode) {
            sm = 2; hr = 1;
            lg = 0; mn = 0;
        }

        int rx = centerX + slide;

        Game.drawPanel(GameCanvas.graphics, rx - 24,
            (centerY - 12), 48, 24);

        sprites.drawFrame(GameCanvas.graphics, 0, centerX + slide,
                     centerY, flipped ? 1 : 0);

        if (isBlinkOn()) sprites.drawFrame(GameCanvas.graphics,
            0 + 11, centerX + slide,
                   centerY, flipped ? 1 : 0);

        // Mirrored drawing puts the hour tens in slot 3 and the minute units in slot 0, and skips
        // the 6 px shift.
        if (flipped) {
            // mirrored layout draws the digits in reverse slot order
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + sm, rx + iconOffsets[3],
                centerY, 1);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + hr, rx + iconOffsets[2],
                centerY, 1);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + lg, rx + iconOffsets[1],
                centerY, 1);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + mn, rx + iconOffsets[0],
                centerY, 1);
        } else {
            rx -= 6;

            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + sm, rx + iconOffsets[0],
                centerY, 0);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + hr, rx + iconOffsets[1],
                centerY, 0);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + lg, rx + iconOffsets[2],
                centerY, 0);
            sprites.drawFrame(GameCanvas.graphics,
                (0 + 1) + mn, rx + iconOffsets[3],
                centerY, 0);
        }
    }

    /**
     * Advances the two-phase set-time introduction animation.
     */
    private static void updatePhase() {
        switch (phase) {
        case 0:
            slide -= (slide >> 1) + 1;
            // Phase 0 slides the prompt in. Reaching the left edge starts the hold clock and pins
            // slide at 0.
            if (slide < 0) { phase = 1; phaseStart = System.currentTimeMillis(); slide = 0; }
            break;
        case 1:
            // Holds for readParam(4) milliseconds before the exit slide.
            if ((System.currentTimeMillis() - phaseStart) > readParam(4))  { phase = 2; return; }
            break;
        case 2:
            slide -= (Math.abs(slide) >> 1) + 1;
            // Once past -64, slide is reset to +64 and the task enters from the right through
            // STATE_SLIDE_OUT.
            if (slide < -centerX) { slide = centerX; state = STATE_SLIDE_OUT; }
            break;
        }
    }

    /**
     * Resets the time input state so the player can set a new alarm.
     * When skipSpec is true, the fixed 21:00 start time is not used.
     */
    private static void resetDisplay(boolean skipSpec) {
        // gen records whether a new base time was chosen; only then is the set-time prompt shown
        // again.
        boolean gen = false;

        digits[0] = digits[1] = digits[2] = digits[3] = 0;
        cursorPos = 0;

        // The fixed 21:00 start applies only in the demo's first round; passing skipSpec true
        // bypasses it.
        if (Game.demoMode && retries == 0 && !skipSpec) {
            alarmTime[0] = 21;
            alarmTime[1] = 0;
            idleTicks = 0;
            gen = true;
        } else {
            // Post-increment test: after a reset to 0, the seventh call is the first to see a
            // value above 5 and generate a time.
            if (idleTicks++ > 5) { randomizeTime(); idleTicks = 0; gen = true; }
        }

        displayTime[0] = alarmTime[0];
        displayTime[1] = alarmTime[1];
        delta[0] = 0;
        delta[1] = 0;

        // Each new task starts at the right edge for the entry slide.
        slide = centerX;

        // The demo task is always "+30 minutes" (kind 1, positive direction).
        if (Game.demoMode) {
            lastChoice = 1;
            delta[0] = 0;
            delta[1] = 30;
            direction = 1;
        } else {
            // pickRandomField reads the old lastChoice to avoid a repeat, so this assignment must
            // come after that read, which it does.
            lastChoice = pickRandomField();

            // Parameter 9 equal to 1 gives a random sign; otherwise adjustments always go forward.
            if (readParam(9) == 1)
            direction = Rand.nextInt(0, 1000) > 500 ? 1 : -1;
            else direction = 1;

            switch (lastChoice) {
            case 0:
                delta[0] = Rand.nextInt(1, 5);
                break;
            case 1:
                delta[1] = 30;
                break;
            case 2:
                delta[1] = 10;
                break;
            case 3:
                delta[1] = Rand.nextInt(1, 10) * 5;
                break;
            }
        }

        // Example: 23:40 plus 30 gives 23:70, the carry makes it 24:10, and % 24 yields 00:10.
        // Backward, 00:10 minus 30 gives -20, the borrow makes it 40 with hour -1, and the wrap
        // gives 23:40.
        displayTime[0] += delta[0] * direction;
        displayTime[1] += delta[1] * direction;

        // A single borrow is applied, so the result is correct when the minute shortfall is under
        // 60.
        if (displayTime[1] < 0) {
            displayTime[1] += 60;
            displayTime[0]--;
        }

        int overflow = displayTime[1] / 60;
        if (overflow > 0) {
            displayTime[0] += overflow;
            displayTime[1] -= overflow * 60;
        }

        // Java's % keeps the sign, so -1 % 24 is -1, and the next line turns it into 23.
        displayTime[0] = displayTime[0] % 24;
        if (displayTime[0] < 0) displayTime[0] += 24;

        // A new base time goes through the prompt, except in mode 0. An unchanged time goes
        // straight to the task slide.
        if (gen) {
            if (Settings.mode == 0) {
                state = STATE_SLIDE_OUT;
            } else {
                state = STATE_PROMPT;
            }
            phase = 0;
        } else {
            state = STATE_SLIDE_OUT;
        }

        // The hint is built as amount, then the unit text from hintIds, then text 172 when the
        // amount is above 1. The half-hour kind shows its unit text with no number.
        String str = "";

        switch (lastChoice) {
        case 0:
            str = delta[0] + GameCanvas.getString(hintIds[lastChoice])
                  + (Math.abs(delta[0]) > 1
                     ? GameCanvas.getString(172) : "");
            break;
        case 1:
            str = GameCanvas.getString(hintIds[lastChoice]);
            break;
        case 2:
            str = delta[1] + GameCanvas.getString(hintIds[lastChoice])
                  + (Math.abs(delta[1]) > 1
                     ? GameCanvas.getString(172) : "");
            break;
        case 3:
            str = delta[1] + GameCanvas.getString(hintIds[lastChoice])
                  + (Math.abs(delta[1]) > 1
                     ? GameCanvas.getString(172) : "");
            break;
        default:
            break;
        }

        // The direction word is suffixIds[0] for negative shifts and suffixIds[1] otherwise.
        statusText = str + " " + GameCanvas.getString(suffixIds[direction < 0 ? 0 : 1]);
    }

    /**
     * Processes the current key press: enters a digit or backspaces,
     * then validates when all digits are filled.
     */
    private static void adjustDigits() {
        // Scans digit keys from 9 down to 0 and takes the first pressed one that is allowed. A
        // digit must not exceed iconSizes for the current slot, and for the hour units it must
        // keep the hour under 24; with hour tens 2, digits 4 and above are rejected.
        for (int i = digitCodes.length - 1; i > -1; i--) {
            if (i <= iconSizes[cursorPos] && !(cursorPos == 1 && (digits[0] * 10 + i) >= 24)) {
                if (GameCanvas.isKeyPressed(digitCodes[i])) {
                    digits[cursorPos] = i;
                    // Modulo 5 keeps cursorPos within 0..4, where 4 means the entry is complete.
                    cursorPos = (cursorPos + 1) % (digits.length + 1);
                    break;
                }
            }
        }

        // Pulls any digit outside 0..iconSizes[i] back into range.
        for (int i = 0; i < 4; i++) {
            if (digits[i] > iconSizes[i]) digits[i] = 0;
            else if (digits[i] < 0) digits[i] = iconSizes[i];
        }

        // Compares the four typed digits with the digits of displayTime; 9:05 must be typed as 0,
        // 9, 0, 5.
        if (cursorPos >= digits.length) {
            int sm = displayTime[0] / 10, hr = displayTime[0] - sm * 10;
            int lg = displayTime[1] / 10, mn = displayTime[1] - lg * 10;

            if(digits[0] == sm && digits[1] == hr && digits[2] == lg && digits[3] == mn) {
                // Sound 15 plays for a correct answer, sound 16 for a wrong one.
                Sound.play(0, 15, 1);
                // score feeds Game.setScore on every update.
                if (!Game.demoMode) score += 2;
                Game.showSuccess(centerX, centerY);
                // The answered time becomes the new alarm time, which the next task adjusts from.
                alarmTime[0] = displayTime[0];
                alarmTime[1] = displayTime[1];
                if (Game.demoMode) armed = true;
            } else {
                Sound.play(0, 16, 1);
                Game.showError(centerX, centerY);
                if (Game.demoMode) {
                    armed = false;
                    Hints.show(3);
                } else idleTicks = 6;
            }
            // The exit slide leads to slideBack, which sets up the next task.
            state = STATE_SLIDE_IN;
            return;
        } else {
            // Key 17 steps the cursor back one slot. In Java, -1 % 4 is -1, so the next line
            // clamps it to 0.
            if (GameCanvas.isKeyPressed(17)) {
                cursorPos = (cursorPos - 1) % digits.length;
                if (cursorPos < 0) cursorPos = 0;
            }
        }
    }

    /**
     * Handles game commands from the framework.
     */
    public static void handleCommand(int cmd) {
        switch (cmd) {
        case 1:
            // Initialization is skipped while a load is still in progress.
            if (Loader.isLoading()) return;
            init();
            layoutMode = 0;
            // Mode 0 uses the side-by-side layout, mode 1 the plain layout, and mode 2 the
            // mirrored digits.
            switch (Settings.mode) {
            case 0:
                flipped = false; layoutMode = 1; break;
            case 1:
                flipped = false; break;
            case 2:
                flipped = true; break;
            }
            cursorOffset = 16;
            Loader.finish();
            return;

        case 2:
            // Demo start: re-enters the first round with armed cleared and the timer started as
            // startTimer(0, false).
            if (Game.demoMode) {
                if (Settings.mode == 0) {
                    slide = centerX;
                    state = STATE_SLIDE_OUT;
                } else {
                    state = STATE_PROMPT;
                }
                armed = false;

                Game.startTimer(0, false);
            } else {
                // Normal start forces a random first time (skipSpec true), then uses timer length
                // parameter 11 or 12 depending on Settings.isOn().
                idleTicks = 6;
                resetDisplay(true);
                if (Settings.isOn()) Game.startTimer(readParam(11), true);
                else Game.startTimer(readParam(12), true);
            }

            Game.setTimerVisible(true);
            return;

        case 6:
            release();
            return;

        // Command 0, like command 7, falls through to the resource preload after the switch.
        case 0:
            // resources are reloaded below
            break;

        case 4:
            // Updates are skipped while Game.paused is set.
            if (!Game.paused) updateState();
            return;

        case 5:
            render();
            return;

        case 7:
            // Resets score and timer before the resources are requested again. In demo mode the
            // hints also restart at step 0.
            score = 0;

            Game.stopTimer();
            Game.setScore(score);

            if (Game.demoMode) {
                Hints.clear();

                Game.setStep(0);
                Hints.show(0);
            }
            // resources are reloaded below
            break;

        case 8:
            // Credits a correct answer without any key input or digit check, matching
            // adjustDigits' success branch but without its sound.
            if (!Game.demoMode) score += 2;
            Game.showSuccess(centerX, centerY);
            alarmTime[0] = displayTime[0];
            alarmTime[1] = displayTime[1];
            if (Game.demoMode) armed = true;
            state = STATE_SLIDE_IN;
            return;

        case 9:
            Game.stopTimer();
            return;

        default:
            return;
        }

        byte[] types = { 8 };
        String[] names = { "/4" };
        int[] ids = { 4 };

        // Queues the "/4" resource (type 8, id 4) that init later loads, then starts the timer
        // with (0, false) and shows it.
        Loader.select(0);
        Loader.preload(types, names, ids, 2);

        Game.startTimer(0, false);
        Game.setTimerVisible(true);
    }
}

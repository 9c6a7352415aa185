/*
 * Drives the whole MIDlet end to end: one launch, then tests that run in name order from a_ to i_,
 * each starting from the screen the one before left, mostly the menu with menuSelection put back
 * to 0. Keys go straight into GameCanvas.instance.keyPressed, and each press waits two frames, so
 * the assertions read the static game state after the loop has handled the key. Private fields are
 * read through reflection, and waitFor polls a condition until it holds or 20 seconds pass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Starts the MIDlet once in MicroEmulator's headless host and drives each job through its keys,
 * in order: the launch makes the profile that the other jobs start from.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MiniGamesTest {
    /**
     * Negative codes for the soft keys, directions and delete, passed to keyPressed as they stand;
     * digit keys are sent as their character codes, so '3' arrives as 51.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, DELETE = -8;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Set before the emulator starts, so AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        // Started on its own thread so this method can go on to poll; the system class loader
        // makes the statics that the tests read belong to the same classes as the running game.
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"})).start();
        // Waits until the canvas exists and more than three frames have run, so the loop is live
        // before any key is pressed.
        waitFor(() -> GameCanvas.instance != null && GameCanvas.frameCount > 3);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 10 ms; past 20 000 ms it fails with "timed out" instead of hanging the run.
     */
    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    static void frames(int n) throws Exception {
        // Counts from the frame number at the call, so frames(2) returns once two more frames have
        // run, whatever happens in between.
        int target = GameCanvas.frameCount + n;
        waitFor(() -> GameCanvas.frameCount >= target);
    }

    static void press(int... codes) throws Exception {
        for (int code : codes) {
            // Only a press is sent, never a release; the two frames after it let the loop act on
            // the key.
            GameCanvas.instance.keyPressed(code);
            frames(2);
        }
    }

    static void digits(String text) throws Exception {
        // Each char widens to its code, so "2130" sends 50, 49, 51 and 48.
        for (char c : text.toCharArray()) press(c);
    }

    static Object get(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // Passing null works only for static fields; int values come back boxed, so assertEquals
        // compares them as Integer objects.
        return f.get(null);
    }

    static int screen() {
        // The screen id on top of the stack, at index depth.
        return Screens.screens[Screens.depth];
    }

    /** From the menu: the item, then the item of the list that it opens. */
    static void choose(int item, int subItem) throws Exception {
        // Counts DOWN presses from menuSelection 0, which every test restores before it ends.
        for (int i = 0; i < item; i++) press(DOWN);
        press(FIRE);
        for (int i = 0; i < subItem; i++) press(DOWN);
        press(FIRE);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        GameCanvas.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, leaving 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void a_launchShowsHelpThenProfileThenMenu() throws Exception {
        // State 1 is where the help shows on a first launch.
        waitFor(() -> GameCanvas.state == 1);
        assertTrue(Globals.helpOnLaunch);
        frames(3);
        assertEquals(0, get(HelpScreen.class, "page"));
        // LEFT on page 0 stays there; RIGHT and then '6' each turn one page, which ends on page 2.
        press(LEFT);
        assertEquals(0, get(HelpScreen.class, "page"));
        press(RIGHT, '6');
        assertEquals(2, get(HelpScreen.class, "page"));
        // 150 lines make 21 full pages and a last one that holds the moved lines 147 to 149.
        for (int i = 0; i < 20; i++) press(RIGHT);
        // lineEnd 149 is the last line index, so the paging has reached the end of the text.
        assertEquals(149, get(HelpScreen.class, "lineEnd"));
        press(SOFT_RIGHT);
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance);
        // The right soft key leaves the help for state 10, where the profile Form with its name
        // field becomes current.
        waitFor(() -> GameCanvas.state == 10 && display.getCurrent() instanceof Form);
        Form form = (Form) display.getCurrent();
        ((TextField) form.get(0)).setString("ANNA");
        // Called directly with a null command to store the name typed into field 0.
        new Profile().commandAction(null, form);
        waitFor(() -> GameCanvas.state == 100);
        assertEquals(Screens.TITLE, screen());
        press(SOFT_LEFT);
        assertEquals(Screens.MENU, screen());

        // A later launch skips the help and keeps the name.
        Characters.playerName = null;
        // nextState 0 reruns the launch path; with a profile now stored it reaches state 100
        // without the help and reloads the name cleared above.
        GameCanvas.nextState = 0;
        frames(3);
        assertEquals(100, GameCanvas.state);
        assertFalse(Globals.helpOnLaunch);
        assertEquals("ANNA", Characters.playerName);
    }

    @Test
    public void b_eachMenuItemOpensItsScreenAndBackReturns() throws Exception {
        // The screen that each of the six menu items opens, in menu order.
        int[] opened = {Screens.LIST, Screens.LIST, Screens.LIST, Screens.LIST, Screens.LIST, Screens.HELP};
        for (int item = 0; item < opened.length; item++) {
            for (int i = 0; i < item; i++) press(DOWN);
            press(FIRE);
            assertEquals(opened[item], screen());
            press(SOFT_RIGHT);
            frames(2);
            assertEquals(Screens.MENU, screen());
            // Back leaves the cursor on the item, so it is reset before the next item's DOWN
            // count.
            GameCanvas.menuSelection = 0;
        }
    }

    @Test
    public void c_guidePagesWalkTheirItems() throws Exception {
        // Item 4, sub-item 1 opens the guide at page 1.
        choose(4, 1);
        assertEquals(Screens.GUIDE, screen());
        assertEquals(1, get(MenuScreen.class, "menuPage"));
        press(DOWN, DOWN, DOWN, DOWN);
        assertEquals(2, get(MenuScreen.class, "menuIndex"));
        press(UP);
        assertEquals(1, get(MenuScreen.class, "menuIndex"));
        press(SOFT_RIGHT);
        frames(2);
        // Back from the guide returns to the list with its selection still on sub-item 1.
        assertEquals(Screens.LIST, screen());
        assertEquals(1, GameCanvas.menuSelection);
        press(SOFT_RIGHT);
        assertEquals(Screens.MENU, screen());
        GameCanvas.menuSelection = 0;
    }

    static void waitForEntry() throws Exception {
        // Entries are taken only in STATE_RUNNING, so each round waits for it before typing.
        waitFor(() -> AlarmSetScreen.state == AlarmSetScreen.STATE_RUNNING);
    }

    static String asked() {
        int[] t = AlarmSetScreen.displayTime;
        // Hours and minutes as four digits with leading zeros: {7, 5} gives "0705", the keys that
        // enter that time.
        return "" + t[0] / 10 + t[0] % 10 + t[1] / 10 + t[1] % 10;
    }

    @Test
    public void d_alarmRoundScoresRightEntriesOnly() throws Exception {
        // Item 0, sub-item 1 starts the alarm game at mode 1 with a 60 000 ms round.
        choose(0, 1);
        assertEquals(1, Settings.mode);
        waitForEntry();
        assertEquals(60000, Game.timeTotal);
        // A leading '3' is refused and the cursor stays at 0; then '2' moves it to 1, '9' leaves
        // it there, and DELETE takes it back to 0.
        press('3');
        assertEquals(0, AlarmSetScreen.cursorPos);
        press('2', '9');
        assertEquals(1, AlarmSetScreen.cursorPos);
        press(DELETE);
        assertEquals(0, AlarmSetScreen.cursorPos);
        digits(asked());
        // A right entry scores 2.
        assertEquals(2, Game.score);
        waitForEntry();
        // A time certain to differ from the one asked.
        String wrong = asked().equals("0000") ? "0001" : "0000";
        digits(wrong);
        assertEquals(2, Game.score);
        assertTrue(Game.getTimeLeft() < 60000);
    }

    @Test
    public void e_timeOutShowsTheResultPanelAndAKeyLeaves() throws Exception {
        // With 1 ms left the round ends on the next tick and sets Game.result.
        Game.timeLeft = 1;
        waitFor(() -> Game.result);
        frames(2);
        // The bar holds score 2 of target 10: its first fifth is filled.
        assertEquals(0x40C040, pixel(10, 93));
        // At x 10 the row is inside the filled fifth; at x 60 it lies past it.
        assertEquals(0, pixel(60, 93));
        Thread.sleep(1000);
        press(FIRE);
        frames(2);
        assertEquals(Screens.LIST, screen());
        press(SOFT_RIGHT);
        GameCanvas.menuSelection = 0;
    }

    static Tile[] cells() throws Exception {
        return (Tile[]) get(GameScreen.class, "cells");
    }

    /** Waits for the cells to hide and moves to the cell that matches the cursor, or another. */
    static void pickFind(boolean match) throws Exception {
        // subState 2 is where the cells are hidden and a pick is taken.
        waitFor(() -> (Integer) get(GameScreen.class, "subState") == 2);
        Tile cursor = (Tile) get(GameScreen.class, "cursor");
        int cell = 0;
        while ((cells()[cell].frame == cursor.frame) != match) cell++;
        // Selection starts on cell 0; UP reaches cell 1 and DOWN cell 2.
        if (cell == 1) press(UP);
        if (cell == 2) press(DOWN);
        assertEquals(cell, get(GameScreen.class, "selection"));
        press(FIRE);
        waitFor(() -> (Integer) get(GameScreen.class, "subState") == 5);
    }

    static long assertTimerHeld() throws Exception {
        // Paused, and five frames pass with the time left unchanged.
        assertTrue(Game.paused);
        long left = Game.getTimeLeft();
        frames(5);
        assertEquals(left, Game.getTimeLeft());
        return left;
    }

    @Test
    public void f_findRoundAndItsHintDialog() throws Exception {
        choose(1, 0);
        pickFind(true);
        assertEquals(1, Game.score);

        // Key '1' opens the hint dialog, MenuScreen state 3, which holds the timer until the right
        // soft key closes it.
        press('1');
        assertEquals(3, get(MenuScreen.class, "state"));
        long left = assertTimerHeld();
        press(SOFT_RIGHT);
        assertFalse(Game.paused);
        frames(3);
        assertTrue(Game.getTimeLeft() < left);

        // A wrong pick leaves the score at 1.
        pickFind(false);
        assertEquals(1, Game.score);
    }

    @Test
    public void g_pauseHoldsRestartsAndQuitsAfterAsking() throws Exception {
        // The left soft key opens the pause menu; FIRE on its first item resumes.
        press(SOFT_LEFT);
        assertTimerHeld();
        press(FIRE);
        assertFalse(Game.paused);

        // The second item restarts the round: score 0 and a fresh 60 000 ms.
        press(SOFT_LEFT, DOWN, FIRE);
        waitFor(() -> Game.phase == Game.PLAYING);
        assertEquals(0, Game.score);
        assertEquals(60000, Game.timeTotal);

        // The third item asks first: the dialog opens over the game screen, and FIRE confirms and
        // returns to the list.
        press(SOFT_LEFT, DOWN, DOWN, FIRE);
        assertTrue(Globals.dialogOpen);
        assertEquals(Screens.GAME, screen());
        press(FIRE);
        assertEquals(Screens.LIST, screen());
        press(SOFT_RIGHT);
        GameCanvas.menuSelection = 0;
    }

    /**
     * The ranking order of the latest table, kept to check the final standings after the loop.
     */
    static int[] lastOrder;

    @Test
    public void h_matchRanksFourTurnsHighestFirst() throws Exception {
        choose(2, 0);
        // Right entries per turn, at 2 points each: 2, 0, 4 and 0 points.
        int[] rights = {1, 0, 2, 0};
        for (int turn = 0; turn < 4; turn++) {
            waitForEntry();
            for (int r = 0; r < rights[turn]; r++) {
                waitForEntry();
                digits(asked());
            }
            // Ends each turn at once, then waits for the ranking that follows the result panel.
            Game.timeLeft = 1;
            waitFor(() -> Game.result);
            Thread.sleep(1000);
            press(FIRE);
            waitFor(() -> Game.phase == Game.RANKING);
            lastOrder = HudRenderer.scoreOrder;
            assertEquals(rights[turn] * 2, Match.scores[turn]);
            press(FIRE);
        }
        // The last table ranked Player 3 (4 points) first and the player (2 points) second.
        assertEquals(2, lastOrder[3]);
        assertEquals(0, lastOrder[2]);
        assertEquals(Screens.LIST, screen());
        // After the match, Match.type is back to 1, the value Settings.isOn tests against.
        assertEquals(1, Match.type);
        press(SOFT_RIGHT);
        GameCanvas.menuSelection = 0;
    }

    @Test
    public void i_alarmTutorialAcceptsTheStepsAndAnswersAWrongEntry() throws Exception {
        // Item 3, sub-item 0 opens the tutorial, whose first step asks for 21:30.
        choose(3, 0);
        waitForEntry();
        assertEquals(21, AlarmSetScreen.alarmTime[0]);
        assertEquals("2130", asked());
        digits("2145");
        // A wrong entry shows a hint and keeps the same step.
        assertEquals("Not quite: 21:00 and 30 minutes. Again.", get(Hints.class, "shown"));
        waitForEntry();
        assertEquals(0, Game.step);
        assertEquals("2130", asked());
        digits("2130");
        waitForEntry();
        assertEquals(1, Game.step);
        // The right entry moves to step 1 without adding points.
        assertEquals(0, Game.score);
        digits(asked());
        // Finishing the last step ends on the guide screen.
        waitFor(() -> screen() == Screens.GUIDE);
        press(SOFT_RIGHT);
        assertEquals(Screens.MENU, screen());
    }
}

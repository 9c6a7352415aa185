/**
 * Runs a paged item-description screen and an in-game hint dialog from one static state machine
 * that updateMenu steps each frame. State 0 reads the page from Screens.selections, loads string
 * table 3 from /EN and calls itself once, so state 1 draws in the same frame. State 1 shows the
 * description chosen through menuLayout by menuPage and menuIndex, and key 19 moves to state 2,
 * which restores the screen, resets all fields and goes back one level; in a tutorial, key 19
 * instead resets and goes back two levels at once. State 3 is entered through checkConfirmed and
 * shows one hint string while the game is paused, resuming it on key 19.
 */
public final class MenuScreen implements LayoutConstants {
    private static int state;
    private static Sprite menuSprite;

    private static String[] menuItems;

    private static int menuPage = 0;
    private static int menuIndex = 0;
    private static int keyCode;

    public static boolean confirmed;
    private static boolean resetPending;
    public static boolean autoAdvance;

    /**
     * Item ids per page: menuPage picks the row, menuIndex the column, and the id indexes
     * menuItems, so page 1 with index 2 shows menuItems[6]. menuPage must lie between 0 and 5.
     */
    private static final int[][] menuLayout = {
        {0, 2, 1, 3},
        {4, 5, 6},
        {8, 9},
        {12},
        {15, 16},
        {17}
    };

    static void updateMenu() {
        Sprite hud = Globals.getHudSprite();

        switch (state) {
            case 0:
                // The page comes from the selection one level up the screen stack.
                menuPage = Screens.selections[Screens.depth - 1];
                loadMenuText();
                SoftKeys.set(-1, 2);
                state = 1;
                resetPending = false;
                // Calling itself runs state 1 straight away, so the first frame already shows
                // content.
                updateMenu();
                return;

            case 1:
                if (GameCanvas.isKeyPressed(19)) {
                    // Only the state changes in this frame; the restore and Screens.back run in
                    // state 2 on the next call.
                    state = 2;
                    if (Game.isTutorial()) {
                        GameCanvas.resetKeys();
                        menuPage = 0;
                        menuIndex = 0;
                        state = 0;
                        menuItems = null;
                        if (menuSprite != null) {
                            menuSprite.release();
                        }
                        menuSprite = null;
                        TextBox.clear();
                        Screens.back();
                        Screens.back();
                        return;
                    }
                    break;
                } else {
                    Screens.getBackground().drawFrame(GameCanvas.graphics, 4, 0, 0, 0);

                    int selection = selectedIndex();
                    drawMenuItems(selection);

                    hud.drawFrame(GameCanvas.graphics, 1, 0, 0, 0);
                    hud.drawFrame(GameCanvas.graphics, 1, 128, 0, 1);
                    drawMenuHint();
                    SoftKeys.draw();
                    Globals.redraw = true;
                    return;
                }

            case 2:
                Screens.restore();
                drawMenuHint();
                menuPage = 0;
                menuIndex = 0;
                state = 0;
                menuItems = null;
                if (menuSprite != null) {
                    menuSprite.release();
                }
                menuSprite = null;
                TextBox.clear();
                Screens.back();
                break;

            case 3:
                if (menuItems == null) {
                    // Loading the hint and pausing happen only while menuItems is null, so they
                    // run once instead of on every frame.
                    menuItems = loadMenuStrings(Game.getHintId(Game.stage));

                    SoftKeys.set(-1, 2);
                    Game.pause();
                }

                if (Globals.redraw) {
                    drawMenuItems(0);
                    SoftKeys.set(-1, 2);
                    SoftKeys.draw();
                }

                // Closing the dialog clears confirmed, resets paging, and reactivates and resumes
                // the game.
                if (GameCanvas.isKeyPressed(19)) {
                    confirmed = false;
                    menuItems = null;
                    Globals.dialogOpen = false;
                    menuPage = 0;
                    menuIndex = 0;
                    state = 0;
                    if (menuSprite != null) {
                        menuSprite.release();
                    }
                    menuSprite = null;
                    TextBox.clear();
                    SoftKeys.set(-2, -1);
                    Game.setActive(true);
                    Game.resume();
                    return;
                }
                break;
        }
    }

    public static void setAutoAdvance(boolean v) {
        setAutoAdvanceKey(v, 7);
    }

    /**
     * keyCode is the key that checkConfirmed watches; setAutoAdvance always passes key 7.
     */
    private static void setAutoAdvanceKey(boolean v, int key) {
        keyCode = key;
        autoAdvance = v;
    }

    /**
     * Once set, confirmed stays true until the state 3 dialog closes, and every call keeps the
     * game inactive while it is true.
     */
    public static boolean checkConfirmed() {
        if (GameCanvas.isKeyPressed(keyCode) && autoAdvance) {
            confirmed = true;
            state = 3;
        }

        Game.setActive(!confirmed);
        return confirmed;
    }

    private static void drawMenuItems(int selection) {
        TextBox.setText(menuItems[selection], TextRenderer.getTextFont(), 1, 64, 70, 104, 78, 3, 2, true, false);

        if (resetPending) {
            TextBox.scrollToTop();
            resetPending = false;
        }

        Screens.drawArrows(32, 78);

        if (Game.isTutorial()) {
            TextBox.handleScroll(false);
        } else {
            // A return of 1 steps to the next item and -1 to the previous one, both clamped to the
            // current row.
            int dir = TextBox.handleScroll(true);
            if (dir == 1) {
                if (menuIndex < menuLayout[menuPage].length - 1) {
                    menuIndex++;
                }
            } else if (dir == -1 && menuIndex > 0) {
                menuIndex--;
            }

            // The arrows mark more items above or below the current one and are hidden in
            // auto-advance mode.
            if (!autoAdvance) {
                if (menuIndex > 0) {
                    HudRenderer.drawUpArrow(56, 41);
                }
                if (menuIndex < menuLayout[menuPage].length - 1) {
                    HudRenderer.drawDownArrow(56, 104);
                }
            }
        }
    }

    private static void drawMenuHint() {
        if (Game.isTutorial()) {
            TextRenderer.drawText(2, GameCanvas.getString(55), 64, 5, 17);
        } else {
            // Page titles are strings 158 to 163 for pages 0 to 5.
            TextRenderer.drawText(2, GameCanvas.getString(158 + menuPage), 64, 3, 17);
        }

        // The caption uses Game.getItems, so menuIndex must also be valid for that group.
        int[] group = Game.getItems(menuPage);
        int index = group[menuIndex];

        if (Game.getNameId(index) != 151 && Game.getNameId(index) != 156) {
            TextRenderer.drawText(2, GameCanvas.getString(Game.getNameId(index)), 64, 23, 17);
        }
    }

    private static void loadMenuText() {
        GameCanvas.openResource("/EN");
        menuItems = Loader.loadStrings(3);
        GameCanvas.closeResource();
    }

    /**
     * In a tutorial, the index comes from the current stage and step and overrides any scrolling.
     */
    private static int selectedIndex() {
        if (Game.isTutorial()) {
            menuIndex = Game.getItemIndex(Game.stage, Game.step);
        }

        int[] group = menuLayout[menuPage];
        return group[menuIndex];
    }

    private static String[] loadMenuStrings(int id) {
        GameCanvas.openResource("/EN");
        String[] all = Loader.loadStrings(3);
        // Only the requested entry is kept, so state 3 always draws index 0.
        String[] result = new String[1];
        result[0] = all[id];
        GameCanvas.closeResource();
        return result;
    }
}

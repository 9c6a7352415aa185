import javax.microedition.lcdui.Graphics;

/**
 * The stack of screens under state 100: the title page, the menu, the lists chosen from it, the
 * help, the guide pages and the game. selections[d] holds the item chosen on level d.
 */
final class Screens {
    static final int TITLE = 0, MENU = 1, LIST = 2, HELP = 3, GUIDE = 4, GAME = 5;
    /** The menu: alarm game, find game, match, tutorial, guide, help. */
    private static final int[] MENU_ITEMS = {181, 182, 183, 184, 185, 186};
    private static final int[] LEVELS = {187, 188, 189};
    private static final int[] GAMES = {181, 182};
    private static final int[] PAGES = {158, 159, 160, 161, 162, 163};

    static int[] selections = new int[8];
    static int[] screens = new int[8];
    static int depth;
    private static int[] shown;
    private static MenuList list;

    static void update() throws Exception {
        switch (screens[depth]) {
        case TITLE:
            HelpScreen.openHelp();
            if (GameCanvas.isKeyPressed(18)) open(MENU);
            break;
        case HELP:
            HelpScreen.runHelpScreen();
            break;
        case GUIDE:
            MenuScreen.updateMenu();
            break;
        case GAME:
            Game.update();
            break;
        default:
            runList();
        }
    }

    private static int[] items() {
        if (screens[depth] == MENU) return MENU_ITEMS;
        switch (selections[depth - 1]) {
        case 0:
        case 1:
            return LEVELS;
        case 4:
            return PAGES;
        default:
            return GAMES;
        }
    }

    /** The menu and the lists: up and down move, fire chooses, the right soft key goes back. */
    private static void runList() {
        int[] ids = items();
        if (ids != shown) {
            shown = ids;
            list = new MenuList(ids);
        }
        GameCanvas.moveSelection(ids.length);
        if (GameCanvas.isKeyPressed(5)) {
            choose(GameCanvas.menuSelection);
            return;
        }
        if (GameCanvas.isKeyPressed(19)) {
            restore();
            back();
            return;
        }
        Graphics g = GameCanvas.graphics;
        getBackground().drawFrame(g, 4, 0, 0, 0);
        String title = screens[depth] == MENU ? Characters.playerName : GameCanvas.getString(MENU_ITEMS[selections[depth - 1]]);
        TextRenderer.drawText(2, title, 64, 6, Graphics.TOP | Graphics.HCENTER);
        list.setIndex(GameCanvas.menuSelection);
        list.x = 64;
        list.y = 30;
        list.draw();
        SoftKeys.set(-1, 2);
        SoftKeys.draw();
    }

    private static void choose(int item) {
        if (screens[depth] == MENU) {
            open(item == 5 ? HELP : LIST);
            return;
        }
        int parent = selections[depth - 1];
        if (parent == 4) {
            open(GUIDE);
            return;
        }
        Match.type = parent == 2 ? 0 : 1;
        open(GAME);
        if (parent == 2) Match.begin(item);
        else if (parent == 3) Game.start(item, 0, true);
        else Game.start(parent, item, false);
    }

    static void open(int screen) {
        selections[depth] = GameCanvas.menuSelection;
        depth++;
        screens[depth] = screen;
        GameCanvas.menuSelection = 0;
        GameCanvas.resetKeys();
        Game.setTutorial(false);
        Globals.redraw = true;
    }

    static void back() {
        depth--;
        Globals.redraw = true;
    }

    /** Selects again the item that opened the current screen. */
    static void restore() {
        GameCanvas.menuSelection = selections[depth - 1];
    }

    static Sprite getBackground() {
        if (ImageCache.background == null) ImageCache.background = Loader.loadSprite("/1", 1, true);
        return ImageCache.background;
    }

    static Sprite getProgressSprite() {
        return Loader.loadSprite("/1", 1, true);
    }

    /** Marks the text box's lines above and below it. */
    static void drawArrows(int x, int y) {
        if (TextBox.first > 0) HudRenderer.drawUpArrow(x, y - 37);
        if (TextBox.hasMore()) HudRenderer.drawDownArrow(x, y + 26);
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * A match: four places at the same phone play one mini-game in turn; the ranking table shows
 * between turns and at the end. type 1 is a single game.
 */
final class Match {
    static int type = 1;
    /** -1: a player at this phone, shown as "Player N"; else a character of Characters.nameIds. */
    static int[] opponents = {-1, -1, -1, -1};
    static int[] scores = new int[4];
    static int turn;
    private static int game;
    private static final MenuList resultMenu = new MenuList(new int[] {190, 191, 192, -1});

    /** The pause menu: continue, restart, quit and its confirmation. */
    static MenuList getResultMenu() {
        return resultMenu;
    }

    static void begin(int stage) {
        game = stage;
        turn = 0;
        for (int i = 0; i < scores.length; i++) scores[i] = 0;
        Game.start(stage, 0, false);
    }

    static void turnOver(int score) {
        scores[turn] = score;
        HudRenderer.loadResources();
        HudRenderer.setScores(scores);
    }

    /** The table after a turn; fire starts the next turn or, after the last, ends the match. */
    static void showRanking() {
        HudRenderer.fillScreen(0);
        HudRenderer.drawRankingTable(64, 30);
        String next = turn < 3 ? new StringBuffer().append(GameCanvas.getString(200)).append(name(turn + 1)).toString() : GameCanvas.getString(201);
        TextRenderer.drawText(2, next, 64, 90, Graphics.TOP | Graphics.HCENTER);
        if (!GameCanvas.isKeyPressed(5)) return;
        HudRenderer.releaseResources();
        if (++turn < 4) {
            Game.start(game, 0, false);
        } else {
            end();
        }
    }

    /** Back to the single games, on the list that the game was chosen from. */
    static void end() {
        type = 1;
        turn = 0;
        Screens.restore();
        Screens.back();
    }

    /** The name of a place, by the rule of HudRenderer.drawRankingTable. */
    static String name(int place) {
        if (place == 0) return Characters.playerName;
        if (opponents[place] != -1) return GameCanvas.getString(Characters.nameIds[opponents[place]]);
        return new StringBuffer().append("Player ").append(place + 1).toString();
    }
}

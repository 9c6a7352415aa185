/*
 * Draws the in-game heads-up display and the result and pause screens. drawStatusBar picks a bar
 * frame from the game mode, the power-up state and the overlay, and drawTime and drawScore then
 * place digit frames at the point set that getPoints returns for barFrame, cached in
 * digitPositions. The ranking table needs loadResources and setScores first, which fill the
 * sprite, its offset point sets, the scores and their sorted index order. hasResources reports
 * whether these are present, and releaseResources drops them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer implements LayoutConstants {
    // =========================================================================
    // Fields
    // =========================================================================
    
    static Sprite progressBar;
    /**
     * Holds the status bar frame index, and also picks the point set that places the timer and
     * score digits. setBarFrame keeps it at 19 or 20.
     */
    private static byte barFrame = (byte) 19;
    /**
     * Flat x, y pairs: slots 0 to 2 hold the minute digit and the two second digits, slot 3 the
     * colon, and slots 4 to 7 the score digits from ones to thousands; slot n uses entries 2n and
     * 2n+1.
     */
    private static int[] digitPositions;
    /**
     * Chooses whether the timer shows time left or time elapsed.
     */
    static boolean countingDown = true;
    private static Sprite rankingSprite;
    /**
     * Per-row x, y offsets from point sets 2, 3 and 4 of the ranking sprite, read as pairs for
     * ranks 0 to 3.
     */
    private static int[] rankOffsets;
    private static int[] nameOffsets;
    private static int[] scoreOffsets;
    static int[] scores;
    /**
     * Indices into scores from GameCanvas.sortIndices; drawRankingTable reads it from the last
     * entry to the first.
     */
    static int[] scoreOrder;

    
    /**
     * Tests only the bit with value 16, so 0x13 gives true and 0x0F gives false.
     */
    static boolean isFlagSet(int flags) {
        return (flags & 16) != 0;
    }
    
    static void fillScreen(int color) {
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.fillRect(0, 0, 128, 128);
    }
    
    static void drawBackground() {
        drawTitleImage(GameCanvas.graphics);
    }
    
    /**
     * Decodes entry 0 of resource /23 on first use and keeps it in Globals.titleImage, so later
     * calls only draw it.
     */
    private static void drawTitleImage(Graphics g) {
        if (Globals.titleImage == null) {
            GameCanvas.openResource("/23");
            byte[] data = GameCanvas.readEntry(0);
            Globals.titleImage = Image.createImage(data, 0, data.length);
            GameCanvas.closeResource();
        }
        g.drawImage(Globals.titleImage, 0, 0, 0);
    }
    
    public static void setBarFrame(int k) {
        barFrame = (byte) k;
        // The byte cast happens before the check, so 276 wraps to 20 and is kept, while 21 falls
        // back to 19.
        if (barFrame != 19 && barFrame != 20) {
            barFrame = 19;
        }
    }
    
    /**
     * Digit frames begin at 7, so frame 7 + d shows digit d; 47 draws frame 14 at x and frame 11
     * eight pixels to its left. Only values 0 to 99 map onto digit frames.
     */
    static void drawNumber(int value, int x, int y) throws Exception {
        int xPos = x;
        
        // Calculate digits
        int tens = value / 10;
        int ones = value % 10;
        
        boolean isDouble = tens > 0;
        
        Sprite font = Globals.getHudSprite();
        
        // Draw ones
        font.drawFrame(GameCanvas.graphics, 7 + ones, xPos, y, 0);
        
        // Draw tens if double
        if (isDouble) {
            xPos -= 8;
            font.drawFrame(GameCanvas.graphics, 7 + tens, xPos, y, 0);
        }
    }
    
    static void drawStatusBar() {
        int timeLeft;
        Graphics g = GameCanvas.graphics;
        Sprite font = Globals.getHudSprite();
        font.setPalette(2);
        
        // In mode 1 with a power-up active, only frame 19 and the remaining time are drawn,
        // whatever barFrame holds.
        if (Game.getMode() == 1 && PowerUp.active) {
            font.drawFrame(g, 19, 0, 0, 0);
            drawTime((((int) Game.getTimeLeft()) + 999) / 1000);
            return;
        }
        
        // Any other power-up case shows frame 22 alone, with no timer.
        if (PowerUp.active) {
            if (Globals.overlay != null && Game.stage != 4 && Game.stage != 3) {
                if (Globals.overlayVisible) {
                    font.drawFrame(Globals.overlayGraphics, 22, 0, 0, 0);
                }
            } else {
                font.drawFrame(g, 22, 0, 0, 0);
            }
            return;
        }
        
        // With an overlay outside stages 3 and 4, the bar goes to the overlay graphics and is
        // skipped while the overlay is hidden; frame 23 marks a game that is not running.
        if (Globals.overlay != null && Game.stage != 4 && Game.stage != 3) {
            if (Globals.overlayVisible) {
                if (!Game.isRunning()) {
                    font.drawFrame(Globals.overlayGraphics, 23, 0, 0, 0);
                } else {
                    font.drawFrame(Globals.overlayGraphics, barFrame, 0, 0, 0);
                }
            }
        } else if (!Game.isRunning()) {
            if (Game.getMode() == 13) {
                font.drawFrame(g, 24, 0, 0, 0);
            } else {
                font.drawFrame(g, 23, 0, 0, 0);
            }
        } else {
            font.drawFrame(g, barFrame, 0, 0, 0);
        }
        
        // Draw timer
        if (countingDown) {
            // Milliseconds round up to whole seconds, so 1000 gives 1 and 1001 gives 2; once the
            // game stops, the timer is not drawn.
            timeLeft = ((int) Game.getTimeLeft() + 999) / 1000;
            if (!Game.isRunning()) {
                return;
            }
        } else {
            timeLeft = ((int) Game.getTimeElapsed() + 999) / 1000;
            if (!Game.isRunning()) {
                return;
            }
        }
        
        // Warning blink
        if (timeLeft != 0 && countingDown && timeLeft <= 20 && GameCanvas.frameCount % 20 >= 10) {
            // Blinks during the last 20 seconds of a countdown, shown on frames 10 to 19 of every
            // 20-frame cycle and not shown at zero.
            font.drawFrame(g, 27, 0, 0, 0);
        }
        
        drawTime(timeLeft);
    }
    
    /**
     * Reloads the point set on each call because barFrame may have changed; 125 seconds draws 2, 0
     * and 5. Minutes get a single slot, so only 0 to 9 minutes map onto digit frames.
     */
    private static void drawTime(int seconds) {
        int minutes = seconds / 60;
        int remainingSeconds = seconds - minutes * 60;
        int second2Digit = remainingSeconds / 10;
        int second1Digit = remainingSeconds - second2Digit * 10;
        
        Sprite font = Globals.getHudSprite();
        digitPositions = font.getPoints(barFrame);
        
        drawDigit(0, minutes);
        drawDigit(1, second2Digit);
        drawDigit(2, second1Digit);
        drawColon(3);
    }
    
    private static void drawDigit(int index, int digit) {
        Graphics g = GameCanvas.graphics;
        int x = digitPositions[2 * index + 0];
        int y = digitPositions[2 * index + 1];
        Sprite font = Globals.getHudSprite();
        font.drawFrame(g, 7 + digit, x, y, 0);
    }
    
    private static void drawColon(int index) {
        Graphics g = GameCanvas.graphics;
        int x = digitPositions[2 * index + 0];
        int y = digitPositions[2 * index + 1];
        Sprite font = Globals.getHudSprite();
        font.drawFrame(g, 17, x, y, 0);
    }
    
    /**
     * Splits the score into four decimal digits and draws higher places only once the score
     * reaches them, so 305 draws 5, 0 and 3, while 7 draws only 7.
     */
    public static void drawScore(int score) {
        int thousands = score / 1000;
        int hundreds = (score - thousands * 1000) / 100;
        int tens = (score - (thousands * 1000 + hundreds * 100)) / 10;
        int ones = score - (thousands * 1000 + hundreds * 100 + tens * 10);
        
        Sprite font = Globals.getHudSprite();
        digitPositions = font.getPoints(barFrame);
        
        drawDigit(4, ones);
        
        if (score > 9) {
            drawDigit(5, tens);
        }
        if (score > 99) {
            drawDigit(6, hundreds);
        }
        if (score > 999) {
            drawDigit(7, thousands);
        }
    }
    
    static void showMessage(String text) {
        TextRenderer.drawText(0, text, 64, 8, 3);
    }
    
    /**
     * Clears the top 16-pixel band where showMessage draws.
     */
    static void clearMessage() {
        GameCanvas.setColor(0);
        GameCanvas.fillRect(0, 0, 128, 16);
    }
    
    public static void showResult(int score, int target, int answers, String name, short[] data) {
        drawResultPanel(score, target, name, true);
    }
    
    /**
     * The screen clear and the captions happen only on a full repaint, while the bar and the
     * blinking hint are drawn on every call; the method ends by clearing Globals.redraw.
     */
    private static void drawResultPanel(int score, int target, String name, boolean showRank) {
        int panelTop = menuTop;
        
        if (Globals.redraw || GameCanvas.repaintAll) {
            GameCanvas.setColor(0);
            GameCanvas.fillRect(0, 0, 128, 128);
        }
        
        if (progressBar == null) {
            progressBar = Screens.getProgressSprite();
        }
        
        // The frame width sets the full bar length.
        int barWidth = progressBar.getFrameWidth(2);
        int barHeight = progressBar.getFrameHeight(2);
        
        // With a target of 0 or 1 and a lower score, the bar stays empty and string 27 is drawn on
        // every call.
        if (target > 1 && score < target) {
            // Clip the bar sprite to the loaded fraction
            int progress = score * 100 / target * barWidth / 100;
            // progress is the percentage scaled to the frame width, with both steps rounded down:
            // score 30, target 120 and width 100 give 25, then 25 pixels; a result of zero draws
            // nothing.
            if (progress > 0) {
                // The clip starts one bar height above panelTop and spans twice that height, so
                // only the leftmost progress pixels of the frame show; the full-screen clip is
                // restored afterwards.
                GameCanvas.setClip(0, panelTop - barHeight, progress, barHeight << 1);
                progressBar.drawFrame(GameCanvas.graphics, 2, 0, panelTop, 0);
                GameCanvas.setClip(0, 0, 128, 128);
            }
            if (Globals.redraw || GameCanvas.repaintAll) {
                TextRenderer.drawText(0, GameCanvas.getString(27), 64, menuBottom, 3);
            }
        } else if (score >= target) {
            GameCanvas.setColor(0);
            GameCanvas.fillRect(panelX, panelY, 44, 11);
            drawHint(64, hintY);
            progressBar.drawFrame(GameCanvas.graphics, 2, 0, panelTop, 0);
        } else {
            TextRenderer.drawText(0, GameCanvas.getString(27), 64, menuBottom, 3);
        }
        
        if (Globals.redraw || GameCanvas.repaintAll) {
            if (showRank) {
                String rankText = TextUtil.format(GameCanvas.getString(Game.getNameId(Game.getMode())), 0, 2);
                TextRenderer.drawText(0, rankText, 64, 20, 3);
            }
            String playerInput = TextUtil.format(name, 1, 2);
            TextBox.drawText(playerInput, TextRenderer.getTextFont(), 1, null, 0, -1, 64, 53, 128, 128, 17);
        }
        
        Globals.redraw = false;
    }
    
    static void drawHint(int x, int y) {
        // Blink: shown during the first half of every 500-tick period
        if (GameCanvas.currentTime % 500 < 250) {
            TextRenderer.drawText(0, GameCanvas.getString(29), x, y, 33);
        }
    }
    
    /**
     * Arrow frames 2 to 5 of the text font are drawn with palette 0, set first because the same
     * font is used for coloured text.
     */
    static void drawUpArrow(int x, int y) {
        TextRenderer.getFont().setPalette(0);
        TextRenderer.getFont().drawFrame(GameCanvas.graphics, 2, x, y, 0);
    }
    
    static void drawDownArrow(int x, int y) {
        TextRenderer.getFont().setPalette(0);
        TextRenderer.getFont().drawFrame(GameCanvas.graphics, 4, x, y, 0);
    }
    
    static void drawRightArrow(int x, int y) {
        TextRenderer.getFont().setPalette(0);
        TextRenderer.getFont().drawFrame(GameCanvas.graphics, 3, x, y, 0);
    }
    
    static void drawLeftArrow(int x, int y) {
        TextRenderer.getFont().setPalette(0);
        TextRenderer.getFont().drawFrame(GameCanvas.graphics, 5, x, y, 0);
    }
    
    static void drawConfirmPrompt() {
        TextBox.drawText(GameCanvas.getString(40), TextRenderer.getFont(), 1, null, 0, -1, 64, 64, 115, 128, 3);
    }
    
    public static void setCountingDown(boolean value) {
        countingDown = value;
    }
    
    /**
     * Restores the saved selection into the match result menu, setting item 3 to -1 when the menu
     * asks for a reset. Scrolling is handled only while no dialog is open, and rankings appear
     * unless Match.type is 1.
     */
    static void enterPauseScreen(boolean inGame) {
        MenuList menu = Match.getResultMenu();
        fillScreen(0);
        
        if (menu.needsReset()) {
            menu.setItem(3, -1);
        }
        
        menu.setIndex(GameCanvas.menuSelection);
        Game.drawPanel(GameCanvas.graphics, 7, 78, 110, 45);
        menu.x = pauseMenuX;
        menu.y = pauseMenuY;
        menu.draw();
        
        TextBox.handleScroll(!Globals.dialogOpen);
        
        if (Match.type != 1) {
            drawRankings();
        }
    }
    
    public static void loadResources() {
        rankingSprite = Loader.loadSprite("/17", 3, true);
        rankOffsets = rankingSprite.getPoints(2);
        nameOffsets = rankingSprite.getPoints(3);
        scoreOffsets = rankingSprite.getPoints(4);
    }
    
    public static void releaseResources() {
        rankingSprite = null;
        scoreOffsets = null;
        nameOffsets = null;
        rankOffsets = null;
        scores = null;
        scoreOrder = null;
    }
    
    /**
     * The order is computed only here, so later in-place changes to scores are not re-sorted.
     */
    public static void setScores(int[] scoreList) {
        scores = scoreList;
        scoreOrder = GameCanvas.sortIndices(scores);
    }
    
    /**
     * drawRankingTable dereferences the sprite and the arrays, so it should run only while this
     * returns true.
     */
    public static boolean hasResources() {
        return scores != null && rankingSprite != null && scoreOrder != null;
    }
    
    private static void drawRankings() {
        drawRankingTable(64, 38);
    }
    
    public static void drawRankingTable(int x, int y) {
        rankingSprite.drawFrame(GameCanvas.graphics, 0, x, y, 0);
        Object teamName = null;
        
        // Always four rows: scores, scoreOrder and Match.opponents each need at least four
        // entries.
        for (int rank = 0; rank < 4; rank++) {
            // Rank 0 takes the last entry of scoreOrder, and frame 3 + scoreIndex marks whose row
            // it is, so participant 0 uses frame 3.
            int scoreIndex = scoreOrder[3 - rank];
            
            // Draw rank number
            rankingSprite.drawFrame(GameCanvas.graphics, 3 + scoreIndex, x + rankOffsets[rank * 2 + 0], 
                        y + rankOffsets[rank * 2 + 1], 0);
            
            // Get team name
            int index = scoreIndex;
            // Slot 0 is always the local player; other slots whose opponent is -1 get a generic
            // label numbered from 1, so slot 2 shows Player 3, and the rest use the character's
            // name string.
            if (scoreIndex == 0) {
                teamName = Characters.playerName;
            } else if (Match.opponents[index] == -1) {
                teamName = new StringBuffer().append("Player ").append(scoreIndex + 1).toString();
            } else {
                teamName = GameCanvas.getString(Characters.nameIds[Match.opponents[index]]);
            }
            
            // Draw team name
            TextRenderer.getTextFont().setPalette(1);
            TextRenderer.getTextFont().drawString(GameCanvas.graphics, new StringBuffer().append("").append(rank + 1).append("-").append(teamName).toString(),
                    x + nameOffsets[rank * 2 + 0], y + nameOffsets[rank * 2 + 1], 36);
            
            // Draw score
            TextRenderer.getTextFont().drawString(GameCanvas.graphics, new StringBuffer().append("").append(scores[index]).toString(), x + scoreOffsets[rank * 2 + 0], 
                      y + scoreOffsets[rank * 2 + 1], 3);
        }
    }
}

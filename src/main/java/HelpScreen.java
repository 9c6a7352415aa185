/**
 * Shows a paged help and credits text, stepped once per frame by runHelpScreen as a three-state
 * machine. State 0 clears the screen, loads the text table on first use into the static helpText
 * cache and resets paging. State 1 turns pages on key input and repaints only when Globals.redraw
 * or GameCanvas.repaintAll is set. State 2 returns to the previous screen. readStringTable reads
 * from whatever resource is open, so openResource must come before it and closeResource after it.
 */
public final class HelpScreen implements LayoutConstants {
    private static int state = 0;
    private static String[] helpText;
    private static int lineStart = 0;
    private static int lineEnd = 4;
    private static int page = 0;
    private static int pageCount = 0;


    /**
     * Reads a count, then that many cumulative end offsets, then all string bytes back to back;
     * string i runs from the previous offset up to offsets[i], so offsets 3, 3, 8 give strings of
     * 3, 0 and 5 bytes.
     */
    static String[] readStringTable(int tableId) {
        GameCanvas.seekEntry(tableId);
        int count = GameCanvas.readInt();
        int[] offsets = new int[count];
        String[] result = new String[count];
        
        for (int i = 0; i < count; i++) {
            offsets[i] = GameCanvas.readInt();
        }
        
        int pos = 0;
        for (int i = 0; i < count; i++) {
            String s = "";
            for (int j = pos; j < offsets[i]; j++) {
                // Masking maps each byte to a char from 0 to 255 rather than to a negative value.
                s = new StringBuffer().append(s).append((char) (GameCanvas.readByte() & 0xFF)).toString();
            }
            result[i] = s;
            pos = offsets[i];
        }
        
        return result;
    }
 
    
    static void openHelp() {
        HudRenderer.drawBackground();
        TextBox.setText(GameCanvas.getString(98), TextRenderer.getTextFont(), 1, 64, 64, 124, 120, 3, 2, true, false);
        TextBox.handleScroll(false);
        SoftKeys.set(1, -1);
        SoftKeys.draw();
    }
    
    
    static void runHelpScreen() throws Exception {
        int key;
        
        switch(state)
        {
            case 0:
                SoftKeys.set(-1, 2);
                GameCanvas.graphics.setColor(0);
                GameCanvas.fillRect(0, 0, 128, 128);
                state = 1;
                // Later entries reuse the cached, already patched array, so the swap below runs
                // only once.
                if(helpText == null)
                {
                    GameCanvas.openResource(Globals.helpResource);
                    helpText = readStringTable(2);
                    GameCanvas.closeResource();

                    // Put the credit names in place and move the replaced lines to the end
                    for (int i = 0; i < creditNames.length; i++) {
                        String temp = helpText[144 + i];
                        helpText[144 + i] = creditNames[i];
                        helpText[helpText.length - creditNames.length + i] = temp;
                    }

                    helpText[127] = "JORDAN BLAKE";
                }
                page = 0;
                // Seven lines per page, so 147 lines give 21 pages and 150 lines 22.
                pageCount = ((helpText.length + 6) / 7);
                drawHelpFooter();
                break;
            case 1:
                key = GameCanvas.getKey();
                // Keys 4 and 12 go forward and keys 3 and 10 go back, stopping at the ends without
                // wrapping; only an actual page change requests a repaint.
                if (key == 4 || key == 12) {
                    if (page < pageCount - 1) {
                        page++;
                        Globals.redraw = true;
                    }
                } else if (key == 3 || key == 10) {
                    if (page > 0) {
                        page--;
                        Globals.redraw = true;
                    }
                }

                if (Globals.redraw || GameCanvas.repaintAll) {
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.fillRect(0, 0, 128, 128);

                    if(helpText != null)
                    {
                        lineStart = page * 7;
                        // lineEnd is clamped to the last line: with 150 lines, page 21 starts at
                        // index 147 and ends at 149.
                        lineEnd = helpText.length > lineStart + 7 ? lineStart + 7 - 1 : helpText.length - 1;
                        int lineHeight = TextRenderer.getFont().getFrameHeight(0);
                        // Minus binds tighter than the shift, so the leftover height is halved to
                        // centre the block; seven lines of height 10 take 7 × 16 − 6 = 106 pixels,
                        // giving y = 11.
                        int y = 128 - ((lineEnd - lineStart + 1) * (lineHeight + 6) - 6) >> 1;
                        for (int j = lineStart; j <= lineEnd && j < helpText.length; j++) {
                            TextRenderer.getFont().setPalette(helpText[j].startsWith("^") ? 2 : 1);
                            if (j == 17) {
                                TextRenderer.getFont().drawText(GameCanvas.graphics, new StringBuffer().append(helpText[j]).append(": ").append(Globals.versionText).toString(), 64, y, 17);
                            } else {
                                TextRenderer.getFont().drawText(GameCanvas.graphics, helpText[j], 64, y, 17);
                            }
                            y += lineHeight + 6;
                        }
                    }

                    if (page > 0) {
                        HudRenderer.drawLeftArrow(44, 117);
                    }
                    if (page < pageCount - 1) {
                        HudRenderer.drawRightArrow(84, 117);
                    }
                    TextRenderer.getFont().drawString(GameCanvas.graphics, new StringBuffer().append(page + 1).append(" / ").append(pageCount).toString(), 67, 119, 17);
                    Globals.redraw = false;
                    drawHelpFooter();
                }
                break;
            case 2:
                Screens.back();
                state = 0;
                Globals.redraw = true;
                break;
        }

        // Checked after the switch, so in state 1 this only sets state 2, and the return happens
        // on the next call.
        if(GameCanvas.isKeyPressed(19))
        {
            // Help shown at launch bypasses state 2: state resets to 0 here and nextState becomes
            // 100 or 10 depending on whether a profile exists, with no Screens.back call.
            if(Globals.helpOnLaunch)
            {
                Globals.helpOnLaunch = false;
                state = 0;
                if(Profile.exists()) {
                    GameCanvas.nextState = 100;
                } else {
                    GameCanvas.nextState = 10;
                }
                Globals.redraw = true;
            } else
            {
                state = 2;
            }
        }
        
        SoftKeys.draw();
    }

    /**
     * Redrawn after every full repaint because the screen clear wipes out the title string.
     */
    private static void drawHelpFooter() {
        TextRenderer.getFont().setPalette(0);
        TextRenderer.getFont().drawString(GameCanvas.graphics, GameCanvas.getString(53), 64, 7, 3);
    }

}

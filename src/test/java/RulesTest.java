/*
 * Checks the static helpers directly, without the emulator loop: packed resources are decoded, and
 * sorting, caption shaping and random draws run on small inputs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that the screens rest on: the pack layout, the ranking order, captions and the
 * random draws of the games.
 */
public class RulesTest {
    @Test
    public void packsDecodeTheirEntries() {
        int[] layout = (int[]) Loader.load("/4", 1);
        // 39 values, read as three rows of 13 by the index 2 * 13 + 4.
        assertEquals(39, layout.length);
        assertEquals(2500, layout[2 * 13 + 4]);
        Sprite strip = Loader.loadSprite("/16", 1, true);
        // Point set 0 gives each animation's first frame, as Tile.setAnimation reads it.
        assertEquals(3, strip.getPoints(0)[0]);
        assertEquals(25, strip.getFrameWidth(2));
        assertNull(Loader.loadSprite("/17", 3, true).getPoints(0));

        // Strings are read from the open resource, so openResource comes before loadStrings and
        // closeResource after.
        GameCanvas.openResource("/EN");
        assertEquals("Set the alarm", Loader.loadStrings(0)[180]);
        assertTrue(Loader.loadStrings(2).length >= 146);
        GameCanvas.closeResource();
        GameCanvas.openResource("/23");
        byte[] png = GameCanvas.readEntry(0);
        // 0x89 opens the PNG signature, and 'D' five bytes from the end ends the IEND chunk name
        // ahead of its four CRC bytes, so the entry is a whole PNG.
        assertEquals(0x89, png[0] & 0xFF);
        assertEquals('D', png[png.length - 5]);
    }

    @Test
    public void rankingOrderIsAscendingAndTiesRankTheEarlierPlaceHigher() {
        // Indices ordered by value, ascending: {2, 0, 4, 1} gives 1 (0), 3 (1), 0 (2), 2 (4).
        assertArrayEquals(new int[] {1, 3, 0, 2}, GameCanvas.sortIndices(new int[] {2, 0, 4, 1}));
        // With equal values the later index comes first, so the earliest place sits last, the top
        // of the ranking.
        assertArrayEquals(new int[] {3, 2, 1, 0}, GameCanvas.sortIndices(new int[] {5, 5, 5, 5}));
    }

    @Test
    public void captionsKeepTheirFirstLines() {
        // Style 0 upper-cases; style 1 keeps the case and cuts at the second line break.
        assertEquals("FIND: EASY", TextUtil.format("Find: Easy", 0, 2));
        assertEquals("a\nb", TextUtil.format("a\nb\nc", 1, 2));
    }

    @Test
    public void drawsAreDistinctAndInRange() {
        for (int round = 0; round < 50; round++) {
            // The checks treat Rand's bounds as inclusive, and RandomUtil's upper bound as
            // exclusive, with the permutation holding 0, 1 and 2 once each.
            int[] hours = Rand.nextIntArray(0, 23, 6);
            int[] cells = RandomUtil.permutation(0, 3, 3);
            boolean[] seen = new boolean[3];
            for (int c : cells) {
                assertTrue(c >= 0 && c < 3 && !seen[c]);
                seen[c] = true;
            }
            for (int h : hours) assertTrue(h >= 0 && h <= 23);
            int cursor = RandomUtil.nextInt(3);
            assertTrue(cursor >= 0 && cursor < 3);
            int minute = Rand.nextInt(0, 59);
            assertTrue(minute >= 0 && minute <= 59);
        }
    }
}

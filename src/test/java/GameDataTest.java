/*
 * Checks how a save is read and what a missing save gives, then draws the panels of GameData onto
 * an offscreen image and measures where their ink falls. Each test starts the game through
 * Phone.start on a save built by Phone.save. inkBounds turns a drawing into left, right and top
 * ink edges, which the panel test compares with the box it placed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameDataTest {
    @Test
    public void saveIsReadAndNoSaveIsAFreshGame() throws Exception {
        // Every score is 600, every level 2, every category 1, and the first 10 items are
        // unlocked, so item 9 is unlocked and item 10 is locked.
        Phone.start(Phone.save(600, 2, 1, 10));
        assertEquals("Tester", GameData.playerName);
        assertEquals(600, GameData.scores[19]);
        assertEquals(2, GameData.itemLevels[19]);
        assertEquals(1, GameData.categoryLevels[4]);
        assertTrue(GameData.unlocked[9]);
        assertFalse(GameData.unlocked[10]);
        // With no save, the name comes from text 7, and scores, levels and unlocks all start at
        // zero or locked.
        Phone.start(null);
        assertEquals(Screen.getText(7), GameData.playerName);
        assertEquals(0, GameData.scores[19]);
        assertEquals(0, GameData.itemLevels[19]);
        assertFalse(GameData.unlocked[0]);
    }

    @Test
    public void panelTextStandsCentredAtItsPositionAndScrollsWithinItsBox() throws Exception {
        Phone.start(Phone.save(600, 0, 0, 0));
        GameData.reset();
        GameData.setPanelFlags(new int[] { 1, 0, 0 });
        GameData.fonts[0] = Menu.defaultFont;
        GameData.panelTexts[0] = "ab";
        // The box starts at x 10 and is 100 wide, so a centred short text's ink middle lands near
        // 60.
        GameData.placePanel(0, 0, 0, 10, 0, 100, 20, Graphics.TOP | Graphics.HCENTER);
        GameData.positions[0] = 30;
        int[] bounds = GameDataTest.inkBounds();
        assertTrue(Math.abs((bounds[0] + bounds[1]) / 2 - 60) <= 2);
        assertTrue(bounds[2] >= 30);
        GameData.panelTexts[0] = "a text much wider than the hundred pixels of its box";
        // Two seconds let a text wider than its box move, yet its ink must stay between 10 and
        // 110.
        GameData.update(2000);
        bounds = GameDataTest.inkBounds();
        assertTrue((bounds[0] >= 10) && (bounds[1] < 110));
        // reset keeps the scores read from the save.
        GameData.reset();
        assertEquals(600, GameData.scores[0]);
        assertEquals("12,000", GameData.formatScore(12000));
        assertEquals("1,234,567", GameData.formatScore(1234567));
        assertEquals("999", GameData.formatScore(999));
    }

    /**
     * The drawn panels' left, right and top ink on a white 120x60 image.
     */
    private static int[] inkBounds() {
        final Image image = Image.createImage(120, 60);
        GameData.drawStats(image.getGraphics());
        final int[] pixels = new int[120 * 60];
        image.getRGB(pixels, 0, 120, 0, 0, 120, 60);
        // The edges start past every pixel, so each ink pixel can only narrow them; with no ink
        // they stay 120, -1 and 60.
        final int[] bounds = { 120, -1, 60 };
        for (int i = 0; i < pixels.length; ++i) {
            // Alpha is masked off, so every pixel that is not pure white counts as ink.
            if ((pixels[i] & 0xFFFFFF) != 0xFFFFFF) {
                bounds[0] = Math.min(bounds[0], i % 120);
                bounds[1] = Math.max(bounds[1], i % 120);
                bounds[2] = Math.min(bounds[2], i / 120);
            }
        }
        return bounds;
    }
}

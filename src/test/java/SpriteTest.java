/*
 * Loads sprites through ResourceLoader and checks the size and offset of a chosen sequence, and
 * where its frame is drawn. It also checks that advance steps frames only on an animated sprite.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {
    @Test
    public void sequenceAndFrameGiveSizeOffsetAndPicture() throws Exception {
        Phone.start(null);
        // Two ids give two sequences; sequence 1 is 16 by 10, with its offset point at 8, 5.
        final Sprite sprite = new Sprite(ResourceLoader.loadSprite(new int[] { 131301, 131170 }, true), false);
        sprite.setSequence(1, 0, true);
        assertEquals(16, sprite.getWidth());
        assertEquals(10, sprite.getHeight());
        assertEquals(8, sprite.getOffsetX());
        assertEquals(5, sprite.getOffsetY());
        sprite.setSequence(0, 0, true);
        sprite.setFrame(3);
        final Image image = Image.createImage(40, 40);
        sprite.paint(image.getGraphics(), 20, 20);
        final int[] row = new int[40];
        image.getRGB(row, 0, 40, 0, 20, 40, 1);
        // The 16-pixel frame 3 lands at 20 - 8 = 12 to 27.
        assertEquals(0xFFFFFF, row[11] & 0xFFFFFF);
        assertEquals(0xE0C020, row[13] & 0xFFFFFF);
        assertEquals(0xE0C020, row[26] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[28] & 0xFFFFFF);
    }

    @Test
    public void onlyAnimatedSpritesStepThroughTheirFrames() throws Exception {
        Phone.start(null);
        final Sprite animated = new Sprite(ResourceLoader.loadSprite(131286, true), true);
        // 149 ms is one short of the 150 ms frame time, so the frame holds; one more millisecond
        // steps it to frame 1.
        animated.advance(149);
        assertEquals(0, animated.getState());
        animated.advance(1);
        assertEquals(1, animated.getState());
        // Another 150 ms steps past frame 1 back to 0, so this sequence has two frames: (1 + 1) %
        // 2 = 0.
        animated.advance(150);
        assertEquals(0, animated.getState());
        final Sprite still = new Sprite(ResourceLoader.loadSprite(131286, true), false);
        // A sprite built with animated false returns from advance at once and keeps frame 0.
        still.advance(1000);
        assertEquals(0, still.getState());
    }
}

/*
 * Checks how Screen maps phone key codes to key indexes and back. It also checks that a menu's
 * input reset drops queued keys yet queues again a key still held. Last, it checks that the text
 * table is parsed and holds every id the game looks up. Each test starts the game on no save
 * through Phone.start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScreenTest {
    @Test
    public void joystickAndNumberKeysMeetOnTheSameCodes() throws Exception {
        Phone.start(null);
        // This phone's joystick: -1 up, -2 down, -3 left, -4 right, -5 fire; -6 and -7 soft keys.
        final int[] joystick = { -1, -2, -3, -4, -5 };
        final int[] numbers = { Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5 };
        for (int i = 0; i < joystick.length; ++i) {
            // Each joystick code maps to the index of its number key, so keyCode gives back that
            // number key: -1 up gives 2, then KEY_NUM2.
            assertEquals(numbers[i], Screen.keyCode(Screen.keyIndex(joystick[i])));
            assertEquals(numbers[i], Screen.keyCode(Screen.keyIndex(numbers[i])));
            assertEquals(1, Screen.keyType(Screen.keyIndex(joystick[i])));
        }
        // The soft keys -6 and -7 map to indexes 10 and 11, which keyType calls 0.
        assertEquals(0, Screen.keyType(Screen.keyIndex(-6)));
        assertEquals(0, Screen.keyType(Screen.keyIndex(-7)));
        // Star is no number key, no soft key and none of the five joystick actions, so keyIndex
        // gives -1.
        assertEquals(-1, Screen.keyIndex(Canvas.KEY_STAR));
    }

    @Test
    public void heldKeyIsSentAgainWhenTheScreenResetsItsInput() throws Exception {
        final Main main = Phone.start(null);
        main.open(4);
        Screen.handleKey(8, 0);
        Screen.dispatch();
        Screen.handleKey(2, 0);
        main.screen.resetInput();
        // pressState is cleared here, so the assertion sees only what the dispatch after the reset
        // brings.
        main.screen.pressState = 0;
        Screen.dispatch();
        // The held down key came again; the up key queued before the reset was dropped.
        assertEquals(1, main.screen.pressState);
        assertEquals(-1, main.screen.keyCodes[1]);
    }

    @Test
    public void textTableIsReadAndHoldsEveryTextTheGameShows() throws Exception {
        Phone.start(null);
        // The blank line has no space, so it is skipped; only the first space splits, so "a b"
        // keeps its inner space.
        Screen.loadTexts(new ByteArrayInputStream("900 a b\n\n901 \u00e9\n".getBytes("UTF-8")));
        assertEquals("a b", Screen.getText(900));
        assertEquals("\u00e9", Screen.getText(901));
        // Each range is inclusive at both ends.
        final int[][] ranges = { { 0, 7 }, { 109, 111 }, { 113, 117 }, { 120, 129 }, { 155, 164 }, { 166, 175 }, { 177, 266 }, { 423, 423 }, { 427, 435 } };
        for (int r = 0; r < ranges.length; ++r) {
            for (int id = ranges[r][0]; id <= ranges[r][1]; ++id) {
                assertNotNull("text " + id, Screen.getText(id));
            }
        }
        // Text 173 is stored with its thousands comma already in place.
        assertEquals("10,000", Screen.getText(173));
    }
}

/*
 * Drives Menu through Phone's key and pointer helpers and checks four things. The first is how
 * focus wraps and how a key or a tap chooses. The second is that a held arrow or a drag keeps the
 * scroll within 0 and contentHeight - viewHeight. The last two are that wrap breaks lines at
 * spaces, and that marqueeAt places a too-wide text over time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
    @Test
    public void focusWrapsAndFireOrATapChooses() throws Exception {
        Main main = Phone.start(null);
        // One up press from the starting focus wraps round to index 4.
        Phone.key(main, 2, 0);
        Phone.key(main, 2, 3);
        assertEquals(4, main.screen.focusIndex);
        Phone.key(main, 5, 0);
        Phone.key(main, 5, 3);
        assertEquals(16, main.screen.mode);
        main = Phone.start(null);
        // Rows step lineHeight + 6, so y is 5 pixels into row 2; a release 2 pixels lower still
        // counts as a tap.
        final int y = Menu.contentY + 2 * (Menu.lineHeight + 6) + 5;
        main.screen.handlePointer(50, y, 0);
        main.screen.handlePointer(50, y + 2, 1);
        main.update(16);
        assertEquals(38, main.screen.mode);
    }

    @Test
    public void heldArrowAndDragKeepThePageInBounds() throws Exception {
        final Main main = Phone.start(null);
        main.open(1);
        final Menu menu = main.screen;
        final int x = menu.contentX + menu.arrowOffsetX;
        menu.handlePointer(x, Menu.contentY + menu.downOffsetY, 0);
        // Ten seconds of holding the down arrow would pass the end, so the scroll must stop at
        // contentHeight - viewHeight.
        main.update(10000);
        assertEquals(Menu.contentHeight - Menu.viewHeight, menu.pageScroll);
        menu.handlePointer(x, Menu.contentY + menu.downOffsetY, 1);
        menu.handlePointer(x, Menu.contentY + 10, 0);
        // A drag of about 990 pixels down pulls the page back past its top, and the scroll is held
        // at 0.
        menu.handlePointer(x, Menu.contentY + 1000, 2);
        main.update(16);
        assertEquals(0, menu.pageScroll);
        // The drag was no tap: its release chooses nothing.
        menu.handlePointer(x, Menu.contentY + 1000, 1);
        main.update(16);
        assertEquals(30, main.screen.mode);
    }

    @Test
    public void wrapBreaksAtSpacesWithinTheWidth() throws Exception {
        Phone.start(null);
        final Font font = Menu.smallFont;
        // A width exactly as wide as "aaa bbb" keeps those two words together and moves "ccc" to a
        // new line.
        assertArrayEquals(new String[] { "aaa bbb", "ccc" }, Menu.wrap("aaa bbb ccc", font, font.stringWidth("aaa bbb")));
        // A word wider than the width is not cut; it stays whole on a line of its own.
        assertArrayEquals(new String[] { "aaaaaaaa", "b" }, Menu.wrap("aaaaaaaa b", font, 1));
        assertEquals(0, Menu.wrap("", font, 100).length);
    }

    @Test
    public void marqueeRestsMovesAndStopsAtTheEndOfTheText() {
        // 50 pixels too wide: rest 1000 ms, move 1250 ms at 40 px/s, rest 1000 ms, start over.
        assertEquals(-1, Menu.marqueeAt(5000, 100, 100));
        assertEquals(-1, Menu.marqueeAt(500, 150, 100));
        // At 1500 ms the text has moved for 500 ms, and 0.5 s at 40 px/s gives 20; at 2750 ms it
        // rests at the full 50.
        assertEquals(20, Menu.marqueeAt(1500, 150, 100));
        assertEquals(50, Menu.marqueeAt(2750, 150, 100));
        // At 3250 ms the 1000 + 1250 + 1000 ms cycle has started over, so it rests at the start
        // again, which -1 gives.
        assertEquals(-1, Menu.marqueeAt(3250, 150, 100));
    }
}

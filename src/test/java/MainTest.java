import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each screen opened from the main menu as Main opens it, used, and closed back to the menu.
 */
public class MainTest {
    @Test
    public void statsRateTheSaveScrollAndCloseOnFire() throws Exception {
        // Level 2 on 20 levels, 5 categories and 10 unlocked items make 110 points: tier 66-114.
        final Main main = Phone.start(Phone.save(600, 2, 1, 10));
        main.open(0);
        // open(0) shows the stats page, which is mode 36.
        assertEquals(36, main.screen.mode);
        assertEquals(Screen.getText(431), GameData.panelTexts[0]);
        Phone.shot(main);
        Phone.key(main, 8, 0);
        // Holding down for five seconds scrolls to the bottom and stops at contentHeight -
        // viewHeight.
        main.update(5000);
        assertTrue(main.screen.pageScroll > 0);
        assertEquals(Menu.contentHeight - Menu.viewHeight, main.screen.pageScroll);
        Phone.key(main, 8, 3);
        // A press on the lower half of the up arrow, centred in the row above the page, holds it.
        final int scrolled = main.screen.pageScroll;
        main.screen.handlePointer(Screen.getWidth() / 2, Menu.menuHeight + Menu.arrowRowHeight / 2 + 3, 0);
        main.update(100);
        assertTrue(main.screen.pageScroll < scrolled);
        main.screen.handlePointer(Screen.getWidth() / 2, Menu.menuHeight + Menu.arrowRowHeight / 2 + 3, 1);
        // A fire press closes the page back to the menu, mode 0.
        Phone.key(main, 5, 0);
        assertEquals(0, main.screen.mode);
        // The release of the fire key that closed the stats page chooses nothing in the menu.
        Phone.key(main, 5, 3);
        assertEquals(0, main.screen.mode);
    }

    @Test
    public void levelsListFollowsTheFocusWithMedalsAndGoesBack() throws Exception {
        final Main main = Phone.start(Phone.save(600, 3, 0, 0));
        main.open(1);
        assertEquals(GameData.itemCount, main.screen.itemLabels.length);
        // Ten presses and releases of down move the focus from row 0 to row 10.
        for (int i = 0; i < 10; ++i) {
            Phone.key(main, 8, 0);
            Phone.key(main, 8, 3);
        }
        assertEquals(10, main.screen.focusIndex);
        assertTrue(main.screen.pageScroll > 0);
        // The focused row is the last in view; its medal shows level 3 as the stats page does.
        final int[] shot = Phone.shot(main);
        // Point 22 pixels left of the row's right end and 11 above the bottom of the view.
        assertEquals(0xE0C020, Phone.pixel(shot, main.screen.itemWidth - 22, Menu.contentY + Menu.viewHeight - 11));
        // The left soft key goes back to the menu.
        Phone.key(main, 10, 0);
        Phone.key(main, 10, 3);
        assertEquals(0, main.screen.mode);
    }

    @Test
    public void itemsGalleryShowsUnlockedAndLockedItemsAndSlides() throws Exception {
        // Only item 0 is unlocked, so item 1 shows as locked.
        final Main main = Phone.start(Phone.save(0, 0, 0, 1));
        main.open(2);
        main.update(16);
        final int x = Menu.menuWidth / 2;
        // Below the menu: a 12-pixel margin, one text line, then 24 pixels into the icon.
        final int iconY = Menu.menuHeight + 12 + Menu.lineHeight + 24;
        assertEquals(0x70B070, Phone.pixel(Phone.shot(main), x, iconY));
        Phone.key(main, 6, 0);
        // A second lets the slide to the next item finish.
        main.update(1000);
        assertEquals(1, main.screen.currentIndex);
        final int locked = Phone.pixel(Phone.shot(main), x, iconY);
        // A locked icon may show either of two greys at this point.
        assertTrue((locked == 0x909090) || (locked == 0xA8A8A8));
        Phone.key(main, 6, 3);
        Phone.key(main, 5, 0);
        Phone.key(main, 5, 3);
        assertEquals(0, main.screen.mode);
    }

    @Test
    public void categoriesGalleryWrapsToTheLastCategory() throws Exception {
        final Main main = Phone.start(Phone.save(0, 0, 1, 0));
        main.open(3);
        // Left from the first of the 5 categories wraps to the last, index 4.
        Phone.key(main, 4, 0);
        main.update(1000);
        assertEquals(4, main.screen.currentIndex);
        assertEquals(0x7090D0, Phone.pixel(Phone.shot(main), Menu.menuWidth / 2, Menu.menuHeight + 12 + Menu.lineHeight + 24));
        Phone.key(main, 4, 3);
        Phone.key(main, 5, 0);
        Phone.key(main, 5, 3);
        assertEquals(0, main.screen.mode);
    }

    @Test
    public void rankingInsertsThePlayerAtTheRankTheTotalReaches() throws Exception {
        // 20 x 600 = 12000 reaches 10000, the 8th threshold, so the player stands in row 7.
        final Main main = Phone.start(Phone.save(600, 0, 0, 0));
        main.open(4);
        // The ranking list has 11 rows, the player's row among them.
        assertEquals(11, main.screen.itemLabels.length);
        Phone.key(main, 8, 0);
        main.update(5000);
        final int step = Menu.subRowHeight + 5;
        final int rowY = Menu.contentY + 7 * step - main.screen.pageScroll;
        final int[] shot = Phone.shot(main);
        assertEquals(0x74A0F7, Phone.pixel(shot, main.screen.contentX + 2, rowY));
        // The row above lacks the highlight, so only row 7 carries it.
        assertNotEquals(0x74A0F7, Phone.pixel(shot, main.screen.contentX + 2, rowY - step));
        Phone.key(main, 8, 3);
        // The right soft key closes the ranking too.
        Phone.key(main, 11, 0);
        Phone.key(main, 11, 3);
        assertEquals(0, main.screen.mode);
    }
}

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet. It loads the texts, the save and the shared art, shows the main menu, opens each
 * screen from it and returns to it when the screen is done.
 */
public final class Main extends MIDlet {
    // The start's own texts: the main menu's entries, which are also the titles of the screens
    // they open, and the label of a row of the levels list. The main menu has no title text: the
    // header and the banner stand in its title bar.
    private static final int[] ENTRY_TEXTS = { 1, 2, 3, 4, 5 };
    private static final int LEVEL_TEXT = 6;
    // The screen each entry opens, as its mode: stats, levels, items, categories and ranking.
    private static final int[] ENTRY_MODES = { 36, 30, 38, 37, 16 };
    private StatsMenu mainMenu;
    StatsMenu screen;

    protected void startApp() throws MIDletStateChangeException {
        if (this.mainMenu == null) {
            try {
                // startApp runs again after every pauseApp, so loading happens only on the first
                // call and the progress and menus are kept.
                this.load();
            } catch (final Exception e) {
                // Any failure while loading stops the MIDlet from starting.
                throw new MIDletStateChangeException(e.toString());
            }
        }
        Screen.start(this);
    }

    protected void pauseApp() {
        Screen.stop();
    }

    protected void destroyApp(final boolean unconditional) {
        Screen.stop();
    }

    void load() throws IOException, RecordStoreException {
        Screen.create(this);
        // Texts load before the save because GameData.load takes a fresh game's player name from
        // them.
        Screen.loadTexts(this.getClass().getResourceAsStream("/texts.txt"));
        GameData.load();
        StatsMenu.loadSprites();
        StatsMenu.loadFrameSprite();
        StatsMenu.loadMarker();
        StatsMenu.loadFooter(true);
        Menu.loadArrows();
        final String[][] entries = new String[Main.ENTRY_TEXTS.length][];
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = new String[] { Screen.getText(Main.ENTRY_TEXTS[i]) };
        }
        this.mainMenu = new StatsMenu();
        this.mainMenu.setMode(0);
        this.mainMenu.loadHeader();
        this.mainMenu.setItems(null, entries);
        this.showMain();
    }

    /**
     * This opens the screen of the main menu's entry.
     */
    void open(final int entry) {
        final StatsMenu menu = new StatsMenu();
        // Entry indexes ENTRY_MODES, so only 0 to 4 are valid.
        final int mode = Main.ENTRY_MODES[entry];
        menu.setMode(mode);
        String[][] labels = new String[0][];
        if (mode == 30) {
            // The levels list takes its medal icons from the stats layout. Each row holds the
            // level's number, its score and its medal.
            menu.loadLayout();
            labels = new String[GameData.itemCount][];
            for (int i = 0; i < labels.length; ++i) {
                labels[i] = new String[] { Screen.getText(Main.LEVEL_TEXT), GameData.formatScore(GameData.scores[i]) };
            }
        } else if (mode == 16) {
            // The ranking's ten names, and a row for the player that drawLabels moves to the rank.
            StatsMenu.loadRankNames();
            menu.layoutMode = 1;
            labels = new String[11][];
            for (int i = 0; i < 10; ++i) {
                // The ranking's names are the texts 155 to 164.
                labels[i] = new String[] { Screen.getText(155 + i) };
            }
            labels[10] = new String[] { GameData.playerName };
        }
        // setItems sizes itemOffsets and itemTypes afresh, so the levels' cells and types are set
        // after it.
        menu.setItems(Screen.getText(Main.ENTRY_TEXTS[entry]), labels);
        if (mode == 30) {
            // The cell is two digits wide plus 10, room for item numbers up to itemCount, 20.
            final int cellWidth = Menu.defaultFont.stringWidth("00") + 10;
            for (int i = 0; i < labels.length; ++i) {
                menu.itemOffsets[i] = cellWidth;
                menu.itemTypes[i] = 5;
            }
        }
        // layout derives labelWidths from itemOffsets, so it runs after the offsets are set.
        menu.layout();
        if (mode == 36) {
            menu.loadLayout();
        } else if (mode == 38) {
            // initPage runs for steps 1 to 33 in order before the gallery is shown.
            for (int step = 1; step <= 33; ++step) {
                menu.initPage(step);
            }
        } else if (mode == 37) {
            menu.initLayout();
        }
        this.show(menu);
    }

    /**
     * The stats page and the galleries run until they say they are done; the lists until the
     * soft key asks to go back. The main menu opens the chosen entry.
     */
    void update(final int delta) {
        final StatsMenu menu = this.screen;
        if (menu.mode == 36) {
            // updateStats and tick return 0 once their screen is done.
            if (menu.updateStats(delta) == 0) {
                StatsMenu.releaseLayoutRes();
                this.showMain();
            }
        } else if ((menu.mode == 38) || (menu.mode == 37)) {
            if (menu.tick(delta) == 0) {
                menu.releaseLayout();
                this.showMain();
            }
        } else {
            final int[] result = menu.updateScene(delta);
            if (result == null) {
                return;
            }
            // The main menu only opens entries; a back on it does nothing.
            if (menu == this.mainMenu) {
                if (result[0] == Menu.SELECT) {
                    this.open(result[1]);
                }
            } else if (result[0] == Menu.BACK) {
                // Each list releases what open loaded for it: the levels the layout, the ranking
                // the rank names.
                if (menu.mode == 30) {
                    StatsMenu.releaseLayoutRes();
                } else {
                    StatsMenu.releaseRankNames();
                }
                this.showMain();
            }
        }
    }

    void paint(final Graphics g) {
        if (this.screen.mode == 36) {
            this.screen.paintStats(g);
        } else if ((this.screen.mode == 38) || (this.screen.mode == 37)) {
            this.screen.paintItems(g);
        } else {
            this.screen.paint(g);
        }
    }

    /**
     * The main menu is laid out again, since the screen it returns from changed the shared layout.
     */
    private void showMain() {
        this.mainMenu.layout();
        this.show(this.mainMenu);
    }

    private void show(final StatsMenu menu) {
        this.screen = menu;
        GameData.activeMenu = menu;
        menu.resetInput();
    }
}

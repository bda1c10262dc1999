import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The player's progress, read from the save at start, and the text panels of the stats page.
 *
 * The save is record 1 of the RecordStore "save", written with a DataOutputStream: the player's
 * name (writeUTF), itemCount scores (writeInt), itemCount item levels (writeByte, 0 to 4), five
 * category levels (writeByte, 0 to 4) and thirty unlocked flags (writeBoolean).
 */
public final class GameData {
    public static final int itemCount = 20;
    private static final String SAVE = "save";
    // The text id of a fresh game's player name.
    private static final int PLAYER_TEXT = 7;
    public static String playerName;
    public static int[] scores;
    public static int[] itemLevels;
    public static int[] categoryLevels;
    public static boolean[] unlocked;
    public static Menu activeMenu;
    /**
     * A panel draws one of panelTexts in one of fonts, in a box whose top is positions[panel]. The
     * flags say which panels are shown. boxes[panel] is { font, text, x, width, height, anchor }.
     */
    public static Font[] fonts = new Font[3];
    public static String[] panelTexts = new String[3];
    public static int[] positions = new int[3];
    private static int[] panelFlags = new int[3];
    private static int[][] boxes = new int[3][];
    // The time of the marquee of panel text wider than its box.
    private static int panelTime;

    /**
     * With no save this is a fresh game.
     */
    public static void load() throws IOException, RecordStoreException {
        // The fresh game's values are set before the store is opened, so they stay in place when
        // there is no save.
        GameData.playerName = Screen.getText(GameData.PLAYER_TEXT);
        GameData.scores = new int[GameData.itemCount];
        GameData.itemLevels = new int[GameData.itemCount];
        GameData.categoryLevels = new int[5];
        GameData.unlocked = new boolean[30];
        final RecordStore store;
        try {
            store = RecordStore.openRecordStore(GameData.SAVE, false);
        } catch (final RecordStoreNotFoundException e) {
            // Without a store there is no save, and the fresh game's values stand.
            return;
        }
        try {
            // Fields are read in the order they were written. A record cut short throws from the
            // read, after the fields already read have replaced their defaults, and the finally
            // block still closes the store.
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            GameData.playerName = in.readUTF();
            for (int i = 0; i < GameData.itemCount; ++i) {
                GameData.scores[i] = in.readInt();
            }
            for (int i = 0; i < GameData.itemCount; ++i) {
                // readByte is signed, which the levels 0 to 4 fit.
                GameData.itemLevels[i] = in.readByte();
            }
            for (int i = 0; i < GameData.categoryLevels.length; ++i) {
                GameData.categoryLevels[i] = in.readByte();
            }
            for (int i = 0; i < GameData.unlocked.length; ++i) {
                GameData.unlocked[i] = in.readBoolean();
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static void setPanelFlags(final int[] flags) {
        // This copies only flags.length entries: a shorter array leaves the later panels' flags as
        // they were, and a longer one than three throws.
        System.arraycopy(flags, 0, GameData.panelFlags, 0, flags.length);
    }

    /**
     * This places a panel across the screen's whole width, showing its own text in its own font.
     */
    public static void fillPanel(final int panel, final int y, final int width, final int height) {
        // The panel, its font and its text share one index.
        GameData.placePanel(panel, panel, panel, 0, y, width, height, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * This places a panel: it shows panelTexts[text] in fonts[font] at the anchor (left or
     * horizontal centre) of the box x, y, width, height.
     */
    public static void placePanel(final int panel, final int font, final int text, final int x, final int y, final int width, final int height, final int anchor) {
        GameData.boxes[panel] = new int[] { font, text, x, width, height, anchor };
        GameData.positions[panel] = y;
    }

    /**
     * This draws the shown panels within the clip already set. Text wider than its box is drawn
     * from the box's left edge, clipped to the box and moved left by the marquee.
     */
    public static void drawStats(final Graphics g) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        for (int panel = 0; panel < GameData.boxes.length; ++panel) {
            final int[] box = GameData.boxes[panel];
            // A panel is skipped when it is hidden, was never placed, or its text is unset.
            if ((GameData.panelFlags[panel] == 0) || (box == null) || (GameData.panelTexts[box[1]] == null)) {
                continue;
            }
            final Font font = GameData.fonts[box[0]];
            final String text = GameData.panelTexts[box[1]];
            final int y = GameData.positions[panel];
            final int width = font.stringWidth(text);
            if (width > box[3]) {
                g.clipRect(box[2], y, box[3], box[4]);
                // marqueeAt gives -1 while the marquee rests or when the text fits, and max keeps
                // that at the box's left edge.
                font.drawString(g, text, box[2] - Math.max(0, Menu.marqueeAt(GameData.panelTime, width, box[3])), y, Graphics.TOP | Graphics.LEFT);
                // clipRect only narrows the clip, so the clip saved on entry is restored before
                // the next panel.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            } else if ((box[5] & Graphics.HCENTER) != 0) {
                // A centred anchor is placed at the middle of the box: x 20 and width 100 draw at
                // 70.
                font.drawString(g, text, box[2] + (box[3] >> 1), y, box[5]);
            } else {
                font.drawString(g, text, box[2], y, box[5]);
            }
        }
    }

    public static void update(final int delta) {
        GameData.panelTime += delta;
    }

    /**
     * This clears the panels and keeps the progress.
     */
    public static void reset() {
        for (int panel = 0; panel < GameData.boxes.length; ++panel) {
            GameData.panelFlags[panel] = 0;
            GameData.boxes[panel] = null;
            // Fonts are cleared along with the boxes, so they must be set again before placed
            // panels are drawn.
            GameData.fonts[panel] = null;
            GameData.panelTexts[panel] = null;
            GameData.positions[panel] = 0;
        }
        GameData.panelTime = 0;
    }

    /**
     * Scores are written with a comma between the thousands, as the ranking's score texts are.
     */
    public static String formatScore(final int score) {
        final StringBuffer text = new StringBuffer(String.valueOf(score));
        // Commas go in every three digits from the right: 1234567 has commas inserted at 4, then
        // at 1, giving "1,234,567".
        for (int i = text.length() - 3; i > 0; i -= 3) {
            text.insert(i, ',');
        }
        return text.toString();
    }

    /**
     * This draws number in fixed cells digitWidth wide, the last digit's cell at x and the earlier
     * digits to its left, padded with zeros to digits cells.
     */
    public static void drawNumber(final Graphics g, final Font font, final int number, final int digits, final int digitWidth, final int x, final int y) {
        // Digits past digits cells are dropped and missing ones drawn as 0. With 3 cells, 7 draws
        // "007" and 1234 draws "234".
        int rest = number;
        for (int i = 0; i < digits; ++i) {
            font.drawString(g, String.valueOf(rest % 10), x - i * digitWidth, y, Graphics.TOP | Graphics.LEFT);
            rest /= 10;
        }
    }
}

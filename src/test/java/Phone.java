import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The phone for the tests: MicroEmulator runs headless in this JVM, on a 176x208 screen so small
 * that the stats page and the long gallery texts scroll, and the game is started on a given save.
 */
final class Phone {
    private static boolean started;

    /**
     * This starts the game as Main.startApp does, without the frame loop, which the tests replace
     * by calling Screen.dispatch and Main.update themselves. save null means no save.
     */
    static Main start(final byte[] save) throws Exception {
        // The emulator starts once per JVM; later starts reuse it.
        if (!Phone.started) {
            org.microemu.app.Headless.main(new String[] { "--resizableDevice", "176", "208", "Main" });
            Phone.started = true;
        }
        try {
            // The last test's save is deleted, so each start sees only the save it is given.
            RecordStore.deleteRecordStore("save");
        } catch (final RecordStoreNotFoundException e) {
            // There was no save yet.
        }
        if (save != null) {
            final RecordStore store = RecordStore.openRecordStore("save", true);
            // The whole save is one record.
            store.addRecord(save, 0, save.length);
            store.closeRecordStore();
        }
        final Main main = new Main();
        main.load();
        return main;
    }

    /**
     * A save as the README lays it out: every level at the given medal level and score, every
     * category at the given level, and the first `unlocked` items unlocked.
     */
    static byte[] save(final int score, final int level, final int category, final int unlocked) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        // The name is written as a two-byte length, then modified UTF-8.
        out.writeUTF("Tester");
        // 20 scores as 4-byte ints, then 20 medal level bytes, 5 category bytes and 30 one-byte
        // unlock flags.
        for (int i = 0; i < 20; ++i) {
            out.writeInt(score);
        }
        for (int i = 0; i < 20; ++i) {
            out.writeByte(level);
        }
        for (int i = 0; i < 5; ++i) {
            out.writeByte(category);
        }
        for (int i = 0; i < 30; ++i) {
            out.writeBoolean(i < unlocked);
        }
        return bytes.toByteArray();
    }

    /**
     * A key press (type 0) or release (type 3) as the frame loop hands it on, then one frame.
     */
    static void key(final Main main, final int key, final int type) {
        Screen.handleKey(key, type);
        // Dispatch drains every queued event, not only this key.
        Screen.dispatch();
        main.update(16);
    }

    /**
     * The screen as Main paints it, one int an RGB pixel, row by row.
     */
    static int[] shot(final Main main) {
        final Image image = Image.createImage(Screen.getWidth(), Screen.getHeight());
        main.paint(image.getGraphics());
        final int[] pixels = new int[Screen.getWidth() * Screen.getHeight()];
        image.getRGB(pixels, 0, Screen.getWidth(), 0, 0, Screen.getWidth(), Screen.getHeight());
        return pixels;
    }

    static int pixel(final int[] shot, final int x, final int y) {
        // The alpha byte is masked off; pixels run row by row, Screen.getWidth a row.
        return shot[y * Screen.getWidth() + x] & 0xFFFFFF;
    }
}

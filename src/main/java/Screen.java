import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's full-screen canvas, its frame loop and its input, behind a static API. The canvas is
 * an inner class because Canvas.getWidth would clash with the static Screen.getWidth.
 *
 * Input is read as key indexes: 0 to 9 are the number keys, and the joystick lands on the same
 * indexes (up 2, left 4, fire 5, right 6, down 8); 10 and 11 are the left and right soft keys. An
 * event's type is 0 when the key is pressed and 3 when it is released.
 */
public final class Screen implements Runnable {
    // The loop aims at about 30 frames a second.
    private static final int FRAME_TIME = 33;
    // The emulated phone's key codes for its left and right soft keys.
    private static final int SOFT_LEFT = -6;
    private static final int SOFT_RIGHT = -7;
    private static final int SOFT_LEFT_KEY = 10;
    private static final int SOFT_RIGHT_KEY = 11;
    // A queued event takes four ints: 0 and key, type; or 1 and x, y, pointer action.
    private static final int[] events = new int[4 * 32];
    private static int eventCount;
    private static final Hashtable texts = new Hashtable();
    private static Canvas canvas;
    private static Main game;
    // The thread that runs the frame loop; a loop whose thread is no longer this one ends.
    private static Thread loop;

    /**
     * This shows the full-screen canvas, which the rest of the start lays itself out on.
     */
    public static void create(final MIDlet midlet) {
        Screen.canvas = new Canvas() {
            protected void paint(final Graphics g) {
                // The phone may paint the canvas before the frame loop starts.
                if (Screen.game != null) {
                    Screen.game.paint(g);
                }
            }

            protected void keyPressed(final int code) {
                Screen.queueKey(code, 0);
            }

            protected void keyReleased(final int code) {
                Screen.queueKey(code, 3);
            }

            protected void pointerPressed(final int x, final int y) {
                Screen.queue(1, x, y, 0);
            }

            protected void pointerReleased(final int x, final int y) {
                Screen.queue(1, x, y, 1);
            }

            protected void pointerDragged(final int x, final int y) {
                Screen.queue(1, x, y, 2);
            }
        };
        Screen.canvas.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(Screen.canvas);
    }

    /**
     * This starts the frame loop, which hands the queued input to GameData.activeMenu and then
     * updates and paints the game.
     */
    public static void start(final Main main) {
        Screen.game = main;
        // A new thread replaces the old one in Screen.loop, so an older loop sees it is no longer
        // the current thread and ends after its frame.
        Screen.loop = new Thread(new Screen());
        Screen.loop.start();
    }

    public static void stop() {
        // The loop ends at its next check; the frame it is running still finishes.
        Screen.loop = null;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (Screen.loop == Thread.currentThread()) {
            final long now = System.currentTimeMillis();
            // The first frame's delta is about 0, since last starts at the loop's own start time.
            final int delta = (int) (now - last);
            last = now;
            Screen.dispatch();
            Screen.game.update(delta);
            Screen.canvas.repaint();
            Screen.canvas.serviceRepaints();
            // Sleeps what is left of the 33 ms frame: work that took 10 ms leaves 23. A frame that
            // overran sleeps not at all, and the next delta grows instead.
            final long rest = Screen.FRAME_TIME - (System.currentTimeMillis() - now);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (final InterruptedException e) {
                    // An interrupt ends the loop for good.
                    return;
                }
            }
        }
    }

    /**
     * This hands every queued event to the menu that is showing, in the order they came.
     */
    static void dispatch() {
        final int[] pending;
        final int count;
        // Copying under the lock lets the handlers run without it. Events queued meanwhile, even
        // by the handlers themselves, wait for the next dispatch.
        synchronized (Screen.events) {
            count = Screen.eventCount;
            pending = new int[count];
            System.arraycopy(Screen.events, 0, pending, 0, count);
            Screen.eventCount = 0;
        }
        // Count is a multiple of 4, so i + 3 always stays inside the copy.
        for (int i = 0; i < count; i += 4) {
            if (pending[i] == 0) {
                GameData.activeMenu.handlePress(pending[i + 1], pending[i + 2]);
            } else {
                GameData.activeMenu.handlePointer(pending[i + 1], pending[i + 2], pending[i + 3]);
            }
        }
    }

    private static void queueKey(final int code, final int type) {
        final int key = Screen.keyIndex(code);
        // Codes with no index (-1), such as the star key, are dropped here.
        if (key >= 0) {
            Screen.handleKey(key, type);
        }
    }

    /**
     * Events that come while the queue is full are dropped.
     */
    private static void queue(final int kind, final int a, final int b, final int c) {
        synchronized (Screen.events) {
            // Four ints are written or none. With slots of four and a length of 128, a slot is
            // never partly filled.
            if (Screen.eventCount < Screen.events.length) {
                Screen.events[Screen.eventCount] = kind;
                Screen.events[Screen.eventCount + 1] = a;
                Screen.events[Screen.eventCount + 2] = b;
                Screen.events[Screen.eventCount + 3] = c;
                Screen.eventCount += 4;
            }
        }
    }

    /**
     * Queues a key by its index as if the phone had sent it; the fourth int is unused for keys.
     */
    public static void handleKey(final int key, final int type) {
        Screen.queue(0, key, type, 0);
    }

    /**
     * This drops the queued events.
     */
    public static void reset() {
        synchronized (Screen.events) {
            Screen.eventCount = 0;
        }
    }

    /**
     * The number keys come first, since this phone reports no game action for them; the joystick
     * is then read by its game action.
     */
    static int keyIndex(final int code) {
        // The number key codes run in order, so KEY_NUM7 gives index 7.
        if ((code >= Canvas.KEY_NUM0) && (code <= Canvas.KEY_NUM9)) {
            return code - Canvas.KEY_NUM0;
        }
        if (code == Screen.SOFT_LEFT) {
            return Screen.SOFT_LEFT_KEY;
        }
        if (code == Screen.SOFT_RIGHT) {
            return Screen.SOFT_RIGHT_KEY;
        }
        // Joystick fire gives 5, the same index as the 5 key; any other game action gives -1.
        switch (Screen.canvas.getGameAction(code)) {
            case Canvas.UP:
                return 2;
            case Canvas.LEFT:
                return 4;
            case Canvas.FIRE:
                return 5;
            case Canvas.RIGHT:
                return 6;
            case Canvas.DOWN:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * This gives a key index's phone key code: '0' to '9' for the number keys and the joystick.
     */
    public static int keyCode(final int key) {
        // Every index below 10 maps back to a number key code, so joystick up (2) gives KEY_NUM2.
        // Any index above 10 gives the right soft key.
        if (key < Screen.SOFT_LEFT_KEY) {
            return Canvas.KEY_NUM0 + key;
        }
        return (key == Screen.SOFT_LEFT_KEY) ? Screen.SOFT_LEFT : Screen.SOFT_RIGHT;
    }

    /**
     * 0 is a soft key, 1 a number key or the joystick.
     */
    public static int keyType(final int key) {
        return (key < Screen.SOFT_LEFT_KEY) ? 1 : 0;
    }

    public static int getWidth() {
        return Screen.canvas.getWidth();
    }

    public static int getHeight() {
        return Screen.canvas.getHeight();
    }

    /**
     * The text table has one entry a line: the id, one space and the text.
     */
    public static void loadTexts(final InputStream in) throws IOException {
        final String[] lines = ResourceLoader.readLines(in);
        for (int i = 0; i < lines.length; ++i) {
            final int space = lines[i].indexOf(' ');
            // Lines with no space, or with a space first, are skipped, and so are empty lines. The
            // text keeps its own spaces: "900 a b" stores "a b". An id that is not a number makes
            // parseInt throw. A repeated id replaces the earlier text.
            if (space > 0) {
                Screen.texts.put(new Integer(Integer.parseInt(lines[i].substring(0, space))), lines[i].substring(space + 1));
            }
        }
    }

    public static String getText(final int id) {
        // Null for an id the table does not hold.
        return (String) Screen.texts.get(new Integer(id));
    }

    public static Image loadImage(final int id) {
        try {
            // Image 12 is read from "/12.png" at the resource root. A read failure is rethrown
            // unchecked, so callers declare nothing.
            return Image.createImage("/" + id + ".png");
        } catch (final IOException e) {
            throw new RuntimeException("image " + id + ": " + e.toString());
        }
    }
}

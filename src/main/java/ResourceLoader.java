import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This loads the game's art. Each sprite id names one sequence: the strip image "/id.png" holds
 * its frames side by side, and the line of "/sprites.txt" that starts with the id gives the frame
 * count, the frame width and height, and the offset of the point that Sprite.paint places.
 */
public final class ResourceLoader {
    private static Hashtable sizes;
    private static final Hashtable strips = new Hashtable();

    public static Object[] loadSprite(final int id, final boolean cached) {
        return ResourceLoader.loadSprite(new int[] { id }, cached);
    }

    /**
     * This gives the data of a Sprite with one sequence per id. Cached strips stay with the loader,
     * so every sprite of the same id shares one image: the locked items' sprite is loaded thirty
     * times by one gallery.
     */
    public static Object[] loadSprite(final int[] ids, final boolean cached) {
        if (ResourceLoader.sizes == null) {
            // sprites.txt is read once, on the first sprite loaded.
            ResourceLoader.sizes = ResourceLoader.loadSizes();
        }
        final Image[] images = new Image[ids.length];
        final int[][] frames = new int[ids.length][];
        for (int i = 0; i < ids.length; ++i) {
            final Integer key = new Integer(ids[i]);
            // An id missing from sprites.txt gets null frames.
            frames[i] = (int[]) ResourceLoader.sizes.get(key);
            images[i] = (Image) ResourceLoader.strips.get(key);
            // An uncached load still reuses a strip that is already cached, but does not store its
            // own.
            if (images[i] == null) {
                images[i] = Screen.loadImage(ids[i]);
                if (cached) {
                    ResourceLoader.strips.put(key, images[i]);
                }
            }
        }
        return new Object[] { images, frames };
    }

    /**
     * Each line of sprites.txt is "id frames width height offsetX offsetY", single spaces between,
     * and may go on with a description. Lines that start with # explain the file.
     */
    private static Hashtable loadSizes() {
        final Hashtable table = new Hashtable();
        final String[] lines;
        try {
            lines = ResourceLoader.readLines(ResourceLoader.class.getResourceAsStream("/sprites.txt"));
        } catch (final IOException e) {
            // The failure is unchecked because loadSprite declares no IOException.
            throw new RuntimeException(e.toString());
        }
        for (int i = 0; i < lines.length; ++i) {
            if ((lines[i].length() == 0) || (lines[i].charAt(0) == '#')) {
                continue;
            }
            final int[] values = new int[6];
            int start = 0;
            // Only the first six numbers are read, so a description after them is ignored. A
            // listed line with fewer than six numbers throws.
            for (int v = 0; v < values.length; ++v) {
                int end = lines[i].indexOf(' ', start);
                if (end < 0) {
                    end = lines[i].length();
                }
                values[v] = Integer.parseInt(lines[i].substring(start, end));
                start = end + 1;
            }
            final int[] size = new int[5];
            // The id is the key; the stored size is frames, width, height, offsetX and offsetY.
            System.arraycopy(values, 1, size, 0, 5);
            table.put(new Integer(values[0]), size);
        }
        return table;
    }

    /**
     * This reads a UTF-8 text resource into its lines.
     */
    static String[] readLines(final InputStream in) throws IOException {
        final Reader reader = new InputStreamReader(in, "UTF-8");
        final Vector lines = new Vector();
        final StringBuffer line = new StringBuffer();
        for (int c = reader.read(); c != -1; c = reader.read()) {
            // Only '\n' splits lines, and an empty line between two newlines is kept as "".
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        // A last line without a newline is kept, and a file ending in a newline gets no empty last
        // line.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        reader.close();
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated picture made of sequences of frames, as ResourceLoader.loadSprite gives them: one
 * strip image per sequence, its frames side by side, and per sequence the frame count, frame size
 * and the offset of the point that paint places.
 */
public final class Sprite {
    // An animated sprite shows each frame this many milliseconds.
    private static final int FRAME_TIME = 150;
    /**
     * Release drops the strips, so paint must not be called after it.
     */
    private Image[] strips;
    /**
     * Per sequence: frame count, frame width, frame height, offset x, offset y.
     */
    private final int[][] sizes;
    private final boolean animated;
    private int sequence;
    private int frame;
    private int time;

    public Sprite(final Object[] data, final boolean animated) {
        this.strips = (Image[]) data[0];
        this.sizes = (int[][]) data[1];
        this.animated = animated;
    }

    /**
     * This picks a sequence and its frame; restart also starts the frame's time anew.
     */
    public void setSequence(final int sequence, final int frame, final boolean restart) {
        this.sequence = sequence;
        // The frame is not checked against the sequence's frame count.
        this.frame = frame;
        if (restart) {
            this.time = 0;
        }
    }

    public void setFrame(final int frame) {
        this.frame = frame;
    }

    /**
     * The state is the frame shown: the scroll arrows show frame 1 while they are pressed.
     */
    public int getState() {
        return this.frame;
    }

    /**
     * This draws the current frame so that its offset point lands on x, y.
     */
    public void paint(final Graphics g, final int x, final int y) {
        final int[] size = this.sizes[this.sequence];
        // Frame 3 of a 16-pixel-wide strip is read from x 48. Its top left goes to x - offset x, y
        // - offset y.
        g.drawRegion(this.strips[this.sequence], this.frame * size[1], 0, size[1], size[2], 0, x - size[3], y - size[4], Graphics.TOP | Graphics.LEFT);
    }

    public int getWidth() {
        return this.sizes[this.sequence][1];
    }

    public int getHeight() {
        return this.sizes[this.sequence][2];
    }

    public int getOffsetX() {
        return this.sizes[this.sequence][3];
    }

    public int getOffsetY() {
        return this.sizes[this.sequence][4];
    }

    /**
     * An animated sprite steps through the frames of its sequence, one every FRAME_TIME, and
     * starts over after the last; other sprites keep the frame they were given.
     */
    public void advance(final int delta) {
        if (!this.animated) {
            return;
        }
        this.time += delta;
        // A while, not an if: a long delta steps several frames. 320 ms steps two and keeps 20 ms
        // toward the next.
        while (this.time >= Sprite.FRAME_TIME) {
            this.time -= Sprite.FRAME_TIME;
            // After the last frame it wraps to frame 0.
            this.frame = (this.frame + 1) % this.sizes[this.sequence][0];
        }
    }

    public void release() {
        this.strips = null;
    }
}

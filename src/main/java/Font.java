import javax.microedition.lcdui.Graphics;

/**
 * The game's font: a MIDP system font that always draws in its own colour, so text never takes
 * the colour of whatever was filled before it.
 */
public final class Font {
    private final javax.microedition.lcdui.Font font;
    private final int color;

    public Font(final int style, final int size, final int color) {
        // The face is always the system face; only style and size vary, and MIDP may return the
        // nearest font the device has.
        this.font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public void drawString(final Graphics g, final String text, final int x, final int y, final int anchor) {
        g.setFont(this.font);
        // The colour is set on every draw because Graphics keeps whatever colour the previous fill
        // or draw left.
        g.setColor(this.color);
        g.drawString(text, x, y, anchor);
    }

    public int stringWidth(final String text) {
        return this.font.stringWidth(text);
    }

    public int getHeight() {
        return this.font.getHeight();
    }
}

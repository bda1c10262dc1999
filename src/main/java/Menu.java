import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The list menu that every screen of the game is built on. It takes a title and items (one line
 * an item in layout mode 0, rows of text in layout mode 1), lays them out between the title and
 * the bottom of the screen, paints them through the hooks that the subclass fills, moves the focus
 * with up and down, scrolls the page, runs the marquees of text too wide for its box, and tells
 * its caller through updateScene which item was chosen or that the soft key asked to go back.
 */
public abstract class Menu {
    /**
     * updateScene's result is { SELECT, item } when an item is chosen by fire or a tap, and
     * { BACK, focusIndex } when a soft key is released.
     */
    public static final int SELECT = 0;
    public static final int BACK = 1;
    // A marquee rests this long at each end and moves this many pixels a second between.
    private static final int MARQUEE_PAUSE = 1000;
    private static final int MARQUEE_SPEED = 40;
    // A held arrow scrolls the page this many pixels a second.
    private static final int SCROLL_SPEED = 150;
    // A pointer that moves less than this between press and release taps the item below it.
    private static final int TAP_DISTANCE = 6;
    /**
     * Keys are matched on Screen.keyCode, so the number keys 2, 5 and 8 act as up, fire and down.
     */
    private static final int UP = Canvas.KEY_NUM2;
    private static final int FIRE = Canvas.KEY_NUM5;
    private static final int DOWN = Canvas.KEY_NUM8;
    // Items without the focus are drawn in the default font's face and size but in grey, so the
    // title, which is measured in itemFont and drawn in defaultFont, fits the box it is given.
    private static final Font greyFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0x606060);
    public static Font defaultFont;
    public static Font smallFont;
    public static int lineHeight;
    public static int subRowHeight;
    public static int menuWidth;
    public static int menuHeight;
    public static int viewHeight;
    public static int contentHeight;
    public static int contentY;
    public static int arrowMargin;
    public static int arrowRowHeight;
    public static int titleScroll = -1;
    public static int focusScroll = -1;
    public static Sprite ArrowUp;
    public static Sprite ArrowDown;

    static {
        Menu.defaultFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0x000000);
        Menu.smallFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0x000000);
        Menu.lineHeight = Menu.defaultFont.getHeight();
        Menu.subRowHeight = Menu.smallFont.getHeight();
    }

    protected String[][] itemLabels;
    protected int[] labelWidths;
    protected int[] itemOffsets;
    protected int[] indentedRowCounts;
    protected int[] itemTypes;
    protected int[] focusFlags;
    /**
     * Two slots, -1 meaning empty. A third key held at once overwrites slot 1, and the release of
     * the key it replaced then does nothing.
     */
    protected int[] keyCodes = { -1, -1 };
    protected int layoutMode;
    protected int focusIndex = -1;
    protected int highlightColor = 0xF0C040;
    protected int contentX;
    protected int itemWidth;
    protected int rowHeight = Menu.lineHeight;
    protected Font itemFont = Menu.greyFont;
    protected int flags;
    protected int textX;
    protected int screenState;
    protected boolean hasTitle;
    protected String titleText;
    protected String[] titleLines;
    protected Image titleImage;
    protected Sprite titleSprite;
    protected int titleAreaWidth;
    protected boolean fullWidth;
    protected int wideWidth;
    // Bit 0 centres the title.
    protected int titleFlags = 1;
    protected int titleOffsetX;
    /**
     * -1 means the focused label has not moved.
     */
    protected int marqueeOffset = -1;
    protected int marqueeState;
    protected int arrowOffsetX;
    protected int arrowOffsetY;
    protected int downOffsetY;
    protected int pageScroll;
    protected int dragDelta;
    protected boolean skipReset;
    protected int pressState;
    private int titleTime;
    private int pointerY;
    private int[] result;

    protected abstract void drawItem(Graphics g, int i, int x, int y, int w, int h, int offset);

    protected abstract void drawLabels(Graphics g, int index, int x, int y, int width, int height);

    protected abstract void drawTitleBackground(Graphics g, int x, int y, int width, int height);

    protected abstract void drawScreenFrame(Graphics g, int x, int y, int width, int height);

    protected abstract void layoutPanel(boolean keepText);

    protected abstract void resetInput();

    protected abstract void drawSelectionArrows(Graphics g, int x, int y, int clipX, int clipY, int clipW, int clipH);

    /**
     * The arrows take their height and 6 pixels of room above and below a scrolling area.
     */
    public static void loadArrows() {
        Menu.ArrowUp = new Sprite(ResourceLoader.loadSprite(131170, true), false);
        Menu.ArrowDown = new Sprite(ResourceLoader.loadSprite(131171, true), false);
        // The arrows' height plus 6 gives both the room above and below the list and the arrows'
        // row.
        Menu.arrowMargin = Menu.ArrowUp.getHeight() + 6;
        Menu.arrowRowHeight = Menu.ArrowUp.getHeight() + 6;
    }

    /**
     * This gives the menu its title and items; layout must follow before it is shown.
     */
    public final void setItems(final String title, final String[][] labels) {
        this.hasTitle = true;
        this.titleText = title;
        this.itemLabels = labels;
        this.labelWidths = new int[labels.length];
        this.itemOffsets = new int[labels.length];
        this.indentedRowCounts = new int[labels.length];
        this.itemTypes = new int[labels.length];
        this.focusFlags = new int[labels.length];
        // An empty menu has no focus, so fire selects nothing and up and down scroll instead.
        this.focusIndex = (labels.length > 0) ? 0 : -1;
    }

    /**
     * This lays the menu out on the screen: the title, then the items between it and the bottom,
     * with an arrow's room above and below. Fewer items than fit are centred in that space. The
     * layout values are shared by all menus, so a menu is laid out again each time it is shown.
     */
    public final void layout() {
        // Items start 12 pixels in and end 12 pixels before the right edge: a 240 wide screen
        // gives items 216 wide.
        Menu.menuWidth = Screen.getWidth() - 12;
        this.layoutPanel(false);
        this.contentX = 12;
        this.itemWidth = Menu.menuWidth - 12;
        Menu.contentHeight = 0;
        for (int i = 0; i < this.itemLabels.length; ++i) {
            this.labelWidths[i] = this.itemWidth - this.itemOffsets[i];
            Menu.contentHeight += this.itemHeight(i);
        }
        Menu.contentY = Menu.menuHeight + Menu.arrowMargin;
        // With a screen 320 high, menuHeight 40 and arrowMargin 16, the list starts at 56 and is
        // 232 high.
        Menu.viewHeight = Screen.getHeight() - Menu.contentY - (Menu.arrowMargin << 1);
        if (Menu.contentHeight < Menu.viewHeight) {
            // A short list is centred and the view shrinks to it: 100 pixels of items in a 232
            // view start 66 lower, and the page cannot scroll.
            Menu.contentY += (Menu.viewHeight - Menu.contentHeight) >> 1;
            Menu.viewHeight = Menu.contentHeight;
        }
        this.arrowOffsetX = this.itemWidth >> 1;
        this.arrowOffsetY = -(Menu.arrowMargin >> 1);
        // The arrows stand half a margin above the view's top and half a margin below its bottom.
        this.downOffsetY = Menu.viewHeight + (Menu.arrowMargin >> 1);
    }

    private int itemHeight(final int i) {
        if (this.layoutMode == 0) {
            // Layout mode 0 gives a line plus 6; mode 1 gives each text row a small line plus 5.
            return Menu.lineHeight + 6;
        }
        return this.itemLabels[i].length * (Menu.subRowHeight + 5);
    }

    private int itemTop(final int index) {
        int top = 0;
        for (int i = 0; i < index; ++i) {
            top += this.itemHeight(i);
        }
        return top;
    }

    public final void paint(final Graphics g) {
        final int width = Screen.getWidth();
        final int height = Screen.getHeight();
        g.setClip(0, 0, width, height);
        this.drawScreenFrame(g, 0, 0, width, height);
        // The clip is set again so the title is not limited by any clip the frame hook left.
        g.setClip(0, 0, width, height);
        this.drawTitleBackground(g, 0, 0, width, Menu.menuHeight);
        this.drawTitleBanner(g, this.titleOffsetX, 0, Menu.menuHeight);
        int y = Menu.contentY - this.pageScroll;
        for (int i = 0; i < this.itemLabels.length; ++i) {
            final int h = this.itemHeight(i);
            // Only the items inside the view are drawn, each clipped to it.
            if ((y + h > Menu.contentY) && (y < Menu.contentY + Menu.viewHeight)) {
                // The clip is set for every item because drawItem may change it.
                g.setClip(0, Menu.contentY, width, Menu.viewHeight);
                this.drawItem(g, i, this.contentX, y, this.itemWidth, h, 0);
            }
            y += h;
        }
        // The arrows are drawn with the whole screen open, since they sit outside the view.
        this.drawSelectionArrows(g, this.contentX, Menu.contentY, 0, 0, width, height);
    }

    /**
     * This draws the title graphic, if any, and then the title text in a box textX wide.
     */
    protected void drawTitleBanner(final Graphics g, final int x, final int y, final int height) {
        if (this.titleImage != null) {
            g.drawImage(this.titleImage, x, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
        }
        if (this.titleSprite != null) {
            this.titleSprite.paint(g, x + this.titleSprite.getOffsetX(), y + (height >> 1));
        }
        this.drawLabels(g, -2, x + this.titleAreaWidth, y, this.textX, height);
    }

    /**
     * This scrolls the page while an arrow is held and keeps it within 0..contentHeight -
     * viewHeight, runs the focused item's and the title's marquees, and hands on what the input
     * chose since the last call (null when nothing).
     */
    public int[] updateScene(final int delta) {
        if (this.pressState == 1) {
            // At 150 pixels a second a 100 ms frame scrolls 15 pixels; frames of 6 ms or less
            // scroll nothing, from integer division.
            this.pageScroll += delta * Menu.SCROLL_SPEED / 1000;
        } else if (this.pressState == 2) {
            this.pageScroll -= delta * Menu.SCROLL_SPEED / 1000;
        }
        // min runs before max, so a page that fits, whose upper bound is 0 or less, stays at 0.
        // Drags are clamped here too, one frame later.
        this.pageScroll = Math.max(0, Math.min(this.pageScroll, Menu.contentHeight - Menu.viewHeight));
        // An arrow shows frame 1 while its direction is held.
        Menu.ArrowUp.setFrame((this.pressState == 2) ? 1 : 0);
        Menu.ArrowDown.setFrame((this.pressState == 1) ? 1 : 0);
        if ((this.focusIndex >= 0) && (this.layoutMode == 0)) {
            // The focused label's marquee box is its width less 10.
            this.scrollMarquee(delta, Menu.defaultFont.stringWidth(this.itemLabels[this.focusIndex][0]), this.labelWidths[this.focusIndex] - 10);
            Menu.focusScroll = this.marqueeOffset;
        }
        if (this.titleLines != null) {
            this.titleTime += delta;
            Menu.titleScroll = Menu.marqueeAt(this.titleTime, Menu.defaultFont.stringWidth(this.titleLines[0]), this.textX - 10);
        }
        final int[] chosen = this.result;
        // A result is handed on once, then cleared.
        this.result = null;
        return chosen;
    }

    /**
     * Up and down move the focus in a one-line list and scroll anything else while held; fire and
     * the soft keys act on release, and only for a key whose press this menu saw, so the release
     * of a key that closed another screen does nothing here. keyCodes holds the pressed keys.
     */
    public void handlePress(final int key, final int type) {
        final int code = Screen.keyCode(key);
        if (type == 0) {
            // A key already recorded is not recorded again, so key repeats do not fill both slots.
            if ((this.keyCodes[0] != key) && (this.keyCodes[1] != key)) {
                this.keyCodes[(this.keyCodes[0] == -1) ? 0 : 1] = key;
            }
            final boolean list = (this.layoutMode == 0) && (this.focusIndex >= 0);
            if (code == Menu.UP) {
                if (list) {
                    this.moveFocus(-1);
                } else {
                    this.pressState = 2;
                }
            } else if (code == Menu.DOWN) {
                if (list) {
                    this.moveFocus(1);
                } else {
                    this.pressState = 1;
                }
            }
        } else if (type == 3) {
            boolean held = false;
            for (int i = 0; i < this.keyCodes.length; ++i) {
                if (this.keyCodes[i] == key) {
                    this.keyCodes[i] = -1;
                    held = true;
                }
            }
            if ((code == Menu.UP) || (code == Menu.DOWN)) {
                this.pressState = 0;
            }
            // A soft key's release is checked before fire and always means back.
            if (held && (Screen.keyType(key) == 0)) {
                this.result = new int[] { Menu.BACK, this.focusIndex };
            } else if (held && (code == Menu.FIRE) && (this.focusIndex >= 0)) {
                this.result = new int[] { Menu.SELECT, this.focusIndex };
            }
        }
    }

    /**
     * The focus wraps from the last item to the first and back, and the page follows it.
     */
    private void moveFocus(final int step) {
        final int count = this.itemLabels.length;
        // Adding count keeps the index non-negative: step -1 from item 0 of 20 gives 19. moveFocus
        // is called only with a focus, so count is never 0.
        this.focusIndex = (this.focusIndex + step + count) % count;
        // The marquee restarts for the newly focused label.
        this.marqueeOffset = -1;
        this.marqueeState = 0;
        final int top = this.itemTop(this.focusIndex);
        final int bottom = top + this.itemHeight(this.focusIndex);
        if (top < this.pageScroll) {
            this.pageScroll = top;
        } else if (bottom > this.pageScroll + Menu.viewHeight) {
            this.pageScroll = bottom - Menu.viewHeight;
        }
    }

    /**
     * Action 0 is a press, 1 a release and 2 a drag. A press on an arrow holds it (pressState 2 up,
     * 1 down) until the release; a drag moves the page with the pointer; a release that did
     * neither taps the item below it.
     */
    public void handlePointer(final int px, final int py, final int action) {
        if (action == 0) {
            this.pointerY = py;
            this.dragDelta = 0;
            if (this.onArrow(px, py, this.arrowOffsetY)) {
                this.pressState = 2;
            } else if (this.onArrow(px, py, this.downOffsetY)) {
                this.pressState = 1;
            }
        } else if (action == 2) {
            this.dragDelta += py - this.pointerY;
            // The page moves with the pointer; dragDelta keeps the total so that a drag is not
            // taken for a tap.
            this.pageScroll -= py - this.pointerY;
            this.pointerY = py;
        } else {
            if ((this.pressState == 0) && (Math.abs(this.dragDelta) < Menu.TAP_DISTANCE) && (py >= Menu.contentY) && (py < Menu.contentY + Menu.viewHeight)) {
                // Item bottoms are summed until one lies below the pointer; that item is tapped.
                int top = Menu.contentY - this.pageScroll;
                for (int i = 0; i < this.itemLabels.length; ++i) {
                    top += this.itemHeight(i);
                    if (py < top) {
                        this.focusIndex = i;
                        this.result = new int[] { Menu.SELECT, i };
                        break;
                    }
                }
            }
            // Every release ends a held arrow, wherever the pointer is.
            this.pressState = 0;
        }
    }

    /**
     * The arrows stand centred at arrowOffsetX and at offsetY from the top of the list, as
     * drawSelectionArrows paints them.
     */
    private boolean onArrow(final int px, final int py, final int offsetY) {
        // Both arrows are hit-tested with ArrowUp's size.
        return (Math.abs(px - this.contentX - this.arrowOffsetX) <= (Menu.ArrowUp.getWidth() >> 1)) && (Math.abs(py - Menu.contentY - offsetY) <= (Menu.ArrowUp.getHeight() >> 1));
    }

    /**
     * This runs one marquee: marqueeState is its time and marqueeOffset how far the text has moved
     * left, negative while it has not moved.
     */
    protected final void scrollMarquee(final int delta, final int textWidth, final int boxWidth) {
        this.marqueeState += delta;
        this.marqueeOffset = Menu.marqueeAt(this.marqueeState, textWidth, boxWidth);
    }

    /**
     * A marquee rests, moves its text left until the end of the text meets the end of the box,
     * rests again, and starts over. This gives how far it has moved after time milliseconds: -1
     * while resting at the start and whenever the text fits its box.
     */
    static int marqueeAt(final int time, final int textWidth, final int boxWidth) {
        // Text 200 wide in a 160 box overflows by 40, which takes 1000 ms to move, so a cycle is
        // 3000 ms. At 1500 ms it has moved 20; from 2000 ms it rests at 40 until the cycle ends.
        final int overflow = textWidth - boxWidth;
        if (overflow <= 0) {
            return -1;
        }
        final int moving = time % (overflow * 1000 / Menu.MARQUEE_SPEED + (Menu.MARQUEE_PAUSE << 1)) - Menu.MARQUEE_PAUSE;
        if (moving < 0) {
            return -1;
        }
        return Math.min(overflow, moving * Menu.MARQUEE_SPEED / 1000);
    }

    /**
     * This breaks text into lines no wider than width at its spaces; a word wider than that stands
     * alone on its line.
     */
    public static String[] wrap(final String text, final Font font, final int width) {
        final Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            // Each single space ends a word. An empty text gives no lines.
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            final String word = text.substring(start, end);
            final String joined = (line.length() == 0) ? word : (line + " " + word);
            // The length check keeps an over-wide first word on its own line instead of leaving an
            // empty line before it.
            if ((line.length() > 0) && (font.stringWidth(joined) > width)) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The cell in front of an item's label, itemOffsets wide, holds the item's number; an item
     * without a cell has none.
     */
    protected final void drawCell(final Graphics g, final int i, final int x, final int y, final int width, final int h) {
        if (width > 0) {
            final String number = String.valueOf(i + 1);
            final int digitWidth = this.itemFont.stringWidth("0");
            // The minus binds before the shift, so the number is centred by (h - lineHeight) / 2.
            // Its last digit ends 5 pixels before the cell's right edge.
            GameData.drawNumber(g, this.itemFont, i + 1, number.length(), digitWidth, x + width - 5 - digitWidth, y + (h - Menu.lineHeight >> 1));
        }
    }

    /**
     * A special item (type 5) shows a value, its second label, right-aligned before a room twice
     * the item's height at the right end, which is left to an icon.
     */
    protected final void drawSpecialItem(final Graphics g, final int i, final int x, final int y, final int w, final int h) {
        // The value's right edge stands at x + w - 2h, before the icon's room.
        this.itemFont.drawString(g, this.itemLabels[i][1], x + w - (h << 1), y + (h - Menu.lineHeight >> 1), Graphics.TOP | Graphics.RIGHT);
    }
}

/*
 * Draws a themed variant of the base menu and drives extra screens on top of it: a browser that
 * slides between 30 items (mode 38) or 5 categories (mode 37), a scrollable stats summary of item
 * levels, category levels, unlocks and rank, and a ranking list that puts the player's name at the
 * computed rank (mode 16). Static sprites are created by the load methods and dropped by the
 * matching release methods, so drawFrame needs loadFrameSprite first and the full background in
 * drawScreenFrame needs loadSprites. In the browser, changeSelection moves cursor and sets a slide
 * target, tick advances slideOffset until currentIndex catches up, and paintItems draws both
 * entries shifted by that slide. loadLayout fills the shared layout array that paintStats, and
 * handlePointer in mode 36, read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprites, rank data and the stats layout are static and shared by all instances; browsing state
 * such as cursor, slide and marquee values is kept per instance.
 */
public final class StatsMenu extends Menu {
    /**
     * Score cutoffs in descending order; the rank search walks from the last and lowest entry
     * toward the first and stops at the first cutoff the total does not reach.
     */
    private static final int[] rankThresholds = { 40000, 35000, 30000, 25000, 21000, 17000, 13000, 10000, 7500, 3000 };
    private static String[] rankScoreTexts;
    private static String[] rankTitles;
    /**
     * Zero-based rank from rankThresholds, or 10 when the total is below every cutoff; it is also
     * the row of the ranking list that shows the player's name.
     */
    private static int rankIndex;
    private static String totalScoreText;
    /**
     * Slot table for the stats screen filled by loadLayout and computeRowPositions: frame box in 0
     * to 3, message x, y and width in 4, 6 and 7, label x in 8, label ys in 9 to 12, item icons in
     * 13 to 16, category icons in 17 to 20, scroll clip in 21 to 24, and arrow x and ys in 25 to
     * 27.
     */
    private static int[] layout;
    private static Sprite[] icons;
    private static String[] labels;
    private static Sprite bannerSprite;
    private static Sprite grassTile;
    public static Sprite borderTile;
    public static Sprite markerSprite;
    private static Sprite footerSprite;
    private static Sprite backgroundSprite;
    private Image headerImage;
    private static int headerHeight;
    public static int barHeight;
    private static int footerHeight;
    // Background scroll offsets in fixed point with 8 fractional bits.
    private static int scrollX;
    private static int scrollY;
    /**
     * Wrapped description lines per entry, indexed like cursor and currentIndex and filled by
     * initPage or initLayout.
     */
    private String[][] lines;
    private Sprite[] itemSprites;
    /**
     * Entry being moved toward; it differs from currentIndex while a slide runs.
     */
    public int cursor;
    /**
     * Entry whose description and counter are shown; it takes the value of cursor when a slide
     * ends or is committed.
     */
    public int currentIndex;
    /**
     * Horizontal slide shift in fixed point with 8 fractional bits; paintItems uses slideOffset >>
     * 8 as the pixel shift.
     */
    private int slideOffset;
    /**
     * The sign holds the slide direction: screen width when stepping forward, minus screen width
     * when stepping back, 0 when idle. paintItems adds it to the incoming entry's x, so that entry
     * starts one screen away.
     */
    private int slideTarget;
    private String currentText;
    private String targetText;
    private int currentTextWidth;
    private int listWidth;
    private int listX;
    /**
     * Title marquee position and state kept apart from the inherited pair; tick and updateStats
     * swap them in around scrollMarquee.
     */
    private int textMarqueeOffset;
    private int textMarqueeState;
    /**
     * Key of the slide in progress, 0 when idle.
     */
    private int lastDirection;
    private int headerY;
    private int iconY;
    private int panelY;
    private int panelHeight;
    private String countSuffix;
    private Sprite leftArrowSprite;
    private Sprite rightArrowSprite;
    private int leftArrowX;
    private int rightArrowX;
    private int arrowY;
    private int digitWidth;
    private int spaceWidth;
    /**
     * True when the screen is tall enough for an icon row above the text panel; it decides whether
     * itemSprites is allocated and how list width, panel top and arrow y are laid out.
     */
    private boolean wideLayout = true;
    /**
     * itemTitleIds, unlockedItemIds, lockedItemIds and itemSpriteIds are parallel 30-entry tables
     * indexed by item; initPage picks the unlocked or locked text by GameData.unlocked.
     */
    public static int[] itemTitleIds = { 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236 };
    private static int[] unlockedItemIds = { 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204, 205, 206 };
    private static int[] lockedItemIds = { 237, 238, 239, 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266 };
    public static int[] itemSpriteIds = { 131284, 131282, 131280, 131278, 131280, 131284, 131178, 131284, 131248, 131280, 131280, 131284, 131281, 131280, 131284, 131279, 131284, 131280, 131284, 131275, 131280, 131280, 131284, 131222, 131284, 131277, 131280, 131284, 131280, 131177, };
    private boolean finished;
    /**
     * The four category tables have 5 entries each, indexed by category; initLayout chooses
     * between them by whether the category level is above 0.
     */
    public static final int[] categorySpriteIds = { 131276, 131273, 131283, 131272, 131274 };
    private static final int[] categoryTitleIds = { 113, 114, 115, 116, 117 };
    public static final int[] categoryIdsUnlocked = { 125, 126, 127, 128, 129 };
    private static final int[] categoryIdsLocked = { 120, 121, 122, 123, 124 };
    private int[] menuItemIds;
    protected int mode;
    /**
     * Sequence numbers inside frameSprite for each edge and corner; sequence 0 is the top-left
     * corner, drawn first by drawFrame.
     */
    private static int frameTop = 1;
    private static int frameTopRight = 2;
    private static int frameRight = 3;
    private static int frameBottomRight = 4;
    private static int frameBottom = 5;
    private static int frameBottomLeft = 6;
    private static int frameLeft = 7;
    private static Sprite frameSprite;
    /**
     * Six tables of nine columns; pointsTotal is their column sum and gives the thresholds that
     * pick a rating message in loadLayout.
     */
    private static int[] pointsTier;
    private static int[] pointsBonus;
    private static int[] pointsExtra;
    private static int[] pointsLarge;
    private static int[] pointsSmall;
    private static int[] pointsMinor;
    private static int[] pointsTotal;
    private static int[] rankMessageIds;

    static {
        pointsTier = new int[] { 0, 6, 8, 4, 0, 0, 0, 0, 0 };
        pointsBonus = new int[] { 0, 4, 12, 24, 20, 0, 0, 0, 0 };
        pointsExtra = new int[] { 0, 0, 0, 16, 64, 96, 160, 80, 0 };
        pointsLarge = new int[] { 0, 0, 0, 0, 0, 0, 0, 150, 300 };
        pointsSmall = new int[] { 0, 4, 8, 12, 16, 16, 20, 20, 20 };
        pointsMinor = new int[] { 0, 3, 5, 10, 15, 25, 30, 30, 30 };
        // Column sums come to 0, 17, 33, 66, 115, 137, 210, 280 and 350; column 3, for example, is
        // 4 + 24 + 16 + 0 + 12 + 10 = 66.
        pointsTotal = new int[] { pointsTier[0] + pointsBonus[0] + pointsExtra[0] + pointsLarge[0] + pointsSmall[0] + pointsMinor[0], pointsTier[1] + pointsBonus[1] + pointsExtra[1] + pointsLarge[1] + pointsSmall[1] + pointsMinor[1], pointsTier[2] + pointsBonus[2] + pointsExtra[2] + pointsLarge[2] + pointsSmall[2] + pointsMinor[2], pointsTier[3] + pointsBonus[3] + pointsExtra[3] + pointsLarge[3] + pointsSmall[3] + pointsMinor[3], pointsTier[4] + pointsBonus[4] + pointsExtra[4] + pointsLarge[4] + pointsSmall[4] + pointsMinor[4], pointsTier[5] + pointsBonus[5] + pointsExtra[5] + pointsLarge[5] + pointsSmall[5] + pointsMinor[5], pointsTier[6] + pointsBonus[6] + pointsExtra[6] + pointsLarge[6] + pointsSmall[6] + pointsMinor[6], pointsTier[7] + pointsBonus[7] + pointsExtra[7] + pointsLarge[7] + pointsSmall[7] + pointsMinor[7], pointsTier[8] + pointsBonus[8] + pointsExtra[8] + pointsLarge[8] + pointsSmall[8] + pointsMinor[8] };
        // One message id per column of pointsTotal.
        rankMessageIds = new int[] { 427, 428, 429, 430, 431, 432, 433, 434, 435 };
    }

    /**
     * Draws one list row: focus highlight first, then the cell and its labels, then extras. The
     * highlight appears only on the focused row in layout mode 0, in one of three styles: a flat
     * fill in mode 8, a dark fill with the clip widened to the screen for item type 3, and
     * otherwise markerSprite stretched across itemWidth when it is loaded.
     */
    protected final void drawItem(final Graphics g, final int i, final int x, final int y, final int w, final int h, final int offset) {
        int labelWidth = labelWidths[i];
        int labelOffset = itemOffsets[i];
        // In row layout, a label with a positive width starts at the left edge instead of at the
        // item offset.
        if ((layoutMode == 1) && (labelWidth > 0)) {
            labelOffset = 0;
        }

        if ((i == focusIndex) && (layoutMode == 0)) {
            g.setColor(this.highlightColor);
            if (this.mode == 8) {
                g.fillRect(this.contentX + offset, y, this.itemWidth, h);
            } else if (this.itemTypes[this.focusIndex] == 3) {
                g.setColor(0x0C2961);
                g.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
                g.fillRect(this.contentX + offset + 2, y + 2, this.itemWidth - 5, h);
            } else if (StatsMenu.markerSprite != null) {
                drawStretchedSprite(g, this.contentX + offset, y + h / 2, this.itemWidth, StatsMenu.markerSprite);
            }
        }
        // drawCell gets the unadjusted item offset, while drawLabels gets x shifted by
        // labelOffset, which is 0 for row-layout labels of positive width.
        this.drawCell(g, i, x, y, this.itemOffsets[i], h);
        this.drawLabels(g, i, x + labelOffset, y, labelWidth, h);
        // In mode 30, items with a level above 0 get a medal from icons[0], right-aligned 6 pixels
        // inside the row; icons is filled by loadLayout.
        if ((this.mode == 30) && (StatsMenu.icons[0] != null) && (GameData.itemLevels[i] > 0)) {
            g.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
            // The frame is the level, as in paintStats, where frame 0 is the empty medal of
            // level 0; here level 0 draws nothing.
            StatsMenu.icons[0].setFrame(GameData.itemLevels[i]);
            StatsMenu.icons[0].paint(g, offset + this.itemWidth - StatsMenu.icons[0].getWidth() - 6, y + h / 2);
        }
        // Type 5 items get an extra pass through drawSpecialItem with the full row size.
        if (this.itemTypes[i] == 5) {
            this.drawSpecialItem(g, i, x, y, w, h);
        }
    }

    /**
     * Paints a horizontal bar of width targetWidth from three sequences: 0 as the left cap at x, 2
     * as the right cap ending at x + targetWidth, and 1 tiled between them. With a 10-pixel sprite
     * and targetWidth 100, the caps land at x and x + 90 and eight fill tiles at x + 10 through x
     * + 80. The sprite is left on sequence 1 afterwards.
     */
    public static void drawStretchedSprite(final Graphics g, int x, final int y, final int targetWidth, final Sprite sprite) {
        sprite.setSequence(0, 0, true);
        sprite.paint(g, x, y);
        x += sprite.getWidth();
        final int remaining = targetWidth - sprite.getWidth();
        sprite.setSequence(2, 0, true);
        sprite.paint(g, x + remaining - sprite.getWidth(), y);
        final int fillWidth = remaining - sprite.getWidth();
        sprite.setSequence(1, 0, true);
        for (int i = 0; i < fillWidth; i += sprite.getWidth()) {
            sprite.paint(g, x, y);
            x += sprite.getWidth();
        }
    }

    /**
     * Draws the labels of item index, or the title lines when index is -2. The title uses
     * rowHeight and defaultFont; in layout mode 0 the focused row or any row in mode 8 uses
     * defaultFont and other rows itemFont, both with lineHeight; row layout uses smallFont with
     * subRowHeight.
     */
    protected final void drawLabels(final Graphics g, final int index, final int x, final int y, final int width, final int height) {
        String[] text;
        if (index == -2) {
            text = this.titleLines;
        } else {
            text = this.itemLabels[index];
        }
        if (text == null) {
            return;
        }
        int left = x + 5;
        int textHeight;
        Font font;
        if (index == -2) {
            textHeight = this.rowHeight;
            font = this.itemFont;
        } else if (this.layoutMode == 0) {
            textHeight = lineHeight;
            if ((index == this.focusIndex) || (this.mode == 8)) {
                font = defaultFont;
            } else {
                font = this.itemFont;
            }
        } else {
            textHeight = subRowHeight;
            font = smallFont;
        }
        if (index == -2) {
            font = defaultFont;
        }

        if ((index != -2) && (this.layoutMode == 1)) {
            // Rows are textHeight plus 5 pixels apart.
            final int step = textHeight + 5;
            final int clipY = g.getClipY();
            final int clipHeight = g.getClipHeight();
            // Only the rows that intersect the current clip are drawn.
            int firstRow = 0;
            if (y < clipY) {
                firstRow = (clipY - y) / step;
            }
            final int visible = clipY + clipHeight - (y + firstRow * step);
            // Only rows inside the clip are drawn. With step 20, y 100, clipY 130 and clipHeight
            // 50: firstRow = 1, visible = 60, and endRow = 1 + ceil(60 / 20) = 4, capped by the
            // label count.
            final int endRow = Math.min(firstRow + ((visible == 0) ? 0 : ((visible - 1) / step + 1)), this.itemLabels[index].length);
            int indent = 0;
            int indentedRows = 0;
            if (this.layoutMode == 1) {
                indent = this.itemOffsets[index];
                indentedRows = this.indentedRowCounts[index];
            }
            for (int row = firstRow; row < endRow; row++) {
                String s = this.itemLabels[index][row];
                int rowX = left;
                final int rowY = y + step * row;
                int labelIndex = index;
                // Mode 16 turns the labels into a ranking: the row at rankIndex shows the player's
                // name on a highlight band with the total score, and every later row reads the
                // label and score of the entry before it, so entries move down one place. With
                // rankIndex 2, item 2 shows the player and item 3 shows label 2.
                if (this.mode == 16) {
                    if (index == StatsMenu.rankIndex) {
                        s = GameData.playerName;
                        final int highlightHeight = step + 3;
                        g.setColor(0x74A0F7);
                        g.fillRect(x, y + (step - highlightHeight >> 1), this.itemWidth, step);
                    } else if (index > StatsMenu.rankIndex) {
                        labelIndex--;
                        s = this.itemLabels[labelIndex][row];
                    }
                }

                // The first indentedRows rows are shifted right by the item offset; the rest are
                // centered when flag bit 0 is set.
                if (row < indentedRows) {
                    rowX += indent;
                } else if ((this.flags & 0x1) != 0x0) {
                    // Subtracting 5 cancels the left inset, so the line is centered in x to x +
                    // width.
                    rowX += (width - font.stringWidth(s) >> 1) - 5;
                }
                if (this.mode == 16) {
                    String score = StatsMenu.totalScoreText;
                    if (index != StatsMenu.rankIndex) {
                        score = StatsMenu.rankScoreTexts[labelIndex];
                    }
                    // Scores are right-aligned so they end at itemWidth.
                    font.drawString(g, score, this.itemWidth - font.stringWidth(score), rowY, 20);
                }
                font.drawString(g, s, rowX, rowY, 20);
            }
        } else {
            // Single-line case: only text[0] is drawn, vertically centered in the row.
            final int textY = y + (height - textHeight >> 1);
            final int textWidth = font.stringWidth(text[0]);
            // The usable width is the label width less 10 for the 5-pixel insets on both sides.
            final boolean fits = textWidth <= width - 10;
            final int clipX = g.getClipX();
            final int clipY = g.getClipY();
            final int clipWidth = g.getClipWidth();
            final int clipHeight = g.getClipHeight();
            // Overflowing text is clipped to the intersection of the current clip with the label
            // box, with max keeping the clip size non-negative, then shifted left by the title or
            // focus scroll value, capped at the overflow. With text 150 wide and a label width of
            // 110, the shift stops at 150 - 100 = 50.
            if (!fits) {
                final int clipRight = clipX + clipWidth;
                final int clipBottom = clipY + clipHeight;
                final int visibleX = Math.max(clipX, left);
                final int visibleY = Math.max(clipY, y);
                final int visibleRight = Math.max(visibleX, Math.min(clipRight, left + (width - 10)));
                final int visibleBottom = Math.max(visibleY, Math.min(clipBottom, y + height));
                g.setClip(visibleX, visibleY, visibleRight - visibleX, visibleBottom - visibleY);
                if (index == -2) {
                    if (titleScroll >= 0) {
                        left -= Math.min(textWidth - (textX - 10), titleScroll);
                    }
                } else if ((index == this.focusIndex) && (focusScroll >= 0)) {
                    left -= Math.min(textWidth - (this.labelWidths[index] - 10), focusScroll);
                }
            }

            font.drawString(g, text[0], left, textY, 20);
            // The caller's clip is restored because the overflow case narrows it.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * The tiled strip is skipped in mode 0, where drawTitleBanner paints the banner sprite.
     */
    protected final void drawTitleBackground(final Graphics g, final int x, final int y, final int width, final int height) {
        if (this.mode != 0) {
            drawTiledRow(g, x, y, width);
        }
    }

    /**
     * Resets the clip to the full screen, fills sequence 1 tiles from x up to one tile short of
     * width, then paints one sequence 0 tile at end. With width 240 and 16-pixel tiles, fill tiles
     * sit at offsets 0 through 208 and end is 224.
     */
    public static void drawTiledRow(final Graphics g, final int x, final int y, final int width) {
        StatsMenu.borderTile.setSequence(0, 0, true);
        g.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
        final int end = width - StatsMenu.borderTile.getWidth();
        StatsMenu.borderTile.setSequence(1, 0, true);
        for (int offset = 0; offset < end; offset += StatsMenu.borderTile.getWidth()) {
            StatsMenu.borderTile.paint(g, x + offset, y);
        }
        StatsMenu.borderTile.setSequence(0, 0, true);
        StatsMenu.borderTile.paint(g, end, y);
    }

    /**
     * Paints the background in layers: white fill, a climbing row of grass tiles, the scrolling
     * background, the header image with the banner, the footer, and in row layout a frame around
     * the list. Modes 8 and 7 draw nothing, and screen state 5 draws only a frame, with the clip
     * widened for the 6-pixel margin drawFrame adds above and below.
     */
    public final void drawScreenFrame(final Graphics g, final int x, final int y, final int width, final int height) {
        if ((this.mode == 8) || (this.mode == 7)) {
            return;
        }
        if (this.screenState == 5) {
            g.setClip(x - 2, y - 6, width + 8, height + 12);
            drawFrame(g, x, y, width, height);
            return;
        }
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Screen.getWidth(), Screen.getHeight());
        if (StatsMenu.grassTile != null) {
            // Each grass tile steps one tile width right and a quarter tile width up; the extra
            // tile covers the remainder of width.
            for (int i = 0; i < width / StatsMenu.grassTile.getWidth() + 1; ++i) {
                StatsMenu.grassTile.paint(g, StatsMenu.grassTile.getWidth() * i + StatsMenu.grassTile.getOffsetX(), y + StatsMenu.grassTile.getOffsetY() / 2 - StatsMenu.grassTile.getWidth() / 4 * i);
            }
        }

        // Offsets are wrapped into one sprite size with %, and the sprite is painted at the offset
        // and one width to the right, in the row at the offset and one height above. With scrollX
        // negative, tileX is 0 or negative: for a width of 256 and scrollX >> 8 at -300, tileX is
        // -44.
        final int tileX = (StatsMenu.scrollX >> 8) % StatsMenu.backgroundSprite.getWidth();
        final int tileY = (StatsMenu.scrollY >> 8) % StatsMenu.backgroundSprite.getHeight();
        StatsMenu.backgroundSprite.paint(g, tileX, tileY);
        StatsMenu.backgroundSprite.paint(g, tileX + StatsMenu.backgroundSprite.getWidth(), tileY);
        StatsMenu.backgroundSprite.paint(g, tileX + StatsMenu.backgroundSprite.getWidth(), tileY - StatsMenu.backgroundSprite.getHeight());
        StatsMenu.backgroundSprite.paint(g, tileX, tileY - StatsMenu.backgroundSprite.getHeight());
        if (this.headerImage != null) {
            g.drawImage(this.headerImage, Screen.getWidth() / 2, 3, 17);
            if (StatsMenu.bannerSprite != null) {
                StatsMenu.bannerSprite.paint(g, Screen.getWidth() / 2, Screen.getHeight() / 4);
            }
        }
        if (StatsMenu.footerSprite != null) {
            // The footer's reference sits at the screen's right edge, or centered in mode 23; its
            // y is the screen height less the height of borderTile sequence 2.
            StatsMenu.borderTile.setSequence(2, 0, true);
            int footerX = Screen.getWidth();
            if (this.mode == 23) {
                footerX = (Screen.getWidth() - StatsMenu.footerSprite.getWidth()) / 2 + StatsMenu.footerSprite.getOffsetX();
            }
            StatsMenu.footerSprite.paint(g, footerX, Screen.getHeight() - StatsMenu.borderTile.getHeight());
        }
        // In row layout, outside modes 36 to 38, a frame surrounds the list. If it would pass the
        // screen bottom it moves down 2 and ends 3 above the bottom: with contentY 40, viewHeight
        // 300 and screen height 320, frameY becomes 40 and frameHeight 277.
        if ((this.layoutMode == 1) && (this.mode != 38) && (this.mode != 37) && (this.mode != 36)) {
            int frameHeight = viewHeight + 4;
            int frameY = contentY - 2;
            final int screenHeight = Screen.getHeight();
            if (contentY - 2 + frameHeight > screenHeight) {
                frameY += 2;
                frameHeight = screenHeight - frameY - 3;
            }
            drawFrame(g, this.contentX - 2, frameY, this.itemWidth + 4, frameHeight);
        }
    }

    /**
     * In mode 0 the banner sprite is drawn over the title at half the menu height with the clip
     * reset, unless screen state is 5.
     */
    protected final void drawTitleBanner(final Graphics graphics, final int x, final int y, final int width) {
        super.drawTitleBanner(graphics, x, y, width);
        if ((this.mode == 0) && (StatsMenu.bannerSprite != null) && (this.screenState != 5)) {
            graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
            StatsMenu.bannerSprite.paint(graphics, Screen.getWidth() / 2, menuHeight / 2);
        }
    }

    /**
     * Each sprite is created once and kept; barHeight comes from borderTile sequence 2 and sets
     * the bottom margin in initPage and initLayout.
     */
    public static void loadSprites() {
        if (StatsMenu.grassTile == null) {
            StatsMenu.grassTile = new Sprite(ResourceLoader.loadSprite(131123, true), false);
        }
        if (StatsMenu.borderTile == null) {
            StatsMenu.borderTile = new Sprite(ResourceLoader.loadSprite(new int[] { 131150, 131163, 131164 }, true), false);
            StatsMenu.borderTile.setSequence(2, 0, true);
            StatsMenu.barHeight = StatsMenu.borderTile.getHeight();
        }
        if (StatsMenu.backgroundSprite == null) {
            StatsMenu.backgroundSprite = new Sprite(ResourceLoader.loadSprite(131230, true), false);
        }
    }

    /**
     * drawFrame reads frameSprite without a check, so this must run before any frame is drawn.
     */
    public static void loadFrameSprite() {
        if (StatsMenu.frameSprite == null) {
            StatsMenu.frameSprite = new Sprite(ResourceLoader.loadSprite(new int[] { 131186, 131190, 131179, 131183, 131181, 131180, 131187, 131184 }, true), false);
        }
    }

    /**
     * Sets the header image that drawScreenFrame paints and the height that updateScene compares
     * with the footer.
     */
    public final void loadHeader() {
        this.headerImage = Screen.loadImage(65591);
        StatsMenu.headerHeight = this.headerImage.getHeight();
    }

    /**
     * Loads ten score texts and ten rank titles, sums GameData.scores into the formatted total
     * shown on the player's ranking row, and finds rankIndex. With a total of 12000 the search
     * passes 3000, 7500 and 10000 at ranks 9, 8 and 7, stops at 13000 and leaves rankIndex 7;
     * below 3000 it stays 10.
     */
    public static void loadRankNames() {
        StatsMenu.rankScoreTexts = new String[10];
        StatsMenu.rankScoreTexts[0] = Screen.getText(166);
        StatsMenu.rankScoreTexts[1] = Screen.getText(167);
        StatsMenu.rankScoreTexts[2] = Screen.getText(168);
        StatsMenu.rankScoreTexts[3] = Screen.getText(169);
        StatsMenu.rankScoreTexts[4] = Screen.getText(170);
        StatsMenu.rankScoreTexts[5] = Screen.getText(171);
        StatsMenu.rankScoreTexts[6] = Screen.getText(172);
        StatsMenu.rankScoreTexts[7] = Screen.getText(173);
        StatsMenu.rankScoreTexts[8] = Screen.getText(174);
        StatsMenu.rankScoreTexts[9] = Screen.getText(175);
        StatsMenu.rankTitles = new String[10];
        StatsMenu.rankTitles[0] = Screen.getText(155);
        StatsMenu.rankTitles[1] = Screen.getText(156);
        StatsMenu.rankTitles[2] = Screen.getText(157);
        StatsMenu.rankTitles[3] = Screen.getText(158);
        StatsMenu.rankTitles[4] = Screen.getText(159);
        StatsMenu.rankTitles[5] = Screen.getText(160);
        StatsMenu.rankTitles[6] = Screen.getText(161);
        StatsMenu.rankTitles[7] = Screen.getText(162);
        StatsMenu.rankTitles[8] = Screen.getText(163);
        StatsMenu.rankTitles[9] = Screen.getText(164);
        int rankScore = 0;
        for (int i = 0; i < GameData.scores.length; ++i) {
            rankScore += GameData.scores[i];
        }
        StatsMenu.totalScoreText = GameData.formatScore(rankScore);
        StatsMenu.rankIndex = 10;
        int rank = 9;
        while (rank >= 0 && rankScore >= StatsMenu.rankThresholds[rank]) {
            StatsMenu.rankIndex = rank--;
        }
    }

    /**
     * Must follow loadRankNames, since it walks both arrays by their 10 entries before dropping
     * them.
     */
    public static void releaseRankNames() {
        for (int i = 0; i < 10; ++i) {
            StatsMenu.rankScoreTexts[i] = null;
            StatsMenu.rankTitles[i] = null;
        }
        StatsMenu.rankScoreTexts = null;
        StatsMenu.rankTitles = null;
    }

    /**
     * Creates a new marker sprite on each call; drawItem stretches it for the focus highlight.
     */
    public static void loadMarker() {
        StatsMenu.markerSprite = new Sprite(ResourceLoader.loadSprite(new int[] { 131159, 131152, 131160 }, true), false);
    }

    /**
     * Does nothing while a footer is loaded. With withBanner it loads the banner and one footer,
     * otherwise a different footer and no banner; footerHeight is kept for the check in
     * updateScene.
     */
    public static void loadFooter(final boolean withBanner) {
        if (StatsMenu.footerSprite == null) {
            if (withBanner) {
                StatsMenu.bannerSprite = new Sprite(ResourceLoader.loadSprite(131121, true), true);
                StatsMenu.footerSprite = new Sprite(ResourceLoader.loadSprite(131165, true), false);
            } else {
                StatsMenu.footerSprite = new Sprite(ResourceLoader.loadSprite(131166, true), false);
            }
            StatsMenu.footerHeight = StatsMenu.footerSprite.getHeight();
        }
    }

    /**
     * Releases and nulls both sprites, so a later loadFooter loads them again.
     */
    public static void releaseFooter() {
        if (StatsMenu.footerSprite != null) {
            StatsMenu.footerSprite.release();
        }
        if (StatsMenu.bannerSprite != null) {
            StatsMenu.bannerSprite.release();
        }
        StatsMenu.bannerSprite = null;
        StatsMenu.footerSprite = null;
    }

    /**
     * Per-frame update for the themed screens that returns the base update's result. The banner
     * animates in modes 0 and 23, and the background offsets move by delta * 17920 / 1000 in fixed
     * point: a delta of 1000 moves 17920 units, 70 pixels after the shift by 8.
     */
    public final int[] updateScene(final int delta) {
        if (((this.mode == 0) || (this.mode == 23)) && (StatsMenu.bannerSprite != null)) {
            StatsMenu.bannerSprite.advance(delta);
        }
        if (StatsMenu.backgroundSprite != null) {
            StatsMenu.scrollX -= delta * 17920 / 1000;
            StatsMenu.scrollY += delta * 17920 / 1000;
        }
        // In modes 0 and 23 the footer is released when the header is taller than the screen less
        // nine tenths of the footer. With screen height 320 and footerHeight 40 the limit is 284,
        // so a 290-pixel header drops it.
        if (((this.mode == 0) || (this.mode == 23)) && StatsMenu.headerHeight > Screen.getHeight() - 9 * StatsMenu.footerHeight / 10 && StatsMenu.footerSprite != null) {
            StatsMenu.footerSprite.release();
            StatsMenu.footerSprite = null;
        }
        return super.updateScene(delta);
    }

    public final void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * After Screen.reset, each stored key code other than -1 is passed to Screen.handleKey with
     * type 0, and row layout resets pageScroll. skipReset spares dragDelta once: it is cleared and
     * the method returns before dragDelta is zeroed.
     */
    protected final void resetInput() {
        Screen.reset();
        if (this.keyCodes[0] != -1) {
            Screen.handleKey(this.keyCodes[0], 0);
        }
        if (this.keyCodes[1] != -1) {
            Screen.handleKey(this.keyCodes[1], 0);
        }
        if (this.layoutMode == 1) {
            super.pageScroll = 0;
        }
        if (super.skipReset) {
            super.skipReset = false;
            return;
        }
        super.dragDelta = 0;
    }

    /**
     * A focus flag of 1 on the focused item is cleared while the base class handles the key and
     * set again afterwards, so the base handler sees 0. Mode 36 then finishes on the 5 key with
     * type 0 or on a type 3 event whose key type is 0; modes 37 and 38 finish on key 5 with type 3
     * and step the selection on type 0.
     */
    public final void handlePress(final int key, final int type) {
        int savedFocus = -1;
        if ((this.focusIndex != -1) && (this.focusFlags[this.focusIndex] == 1)) {
            savedFocus = this.focusIndex;
            this.focusFlags[this.focusIndex] = 0;
        }
        super.handlePress(key, type);
        if (savedFocus != -1) {
            this.focusFlags[savedFocus] = 1;
        }
        if (this.mode == 36) {
            final int keyCode = Screen.keyCode(key);
            if (((type == 0) && (keyCode == Canvas.KEY_NUM5)) || ((type == 3) && (Screen.keyType(key) == 0))) {
                this.finished = true;
            }
        }
        if ((this.mode == 38) || (this.mode == 37)) {
            if (type == 3) {
                if (key == 5) {
                    this.finished = true;
                }
            } else if (type == 0) {
                this.changeSelection(Screen.keyCode(key));
            }
        }
    }

    /**
     * Pointer handling for the browsing screens and mode 36; other modes go to the base class.
     * Action 0 steps the selection or sets pressState from the arrow under the point, and action 1
     * clears pressState.
     */
    public final void handlePointer(final int px, final int py, final int action) {
        if ((this.mode == 38) || (this.mode == 37)) {
            if (action == 0) {
                // Hit boxes start at each sprite's reference point less its offset and span its
                // width and height; the right arrow reuses the left arrow's vertical box.
                final int leftMin = this.leftArrowX - this.leftArrowSprite.getOffsetX();
                final int leftMax = leftMin + this.leftArrowSprite.getWidth();
                final int rightMin = this.rightArrowX - this.rightArrowSprite.getOffsetX();
                final int rightMax = rightMin + this.rightArrowSprite.getWidth();
                final int arrowTop = this.arrowY - this.leftArrowSprite.getOffsetY();
                final int arrowBottom = arrowTop + this.leftArrowSprite.getHeight();
                final int textHeight = this.lines[this.currentIndex].length * subRowHeight;
                if ((px >= leftMin) && (px <= leftMax) && (py >= arrowTop) && (py <= arrowBottom)) {
                    this.changeSelection(Canvas.KEY_NUM4);
                } else if ((px >= rightMin) && (px <= rightMax) && (py >= arrowTop) && (py <= arrowBottom)) {
                    this.changeSelection(Canvas.KEY_NUM6);
                }
                // The lower scroll arrow sets pressState 1 and the upper sets 2, both centered at
                // menuWidth / 2; the upper one is tested only after scrolling, and a hit on it
                // returns at once.
                if (py + textHeight > (this.panelY + this.panelHeight - ArrowUp.getHeight() - 6)) {
                    final int left = menuWidth / 2 - ArrowUp.getOffsetX();
                    final int top = this.panelY + this.panelHeight - ArrowUp.getHeight();
                    final int right = left + ArrowUp.getWidth();
                    final int bottom = top + ArrowUp.getHeight();
                    if (px > left && px < right && py > top && py < bottom) {
                        super.pressState = 1;
                    }
                }
                if (super.pageScroll > 0) {
                    final int left = menuWidth / 2 - ArrowUp.getOffsetX();
                    final int top = this.panelY + 6;
                    final int right = left + ArrowUp.getWidth();
                    final int bottom = top + ArrowUp.getHeight();
                    if (px > left && px < right && py > top && py < bottom) {
                        super.pressState = 2;
                        return;
                    }
                }
            } else if (action == 1) {
                if (py + this.lines[this.currentIndex].length * subRowHeight > (this.panelY + this.panelHeight - ArrowUp.getHeight() - 6)) {
                    final int left = menuWidth / 2 - ArrowUp.getOffsetX();
                    final int top = this.panelY + this.panelHeight - ArrowUp.getHeight();
                    final int right = left + ArrowUp.getWidth();
                    final int bottom = top + ArrowUp.getHeight();
                    if (px > left && px < right && py > top && py < bottom) {
                        super.pressState = 0;
                    }
                }
                if (super.pageScroll > 0) {
                    final int left = menuWidth / 2 - ArrowUp.getOffsetX();
                    final int top = this.panelY + 6;
                    final int right = left + ArrowUp.getWidth();
                    final int bottom = top + ArrowUp.getHeight();
                    if (px > left && px < right && py > top && py < bottom) {
                        super.pressState = 0;
                        return;
                    }
                }
            }
        } else if (this.mode == 36) {
            if (action == 0) {
                // Mode 36 takes arrow positions from layout slots 25 to 27; slot 25 holds -100
                // unless loadLayout found the stats too tall for the screen.
                final int left = StatsMenu.layout[25] - ArrowUp.getOffsetX();
                final int right = left + ArrowUp.getWidth();
                final int upTop = StatsMenu.layout[26] - ArrowUp.getOffsetY();
                final int upBottom = upTop + ArrowUp.getHeight();
                final int downTop = StatsMenu.layout[27] - ArrowDown.getOffsetY();
                final int downBottom = downTop + ArrowDown.getHeight();
                if ((px >= left) && (px <= right) && (py >= upTop) && (py <= upBottom)) {
                    super.pressState = 2;
                } else if ((px >= left) && (px <= right) && (py >= downTop) && (py <= downBottom)) {
                    super.pressState = 1;
                }
            } else if (action == 1) {
                super.pressState = 0;
            }
        } else {
            super.handlePointer(px, py, action);
        }
    }

    private void changeSelection(final int key) {
        // Mode 38 browses 30 items and other modes 5 categories. The cursor wraps at both ends:
        // stepping back from 0 gives itemTotal - 1 and stepping forward from the last gives 0. The
        // new title goes into targetText and the inherited marquee is reset.
        int itemTotal = 5;
        if (this.mode == 38) {
            itemTotal = 30;
        }
        // The 4 and 6 keys step back and forward, and handlePointer maps the two arrows to the
        // same codes. A second press in the running direction finishes the slide at once through
        // commitSelection. A press against the running direction is ignored until the slide ends,
        // because lastDirection still holds the other key.
        if (key == Canvas.KEY_NUM4) {
            if (this.slideTarget < 0) {
                this.commitSelection();
                return;
            }
            if (this.lastDirection != Canvas.KEY_NUM6) {
                if (--this.cursor < 0) {
                    this.cursor = itemTotal - 1;
                }
                this.slideTarget = -Screen.getWidth();
                this.targetText = Screen.getText(this.menuItemIds[this.cursor]);
                this.marqueeOffset = 0;
                this.lastDirection = key;
            }
        } else if (key == Canvas.KEY_NUM6) {
            if (this.slideTarget > 0) {
                this.commitSelection();
                return;
            }
            if (this.lastDirection != Canvas.KEY_NUM4) {
                if (++this.cursor >= itemTotal) {
                    this.cursor = 0;
                }
                this.slideTarget = Screen.getWidth();
                this.targetText = Screen.getText(this.menuItemIds[this.cursor]);
                this.marqueeOffset = 0;
                this.lastDirection = key;
            }
        }
    }

    /**
     * Ends a slide at once: the cursor becomes current, scroll, slide and lastDirection reset, and
     * the view is recomputed for the new text. Nothing changes when cursor already equals
     * currentIndex.
     */
    private void commitSelection() {
        if (this.cursor != this.currentIndex) {
            this.slideOffset = 0;
            this.slideTarget = 0;
            this.currentIndex = this.cursor;
            super.pageScroll = 0;
            this.currentText = Screen.getText(this.menuItemIds[this.currentIndex]);
            this.currentTextWidth = defaultFont.stringWidth(this.currentText);
            this.lastDirection = 0;
            // The view is the panel less 12; if the wrapped lines overflow it, room for two scroll
            // arrows and 12 more is removed. With panelHeight 200 and subRowHeight 16, 11 lines
            // (176) fit in 188, but 12 lines (192) shrink the view to 188 - (2 * arrow height +
            // 12).
            viewHeight = this.panelHeight - 12;
            contentHeight = this.lines[this.currentIndex].length * subRowHeight;
            if (contentHeight > viewHeight) {
                viewHeight -= (ArrowUp.getHeight() << 1) + 12;
            }
        }
    }

    /**
     * Sets up the 30-item browser in steps: 1 loads the arrows and decides wideLayout, 2 sets list
     * geometry and allocates arrays, 3 to 32 wrap the text and load the sprite of item step - 3,
     * and 33 sets the first title and panel geometry. Steps must come in that order, since step 2
     * reads leftArrowSprite and step 33 reads itemSprites[0] and lines[currentIndex].
     */
    public final void initPage(final int step) {
        int bottomMargin = 0;
        // The bottom bar reserves barHeight less 12, or nothing while barHeight is 0.
        if (0 < StatsMenu.barHeight) {
            bottomMargin = StatsMenu.barHeight - 12;
        }
        if (step == 1) {
            this.headerY = menuHeight + 6;
            this.leftArrowSprite = new Sprite(ResourceLoader.loadSprite(131205, true), true);
            this.rightArrowSprite = new Sprite(ResourceLoader.loadSprite(131201, true), true);
            final Sprite sprite = new Sprite(ResourceLoader.loadSprite(131177, true), true);
            // Wide layout needs the space left under the title, the icon row and the bottom bar to
            // exceed twice arrowMargin + 6, since the shift binds after the addition. The sprite
            // is loaded only to measure its offset and is released again.
            this.wideLayout = (Screen.getHeight() - bottomMargin - (this.headerY + 6 + lineHeight + sprite.getOffsetY() + 6 + sprite.getOffsetY()) - 6 > arrowMargin + 6 << 1);
            sprite.release();
        } else if (step == 2) {
            if (this.wideLayout) {
                // Wide layout spans the screen less 12 on each side; narrow layout fits the list
                // between the arrow sprites.
                this.listWidth = Screen.getWidth() - 24;
                this.listX = 12;
            } else {
                this.listX = this.leftArrowSprite.getOffsetX() + 18;
                this.listWidth = menuWidth - this.listX - this.leftArrowSprite.getOffsetX();
            }
            this.countSuffix = " / 30";
            this.digitWidth = defaultFont.stringWidth("0");
            this.spaceWidth = defaultFont.stringWidth(" ");
            this.lines = new String[30][];
            if (this.wideLayout) {
                this.itemSprites = new Sprite[30];
            }
        } else if (step < 33) {
            // Text is wrapped to the screen width less 36; locked items share one sprite resource,
            // and those sprites are the ones tick advances.
            final int wrapWidth = Screen.getWidth() - 36;
            final int item = step - 3;
            if (GameData.unlocked[item]) {
                this.lines[item] = wrap(Screen.getText(StatsMenu.unlockedItemIds[item]), smallFont, wrapWidth);
                if (this.wideLayout) {
                    this.itemSprites[item] = new Sprite(ResourceLoader.loadSprite(StatsMenu.itemSpriteIds[item], true), false);
                }
            } else {
                this.lines[item] = wrap(Screen.getText(StatsMenu.lockedItemIds[item]), smallFont, wrapWidth);
                if (this.wideLayout) {
                    this.itemSprites[item] = new Sprite(ResourceLoader.loadSprite(131286, true), true);
                }
            }
        } else if (step == 33) {
            this.menuItemIds = StatsMenu.itemTitleIds;
            this.currentText = Screen.getText(this.menuItemIds[0]);
            this.targetText = Screen.getText(this.menuItemIds[0]);
            this.finished = false;
            this.currentTextWidth = defaultFont.stringWidth(this.currentText);
            if (this.wideLayout) {
                this.iconY = this.headerY + 6 + lineHeight + this.itemSprites[0].getOffsetY();
                final Sprite sprite = new Sprite(ResourceLoader.loadSprite(131177, true), true);
                this.panelY = this.iconY + 6 + sprite.getOffsetY();
                sprite.release();
            } else {
                // Without icons, the panel starts two lines and 12 pixels below the header.
                this.panelY = this.headerY + 12 + (lineHeight << 1);
            }
            // The panel reaches down to 6 above the bottom margin, and both arrows sit 6 inside
            // the screen sides.
            this.panelHeight = Screen.getHeight() - bottomMargin - this.panelY - 6;
            this.leftArrowX = this.leftArrowSprite.getOffsetX() + 6;
            this.rightArrowX = menuWidth - this.rightArrowSprite.getOffsetX() - 6;
            if (this.wideLayout) {
                this.arrowY = this.iconY;
            } else {
                // Narrow layout centers the arrows on the title line.
                this.arrowY = this.headerY + defaultFont.getHeight() / 2;
            }
            viewHeight = this.panelHeight - 12;
            contentHeight = this.lines[this.currentIndex].length * subRowHeight;
            if (contentHeight > viewHeight) {
                viewHeight -= (ArrowUp.getHeight() << 1) + 12;
            }
        }
    }

    /**
     * Same setup as initPage for the 5 categories, done in one call; a category counts as unlocked
     * when its level is above 0.
     */
    public final void initLayout() {
        int bottomMargin = 0;
        if (0 < StatsMenu.barHeight) {
            bottomMargin = StatsMenu.barHeight - 12;
        }
        this.headerY = menuHeight + 6;
        this.leftArrowSprite = new Sprite(ResourceLoader.loadSprite(131205, true), true);
        this.rightArrowSprite = new Sprite(ResourceLoader.loadSprite(131201, true), true);
        final Sprite sprite = new Sprite(ResourceLoader.loadSprite(131177, true), true);
        this.wideLayout = (Screen.getHeight() - bottomMargin - (this.headerY + 6 + lineHeight + sprite.getOffsetY() + 6 + sprite.getOffsetY()) - 6 > arrowMargin + 6 << 1);
        if (this.wideLayout) {
            this.listWidth = Screen.getWidth() - 24;
            this.listX = 12;
        } else {
            this.listX = this.leftArrowSprite.getOffsetX() + 18;
            this.listWidth = menuWidth - this.listX - this.leftArrowSprite.getOffsetX();
        }
        final int wrapWidth = Screen.getWidth() - 36;
        this.countSuffix = " / 5";
        this.digitWidth = defaultFont.stringWidth("0");
        this.spaceWidth = defaultFont.stringWidth(" ");
        this.lines = new String[5][];
        if (this.wideLayout) {
            this.itemSprites = new Sprite[5];
        }
        for (int i = 0; i < 5; ++i) {
            if (GameData.categoryLevels[i] > 0) {
                this.lines[i] = wrap(Screen.getText(StatsMenu.categoryIdsUnlocked[i]), smallFont, wrapWidth);
                if (this.wideLayout) {
                    this.itemSprites[i] = new Sprite(ResourceLoader.loadSprite(StatsMenu.categorySpriteIds[i], true), false);
                }
            } else {
                this.lines[i] = wrap(Screen.getText(StatsMenu.categoryIdsLocked[i]), smallFont, wrapWidth);
                if (this.wideLayout) {
                    this.itemSprites[i] = new Sprite(ResourceLoader.loadSprite(131286, true), true);
                }
            }
        }
        this.menuItemIds = StatsMenu.categoryTitleIds;
        this.currentText = Screen.getText(this.menuItemIds[0]);
        this.targetText = Screen.getText(this.menuItemIds[0]);
        this.finished = false;
        this.currentTextWidth = defaultFont.stringWidth(this.currentText);
        this.headerY = menuHeight + 6;
        if (this.wideLayout) {
            this.iconY = this.headerY + 6 + lineHeight + this.itemSprites[0].getOffsetY();
            this.panelY = this.iconY + 6 + sprite.getOffsetY();
        } else {
            this.panelY = this.headerY + 12 + (lineHeight << 1);
        }
        sprite.release();
        this.panelHeight = Screen.getHeight() - bottomMargin - this.panelY - 6;
        this.leftArrowX = this.leftArrowSprite.getOffsetX() + 6;
        this.rightArrowX = menuWidth - this.rightArrowSprite.getOffsetX() - 6;
        if (this.wideLayout) {
            this.arrowY = this.iconY;
        } else {
            this.arrowY = this.headerY + defaultFont.getHeight() / 2;
        }
        viewHeight = this.panelHeight - 12;
        contentHeight = this.lines[this.currentIndex].length * subRowHeight;
        if (contentHeight > viewHeight) {
            viewHeight -= (ArrowUp.getHeight() << 1) + 12;
        }
    }

    /**
     * Releases everything initPage or initLayout created; itemSprites is walked only in wide
     * layout, matching when it was allocated, and the arrow sprites are released last.
     */
    public final void releaseLayout() {
        for (int i = 0; i < this.lines.length; ++i) {
            if (this.wideLayout) {
                this.itemSprites[i].release();
                this.itemSprites[i] = null;
            }
            for (int line = 0; line < this.lines[i].length; ++line) {
                this.lines[i][line] = null;
            }
            this.lines[i] = null;
        }
        this.itemSprites = null;
        this.lines = null;
        this.menuItemIds = null;
        this.leftArrowSprite.release();
        this.leftArrowSprite = null;
        this.rightArrowSprite.release();
        this.rightArrowSprite = null;
    }

    /**
     * Per-frame update for the browser; returns 0 once finished is set and -1 otherwise. It
     * advances both arrows and, in wide layout, the sprites of locked items in mode 38 or of
     * level-0 categories in mode 37.
     */
    public final int tick(final int delta) {
        super.updateScene(delta);
        this.rightArrowSprite.advance(delta);
        this.leftArrowSprite.advance(delta);
        if (this.wideLayout) {
            if (this.mode == 38) {
                for (int i = 0; i < 30; ++i) {
                    if (!GameData.unlocked[i]) {
                        this.itemSprites[i].advance(delta);
                    }
                }
            }
            if (this.mode == 37) {
                for (int i = 0; i < 5; ++i) {
                    if (GameData.categoryLevels[i] == 0) {
                        this.itemSprites[i].advance(delta);
                    }
                }
            }
        }
        // A forward slide lowers slideOffset by delta * 153600 / 1000, 600 pixels per 1000 units
        // of delta after the shift by 8; when the shift reaches minus the screen width the cursor
        // becomes current and the view is recomputed as in commitSelection. With width 240 and
        // delta 40, each tick moves 24 pixels and the slide ends after 10 ticks.
        if (this.slideTarget > 0) {
            this.slideOffset -= delta * 153600 / 1000;
            if (this.slideOffset >> 8 <= -Screen.getWidth()) {
                this.slideOffset = 0;
                this.currentIndex = this.cursor;
                this.slideTarget = 0;
                super.pageScroll = 0;
                this.currentText = this.targetText;
                this.currentTextWidth = defaultFont.stringWidth(this.currentText);
                this.lastDirection = 0;
                viewHeight = this.panelHeight - 12;
                contentHeight = this.lines[this.currentIndex].length * subRowHeight;
                if (contentHeight > viewHeight) {
                    viewHeight -= (ArrowUp.getHeight() << 1) + 12;
                }
            }
        } else if (this.slideTarget < 0) {
            // A backward slide mirrors this, moving right until the shift reaches the screen
            // width.
            this.slideOffset += delta * 153600 / 1000;
            if (this.slideOffset >> 8 >= Screen.getWidth()) {
                this.slideOffset = 0;
                this.currentIndex = this.cursor;
                this.slideTarget = 0;
                super.pageScroll = 0;
                this.currentText = this.targetText;
                this.currentTextWidth = defaultFont.stringWidth(this.currentText);
                this.lastDirection = 0;
                viewHeight = this.panelHeight - 12;
                contentHeight = this.lines[this.currentIndex].length * subRowHeight;
                if (contentHeight > viewHeight) {
                    viewHeight -= (ArrowUp.getHeight() << 1) + 12;
                }
            }
        } else {
            // scrollMarquee works on the inherited marqueeOffset and marqueeState, so this
            // screen's own title scroll pair is swapped in before the call and stored back after
            // it. This runs only while no slide is in progress.
            this.marqueeOffset = this.textMarqueeOffset;
            this.marqueeState = this.textMarqueeState;
            this.scrollMarquee(delta, this.currentTextWidth, this.listWidth);
            this.textMarqueeOffset = this.marqueeOffset;
            this.textMarqueeState = this.marqueeState;
        }
        if (this.finished) {
            return 0;
        }
        return -1;
    }

    /**
     * Paints the browser: background and title, the current entry's icon and title shifted by the
     * slide, the framed text panel, and during a slide the incoming entry one screen further
     * along. The counter, arrows and description lines are drawn only while no slide runs, so a
     * slide moves icons and titles over an empty panel.
     */
    public final void paintItems(final Graphics graphics) {
        final int shift = this.slideOffset >> 8;
        graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
        this.drawScreenFrame(graphics, 0, 0, Screen.getWidth(), Screen.getHeight());
        this.drawTitleBackground(graphics, 0, 0, Screen.getWidth(), menuHeight);
        this.drawTitleBanner(graphics, (menuWidth - defaultFont.stringWidth(this.titleLines[0])) / 2, 0, menuHeight);
        if (this.wideLayout) {
            graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
            this.itemSprites[this.currentIndex].paint(graphics, (menuWidth - this.itemSprites[this.currentIndex].getWidth()) / 2 + this.itemSprites[this.currentIndex].getOffsetX() + shift, this.iconY);
        }
        graphics.setClip(this.listX, 0, this.listWidth, Screen.getHeight());
        // A title wider than the list scrolls by textMarqueeOffset, capped at the overflow; a
        // shorter one is centered on the screen, with the clip widened 6 to the left in narrow
        // layout.
        if (this.currentTextWidth > this.listWidth) {
            int titleX = this.listX;
            if (this.textMarqueeOffset >= 0) {
                titleX -= Math.min(this.currentTextWidth - this.listWidth, this.textMarqueeOffset);
            }
            defaultFont.drawString(graphics, this.currentText, titleX + shift, this.headerY, 20);
        } else {
            if (!this.wideLayout) {
                graphics.setClip(this.listX - 6, 0, this.listWidth + 6, Screen.getHeight());
            }
            defaultFont.drawString(graphics, this.currentText, (Screen.getWidth() - this.currentTextWidth) / 2 + shift, this.headerY, 20);
        }
        graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
        final int length = this.lines[this.currentIndex].length;
        // Text is centered vertically by half the gap between panelHeight and viewHeight.
        int textTop = this.panelY + (this.panelHeight - viewHeight) / 2;
        drawFrame(graphics, 6, this.panelY, menuWidth, this.panelHeight);
        if (this.cursor == this.currentIndex) {
            final int number = this.currentIndex + 1;
            final int countY = this.panelY - lineHeight - 6;
            // The counter suffix is right-aligned to menuWidth; GameData.drawNumber gets 1 digit
            // below 10 and 2 otherwise, at x one digit and one space left of the suffix.
            final int suffixX = menuWidth - defaultFont.stringWidth(this.countSuffix);
            GameData.drawNumber(graphics, defaultFont, number, (number < 10) ? 1 : 2, this.digitWidth, suffixX - this.digitWidth - this.spaceWidth, countY);
            defaultFont.drawString(graphics, this.countSuffix, suffixX, countY, 20);
            this.leftArrowSprite.paint(graphics, this.leftArrowX, this.arrowY);
            this.rightArrowSprite.paint(graphics, this.rightArrowX, this.arrowY);
            graphics.setClip(0, this.panelY, menuWidth, this.panelHeight);
            // Overflowing text moves up by pageScroll; the down arrow shows while the last line is
            // below the lower arrow area and the up arrow after any scroll, and the clip then
            // shrinks by arrowMargin at top and bottom.
            if (contentHeight > viewHeight) {
                textTop -= super.pageScroll;
                if (textTop + length * subRowHeight > (this.panelY + this.panelHeight - ArrowUp.getHeight() - 6)) {
                    ArrowDown.paint(graphics, menuWidth / 2, this.panelY + this.panelHeight - ArrowUp.getOffsetY());
                }
                if (super.pageScroll > 0) {
                    ArrowUp.paint(graphics, menuWidth / 2, this.panelY + ArrowUp.getOffsetY());
                }
                graphics.setClip(0, this.panelY + arrowMargin, menuWidth, this.panelHeight - (arrowMargin << 1));
            }
            for (int i = 0; i < length; ++i) {
                smallFont.drawString(graphics, this.lines[this.currentIndex][i], shift + 18, textTop, 20);
                textTop += smallFont.getHeight();
            }
        }
        if (this.cursor != this.currentIndex) {
            if (this.wideLayout) {
                graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
                // The incoming entry sits at shift + slideTarget: at the start of a forward slide
                // that is the screen width, reaching 0 as the slide ends.
                this.itemSprites[this.cursor].paint(graphics, (menuWidth - this.itemSprites[this.cursor].getWidth()) / 2 + this.itemSprites[this.cursor].getOffsetX() + shift + this.slideTarget, this.iconY);
            }
            graphics.setClip(6, 0, menuWidth, Screen.getHeight());
            defaultFont.drawString(graphics, this.targetText, (Screen.getWidth() - defaultFont.stringWidth(this.targetText)) / 2 + shift + this.slideTarget, this.headerY, 20);
        }
    }

    /**
     * Draws a bordered white box whose frame reaches 6 pixels above y and below y + height.
     * Sequence 0 is the top-left corner, then come the white interior, the top and bottom edges
     * tiled from one corner width in, a closing edge tile near the right end, the left and right
     * edges tiled the same way, and the other three corners at x + width and y + height.
     */
    public static void drawFrame(final Graphics graphics, final int x, int y, final int width, int height) {
        y -= 6;
        height += 12;
        StatsMenu.frameSprite.setSequence(0, 0, true);
        StatsMenu.frameSprite.paint(graphics, x, y);
        final int cornerWidth = StatsMenu.frameSprite.getWidth();
        final int cornerHeight = StatsMenu.frameSprite.getHeight();
        final int innerWidth = width - (cornerWidth << 1);
        final int innerHeight = height - (cornerHeight << 1);
        int tileX = cornerWidth;
        int tileY = cornerHeight;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(x + tileX, tileY + y, innerWidth, innerHeight);
        StatsMenu.frameSprite.setSequence(StatsMenu.frameTop, 0, true);
        // Each edge loop sets the sequence per tile because it alternates between two edges.
        for (; tileX < innerWidth; tileX += StatsMenu.frameSprite.getWidth()) {
            StatsMenu.frameSprite.setSequence(StatsMenu.frameTop, 0, true);
            StatsMenu.frameSprite.paint(graphics, tileX + x, y);
            StatsMenu.frameSprite.setSequence(StatsMenu.frameBottom, 0, true);
            StatsMenu.frameSprite.paint(graphics, tileX + x, y + height);
        }
        StatsMenu.frameSprite.paint(graphics, x + width - (cornerWidth << 1), y + height);
        StatsMenu.frameSprite.setSequence(StatsMenu.frameTop, 0, true);
        StatsMenu.frameSprite.paint(graphics, x + width - (cornerWidth << 1), y);
        StatsMenu.frameSprite.setSequence(StatsMenu.frameLeft, 0, true);
        for (; tileY < innerHeight; tileY += StatsMenu.frameSprite.getHeight()) {
            StatsMenu.frameSprite.setSequence(StatsMenu.frameLeft, 0, true);
            StatsMenu.frameSprite.paint(graphics, x, tileY + y);
            StatsMenu.frameSprite.setSequence(StatsMenu.frameRight, 0, true);
            StatsMenu.frameSprite.paint(graphics, x + width, tileY + y);
        }
        StatsMenu.frameSprite.paint(graphics, x + width, y + height - (cornerHeight << 1));
        StatsMenu.frameSprite.setSequence(StatsMenu.frameLeft, 0, true);
        StatsMenu.frameSprite.paint(graphics, x, y + height - (cornerHeight << 1));
        StatsMenu.frameSprite.setSequence(StatsMenu.frameTopRight, 0, true);
        StatsMenu.frameSprite.paint(graphics, x + width, y);
        StatsMenu.frameSprite.setSequence(StatsMenu.frameBottomRight, 0, true);
        StatsMenu.frameSprite.paint(graphics, x + width, y + height);
        StatsMenu.frameSprite.setSequence(StatsMenu.frameBottomLeft, 0, true);
        StatsMenu.frameSprite.paint(graphics, x, y + height);
    }

    /**
     * Computes title metrics. menuHeight is borderTile's height outside mode 0 when it is loaded,
     * otherwise the larger of rowHeight and the title graphic's height, plus 6. The graphic width
     * plus 10 is reserved, with a sprite overriding an image if both are set; textX is the widest
     * title line capped to the space left, plus 10; flag bit 0 centers the whole title. Without a
     * title menuHeight is 0.
     */
    protected final void layoutPanel(final boolean keepText) {
        if (this.hasTitle) {
            int titleWidth = 0;
            int titleHeight = 0;
            if (this.titleImage != null) {
                titleWidth = this.titleImage.getWidth() + 10;
                titleHeight = this.titleImage.getHeight();
            }
            if (this.titleSprite != null) {
                titleWidth = this.titleSprite.getWidth() + 10;
                titleHeight = this.titleSprite.getHeight();
            }

            this.titleAreaWidth = titleWidth;
            if ((StatsMenu.borderTile != null) && (this.mode != 0)) {
                StatsMenu.borderTile.setSequence(0, 0, true);
                menuHeight = StatsMenu.borderTile.getHeight();
            } else {
                menuHeight = Math.max(this.rowHeight, titleHeight) + 6;
            }
            final int availableWidth = this.fullWidth ? this.wideWidth : menuWidth;
            if (this.titleText != null) {
                this.titleLines = new String[] { this.titleText };
            }
            int maxWidth = 0;
            boolean hasLines = false;
            if (this.titleLines != null) {
                for (int i = 0; i < this.titleLines.length; ++i) {
                    maxWidth = Math.max(maxWidth, this.itemFont.stringWidth(this.titleLines[i]));
                }
                hasLines = true;
                // titleText is folded into titleLines and cleared unless keepText is set.
                if (!keepText) {
                    this.titleText = null;
                }
            }
            if (hasLines) {
                this.textX = Math.min(maxWidth, availableWidth - titleWidth - 10) + 10;
                titleWidth += this.textX;
            } else {
                this.textX = 0;
            }
            this.titleOffsetX = 0;
            if ((this.titleFlags & 0x1) != 0x0) {
                this.titleOffsetX = availableWidth - titleWidth >> 1;
            }
        } else {
            menuHeight = 0;
        }
    }

    /**
     * Builds the stats screen: loads the level icons, builds four labels, the rank and the rating
     * message, and fills the layout slots. If the last label would fall past 6 above the screen
     * bottom, the content moves down by arrowRowHeight, the scroll clip shrinks to leave arrow
     * rows above and below, and the row positions are recomputed.
     */
    public final void loadLayout() {
        StatsMenu.icons = new Sprite[2];
        GameData.setPanelFlags(new int[] { 1, 1, 0 });
        GameData.fonts[0] = defaultFont;
        StatsMenu.labels = new String[5];
        StatsMenu.layout = new int[28];
        StatsMenu.icons[0] = new Sprite(ResourceLoader.loadSprite(131301, true), false);
        StatsMenu.icons[1] = new Sprite(ResourceLoader.loadSprite(131302, true), false);
        StatsMenu.layout[15] = StatsMenu.icons[0].getWidth();
        StatsMenu.layout[16] = StatsMenu.icons[0].getHeight() + 6;
        StatsMenu.layout[19] = StatsMenu.icons[1].getWidth();
        StatsMenu.layout[20] = StatsMenu.icons[1].getHeight();
        StatsMenu.labels[1] = Screen.getText(423) + ":";
        StatsMenu.labels[2] = Screen.getText(109) + ":";
        int totalScore = 0;
        for (int i = 0; i < GameData.scores.length; ++i) {
            totalScore += GameData.scores[i];
        }
        // Same rank search as loadRankNames; the label shows rankIndex + 1, so rank 7 shows 8 and
        // a total below 3000 shows 11.
        StatsMenu.rankIndex = 10;
        int rank = 9;
        while (rank >= 0 && totalScore >= StatsMenu.rankThresholds[rank]) {
            StatsMenu.rankIndex = rank--;
        }
        StatsMenu.labels[4] = Screen.getText(110) + ": " + (StatsMenu.rankIndex + 1);
        // Points from item levels, categories and unlocks select the rating message.
        int points = 0;
        // Item levels 1 to 4 score 2, 4, 8 and 15, each category above level 0 scores 4, and each
        // unlocked item scores 1. With item levels worth 60, three categories and ten unlocks,
        // points is 60 + 12 + 10 = 82.
        for (int i = 0; i < GameData.itemCount; ++i) {
            if (GameData.itemLevels[i] == 1) {
                points += 2;
            } else if (GameData.itemLevels[i] == 2) {
                points += 4;
            } else if (GameData.itemLevels[i] == 3) {
                points += 8;
            } else if (GameData.itemLevels[i] == 4) {
                points += 15;
            }
        }
        for (int i = 0; i < 5; ++i) {
            if (GameData.categoryLevels[i] > 0) {
                points += 4;
            }
        }
        int unlockedCount = 0;
        for (int i = 0; i < 30; ++i) {
            if (GameData.unlocked[i]) {
                ++points;
                ++unlockedCount;
            }
        }
        StatsMenu.labels[3] = Screen.getText(111) + ": " + unlockedCount + "/" + 30;
        // The loop runs from tier 8 down, so the last match wins: the lowest tier whose total
        // exceeds points. With 82 points tiers 8 to 4 match and tier 4 (115) is kept; 0 points
        // selects tier 1 (17); at 350 or more no tier matches and messageId stays 0.
        int messageId = 0;
        int tier = 8;
        while (tier >= 0) {
            if (points < StatsMenu.pointsTotal[tier]) {
                messageId = StatsMenu.rankMessageIds[tier];
            }
            --tier;
        }
        GameData.panelTexts[0] = Screen.getText(messageId);
        StatsMenu.layout[0] = 6;
        StatsMenu.layout[1] = menuHeight + 18;
        StatsMenu.layout[2] = Screen.getWidth() - 12;
        StatsMenu.layout[3] = lineHeight;
        // The message is centered when it fits; updateStats scrolls it within the frame width less
        // 12 when it is wider.
        StatsMenu.layout[7] = defaultFont.stringWidth(GameData.panelTexts[0]);
        StatsMenu.layout[4] = (Screen.getWidth() - StatsMenu.layout[7]) / 2;
        StatsMenu.layout[8] = 6;
        // The item row is ten icons with nine 6-pixel gaps: with a 240-pixel screen and 18-pixel
        // icons it starts at (240 - 234) / 2 = 3 plus the icon offset. The category row is five
        // icons with four gaps.
        StatsMenu.layout[13] = (Screen.getWidth() - (StatsMenu.layout[15] * 10 + 54)) / 2 + StatsMenu.icons[0].getOffsetX();
        StatsMenu.layout[17] = (Screen.getWidth() - (StatsMenu.layout[19] * 5 + 24)) / 2 + StatsMenu.icons[1].getOffsetX();
        super.pageScroll = 0;
        this.computeRowPositions();
        StatsMenu.layout[21] = 0;
        StatsMenu.layout[22] = menuHeight;
        StatsMenu.layout[23] = Screen.getWidth();
        StatsMenu.layout[24] = Screen.getHeight() - 6 - StatsMenu.layout[22];
        // Slot 25 stays -100 when no scroll arrows are needed.
        StatsMenu.layout[25] = -100;
        // contentHeight runs from the clip top to the bottom of the last label; the clip is the
        // screen below the title, less 6.
        contentHeight = StatsMenu.layout[11] + lineHeight - StatsMenu.layout[22];
        viewHeight = StatsMenu.layout[24];
        if (StatsMenu.layout[11] + lineHeight > Screen.getHeight() - 6) {
            StatsMenu.layout[22] = menuHeight + arrowRowHeight + 6;
            StatsMenu.layout[1] += arrowRowHeight;
            StatsMenu.layout[24] = Screen.getHeight() - 6 - StatsMenu.layout[22] - arrowRowHeight;
            StatsMenu.layout[25] = StatsMenu.layout[23] / 2;
            StatsMenu.layout[26] = menuHeight + (arrowRowHeight - ArrowUp.getHeight()) / 2 + ArrowUp.getOffsetY();
            StatsMenu.layout[27] = StatsMenu.layout[22] + StatsMenu.layout[24] + arrowMargin / 2 + ArrowUp.getOffsetY();
            viewHeight = StatsMenu.layout[24] + 6;
            this.computeRowPositions();
        }
        GameData.fillPanel(1, StatsMenu.layout[1], Screen.getWidth(), Screen.getHeight() - StatsMenu.layout[1]);
        GameData.placePanel(0, 0, 0, StatsMenu.layout[0] + 5, StatsMenu.layout[6], StatsMenu.layout[2] - 10, GameData.fonts[0].getHeight(), 17);
    }

    /**
     * Stacks the rows from the frame top in slot 1: message line, item label 18 below the frame,
     * two rows of item icons, category label and icons, then the unlock count and rank labels one
     * line apart. It runs again after loadLayout moves slot 1 for the arrow row.
     */
    private void computeRowPositions() {
        StatsMenu.layout[6] = StatsMenu.layout[1];
        StatsMenu.layout[9] = StatsMenu.layout[1] + StatsMenu.layout[3] + 18;
        StatsMenu.layout[14] = StatsMenu.layout[9] + lineHeight + 6 + StatsMenu.icons[0].getOffsetY();
        StatsMenu.layout[10] = StatsMenu.layout[14] + (StatsMenu.layout[16] << 1) - 6;
        StatsMenu.layout[18] = StatsMenu.layout[10] + lineHeight + 6 + StatsMenu.icons[1].getOffsetY();
        StatsMenu.layout[12] = StatsMenu.layout[18] + StatsMenu.layout[20] - StatsMenu.icons[1].getOffsetY() + 6;
        StatsMenu.layout[11] = StatsMenu.layout[12] + lineHeight;
    }

    /**
     * Must follow loadLayout, since it walks icons and labels by their lengths.
     */
    public static void releaseLayoutRes() {
        for (int i = 0; i < StatsMenu.icons.length; ++i) {
            StatsMenu.icons[i].release();
            StatsMenu.icons[i] = null;
        }
        StatsMenu.icons = null;
        for (int i = 0; i < StatsMenu.labels.length; ++i) {
            StatsMenu.labels[i] = null;
        }
        StatsMenu.labels = null;
        StatsMenu.layout = null;
        GameData.reset();
    }

    /**
     * Draws the stats from the layout slots, moving each row up by pageScroll and clipping to
     * slots 21 to 24 plus 6. Item medals use icons[0] at their level's frame and move to a second
     * row after the tenth; categories use icons[1] in one row.
     */
    public final void paintStats(final Graphics graphics) {
        graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
        this.drawScreenFrame(graphics, 0, 0, Screen.getWidth(), Screen.getHeight());
        this.drawTitleBackground(graphics, 0, 0, Screen.getWidth(), menuHeight);
        this.drawTitleBanner(graphics, (menuWidth - defaultFont.stringWidth(this.titleLines[0])) / 2, 0, menuHeight);
        if (super.pageScroll > 0) {
            ArrowUp.paint(graphics, StatsMenu.layout[25], StatsMenu.layout[26]);
        }
        // The down arrow shows while the content bottom, moved by the scroll, is below the clip
        // bottom.
        if (contentHeight + (StatsMenu.layout[1] - super.pageScroll - lineHeight) > StatsMenu.layout[22] + StatsMenu.layout[24]) {
            ArrowDown.paint(graphics, StatsMenu.layout[25], StatsMenu.layout[27]);
        }
        graphics.setClip(StatsMenu.layout[21], StatsMenu.layout[22], StatsMenu.layout[23], StatsMenu.layout[24] + 6);
        drawFrame(graphics, StatsMenu.layout[0], StatsMenu.layout[1] - super.pageScroll, StatsMenu.layout[2], StatsMenu.layout[3]);
        GameData.positions[0] = StatsMenu.layout[6] - super.pageScroll;
        graphics.setClip(StatsMenu.layout[21], StatsMenu.layout[22], StatsMenu.layout[23], StatsMenu.layout[24] + 6);
        defaultFont.drawString(graphics, StatsMenu.labels[1], StatsMenu.layout[8], StatsMenu.layout[9] - super.pageScroll, 20);
        int iconRowY = StatsMenu.layout[14] - super.pageScroll;
        int iconX = StatsMenu.layout[13];
        int drawn = 0;
        for (int i = 0; i < GameData.itemCount; ++i) {
            StatsMenu.icons[0].setFrame(GameData.itemLevels[i]);
            StatsMenu.icons[0].paint(graphics, iconX, iconRowY);
            iconX += StatsMenu.layout[15] + 6;
            if (++drawn == 10) {
                iconRowY += StatsMenu.layout[16];
                iconX = StatsMenu.layout[13];
            }
        }
        defaultFont.drawString(graphics, StatsMenu.labels[2], StatsMenu.layout[8], StatsMenu.layout[10] - super.pageScroll, 20);
        final int categoryY = StatsMenu.layout[18] - super.pageScroll;
        int categoryX = StatsMenu.layout[17];
        for (int i = 0; i < 5; ++i) {
            StatsMenu.icons[1].setFrame(GameData.categoryLevels[i]);
            StatsMenu.icons[1].paint(graphics, categoryX, categoryY);
            categoryX += StatsMenu.layout[19] + 6;
        }
        defaultFont.drawString(graphics, StatsMenu.labels[3], StatsMenu.layout[8], StatsMenu.layout[12] - super.pageScroll, 20);
        defaultFont.drawString(graphics, StatsMenu.labels[4], StatsMenu.layout[8], StatsMenu.layout[11] - super.pageScroll, 20);
        GameData.drawStats(graphics);
    }

    /**
     * Returns 0 once finished, else -1; the message marquee runs with its width in slot 7 against
     * the frame width less 12, swapping marquee fields as tick does.
     */
    public final int updateStats(final int delta) {
        this.updateScene(delta);
        if (this.finished) {
            return 0;
        }
        this.marqueeOffset = this.textMarqueeOffset;
        this.marqueeState = this.textMarqueeState;
        this.scrollMarquee(delta, StatsMenu.layout[7], StatsMenu.layout[2] - 12);
        this.textMarqueeOffset = this.marqueeOffset;
        this.textMarqueeState = this.marqueeState;
        GameData.update(delta);
        return -1;
    }

    /**
     * Draws the list's scroll arrows when GameData has no active menu or this one is active. Up
     * shows after any scroll or while its state is 1, down while content extends below the view or
     * its state is 1; each arrow is centered at arrowOffsetX and its own y offset, then moved by
     * the sprite offset.
     */
    protected final void drawSelectionArrows(final Graphics g, final int x, final int y, final int clipX, final int clipY, final int clipW, final int clipH) {
        if ((GameData.activeMenu == null) || (GameData.activeMenu == this)) {
            final boolean showUp = (super.pageScroll > 0) | (ArrowUp.getState() == 1);
            final boolean showDown = (super.pageScroll + viewHeight < contentHeight) | (ArrowDown.getState() == 1);
            if (showUp) {
                final int centerX = x + this.arrowOffsetX;
                final int centerY = y + this.arrowOffsetY;
                final int left = centerX - (ArrowUp.getWidth() >> 1);
                final int top = centerY - (ArrowUp.getHeight() >> 1);
                g.setClip(clipX, clipY, clipW, clipH);
                ArrowUp.paint(g, left + ArrowUp.getOffsetX(), top + ArrowUp.getOffsetY());
            }
            if (showDown) {
                final int centerX = x + this.arrowOffsetX;
                final int centerY = y + this.downOffsetY;
                final int left = centerX - (ArrowDown.getWidth() >> 1);
                final int top = centerY - (ArrowDown.getHeight() >> 1);
                g.setClip(clipX, clipY, clipW, clipH);
                ArrowDown.paint(g, left + ArrowDown.getOffsetX(), top + ArrowDown.getOffsetY());
            }
        }
    }
}

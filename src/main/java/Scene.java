/*
 * Draws one chapter's level strip and moves a selection along it with keys, while update eases
 * scrollX toward targetX. A drag moves scrollX directly and pauses the easing until release. Open
 * flags and star counts come from Progress at index chapter * 21 + level. Firing on an open level,
 * or tapping its cell through the Input area added in draw, enters group 12 with the level index.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The level select of a chapter: its 21 levels as cells in a strip that scrolls sideways, each
 * with its number and its stars, or a lock.
 */
public final class Scene extends SceneView {
    private static final int LEVELS = 21;
    private final int chapter;
    private final int width;
    private final int height;
    private final int cellWidth;
    private final int cellHeight;
    private final int step;
    private int selection;
    private int scrollX;
    private int targetX;
    private boolean dragging;

    public Scene(int chapter, int extra, int w, int h, int cellW, int cellH, int spacing, int ms) {
        this.chapter = chapter;
        width = w;
        height = h;
        cellWidth = cellW;
        cellHeight = cellH;
        // step is the distance from one cell's start to the next: the cell width plus the spacing.
        step = cellW + spacing;
    }

    private boolean isUnlocked(int level) {
        return Progress.cells[chapter * 21 + level] != 0;
    }

    private int perScreen() {
        // Never below 1, so up and down always move the selection even when a cell is wider than
        // the screen.
        return Math.max(1, width / step);
    }

    private int maxScroll() {
        // With 21 cells, step 60 and width 240, the limit is 1260 - 240 = 1020.
        return Math.max(0, LEVELS * step - width);
    }

    /** Selects a level and scrolls so that it comes into view. */
    private void select(int level) {
        // The level is clamped to 0..20, so left on the first level stays there. targetX moves
        // only as far as needed to show the cell.
        selection = Math.max(0, Math.min(LEVELS - 1, level));
        int x = selection * step;
        if (x < targetX) {
            targetX = x;
        } else if (x + step > targetX + width) {
            targetX = Math.min(maxScroll(), x + step - width);
        }
    }

    public void update(long ms) {
        if (!dragging) {
            // The strip moves step pixels every 100 ms; with ms 50 and step 60 that is 30 px. The
            // minimum of 1 lets it always reach the target.
            int move = Math.max(1, (int) ms * step / 100);
            scrollX = scrollX < targetX ? Math.min(targetX, scrollX + move) : Math.max(targetX, scrollX - move);
        }
    }

    public void left() {
        select(selection - 1);
    }

    public void right() {
        select(selection + 1);
    }

    public void up() {
        select(selection - perScreen());
    }

    public void down() {
        select(selection + perScreen());
    }

    public void fire() {
        if (isUnlocked(selection)) {
            Menus.enter(12, selection);
        }
    }

    public void press(int x) {
        dragging = true;
    }

    public void drag(int x, int y, int prevX) {
        // Moving the finger left (x below prevX) scrolls the strip right, clamped to 0..maxScroll.
        // targetX follows scrollX so nothing springs back after release.
        scrollX = Math.max(0, Math.min(maxScroll(), scrollX + prevX - x));
        targetX = scrollX;
    }

    public void release(int x) {
        dragging = false;
    }

    public void draw(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, 0, width, height);
        Assets.menuFont.drawStringRaw(g, Texts.text[27 + chapter], width >> 1, height >> 3, Graphics.HCENTER | Graphics.TOP, true);
        int y = height - cellHeight >> 1;
        // Each cell sits centred in its step, and the strip sits centred vertically.
        int left = step - cellWidth >> 1;
        for (int level = 0; level < LEVELS; level++) {
            int x = left + level * step - scrollX;
            // Cells wholly off screen are skipped.
            if (x + cellWidth < 0 || x > width) {
                continue;
            }

            boolean unlocked = isUnlocked(level);
            // Tint 3 marks the selected cell, 2 an open one and 5 a locked one.
            GameState.tints[level == selection ? 3 : unlocked ? 2 : 5].draw(g, x, y, cellWidth, cellHeight);
            int centreX = x + (cellWidth >> 1);
            if (unlocked) {
                Assets.menuFont.drawString(g, String.valueOf(level + 1), centreX, y + (cellHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
                // The star count must be 0 to 3, since it sets the substring length.
                String stars = "***".substring(0, Progress.levels[chapter * 21 + level]);
                Assets.textFont.drawStringRaw(g, stars, centreX, y + cellHeight, Graphics.HCENTER | Graphics.TOP, true);
                // Only open cells get a hit area, so taps on locked cells find nothing.
                Input.addArea(x, y, cellWidth, cellHeight, Graphics.TOP | Graphics.LEFT, 12, level);
            } else {
                // a padlock: the shackle above the body
                int size = cellWidth / 3;
                g.setColor(0x303030);
                g.drawArc(centreX - (size >> 1), y + (cellHeight >> 1) - size, size, size, 0, 180);
                g.fillRect(centreX - (size >> 1) - 2, y + (cellHeight >> 1) - (size >> 1), size + 4, size);
            }
        }
    }
}

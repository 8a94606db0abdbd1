import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrollable rectangle: content scrolled by offset (0..limit), easing toward target, and the
 * colours of its items.
 */
public final class View {
    int x;
    int y;
    int width;
    int height;
    int offset;
    int target;
    int limit;
    int normal;
    int selected;
    int highlight;

    public void setColors(int normal, int selected, int highlight) {
        this.normal = normal;
        this.selected = selected;
        this.highlight = highlight;
    }

    public int top() {
        return y;
    }

    boolean contains(int px, int py) {
        // The right and bottom edges are outside.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /** Moves the content at once by d pixels, as a finger does. */
    void scroll(int d) {
        offset = clamp(offset + d);
        // target follows offset, so step does not ease the content back after a drag.
        target = offset;
    }

    void setTarget(int t) {
        // Clamped, so easing never aims past either end.
        target = clamp(t);
    }

    /** Moves offset toward target by at most step pixels. */
    void step(int step) {
        if (offset < target) {
            // min and max stop exactly at target, e.g. offset 10, target 12 and step 5 give 12.
            offset = Math.min(offset + step, target);
        } else if (offset > target) {
            offset = Math.max(offset - step, target);
        }
    }

    /**
     * Draws the upper half of the arrows image (up) at upY when there is more above, and its lower
     * half (down) at downY when there is more below, centred on x.
     */
    void drawArrows(Graphics g, Image arrows, int x, int upY, int downY) {
        if (arrows == null) {
            return;
        }

        int half = arrows.getHeight() >> 1;
        int left = x - (arrows.getWidth() >> 1);
        if (offset > 0) {
            g.setClip(left, upY, arrows.getWidth(), half);
            g.drawImage(arrows, left, upY, Graphics.TOP | Graphics.LEFT);
        }
        if (offset < limit) {
            g.setClip(left, downY - half, arrows.getWidth(), half);
            // The whole image is drawn 2*half above downY, so its lower half falls in the clip
            // that ends at downY.
            g.drawImage(arrows, left, downY - (half << 1), Graphics.TOP | Graphics.LEFT);
        }
        // The clip is reset to the full screen, not to whatever clip the caller had before.
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, limit));
    }
}

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hit areas of the last painted frame, and the area that the finger marks (press) and presses
 * (release).
 */
public final class Input {
    private static Vector areas = new Vector();
    static Item marked;
    private static Item pressed;

    /**
     * Called before each frame paints, so find sees only the areas of the frame now on screen.
     */
    public static void prepare() {
        areas.removeAllElements();
    }

    /** Adds an area; the anchor (Graphics bits) tells which point of it x, y is. */
    public static void addArea(int x, int y, int w, int h, int anchor, int group, int index) {
        // HCENTER is tested before RIGHT, and LEFT or TOP leave x, y as they are. With w 41 and x
        // 100 centred, the left edge is 100 - 20 = 80.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        areas.addElement(new Item(x, y, w, h, group, index));
    }

    /** The area under a point, the one added last where they overlap, or null. */
    public static Item find(int x, int y) {
        // Searched from the last added, so an area painted over another wins the hit.
        for (int i = areas.size() - 1; i >= 0; i--) {
            Item area = (Item) areas.elementAt(i);
            // Right and bottom edges are exclusive.
            if (x >= area.x && y >= area.y && x < area.x + area.width && y < area.y + area.height) {
                return area;
            }
        }
        return null;
    }

    /** Mode 1 (press) marks the area under the finger; mode 0 (release) presses it. */
    public static void update(int x, int y, int mode) {
        if (mode == 1) {
            marked = find(x, y);
        } else {
            // The release presses whatever lies under the finger then, even if it differs from the
            // marked area. pressed stays until reset.
            pressed = find(x, y);
            marked = null;
        }
    }

    public static int pressedGroup() {
        // -1 when the release hit no area.
        return pressed == null ? -1 : pressed.group;
    }

    public static int pressedIndex() {
        return pressed == null ? -1 : pressed.index;
    }

    public static void reset() {
        pressed = null;
    }
}

import javax.microedition.lcdui.Graphics;

/** A tappable area of a story screen. */
public final class Vignette {
    public static void draw(int x, int y, int w, int h, int group, int index) {
        // Only registers a tap area with this group and index; nothing is painted.
        Input.addArea(x, y, w, h, Graphics.TOP | Graphics.LEFT, group, index);
    }
}

/*
 * Replaces the clip with a given rectangle, or narrows the current clip by intersecting it.
 */
import javax.microedition.lcdui.Graphics;

/** Sets and narrows the drawing area. */
public final class Background {
    public static void draw(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static void clip(Graphics g, int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }
}

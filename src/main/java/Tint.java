/*
 * Draws a framed panel: the rectangle is filled, then, clipped to it, the first frame image is
 * tiled along the top and bottom rows and the left and right columns in steps of its width, and
 * the caller's clip is restored.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box filled with one colour and framed, inside its edges, by the frame image repeated along
 * each side.
 */
public final class Tint {
    private final Image[] frames;
    private int color;

    public Tint(Image[] frames) {
        this.frames = frames;
    }

    public void setColor(int c) {
        color = c;
    }

    public int border() {
        return frames[0].getWidth();
    }

    public void draw(Graphics g, int x, int y, int w, int h) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int side = border();
        g.setColor(color);
        g.fillRect(x, y, w, h);
        // Tiles at the far end may overhang: with w 50 and a 16-pixel tile they start at x, x+16,
        // x+32 and x+48, and the clip cuts the last one at x+50.
        g.clipRect(x, y, w, h);
        for (int i = x; i < x + w; i += side) {
            g.drawImage(frames[0], i, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(frames[0], i, y + h - side, Graphics.TOP | Graphics.LEFT);
        }
        for (int j = y; j < y + h; j += side) {
            g.drawImage(frames[0], x, j, Graphics.TOP | Graphics.LEFT);
            g.drawImage(frames[0], x + w - side, j, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}

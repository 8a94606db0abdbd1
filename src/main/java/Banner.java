import javax.microedition.lcdui.Graphics;

/** A framed panel for text, drawn like its Tint and kept clear of its frame by the padding. */
public final class Banner {
    private final Tint tint;

    public Banner(Tint tint) {
        this.tint = tint;
    }

    public int getPadding() {
        // Twice the border width.
        return tint.border() << 1;
    }

    public void draw(Graphics g, int x, int y, int w, int h) {
        int side = tint.border();
        // The frame sits outside the given box by one border on each side, so the content area
        // stays w by h.
        tint.draw(g, x - side, y - side, w + (side << 1), h + (side << 1));
    }
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wrapped text in a framed box, scrolled by keys (easing) and by finger (at once), with arrows
 * while there is more to see.
 */
public final class MessageBox {
    public final View view = new View();
    public UiManager uiManager;
    public int scroll;
    private final Image arrows;
    final String text;
    private final TextRenderer font;
    private final Tint tint;
    private final int textX;
    private final int textWidth;
    private final int innerPad;

    /** x is the horizontal room that the text leaves inside the box, half on each side. */
    public MessageBox(int w, int h, int x, Image arrows, String text, TextRenderer font, Layout layout, Tint tint) {
        this.arrows = arrows;
        this.text = text;
        this.font = font;
        this.tint = tint;
        // The padding includes the tint's border, so the text never covers the frame.
        innerPad = layout.innerPad + tint.border();
        // The shift binds after the minus, so this centres the box: (Screen.width - w) / 2.
        view.x = Screen.width - w >> 1;
        view.y = Screen.height - h >> 1;
        view.width = w;
        // The room left for text: with h 200, layout height 160 and innerPad 8 it is 160 - 16 =
        // 144.
        view.height = Math.min(h, layout.height) - (innerPad << 1);
        textX = view.x + (x >> 1);
        textWidth = w - x;
        // The furthest scroll; 0 when the wrapped text fits.
        view.limit = Math.max(0, font.layout(text, textWidth) - view.height);
    }

    public void draw(Graphics g, int y, int arrowsY) {
        int h = view.height + (innerPad << 1);
        tint.draw(g, view.x, y, view.width, h);
        // The text is clipped to its room, and the clip is then restored to the full screen before
        // the arrows.
        g.setClip(view.x, y + innerPad, view.width, view.height);
        font.draw(g, text, textX, y + innerPad - view.offset, textWidth, Graphics.LEFT);
        g.setClip(0, 0, Screen.width, Screen.height);
        view.drawArrows(g, arrows, Screen.width >> 1, y + arrowsY, y + h - arrowsY);
        // The view is added to the manager's views on each draw.
        if (uiManager != null) {
            uiManager.views.addElement(view);
        }
    }

    public void update(int ms) {
        view.step(scroll);
    }

    public void scrollUp() {
        // A key scrolls a quarter of the visible text.
        view.setTarget(view.target - (view.height >> 2));
    }

    public void scrollDown() {
        view.setTarget(view.target + (view.height >> 2));
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * A dialog box: wrapped text in a framed box, with two buttons on the soft keys (prev on the left,
 * next on the right); a null button is left out.
 */
public final class ButtonPair {
    private static int style;
    private static int screenWidth;
    private static int screenHeight;
    private static TextRenderer textFont;
    private static TextRenderer shadowFont;
    private static int bgColor;
    private static int borderColor;
    private static int margin;
    private static Tint tint;
    public final Button prev;
    public final Button next;
    public final int height;
    final String text;

    /** Style 0 frames the box with the dialog tint; style 1 draws it flat in the theme colours. */
    public static void setStyle(int s) {
        style = s;
    }

    public static void init(int w, int h, TextRenderer font, int bg, int border, int text, int shadow, int margin,
            boolean keysHint, Tint tint, boolean flag) {
        screenWidth = w;
        screenHeight = h;
        // Two renderers over the same glyphs, one for the text colour and one for its shadow.
        textFont = new TextRenderer(font.glyphs, text);
        shadowFont = new TextRenderer(font.glyphs, shadow);
        bgColor = bg;
        borderColor = border;
        ButtonPair.margin = margin;
        ButtonPair.tint = tint;
    }

    public ButtonPair(String text, Button prev, Button next) {
        this.text = text;
        this.prev = prev;
        this.next = next;
        // a dialog's buttons answer it, by key and by tap
        if (prev != null) {
            prev.setActive(true);
        }
        if (next != null) {
            next.setActive(true);
        }
        // The height is the wrapped text plus padding above and below. init() must have run first,
        // since both textFont and tint are read here.
        height = textFont.layout(text, textWidth()) + (padding() << 1);
    }

    private static int padding() {
        // The text sits inside the margin and the tint's border.
        return margin + tint.border();
    }

    private static int textWidth() {
        // A 240-pixel screen with margin 4 and border 6 gives padding 10 and a text width of 240 -
        // 8 - 20 = 212.
        return screenWidth - (margin << 1) - (padding() << 1);
    }

    /** Presses prev (0) or next (1). */
    public void choose(int i) {
        // Any value other than 0 presses next.
        Menus.press(i == 0 ? prev : next);
    }

    public void draw(Graphics g, int y, boolean framed) {
        if (framed) {
            if (style == 1) {
                g.setColor(bgColor);
                g.fillRect(margin, y, screenWidth - (margin << 1), height);
                GameCanvas.drawRectOutline(g, margin, y, screenWidth - (margin << 1) - 1, height - 1, borderColor, false);
            } else {
                tint.draw(g, margin, y, screenWidth - (margin << 1), height);
            }
        }

        int x = margin + padding();
        // The shadow is drawn first, one pixel right and down, so the text covers all but its
        // edge.
        shadowFont.draw(g, text, x + 1, y + padding() + 1, textWidth(), Graphics.HCENTER);
        textFont.draw(g, text, x, y + padding(), textWidth(), Graphics.HCENTER);
        if (prev != null) {
            prev.draw(g, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (next != null) {
            next.draw(g, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Restores the full-screen clip for whatever draws next.
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}

import javax.microedition.lcdui.Font;

/** The font that a TextRenderer draws with. */
public final class Glyphs {
    final Font font;

    public Glyphs(Font font) {
        this.font = font;
    }

    public int height() {
        return font.getHeight();
    }
}

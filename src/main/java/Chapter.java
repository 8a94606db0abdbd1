import javax.microedition.lcdui.Graphics;

/** The card of a locked chapter: its art, its title and what opens it; a tap returns to the map. */
public final class Chapter extends SceneView {
    private final int chapter;

    public Chapter(int chapter, int w, int h, int ms, int extra) {
        this.chapter = chapter;
    }

    /** A chapter is open once its first level is. */
    public static boolean isUnlocked(int c) {
        // Progress keeps 21 cells for each chapter, so chapter c's first level is cell c * 21;
        // chapter 2's is cell 42.
        return Progress.cells[c * 21] != 0;
    }

    public void draw(Graphics g) {
        Backdrop.draw(g, 1, true);
        Tint tint = GameState.tints[5];
        int border = tint.border();
        // The text is inset by four borders on each side, and the panel by two.
        int width = Screen.width - (border << 3);
        String text = Texts.text[27 + chapter] + "\n\n" + Texts.text[30];
        // Adds two borders above and two below the wrapped text.
        int height = Assets.textFont.layout(text, width) + (border << 2);
        int y = Screen.height - height >> 1;
        tint.draw(g, border << 1, y, Screen.width - (border << 2), height);
        Assets.textFont.draw(g, text, border << 2, y + (border << 1), width, Graphics.HCENTER);
        // The area covers the whole screen, so a tap anywhere answers the card.
        Input.addArea(0, 0, Screen.width, Screen.height, Graphics.TOP | Graphics.LEFT, 29, 1);
    }
}

import javax.microedition.lcdui.Image;

/**
 * The look of a list: its place (x is the centre), its item height, the buttons image (upper half
 * normal, lower half selected), the fonts and the view that scrolls it.
 */
public final class Menu {
    public View style = new View();
    public int itemColor;
    public int marginX;
    public int marginY;
    public int alignMode;
    public Image buttonsImage;
    public int top;
    public int offsetX;
    public int itemHeight;
    final int x;
    final Image arrowsImage;
    final TextRenderer font;
    final TextRenderer selectedFont;
    final int innerPad;

    public Menu(int x, int y, int w, int h, int spacing, Image buttonsImage, Image arrowsImage, TextRenderer font,
            TextRenderer selectedFont, int outerPad, int innerPad) {
        this.x = x;
        // top and style.y both start at y. Popup draws rows from top.
        top = y;
        itemHeight = spacing;
        this.buttonsImage = buttonsImage;
        this.arrowsImage = arrowsImage;
        this.font = font;
        this.selectedFont = selectedFont;
        this.innerPad = innerPad;
        // The scrolling view is inset by outerPad on both sides: w 240 and outerPad 10 give x 10
        // and width 220.
        style.x = outerPad;
        style.y = y;
        style.width = w - (outerPad << 1);
        style.height = h;
    }
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Fills the screen with a backdrop image, repeated to cover it. */
public final class Backdrop {
    /** Draws backdrop image n, or the current chapter's art when chapterArt is set. */
    public static void draw(Graphics g, int n, boolean chapterArt) {
        Image image = chapterArt ? Assets.chapterArt : Assets.images[n];
        // Resets the clip to the whole screen, so a narrower clip left by earlier drawing cannot
        // cut the tiling.
        g.setClip(0, 0, Screen.width, Screen.height);
        // Tiles start at the top left corner; the last row and column may overhang and are
        // clipped.
        for (int x = 0; x < Screen.width; x += image.getWidth()) {
            for (int y = 0; y < Screen.height; y += image.getHeight()) {
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}

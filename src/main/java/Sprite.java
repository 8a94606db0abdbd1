/*
 * Draws one square frame from a horizontal strip: the anchor is turned into a top-left corner, the
 * clip is narrowed to that square, and the whole strip is drawn shifted left so that only the
 * chosen frame shows, after which the caller's clip is put back.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A sheet of square frames side by side; the side is the image's height. */
public final class Sprite {
    private final Image image;

    public Sprite(Image image) {
        this.image = image;
    }

    int frameCount() {
        return image.getWidth() / image.getHeight();
    }

    public void draw(Graphics g, int frame, int x, int y, int anchor) {
        int side = image.getHeight();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= side >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= side;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= side >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= side;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, side, side);
        // Frame numbers wrap: a 96×32 strip has 3 frames, so frame 4 is drawn at x − 32 and shows
        // frame 1.
        g.drawImage(image, x - frame % frameCount() * side, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}

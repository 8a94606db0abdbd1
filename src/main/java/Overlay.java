import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image strip of square frames animated by the clock, frameMs a frame; the slot shifts its
 * phase so that overlays side by side do not move in step.
 */
public final class Overlay {
    private final Sprite sprite;
    private final int slot;
    private final int frameMs;
    private final long start = System.currentTimeMillis();
    private boolean loop;

    public Overlay(Image image, int slot, int frameMs) {
        sprite = new Sprite(image);
        this.slot = slot;
        this.frameMs = frameMs;
    }

    public void setLoop(boolean b) {
        loop = b;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        // The slot adds whole frames. After 250 ms, with frameMs 100 and slot 2, the frame is 4.
        int frame = (int) ((System.currentTimeMillis() - start) / frameMs) + slot;
        // Without a loop the strip stops on its last frame.
        if (!loop && frame >= sprite.frameCount()) {
            frame = sprite.frameCount() - 1;
        }
        sprite.draw(g, frame, x, y, anchor);
    }
}

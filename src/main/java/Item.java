import javax.microedition.lcdui.Graphics;

/**
 * An animated picture: a sprite shown through a sequence of frame numbers, 100 ms a frame. An
 * Item also serves Input as a hit area: a rectangle with a group and an index.
 */
public final class Item {
    private static final int FRAME_MS = 100;
    private Sprite sprite;
    private int[] frames;
    private boolean animate;
    private boolean loop;
    private int time;
    private int frame;
    public boolean done;
    /** Above 0, a story screen shakes the picture: even values vertically, odd ones sideways. */
    public int shakeMode;

    int x;
    int y;
    int width;
    int height;
    int group;
    int index;

    public Item(Sprite sprite, int[] frames, boolean animate, boolean loop) {
        this.sprite = sprite;
        this.frames = frames;
        this.animate = animate;
        this.loop = loop;
    }

    /** A hit area of Input. */
    Item(int x, int y, int width, int height, int group, int index) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.group = group;
        this.index = index;
    }

    /**
     * A fresh clock (time 0, frame 0, not done) on the same sprite and frames array.
     */
    public Item create() {
        return new Item(sprite, frames, animate, loop);
    }

    public void update(int ms) {
        // A still item, or one with no frames, keeps its frame.
        if (!animate || frames.length == 0) {
            return;
        }

        time += ms;
        // With time 350 the frame is 3.
        frame = time / FRAME_MS;
        if (frame >= frames.length) {
            if (loop) {
                // A loop wraps the frame, and time keeps growing.
                frame %= frames.length;
            } else {
                // A single run sets done and rests on its last frame.
                done = true;
                frame = frames.length - 1;
            }
        }
    }

    /** Holds the item on its last frame. */
    public void finish() {
        animate = false;
        // With no frames this gives -1, which draw never uses because it tests the length.
        frame = frames.length - 1;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        if (frames.length > 0) {
            sprite.draw(g, frames[frame], x, y, anchor);
        }
    }
}

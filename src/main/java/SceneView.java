import javax.microedition.lcdui.Graphics;

/** A screen of the map that takes keys and the finger; what a screen does not use does nothing. */
public abstract class SceneView {
    /**
     * Every hook is empty, so a screen overrides only the ones it uses; draw alone must be
     * supplied.
     */
    public void update(long ms) {
    }

    public void left() {
    }

    public void right() {
    }

    public void up() {
    }

    public void down() {
    }

    public void fire() {
    }

    public void press(int x) {
    }

    public void drag(int x, int y, int prevX) {
    }

    public void release(int x) {
    }

    public abstract void draw(Graphics g);
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image button; when active, drawing it adds its hit area (its group, its id). */
public final class Button {
    private final Image image;
    final int id;
    final int group;
    boolean active;

    public Button(Image image, int id, int group) {
        this.image = image;
        this.id = id;
        this.group = group;
    }

    public void setActive(boolean b) {
        active = b;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
        // The hit area uses the image's size and anchor, so it matches the drawn position. It
        // exists only for frames in which the button is drawn while active.
        if (active) {
            Input.addArea(x, y, image.getWidth(), image.getHeight(), anchor, group, id);
        }
    }
}

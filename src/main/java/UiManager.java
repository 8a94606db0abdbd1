import java.util.Vector;

/** The scrollable views drawn this frame, so that a finger drag can scroll the one under it. */
public final class UiManager {
    public Vector views = new Vector();

    public void drag(int x, int y, int dx, int dy) {
        // Searched from the last added, so only the topmost view under the finger scrolls.
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = (View) views.elementAt(i);
            if (view.contains(x, y)) {
                // Negated: a finger moving down moves the content back toward its top.
                view.scroll(-dy);
                return;
            }
        }
    }
}

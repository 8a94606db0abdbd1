/** The paddings of a text box: outer (to the screen edge) and inner, and its text height. */
public final class Layout {
    final int outerPad;
    final int height;
    final int innerPad;

    public Layout(int outerPad, int height, int innerPad) {
        this.outerPad = outerPad;
        this.height = height;
        this.innerPad = innerPad;
    }

    /**
     * The outer padding is the margin to the screen edge.
     */
    public int margin() {
        return outerPad;
    }
}

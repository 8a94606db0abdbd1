/**
 * The screen size in use, and the frame sequences of the animated pictures.
 */
public final class Screen {
    public static int width;
    public static int height;
    public static int[] colorsA;
    public static int[] colorsB;
    public static int[] colorsC;
    public static int[] iconFrames;
    public static int[][] frameIds;

    /**
     * Only stored; callers set the size before anything lays out or draws with it.
     */
    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Until this runs, the frame arrays are null.
     */
    public static void init() {
        colorsA = new int[]{0, 1, 2, 3};
        colorsB = new int[]{0, 0, 1, 1};
        colorsC = new int[]{3, 2, 1, 0};
        iconFrames = new int[]{0, 0, 0, 0};
        frameIds = new int[][]{{0, 1}, {0, 1, 2, 3}};
    }
}

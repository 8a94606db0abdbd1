/**
 * Look of the story screens: whether the backdrop is left out, and the inset of the corner
 * overlays.
 */
public final class Settings {
    public static boolean hideBackdrop;
    /**
     * Starts at 0, so the overlays sit flush in their corners until it is set.
     */
    public static int margin;
}

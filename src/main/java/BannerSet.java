/** The seven banners, one a frame colour in GameState.tints order. */
public final class BannerSet {
    /**
     * loadMenuImages() fills all seven from GameState.tints[0..6], so tints needs at least seven
     * entries.
     */
    public static Banner[] banners = new Banner[7];
}

/** The score of the level in play, and the points it needs for each number of stars. */
public final class Score {
    public static long total;

    /**
     * Points needed for n stars, e.g. with level() 2, chapter() 1 and n 3: 3 * (10 + 4 + 10) = 72.
     */
    public static int threshold(int n) {
        return n * (10 + 2 * Arena.level() + 10 * Arena.chapter());
    }
}

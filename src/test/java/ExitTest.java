/*
 * Goes from the main menu to the exit question and accepts it, then, after the outro, polls for up
 * to ten seconds until the MIDlet reports that it has finished, and checks that the menu music
 * (sound 5) and sound 0 have stopped.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Leaving the game ends the MIDlet, so it runs in a game of its own. */
public class ExitTest {
    @Test
    public void exitAsksThenShowsTheOutroAndQuits() throws Exception {
        Phone.mainMenu("rowline.jad");
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(18);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.waitFor(18);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(17);
        assertTrue(GameState.logo != null);
        long end = System.currentTimeMillis() + 10000;
        while (!lineMidlet.finished && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(lineMidlet.finished);
        // The half-second pause gives the players time to stop.
        Thread.sleep(500);
        assertTrue("quitting stops the sounds", !Config.isPlaying(5) && !Config.isPlaying(0));
    }
}

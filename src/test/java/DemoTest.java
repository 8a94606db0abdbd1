/*
 * Runs the demo build from its main menu through the Phone helper, which presses keys, taps input
 * areas by group and index and waits for numbered game states; the asserts check where the demo
 * differs from the full game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The demo variant: its JAD sets Demo: true. */
public class DemoTest {
    @Before
    public void mainMenu() throws Exception {
        Phone.mainMenu("rowline-demo.jad");
    }

    @Test
    public void theExtraItemOffersTheFullGameAndHelpSaysItIsTheDemo() throws Exception {
        assertTrue(lineMidlet.isDemo);
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.waitFor(19);
        // The demo shows entry 34 here, where the full build shows entry 20.
        assertEquals(Texts.text[34], GameState.upgradeDialog.text);
        Phone.tapArea(10, 1);
        Phone.waitFor(5);

        Phone.tapArea(4, 2);
        Phone.waitFor(14);
        // A result above zero means the demo notice appears inside the help text, not at its
        // start.
        assertTrue(GameState.helpBox.text.indexOf(Texts.text[143]) > 0);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void levelsFromTheThirdOnOpenTheUpgradeDialog() throws Exception {
        // Level index 2 is marked unlocked, so the dialog it opens comes from the demo limit and
        // not from a lock.
        Progress.cells[2] = 1;
        Phone.tapArea(4, 0);
        Phone.waitFor(6);
        Phone.key(Phone.FIRE);
        Phone.waitFor(7);
        Phone.tapArea(12, 2);
        Phone.waitFor(31);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(7);
        Phone.tapArea(29, 1);
        Phone.waitFor(6);
        Phone.tapArea(29, 0);
        Phone.waitFor(5);
    }

    @Test
    public void continueAfterTheSecondLevelOpensTheUpgradeDialog() throws Exception {
        Phone.playLevel(0, 1);
        PlayTest.nearLine(Score.threshold(3) - 2);
        PlayTest.completeLineByKeys();
        Phone.waitFor(26);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(31);
        // currentLevel still being 1 shows that continuing did not load the next level.
        assertEquals("no level is loaded", 1, GameCanvas.currentLevel);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(7);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(6);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }
}

/*
 * Plays the map screens of the full build through the Phone helper: the world map (state 6), the
 * locked chapter card (33), the level select (7) and the story screens (9), checking which inputs
 * change the state and whether StageScript is running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The world map, the level select, the locked chapter card and the story screens. */
public class MapTest {
    @Before
    public void mainMenu() throws Exception {
        Phone.mainMenu("rowline.jad");
    }

    /** From the main menu: the map, then the card of the still locked Desert. */
    private static void openTheDesertCard() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.waitFor(6);
        // DOWN highlights chapter 1, which is still locked, so FIRE makes WorldMap.select open its
        // card as state 33.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor(33);
    }

    @Test
    public void theMapOpensUnlockedChaptersAndTheCardOfLockedOnes() throws Exception {
        assertTrue(WorldMap.hasHeaderAnimation());
        openTheDesertCard();
        Phone.tap(10, 10);
        Phone.waitFor(6);
        // WorldMap.draw registers each chapter row as area group 6 with the chapter as index, so
        // this taps chapter 0 and opens its level select.
        Phone.tapArea(6, 0);
        Phone.waitFor(7);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(6);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void aLockedChaptersCardIsLeftByTheBackSoftKey() throws Exception {
        openTheDesertCard();
        Phone.key(Phone.FIRE);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.DOWN);
        assertEquals("fire and the arrows change nothing", 33, GameState.state);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(6);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void theLevelSelectMovesDragsAndStartsOnlyUnlockedLevels() throws Exception {
        Progress.cells[1] = 1;
        Progress.cells[2] = 0;
        Progress.levels[0] = 2;
        Phone.tapArea(4, 0);
        Phone.waitFor(6);
        Phone.key(Phone.FIRE);
        Phone.waitFor(7);
        // Level 1 is open and level 2 shut; two RIGHT presses put the highlight on level 2, so
        // FIRE must leave the state at 7.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals("a locked level stays shut", 7, GameState.state);
        // The item under a point near the left edge is remembered; after a full-width drag to the
        // left a different item lies there, and the drag back restores the strip.
        Item first = Input.find(Screen.width / 8, Screen.height / 2);
        Phone.drag(Screen.width - 10, Screen.height / 2, 10, Screen.height / 2);
        assertTrue("the strip moved under the finger", Input.find(Screen.width / 8, Screen.height / 2) != first);
        Phone.drag(10, Screen.height / 2, Screen.width - 10, Screen.height / 2);
        Phone.tapArea(12, 1);
        Phone.waitFor(9);
        assertEquals(1, GameCanvas.worldMap.selectedLevel());
        assertTrue(StageScript.isActive());
        Phone.tapArea(30, 1);
        // Level 1 has a single story screen, so one tap on area 30, 1 ends the script.
        assertFalse("level 1 has one story screen", StageScript.isActive());
        Phone.leaveToTheMainMenu();
    }

    @Test
    public void storyScreensGoOnByKeyAndTapAndALevelWithoutOneStartsAtOnce() throws Exception {
        Progress.cells[10] = 1;
        // Level 10 is unlocked and has no story, so play begins without a script.
        Phone.playLevel(0, 10);
        assertFalse(StageScript.isActive());
        Phone.leaveLevel();

        Phone.tapArea(6, 0);
        Phone.waitFor(7);
        Phone.key(Phone.FIRE);
        Phone.waitFor(9);
        // The first level's four story screens are passed alternately by FIRE and by a tap; a
        // fifth screen is still showing when the right soft key closes the script.
        for (int screen = 0; screen < 4; screen++) {
            assertTrue(StageScript.isActive());
            if (screen % 2 == 0) {
                Phone.key(Phone.FIRE);
            } else {
                Phone.tapArea(30, 1);
            }
        }
        assertTrue(StageScript.isActive());
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(StageScript.isActive());
        Phone.leaveToTheMainMenu();
    }
}

/*
 * Plays levels in the one running game through Phone: each test starts at the main menu, writes
 * the board and score straight into Arena and Score, acts by keys, taps or drags, waits for a
 * GameState number and checks Arena and Progress. Every test ends back at the main menu (state 5),
 * which the next test's setup expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Levels played to a win and to a loss, the result screen, the progress and the pause menu. */
public class PlayTest {
    @Before
    public void mainMenu() throws Exception {
        Phone.mainMenu("rowline.jad");
    }

    /** Four pieces in the top row and a fifth one below the gap at cell 4. */
    static void nearLine(long score) {
        // Every cell is cleared first, so pieces left by an earlier test cannot form another line.
        for (int i = 0; i < Arena.cells.length; i++) {
            Arena.cells[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            Arena.cells[i] = 1;
        }
        // Rows hold nine cells, so cell 13 (9 + 4) lies right under cell 4, the one gap among the
        // top row's first five cells.
        Arena.cells[13] = 1;
        Score.total = score;
    }

    /** Moves the cursor from the board's centre to cell 13 and the piece there up into the gap. */
    static void completeLineByKeys() throws Exception {
        // From the centre cell 40, three steps up pass 31 and 22 to reach cell 13.
        for (int i = 0; i < 3; i++) {
            Phone.key(Phone.UP);
        }
        Phone.key(Phone.FIRE);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
    }

    /** A point on the screen over the cell. */
    private static int[] pointOf(int cell) {
        for (int y = 0; y < Screen.height; y++) {
            for (int x = 0; x < Screen.width; x++) {
                // Checking the point 3 pixels up and left as well keeps the tap off the cell's top
                // and left border.
                if (Arena.cellAt(x, y) == cell && Arena.cellAt(x - 3, y - 3) == cell) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("cell " + cell + " is not on the screen");
    }

    @Test
    public void aWinByKeysSavesItsStarsAndUnlockThenContinuesToTheNextLevel() throws Exception {
        // Cleared first, so the assertion below shows that the win itself set the unlock.
        Progress.cells[1] = 0;
        Phone.playLevel(0, 0);
        assertTrue("the chapter's music plays", Config.isPlaying(3));
        // Two points short of Score.threshold(3), so the line's points (10 in the drag test) lift
        // the score over it and the level earns the three stars checked below.
        nearLine(Score.threshold(3) - 2);
        completeLineByKeys();
        Phone.waitFor(26);
        assertEquals(1, Arena.result());
        assertEquals(1, Progress.cells[1]);
        assertEquals(3, Progress.levels[0]);
        // The values are zeroed before load, so they can only return from the record store.
        Progress.cells[1] = 0;
        Progress.levels[0] = 0;
        new Progress().load();
        assertEquals("the unlock is saved", 1, Progress.cells[1]);
        assertEquals("the stars are saved", 3, Progress.levels[0]);

        // The left soft key on the result screen goes on to the next level, index 1.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(9);
        assertEquals(1, GameCanvas.worldMap.selectedLevel());
        while (StageScript.isActive()) {
            Phone.key(Phone.FIRE);
        }
        Phone.leaveToTheMainMenu();
    }

    @Test
    public void aWinOfAChaptersLastLevelUnlocksTheNextChapterAndContinuesToTheMap() throws Exception {
        // chapter * 21 is the index of a chapter's first cell, 21 for chapter 1.
        Progress.cells[21] = 0;
        Phone.playLevel(0, 20);
        nearLine(Score.threshold(3) - 2);
        completeLineByKeys();
        Phone.waitFor(26);
        assertEquals(1, Progress.cells[21]);
        assertEquals("the next entry is the next chapter's first level", 1, Progress.pending[1]);
        assertEquals(0, Progress.pending[2]);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(6);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void theFingerDragsAPieceAlongAFreePath() throws Exception {
        Phone.playLevel(0, 0);
        nearLine(0);
        int[] from = pointOf(13);
        int[] to = pointOf(4);
        Phone.drag(from[0], from[1], to[0], to[1]);
        assertEquals(10, Score.total);
        assertEquals(0, Arena.cells[0]);
        Phone.leaveToTheMainMenu();
    }

    @Test
    public void theLowerEdgeOfTheLastCellTakesATapAndThePauseMenuStaysShut() throws Exception {
        Phone.playLevel(0, 0);
        nearLine(0);
        int[] from = pointOf(13);
        Phone.tap(from[0], from[1]);
        int y = Screen.height - 1;
        int x = Screen.width - 1;
        // the lowest, rightmost point of the board
        while (Arena.cellAt(x, y) != 80) {
            if (--x < 0) {
                x = Screen.width - 1;
                y--;
            }
        }
        Phone.tap(x, y);
        assertEquals(9, GameState.state);
        assertEquals("the piece moved to cell 80", 1, Arena.cells[80]);
        Phone.leaveToTheMainMenu();
    }

    @Test
    public void aFullBoardLosesAndRetryPlaysTheLevelAgain() throws Exception {
        Phone.playLevel(0, 0);
        for (int i = 0; i < Arena.cells.length; i++) {
            // Only cells 0, 1 and 80 stay empty; every other cell gets a piece of value 1 to 3.
            Arena.cells[i] = i < 2 || i == 80 ? 0 : (i % 9 / 2 + i / 9) % 3 + 1;
        }
        for (int i = 0; i < 4; i++) {
            // Four steps up from cell 40 reach 4, two left reach 2, and that piece then moves left
            // into the free cell 1.
            Phone.key(Phone.UP);
        }
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Phone.waitFor(26);
        assertEquals(0, Arena.result());
        // The first left soft key leads to state 24, the second replays the same level.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(24);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(9);
        assertEquals(0, GameCanvas.worldMap.selectedLevel());
        assertTrue("the level starts anew", !Arena.isFull() && Score.total == 0);
        while (StageScript.isActive()) {
            Phone.key(Phone.FIRE);
        }
        Phone.leaveToTheMainMenu();
    }

    @Test
    public void thePauseMenuContinuesShowsHelpAndLeaves() throws Exception {
        Phone.playLevel(0, 10);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(22);
        Phone.key(Phone.FIRE);
        Phone.waitFor(9);
        // hideNotify alone brings the pause menu back.
        Phone.hide();
        Phone.waitFor(22);
        Phone.tapArea(14, 2);
        Phone.waitFor(28);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(22);
        Phone.tapArea(14, 3);
        Phone.waitFor(25);
        // A right soft key on the leave screen (25) returns to the pause menu, where
        // Phone.leaveLevel uses the left soft key to go to the map.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(22);
        Phone.tapArea(14, 0);
        Phone.waitFor(9);
        Phone.leaveToTheMainMenu();
    }

    @Test
    public void winningTheLastLevelPlaysTheEndingStoryThenTheMainMenu() throws Exception {
        Phone.playLevel(2, 20);
        nearLine(Score.threshold(3) - 2);
        completeLineByKeys();
        Phone.waitFor(26);
        // Chapter 2, level 20 is the last level, so this result screen offers area (26, 0) to the
        // ending story (29).
        Phone.tapArea(26, 0);
        Phone.waitFor(29);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor(5);
    }
}

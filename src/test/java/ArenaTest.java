/*
 * Tests Arena's board rules on its static state: each test starts from level 0 of chapter 0 with a
 * seeded random, an emptied board and a zero score, places pieces by cell index (one step along a
 * row, nine down a column) and checks move, clearLines, isFull, ended and Score.total.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules of the board. */
public class ArenaTest {
    @Before
    public void emptyBoard() {
        // A fixed seed makes any random choice Arena makes repeat on every run.
        Arena.random = new java.util.Random(1);
        Arena.start(0, 0);
        for (int i = 0; i < Arena.cells.length; i++) {
            Arena.cells[i] = 0;
        }
        Score.total = 0;
    }

    private static int pieces() {
        int count = 0;
        for (int i = 0; i < Arena.cells.length; i++) {
            if (Arena.cells[i] != 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aPieceMovesOnlyAlongAPathOfEmptyCells() {
        Arena.cells[0] = 1;
        // Cells 79 and 71 are the left and upper neighbours of 80, so with both filled 80 cannot
        // be reached; emptying 71 opens a path.
        Arena.cells[79] = 2;
        Arena.cells[71] = 2;
        assertFalse(Arena.move(0, 80));
        assertEquals(1, Arena.cells[0]);
        assertEquals(0, Arena.cells[80]);
        Arena.cells[71] = 0;
        assertTrue(Arena.move(0, 80));
        assertEquals(1, Arena.cells[80]);
    }

    @Test
    public void fiveOfAKindVanishInARowAColumnAndBothDiagonals() {
        int[][] steps = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int d = 0; d < steps.length; d++) {
            emptyBoard();
            // The rising diagonal starts at row 4, column 0, so its cells are 36, 28, 20, 12 and
            // 4.
            int start = steps[d][1] < 0 ? 4 * 9 : 0;
            for (int i = 0; i < 5; i++) {
                Arena.cells[start + i * steps[d][0] + i * steps[d][1] * 9] = 2;
            }
            // A piece of another colour that must survive, showing that only the line is removed.
            Arena.cells[80] = 3;
            int last = start + 4 * steps[d][0] + 4 * steps[d][1] * 9;
            assertTrue(Arena.clearLines(last));
            assertEquals(10, Score.total);
            assertEquals("only the line vanished", 1, pieces());
        }
    }

    @Test
    public void fourInARowStayAndAMoveWithoutALineDropsThreePieces() {
        for (int i = 0; i < 3; i++) {
            Arena.cells[i] = 1;
        }
        Arena.cells[20] = 1;
        assertTrue(Arena.move(20, 3));
        assertEquals(0, Score.total);
        assertEquals(4 + 3, pieces());
    }

    @Test
    public void theLevelEndsWhenTheBoardIsFullOrThreeStarsAreReached() {
        // Cells 0 and 1 stay empty and 80 is emptied, so the move leaves cells 0, 2 and 80 empty
        // for the three pieces that a move without a line adds.
        for (int i = 2; i < Arena.cells.length; i++) {
            Arena.cells[i] = (i % 9 / 2 + i / 9) % 3 + 1;
        }
        Arena.cells[80] = 0;
        assertTrue(Arena.move(2, 1));
        assertTrue(Arena.isFull());
        assertTrue(Arena.ended);

        emptyBoard();
        Arena.ended = false;
        Score.total = Score.threshold(3) - 2;
        Arena.cells[40] = 1;
        assertTrue(Arena.move(40, 41));
        assertFalse(Arena.ended);
        for (int i = 0; i < 4; i++) {
            Arena.cells[i] = 2;
        }
        Arena.cells[13] = 2;
        assertTrue(Arena.move(13, 4));
        assertTrue(Arena.ended);
    }
}

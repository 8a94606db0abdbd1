/*
 * Plays the full build from its main menu through the Phone helper, pressing keys, tapping input
 * areas by group and index and waiting for numbered states, then reads the game's static state:
 * menu labels and selection, the sound flag and players, saved progress, the help view's scroll,
 * the about text, the pause state and the ticker position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The main menu and its screens, played in the full build. */
public class GameTest {
    @Before
    public void mainMenu() throws Exception {
        Phone.mainMenu("rowline.jad");
    }

    @Test
    public void startAnswersTheSoundQuestionAndListsTheMainMenu() throws Exception {
        assertTrue(GameState.soundOn);
        String[] labels = {"Play", "Options", "Help", "About", "More games", "Exit"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], Menus.mainMenu.items[i].label);
        }
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(2, Popup.current.selection);
        Phone.key(Phone.UP);
        assertEquals(1, Popup.current.selection);
        Phone.tapArea(4, 1);
        Phone.waitFor(15);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void optionsToggleTheSoundAndResetTheProgress() throws Exception {
        Phone.tapArea(4, 1);
        Phone.waitFor(15);
        // On the options screen FIRE toggles the highlighted first item, sound, and its label
        // follows; tapping area 9, 0 toggles it back.
        Phone.key(Phone.FIRE);
        assertFalse(GameState.soundOn);
        assertEquals("Sound off", Menus.soundItems[0].label);
        Phone.tapArea(9, 0);
        assertTrue(GameState.soundOn);
        assertEquals("Sound on", Menus.soundItems[0].label);

        Progress.cells[1] = 1;
        Progress.levels[0] = 3;
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor(16);
        // The first reset prompt is declined with the right soft key, so progress is kept; the
        // second, reached by a tap, is accepted with the left soft key.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(15);
        assertEquals(1, Progress.cells[1]);
        Phone.tapArea(9, 1);
        Phone.waitFor(16);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(15);
        assertEquals(0, Progress.cells[1]);
        assertEquals(0, Progress.levels[0]);
        // After a reset the first level is still marked open.
        assertEquals(1, Progress.cells[0]);
        // Dirtying memory and reloading proves that the reset reached storage and not just the
        // arrays.
        Progress.cells[1] = 1;
        new Progress().load();
        assertEquals("the reset is saved", 0, Progress.cells[1]);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void helpScrollsByKeysAndFingerAndReturns() throws Exception {
        Phone.tapArea(4, 2);
        Phone.waitFor(14);
        View view = GameState.helpBox.view;
        assertTrue("the help is longer than its box", view.limit > 0);
        // The key sets a target that the view eases toward, so the test waits before reading the
        // offset.
        Phone.key(Phone.DOWN);
        Thread.sleep(500);
        assertTrue(view.offset > 0);
        int offset = view.offset;
        int x = Screen.width / 2;
        // The finger moves 40 px down; UiManager scrolls the view under it by minus that, so the
        // offset falls.
        Phone.drag(x, Screen.height / 2, x, Screen.height / 2 + 40);
        assertTrue("a drag down scrolls back up", view.offset < offset);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void aboutShowsTheMidletsNameVersionAndVendor() throws Exception {
        Phone.tapArea(4, 4);
        Phone.waitFor(13);
        String about = GameState.aboutBox.text;
        // The text starts with the JAD's name, version and vendor, each on its own line.
        assertTrue(about, about.startsWith("Rowline\nVersion 1.0.0\nRowline Developers\n"));
        Phone.tapArea(7, 1);
        Phone.waitFor(5);
    }

    @Test
    public void theExtraItemAsksBeforeTheLinkAndGoesBack() throws Exception {
        Phone.tapArea(4, 5);
        Phone.waitFor(19);
        assertEquals(Texts.text[20], GameState.upgradeDialog.text);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void hidingTheGameShowsThePauseScreenUntilAKey() throws Exception {
        Phone.tapArea(4, 2);
        Phone.waitFor(14);
        Phone.hide();
        // State 20 is reached at once when the game is hidden; any key leaves it, here back to the
        // help (state 14).
        assertEquals(20, GameState.state);
        Thread.sleep(200);
        Phone.key(Phone.FIRE);
        Phone.waitFor(14);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void theMenuMusicLoopsWhileSoundIsOnAndStopsWhenHiddenOrOff() throws Exception {
        assertTrue(Config.isPlaying(5));
        Phone.hide();
        Thread.sleep(200);
        assertFalse(Config.isPlaying(5));
        Phone.key(Phone.FIRE);
        Phone.waitFor(5);
        assertTrue(Config.isPlaying(5));

        Phone.tapArea(4, 1);
        Phone.waitFor(15);
        Phone.tapArea(9, 0);
        Thread.sleep(200);
        // Toggling sound off in the options stops the looping menu music, and toggling it on
        // starts it again.
        assertFalse(Config.isPlaying(5));
        Phone.tapArea(9, 0);
        Thread.sleep(200);
        assertTrue(Config.isPlaying(5));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }

    @Test
    public void theTickerRunsAcrossTheMainMenu() throws Exception {
        assertTrue(GameState.scrollEnabled);
        int position = GameState.scrollPos;
        Thread.sleep(300);
        assertTrue(GameState.scrollPos != position);
    }
}

/*
 * Checks that with music and effects switched off the main menu has no Options item, and that its
 * last item, Exit, opens and closes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A build without music and sound effects builds its main menu without the Options item. */
public class SilentTest {
    @Test
    public void withoutSoundTheMainMenuEndsWithExit() throws Exception {
        Phone.start("rowline.jad");
        Phone.waitFor(3);
        // Set while the sound question (state 3) is still open, before the main menu is built.
        Config.hasMusic = false;
        Config.hasEffects = false;
        Phone.mainMenu("rowline.jad");
        String[] labels = {"Play", "Help", "About", "More games", "Exit"};
        assertEquals(labels.length, Menus.mainMenu.items.length);
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], Menus.mainMenu.items[i].label);
        }
        // UP from the first item, which mainMenu selects, reaches Exit.
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.waitFor(18);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(5);
    }
}

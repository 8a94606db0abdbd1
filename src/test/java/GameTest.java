import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {
    @Test
    public void startReachesTheMainMenuThroughTheSoundQuestion() throws Exception {
        Phone.start();
        Phone.waitFor(3);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(5);
        assertTrue(GameState.pendingTrigger);
        assertEquals(6, Menus.menuOne.itemCount);
        assertEquals("Play", Menus.menuOne.items[0].label);
    }
}

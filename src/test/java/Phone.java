import javax.microedition.lcdui.Display;

/**
 * Starts the real lineMidlet once in MicroEmulator (Headless, system class loader, memory record
 * store, the properties of a JAD) and drives its GameCanvas as a player does.
 */
final class Phone {
    /**
     * Device key codes passed straight to keyPressed and keyReleased, not game actions.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    /**
     * One game runs for the whole JVM, so each test must leave it in the main menu for the next
     * one.
     */
    private static GameCanvas canvas;

    /** Starts the game described by the JAD, answers the sound question and waits for the menu. */
    static synchronized GameCanvas start(final String jad) throws Exception {
        // Later calls return the running canvas and do not restart the emulator.
        if (canvas == null) {
            Thread phone = new Thread() {
                public void run() {
                    org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "--propertiesjad", jad,
                            "lineMidlet"});
                }
            };
            // A daemon thread, so the emulator cannot keep the JVM alive after the tests end.
            phone.setDaemon(true);
            phone.start();
            // the frame loop has started once the first screen is set
            waitFor(1);
            canvas = (GameCanvas) Display.getDisplay(lineMidlet.app).getCurrent();
        }
        return canvas;
    }

    /** Waits until the game shows the screen, or fails after 20 s. */
    static void waitFor(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (GameState.state != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + GameState.state + " instead of " + state);
            }
            Thread.sleep(10);
        }
        // a few frames, so that the new screen has been painted and its hit areas exist
        Thread.sleep(200);
    }

    /**
     * The 150 ms pause gives the frame loop time to handle the key before the next one arrives.
     */
    static void key(int code) throws InterruptedException {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        Thread.sleep(150);
    }

    /**
     * Press and release are apart, so the game sees a touch that lasts at least one frame.
     */
    static void tap(int x, int y) throws InterruptedException {
        canvas.pointerPressed(x, y);
        Thread.sleep(150);
        canvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Taps the middle of the hit area (group, index) on the screen now. */
    static void tapArea(int group, int index) throws InterruptedException {
        // the game rebuilds its hit areas while it paints, on its own thread, so a search that
        // meets a paint (missing areas, or a list emptied under it) is retried
        for (int attempt = 0; attempt < 10; attempt++) {
            try {
                // Every second pixel is probed, so a hit area narrower or lower than 2 pixels can
                // be missed.
                for (int y = 0; y < Screen.height; y += 2) {
                    for (int x = 0; x < Screen.width; x += 2) {
                        Item area = Input.find(x, y);
                        if (area != null && area.group == group && area.index == index) {
                            tap(area.x + area.width / 2, area.y + area.height / 2);
                            return;
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no area " + group + "," + index + " in state " + GameState.state);
    }

    static void drag(int fromX, int fromY, int toX, int toY) throws InterruptedException {
        canvas.pointerPressed(fromX, fromY);
        Thread.sleep(150);
        for (int i = 1; i <= 4; i++) {
            // Four even steps that end on the release point, e.g. from x 0 to 100 the drags are at
            // 25, 50, 75 and 100.
            canvas.pointerDragged(fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
            Thread.sleep(150);
        }
        canvas.pointerReleased(toX, toY);
        Thread.sleep(150);
    }

    /** From the main menu: opens a level by keys and passes its story screens. */
    static void playLevel(int chapter, int level) throws Exception {
        // 21 cells per chapter. This unlocks the chapter and the level, so the map lets the keys
        // reach them. For level 0 both writes hit the same cell.
        Progress.cells[chapter * 21] = 1;
        Progress.cells[chapter * 21 + level] = 1;
        tapArea(4, 0);
        waitFor(6);
        // The map's selection is taken to start at the first chapter and the first level.
        for (int i = 0; i < chapter; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitFor(7);
        for (int i = 0; i < level; i++) {
            key(RIGHT);
        }
        key(FIRE);
        waitFor(9);
        // FIRE pages through the story screens until the level itself is playing.
        while (StageScript.isActive()) {
            key(FIRE);
        }
        Thread.sleep(200);
    }

    /** From a level back to the map through the pause menu. */
    static void leaveLevel() throws Exception {
        key(RIGHT_SOFT);
        waitFor(22);
        tapArea(14, 3);
        waitFor(25);
        key(LEFT_SOFT);
        waitFor(6);
    }

    /** From a level back to the main menu through the pause menu and the map. */
    static void leaveToTheMainMenu() throws Exception {
        leaveLevel();
        key(RIGHT_SOFT);
        waitFor(5);
    }

    static void hide() {
        canvas.hideNotify();
    }

    /** Starts the game if it is not running, waits for its main menu and selects its first item. */
    static void mainMenu(String jad) throws Exception {
        start(jad);
        // The first start passes through earlier states. Later calls find the game past state 3
        // already.
        if (GameState.state < 3) {
            waitFor(3);
        }
        if (GameState.state == 3) {
            key(LEFT_SOFT);
        }
        waitFor(5);
        // Menu keys in the tests count from the first item.
        Popup.resetSelection();
        Thread.sleep(200);
    }
}

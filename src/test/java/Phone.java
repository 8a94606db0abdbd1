import javax.microedition.lcdui.Display;

/**
 * Starts the real lineMidlet once in MicroEmulator (Headless, system class loader, memory record
 * store) and drives its GameCanvas as a player does: keys, taps, drags, and waiting for screens.
 */
final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = 50;
    static final int DOWN = 56;
    static final int LEFT = 52;
    static final int RIGHT = 54;
    static final int FIRE = 53;
    private static GameCanvas canvas;

    static synchronized GameCanvas start() throws Exception {
        if (canvas == null) {
            Thread phone = new Thread() {
                public void run() {
                    org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "lineMidlet"});
                }
            };
            phone.setDaemon(true);
            phone.start();
            long end = System.currentTimeMillis() + 20000;
            while (lineMidlet.app == null || Display.getDisplay(lineMidlet.app).getCurrent() == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the MIDlet did not start");
                }
                Thread.sleep(50);
            }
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
        // one whole frame, so that the new screen has been painted and its hit areas exist
        Thread.sleep(150);
    }

    static void key(int code) throws InterruptedException {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        Thread.sleep(150);
    }

    static void tap(int x, int y) throws InterruptedException {
        canvas.pointerPressed(x, y);
        Thread.sleep(150);
        canvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    static void drag(int fromX, int fromY, int toX, int toY) throws InterruptedException {
        canvas.pointerPressed(fromX, fromY);
        Thread.sleep(150);
        for (int i = 1; i <= 4; i++) {
            canvas.pointerDragged(fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
            Thread.sleep(150);
        }
        canvas.pointerReleased(toX, toY);
        Thread.sleep(150);
    }

    /** From anywhere after the loading: back to the main menu with its first item selected. */
    static void mainMenu() throws Exception {
        start();
        waitFor(5);
    }
}

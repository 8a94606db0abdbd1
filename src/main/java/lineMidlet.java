import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the game canvas and its frame loop, and serves the phone's services (links,
 * application properties, sound players) to the rest of the game.
 */
public final class lineMidlet extends MIDlet {
    public static lineMidlet app;
    public static boolean finished;
    public static boolean isDemo;
    private static boolean paused;
    private GameCanvas canvas;

    public lineMidlet() {
        // app is set here so the static services work from the moment the MIDlet exists.
        app = this;
        finished = false;
    }

    protected void startApp() {
        paused = false;
        // startApp runs again on every resume, so the canvas and its thread are made only once.
        if (canvas == null) {
            // Only the exact value true marks the demo; a missing property gives false.
            isDemo = "true".equals(getAppProperty("Demo"));
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
        paused = true;
    }

    public void destroyApp(boolean unconditional) {
        Config.stopSounds();
        notifyDestroyed();
    }

    /**
     * Creates one player for each numbered sound. A sound that cannot be played (no audio device,
     * a missing file) stays null and is skipped by Config.
     */
    public static void initialize() {
        for (int i = 0; i < Config.players.length; i++) {
            try {
                // Sound i is read from /snd/i.mid, one file per slot of Config.players.
                Player player = Manager.createPlayer(app.getClass().getResourceAsStream("/snd/" + i + ".mid"), "audio/midi");
                // Realized and prefetched here so a later start does not wait for loading.
                player.realize();
                player.prefetch();
                Config.players[i] = player;
            } catch (Throwable e) {
                Config.players[i] = null;
            }
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void openLink(String url) {
        try {
            app.platformRequest(url);
        } catch (Exception e) {
        }
    }

    public static void quit() {
        // Only sets finished; nothing here ends the MIDlet.
        finished = true;
    }

    public static String attribute(String name) {
        return app.getAppProperty(name);
    }
}

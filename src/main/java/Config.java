/*
 * Loads the build's settings from key=value resources into static fields here and in GameState,
 * Settings and Options, and drives the six numbered sound players. load must run before anything
 * relies on these values, and isLoading reports false only after it has run. A later read of
 * another resource through loadSettings overwrites any key it repeats, because each line simply
 * assigns its field.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

/**
 * The build's settings, read from /config.txt (one key=value a line), and the numbered sounds.
 */
public final class Config {
    public static boolean useTiers;
    public static boolean hasFixedSize;
    public static int fixedWidth;
    public static int fixedHeight;
    public static boolean hasFrameInterval;
    public static int frameInterval;
    public static boolean useOffscreen;
    public static boolean isTouch;
    public static boolean inputLocked;
    public static boolean debugMode;
    public static boolean ignoreHide;
    public static boolean skipShowPause;
    public static boolean hasMusic;
    public static boolean hasEffects;
    public static boolean soundToggleInMenu;
    public static boolean showTicker;
    public static boolean tiledBackground;
    public static boolean halfBackground;
    public static int backgroundColor;
    public static boolean hasIndicatorArrow;
    public static boolean leftAlignedHeader;
    public static int menuSpacing;
    public static int dialogConfig;
    public static boolean hasSoftKeyInset;
    public static int softKeyInset;
    public static int scrollStep = 8;
    public static boolean useKeyTable;
    /**
     * Nineteen rows of key codes, each replaced whole by a key.N line; every row starts empty.
     */
    public static int[][] keyTable = new int[19][0];
    /** One player for each numbered sound /snd/N.mid, created by lineMidlet.initialize(). */
    public static Player[] players = new Player[6];
    private static boolean loaded;

    public static void load() {
        read("/config.txt");
        // Set whether or not the file was found or a line failed, so isLoading turns false even
        // after a bad config.
        loaded = true;
    }

    public static void loadSettings(String name, String path) {
        if (name != null) {
            // The path is prefixed exactly as given, so it must carry its own trailing separator;
            // a null name reads nothing.
            read(path + name);
        }
    }

    public static boolean isLoading(Canvas canvas) {
        return !loaded;
    }

    public static boolean isMemoryLow() {
        // True when free heap is under a tenth of the total heap the runtime holds now; with 2000
        // KB total, that means under 200 KB free.
        Runtime runtime = Runtime.getRuntime();
        return runtime.freeMemory() < runtime.totalMemory() / 10;
    }

    /** Reads key=value lines from a resource; a missing resource changes nothing. */
    static void read(String resource) {
        try {
            InputStream stream = Config.class.getResourceAsStream(resource);
            if (stream == null) {
                return;
            }

            String line;
            // A value that fails to parse throws out of set into the empty catch, which ends the
            // read at that line; keys set before it keep their values.
            while ((line = StreamUtil.read(stream)) != null) {
                int split = line.indexOf('=');
                // split > 0 skips lines with no '=' and lines with an empty key; only the first
                // '=' splits, so a value may contain more of them.
                if (split > 0) {
                    set(line.substring(0, split).trim(), line.substring(split + 1).trim());
                }
            }
            stream.close();
        } catch (Exception e) {
        }
    }

    private static void set(String key, String value) {
        // Only the exact text true turns a flag on; True, yes or 1 all give false.
        boolean flag = "true".equals(value);
        if (key.startsWith("key.")) {
            String[] codes = split(value);
            int[] row = new int[codes.length];
            for (int i = 0; i < codes.length; i++) {
                row[i] = Integer.parseInt(codes[i]);
            }
            // The digits after key. pick the row: key.4=35,52 sets keyTable[4] to {35, 52}, and an
            // index of 19 or more throws and ends the read.
            keyTable[Integer.parseInt(key.substring(4))] = row;
        } else if (key.equals("useTiers")) {
            useTiers = flag;
        } else if (key.equals("hasFixedSize")) {
            hasFixedSize = flag;
        } else if (key.equals("fixedWidth")) {
            fixedWidth = number(value);
        } else if (key.equals("fixedHeight")) {
            fixedHeight = number(value);
        } else if (key.equals("hasFrameInterval")) {
            hasFrameInterval = flag;
        } else if (key.equals("frameInterval")) {
            frameInterval = number(value);
        } else if (key.equals("useOffscreen")) {
            useOffscreen = flag;
        } else if (key.equals("isTouch")) {
            isTouch = flag;
        } else if (key.equals("inputLocked")) {
            inputLocked = flag;
        } else if (key.equals("debugMode")) {
            debugMode = flag;
        } else if (key.equals("ignoreHide")) {
            ignoreHide = flag;
        } else if (key.equals("skipShowPause")) {
            skipShowPause = flag;
        } else if (key.equals("hasMusic")) {
            hasMusic = flag;
        } else if (key.equals("hasEffects")) {
            hasEffects = flag;
        } else if (key.equals("soundToggleInMenu")) {
            soundToggleInMenu = flag;
        } else if (key.equals("showTicker")) {
            showTicker = flag;
        } else if (key.equals("tiledBackground")) {
            tiledBackground = flag;
        } else if (key.equals("halfBackground")) {
            halfBackground = flag;
        } else if (key.equals("backgroundColor")) {
            backgroundColor = number(value);
        } else if (key.equals("hasIndicatorArrow")) {
            hasIndicatorArrow = flag;
        } else if (key.equals("leftAlignedHeader")) {
            leftAlignedHeader = flag;
        } else if (key.equals("menuSpacing")) {
            menuSpacing = number(value);
        } else if (key.equals("dialogConfig")) {
            dialogConfig = number(value);
        } else if (key.equals("hasSoftKeyInset")) {
            hasSoftKeyInset = flag;
        } else if (key.equals("softKeyInset")) {
            softKeyInset = number(value);
        } else if (key.equals("scrollStep")) {
            scrollStep = number(value);
        } else if (key.equals("useKeyTable")) {
            useKeyTable = flag;
        } else if (key.equals("hasExtra")) {
            GameState.hasExtra = flag;
        } else if (key.equals("extraEnabled")) {
            GameState.extraEnabled = flag;
        } else if (key.equals("extraLabel")) {
            GameState.extraLabel = value;
        } else if (key.equals("extraLink")) {
            GameState.extraLink = value;
        } else if (key.equals("showExtraLinks")) {
            GameState.showExtraLinks = flag;
        } else if (key.equals("hasUpgrade")) {
            GameState.hasUpgrade = flag;
        } else if (key.equals("splashDuration")) {
            GameState.splashDuration = number(value);
        } else if (key.equals("pauseBgColor")) {
            GameState.pauseBgColor = number(value);
        } else if (key.equals("settingsName")) {
            GameState.settingsName = value;
        } else if (key.equals("settingsPath")) {
            GameState.settingsPath = value;
        } else if (key.equals("minDelta")) {
            GameState.minDelta = number(value);
        } else if (key.equals("maxDelta")) {
            GameState.maxDelta = number(value);
        } else if (key.equals("hideBackdrop")) {
            Settings.hideBackdrop = flag;
        } else if (key.equals("margin")) {
            Settings.margin = number(value);
        } else if (Options.section != null && key.startsWith(Options.section)) {
            Options.set(key.substring(Options.section.length()), value);
        }
    }

    /** A decimal number, or a hexadecimal one after "0x" (colours). */
    static int number(String value) {
        // For 0xFF8000 the six digits are parsed in base 16, giving 16744448; an uppercase 0X or a
        // leading # is not recognised and throws.
        if (value.startsWith("0x")) {
            return Integer.parseInt(value.substring(2), 16);
        }
        return Integer.parseInt(value);
    }

    /** The comma-separated fields of a line. */
    static String[] split(String line) {
        // Counts commas first to size the array: a, b,c has two commas and gives three trimmed
        // fields, while an empty line or a trailing comma yields an empty field that parseInt
        // rejects.
        int count = 1;
        for (int i = line.indexOf(','); i >= 0; i = line.indexOf(',', i + 1)) {
            count++;
        }

        String[] fields = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = line.indexOf(',', start);
            if (end < 0) {
                end = line.length();
            }
            fields[i] = line.substring(start, end).trim();
            start = end + 1;
        }
        return fields;
    }

    /**
     * Starts sound n (0..2 effects, 3..5 music) with the given loop count, -1 for ever, when
     * sound is on and that kind of sound is configured. Any other sound is stopped first.
     */
    public static void playSound(int n, int loops) {
        // Sounds 0..2 are gated by hasEffects and 3..5 by hasMusic; a slot with no player is
        // skipped quietly.
        if (!GameState.soundOn || players[n] == null || !(n < 3 ? hasEffects : hasMusic)) {
            return;
        }

        // Stopping every started player first keeps only one sound playing at a time.
        stopSounds();
        try {
            players[n].setLoopCount(loops);
            // Rewinding lets a sound that already played start again from its beginning; any media
            // exception leaves it silent.
            players[n].setMediaTime(0);
            players[n].start();
        } catch (Throwable e) {
        }
    }

    public static boolean isPlaying(int n) {
        // Only the STARTED state counts, so a stopped, prefetched player reports false and
        // stopSounds leaves it alone.
        return players[n] != null && players[n].getState() == Player.STARTED;
    }

    public static void stopSounds() {
        for (int i = 0; i < players.length; i++) {
            if (isPlaying(i)) {
                try {
                    players[i].stop();
                } catch (Throwable e) {
                }
            }
        }
    }
}

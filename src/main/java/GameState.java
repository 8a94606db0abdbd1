/*
 * Holds the game's shared state as static fields only: the current and previous screen numbers,
 * frame timing, the sound choice, the dialogs and their buttons, and the images they draw. Config
 * fills the extra, splash, pause-colour, settings and delta fields from the config file,
 * overriding the defaults written here. Other classes read and write these fields directly, so the
 * images and tints must be set before the dialogs and banners that use them are built.
 */
import javax.microedition.lcdui.Image;

/**
 * The game's shared state: the current screen, its dialogs, buttons and images, and the frame
 * timing.
 */
public final class GameState {
    public static int state;
    public static int previousState;
    public static int counter;
    public static int frameInterval = 50;
    /**
     * Defaults replaced by minDelta and maxDelta lines in the config; frameInterval here is a
     * separate field from Config.frameInterval, which the frameInterval key sets.
     */
    public static int minDelta = 20;
    public static int maxDelta = 100;
    public static long deltaTime = 50;
    public static long splashStart;
    public static long splashDuration = 2000;
    public static boolean soundOn;
    public static int musicTrack = -1;

    public static boolean hasExtra;
    public static boolean extraEnabled;
    public static String extraLabel = "";
    public static String extraLink = "";
    public static boolean showExtraLinks;
    public static boolean hasUpgrade;
    public static int pauseBgColor;
    public static String settingsName;
    public static String settingsPath;

    public static Image logo;
    public static int logoColor;
    public static int logoIndex;
    public static boolean logoShown;

    public static Image headerImage;
    public static int headerY;
    public static int headerHeight;
    public static int menuHeight;
    public static int listHeight;
    public static int contentHeight;
    public static int softKeyHalfHeight;
    public static int textAnchor;
    public static int soundItemIndex;

    public static boolean scrollEnabled;
    public static int scrollLength;
    public static int scrollPos;

    public static int barWidth;
    public static Image barImage;
    public static Image barBgImage;

    public static Image backButton;
    public static Image arrowsButton;
    public static Image buttonsImage;
    public static Image arrowsImage;
    public static Image backImage;
    /**
     * Arena's result dialog puts yesImage on the left soft key and backButton on the right, and
     * Arena shrinks its board to leave room for pauseImage's height.
     */
    public static Image yesImage;
    public static Image noImage;
    public static Image pauseImage;

    /**
     * Banner i takes tints[i] for each of the seven banners, and the locked-chapter card draws
     * with tints[5].
     */
    public static Tint[] tints;
    public static Progress progress;
    public static MessageBox aboutBox;
    public static MessageBox helpBox;

    public static ButtonPair soundDialog;
    public static ButtonPair confirmDialog;
    public static ButtonPair exitDialog;
    public static ButtonPair upgradeDialog;
    public static ButtonPair failureDialog;
    public static ButtonPair quitDialog;

    public static Button yesButton;
    public static Button noButton;
    public static Button soundYes;
    public static Button soundNo;
    public static Button confirmYes;
    public static Button confirmNo;
    public static Button exitYes;
    public static Button exitNo;
    public static Button upgradeYes;
    public static Button upgradeBack;
    public static Button failureYes;
    public static Button failureNo;
    public static Button quitYes;
    public static Button quitNo;
    public static Button homeButton;
    public static Button sceneBackButton;
    public static Button pauseButton;
    public static Button helpBackButton;
    public static Button helpBoxBackButton;
    public static Button aboutBackButton;
    public static Button soundBackButton;
    public static Button infoBackButton;
    public static Button pauseBackButton;
    public static Button popupBackButton;
    public static Button popupCloseButton;
}

/**
 * Theme values of the menus, dialogs and loading bar. Each loader reads its own keys (menu.*,
 * dialog.*, loading.*) from the optional resource <resourceRoot>/theme.txt; without it every value
 * keeps its default.
 */
public final class Options {
    public static boolean customTheme;
    public static int bgColor = 0xFFFFFF;
    public static int colorNormal = 0xFF0000;
    public static int colorSelected = 0x00FF00;
    public static int colorHighlight = 0x00FFFF;
    public static int menuItemColor = 0xFFFFFF;
    public static int menuMarginX;
    public static int menuMarginY;
    /**
     * Like the other two flags, only the exact value "true" keeps this on; any other theme value
     * turns it off.
     */
    public static boolean centerItems = true;
    public static int hAlign = 1;
    public static int vAlign;
    public static int innerPadding;
    public static int outerPadding;

    public static int dialogBgColor = 0x1172D2;
    public static int dialogBorderColor = 0xFFFFFF;
    public static int dialogTextColor = 0xFFFFFF;
    public static int dialogShadowColor = 0x000000;
    public static int dialogMargin = 6;

    public static int loadingBgColor = 0x000000;
    public static int loadingFrameColor = 0xFFFFFF;
    public static int loadingTrackColor = 0x404040;
    public static int loadingBarColor = 0x22CC22;
    public static int loadingBorder = 2;
    public static int loadingBarHeight;
    public static boolean useBarImage;

    /** The key prefix that the loader now reading the theme takes. */
    static String section;

    public static void loadMenuTheme() {
        load("menu.");
    }

    public static void loadDialogTheme() {
        load("dialog.");
    }

    public static void loadLoadingTheme() {
        load("loading.");
    }

    private static void load(String prefix) {
        // The whole theme file is read once for each prefix, with section set before the read and
        // cleared after it.
        section = prefix;
        Config.read(GameCanvas.resourceRoot + "/theme.txt");
        section = null;
    }

    /**
     * Keys are compared exactly as passed in. Only bgColor is told apart by section; every other
     * key sets the same field whichever loader is reading, so a colorNormal read during
     * loadDialogTheme still changes colorNormal.
     */
    static void set(String key, String value) {
        // flag is computed for every key but used only by the three boolean keys.
        boolean flag = "true".equals(value);
        if (key.equals("customTheme")) {
            customTheme = flag;
        } else if (key.equals("centerItems")) {
            centerItems = flag;
        } else if (key.equals("useBarImage")) {
            useBarImage = flag;
        } else {
            // Each key that is not a flag goes through Config.number, including keys that match no
            // branch below.
            int number = Config.number(value);
            // The order of branches matters: menu picks bgColor and dialog picks dialogBgColor.
            // Any other section, such as loading., falls through to the plain bgColor test further
            // down, which must stay after these two.
            if (key.equals("bgColor") && section.equals("menu.")) {
                bgColor = number;
            } else if (key.equals("colorNormal")) {
                colorNormal = number;
            } else if (key.equals("colorSelected")) {
                colorSelected = number;
            } else if (key.equals("colorHighlight")) {
                colorHighlight = number;
            } else if (key.equals("itemColor")) {
                menuItemColor = number;
            } else if (key.equals("marginX")) {
                menuMarginX = number;
            } else if (key.equals("marginY")) {
                menuMarginY = number;
            } else if (key.equals("hAlign")) {
                hAlign = number;
            } else if (key.equals("vAlign")) {
                vAlign = number;
            } else if (key.equals("innerPadding")) {
                innerPadding = number;
            } else if (key.equals("outerPadding")) {
                outerPadding = number;
            } else if (key.equals("bgColor") && section.equals("dialog.")) {
                dialogBgColor = number;
            } else if (key.equals("borderColor")) {
                dialogBorderColor = number;
            } else if (key.equals("textColor")) {
                dialogTextColor = number;
            } else if (key.equals("shadowColor")) {
                dialogShadowColor = number;
            } else if (key.equals("margin")) {
                dialogMargin = number;
            } else if (key.equals("bgColor")) {
                loadingBgColor = number;
            } else if (key.equals("frameColor")) {
                loadingFrameColor = number;
            } else if (key.equals("trackColor")) {
                loadingTrackColor = number;
            } else if (key.equals("barColor")) {
                loadingBarColor = number;
            } else if (key.equals("border")) {
                loadingBorder = number;
            } else if (key.equals("barHeight")) {
                loadingBarHeight = number;
            }
        }
    }
}

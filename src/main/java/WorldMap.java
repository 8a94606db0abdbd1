import javax.microedition.lcdui.Graphics;

/**
 * The world map: the three chapters in a list, the highlighted one moved by up and down and picked
 * by fire or a tap; and the level that is loaded for play.
 */
public final class WorldMap {
    private static int headerTime;
    /** The highlighted chapter. */
    int chapter;
    private boolean picked;
    private boolean loaded;
    private int loadedChapter;
    private int loadedLevel;

    public void init() {
        chapter = 0;
        picked = false;
        loaded = false;
    }

    /** 0 once after a chapter was picked, else 1. */
    public int update(int ms) {
        // Cleared on read, so one pick is reported by a single update.
        if (picked) {
            picked = false;
            return 0;
        }
        return 1;
    }

    public int getChapter() {
        return chapter;
    }

    public void scrollUp() {
        if (chapter > 0) {
            chapter--;
        }
    }

    public void scrollDown() {
        // 2 is the last of the three chapters.
        if (chapter < 2) {
            chapter++;
        }
    }

    /** Picks an unlocked chapter; a locked one opens its card. */
    public void select() {
        if (Chapter.isUnlocked(chapter)) {
            picked = true;
        } else {
            // State 33 is the locked chapter's card, given the chapter as its code.
            GameCanvas.setStateWithCode(33, chapter);
        }
    }

    public void draw(Graphics g) {
        // Three rows share three quarters of the height, e.g. height 320 gives 80 px rows starting
        // at 40.
        int rowHeight = Screen.height * 3 / 4 / 3;
        int top = Screen.height >> 3;
        for (int c = 0; c < 3; c++) {
            int y = top + c * rowHeight;
            // Tint 3 marks the highlighted chapter, 2 an unlocked one and 5 a locked one.
            Tint tint = GameState.tints[c == chapter ? 3 : Chapter.isUnlocked(c) ? 2 : 5];
            int border = tint.border();
            // Inset by one border on each side and one border shorter, so rows are separated by a
            // gap.
            tint.draw(g, border, y, Screen.width - (border << 1), rowHeight - border);
            // rowHeight - border >> 1 is (rowHeight - border) >> 1, the middle of the drawn box.
            g.drawImage(Assets.chapters[c], border << 2, y + (rowHeight - border >> 1), Graphics.LEFT | Graphics.VCENTER);
            Assets.menuFont.drawString(g, Texts.text[27 + c], (border << 3) + Assets.chapters[c].getWidth(),
                    y + (rowHeight - border >> 1), Graphics.LEFT | Graphics.VCENTER);
            // Tap areas of group 6 carry the chapter as their index.
            Input.addArea(border, y, Screen.width - (border << 1), rowHeight - border, Graphics.TOP | Graphics.LEFT, 6, c);
        }
    }

    /** Starts the arena on level l of chapter c. */
    public void loadLevel(int c, int l) {
        Assets.loadChapter(c);
        Arena.start(c, l);
        loadedChapter = c;
        loadedLevel = l;
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int selectedChapter() {
        return loadedChapter;
    }

    public int selectedLevel() {
        return loadedLevel;
    }

    /** The level after l in its chapter, or -1 after the last. */
    public int nextLevel(int l) {
        // A chapter has 21 levels, 0 to 20.
        return l + 1 < 21 ? l + 1 : -1;
    }

    /** True once a level of the map has been opened. */
    public boolean isActive() {
        // Once set by loadLevel, this stays true until init.
        return loaded;
    }

    /** The map has no header image, so its header is drawn: the game's name, gently moving. */
    public static boolean hasHeaderAnimation() {
        return GameState.headerImage == null;
    }

    public static void animateHeader(int ms) {
        headerTime += ms;
    }

    public static void drawHeader(Graphics g) {
        // Null when the descriptor has no such attribute; an empty name is then drawn.
        String name = lineMidlet.attribute("MIDlet-Name");
        // The name swings 4 px each way over 2 s.
        int phase = headerTime % 2000 / 125;
        // phase runs 0 to 15, so the offset goes -4 up to 3, then 4 down to -3, e.g. phase 8 gives
        // 4.
        int offset = phase < 8 ? phase - 4 : 12 - phase;
        Assets.menuFont.drawStringRaw(g, name == null ? "" : name, (Screen.width >> 1) + offset,
                GameState.headerY + (headerHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER, true);
    }

    public static int headerHeight() {
        // The header is two text lines tall.
        return Assets.menuFont.glyphs.getHeight() << 1;
    }

    public static void resetHeader() {
        headerTime = 0;
    }
}

/*
 * Holds the game's images, sprites and text renderers in static fields, each group filled by its
 * own loader method, so a loader must run before any code that reads its fields. The five piece
 * sheets are drawn by the board and also wrapped by the item arrays, and chapter art is loaded one
 * chapter at a time. Banner setup reads GameState.tints, so those tints must exist before
 * loadMenuImages runs.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/** The game's images and fonts, and their loaders. Images come through GameCanvas.loadImage. */
public final class Assets {
    public static Image bg;
    public static Image sky;
    public static int skyWidth;
    public static int skyHeight;
    public static Image[] tiles = new Image[3];
    public static Image[] blueFrames;
    public static Image[] redFrames;
    public static Image[] greenFrames;
    public static Image[] yellowFrames;
    public static Image[] pinkFrames;
    public static Image[] greyFrames;
    public static Image[] darkFrames;
    /**
     * Null until loadTextFonts (font, textFont) or loadMenuFonts (menuFont, selectedFont) runs;
     * Arena sizes the strip above its board from textFont's glyph height.
     */
    public static TextRenderer font;
    public static TextRenderer menuFont;
    public static TextRenderer selectedFont;
    public static TextRenderer textFont;
    /** The five piece sheets, one a kind. */
    public static Sprite[] sheets;
    public static Image[] icons;
    public static Image sprite;
    /** 0: the story pictures' base, 1: the story backdrop, 2..4: the corner overlays. */
    public static Image[] images;
    public static Item[] lifeItems;
    public static Item[] keyItems;
    public static Item[] coinItems;
    public static Item[] gemItems;
    public static Item[] ringItems;
    public static Item[] stageItems;
    /** The three chapters' pictures on the map, and the art of the chapter in play. */
    public static Image[] chapters;
    public static Image chapterArt;
    public static Image star;

    public static void loadFrames() {
        // Each colour gets a one-frame array holding frames/<colour>.png.
        blueFrames = frames("blue");
        redFrames = frames("red");
        greenFrames = frames("green");
        yellowFrames = frames("yellow");
        pinkFrames = frames("pink");
        greyFrames = frames("grey");
        darkFrames = frames("dark");
    }

    private static Image[] frames(String colour) {
        return new Image[]{GameCanvas.loadImage("frames/" + colour + ".png")};
    }

    /** Drops the scrolling backdrop, which a tiled background replaces. */
    public static void reset() {
        bg = null;
        sky = null;
    }

    public static void loadMenuFonts() {
        menuFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF);
        selectedFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFF00);
    }

    public static void loadTextFonts() {
        textFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
        font = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFFFFF);
    }

    /** The story banners, one on each frame tint. */
    public static void loadMenuImages() {
        // Needs GameState.tints to hold at least as many tints as BannerSet has banners, which is
        // seven; banner i takes tint i.
        for (int i = 0; i < BannerSet.banners.length; i++) {
            BannerSet.banners[i] = new Banner(GameState.tints[i]);
        }
    }

    public static void loadIcons() {
        // The sheets are built first because the item arrays below wrap them; Arena draws a piece
        // of kind k (1..5) with sheets[k - 1].
        sheets = new Sprite[5];
        for (int i = 0; i < sheets.length; i++) {
            sheets[i] = new Sprite(GameCanvas.loadImage("pieces/piece_" + i + ".png"));
        }
        icons = new Image[4];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = GameCanvas.loadImage("icons/icon_" + i + ".png");
        }
        images = new Image[5];
        for (int i = 0; i < images.length; i++) {
            images[i] = GameCanvas.loadImage("story/image_" + i + ".png");
        }
        sprite = GameCanvas.loadImage("sprite.png");
        // Each one-item array wraps one piece sheet, in the order life 2, key 3, coin 0, gem 4,
        // ring 1.
        lifeItems = new Item[]{new Item(sheets[2], Screen.colorsC, true, true)};
        keyItems = new Item[]{new Item(sheets[3], Screen.colorsC, true, true)};
        coinItems = new Item[]{new Item(sheets[0], Screen.colorsC, true, true)};
        gemItems = new Item[]{new Item(sheets[4], Screen.colorsC, true, true)};
        ringItems = new Item[]{new Item(sheets[1], Screen.colorsC, true, true)};
        stageItems = new Item[27];
        for (int i = 0; i < stageItems.length; i++) {
            // Every stage item gets its own Sprite over the one sprite.png image, and its frame id
            // cycles through Screen.frameIds; with four ids, for example, items 0, 4, 8 and so on
            // take the first id.
            stageItems[i] = new Item(new Sprite(sprite), Screen.frameIds[i % Screen.frameIds.length], true, true);
        }
    }

    public static void loadMapGraphics() {
        chapters = new Image[3];
        for (int i = 0; i < chapters.length; i++) {
            chapters[i] = GameCanvas.loadImage("map/chapter_" + i + ".png");
        }
    }

    public static void loadResultGraphics() {
        star = GameCanvas.loadImage("star.png");
    }

    public static void loadChapter(int c) {
        // Uses the same path that loadMapGraphics uses for chapters[c], but stores the result in
        // chapterArt, which Backdrop tiles when asked for chapter art.
        chapterArt = GameCanvas.loadImage("map/chapter_" + c + ".png");
    }
}

/*
 * Runs the game's main loop on a full-screen canvas and draws every screen, driven by the integer
 * GameState.state. run() reads the configuration, fixes the screen size and the resource folder,
 * and enters state 1. It then repeats one frame at a time: keep the screen's music playing, turn
 * recorded pointer events and the last mapped key into actions for the current state, repaint, and
 * sleep to hold the frame interval. paint() draws the current state and picks the music track for
 * the next frame. enterState() builds each state's menus, dialogs and buttons before switching,
 * and pendingKey carries one key per frame from the key callbacks to the loop.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so run() can serve as the game thread. Almost all state is static and is
 * shared with the other classes through GameState, Config, Options and the static helpers below.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Set once in run(), from Config's fixed size when one is given or from the canvas size
     * otherwise, and zero until then. Most layout below divides these; for example, a
     * 240-pixel-wide screen gives a loading bar 180 pixels wide.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static GameCanvas instance;
    /**
     * Shared by popups and message boxes: each new Popup.current, aboutBox and helpBox gets this
     * instance, and the pointer code passes drags to it. enterState(2) replaces it, so screens
     * built before that still hold the older one.
     */
    private static UiManager uiManager;
    /**
     * The item under the pointer when the last press was handled. A later drag that lands on
     * another item, or on none, resets the popup.
     */
    private static Item lastHitItem = null;
    /**
     * Internal key number from mapKeyCode for the latest press, or 0. run() handles it for one
     * frame and then clears it. enterState() also clears it, so a key that changes the state is
     * not handled again by the new state.
     */
    private static int pendingKey = 0;
    /**
     * Menu layouts built in enterState(2). menuLook serves the main, options and pause menus.
     * languageLook serves the centred language list, and also the pause menu on screens 128 pixels
     * wide or less.
     */
    private static Menu menuLook;
    private static Menu languageLook;
    /**
     * Level index passed to worldMap.loadLevel. State 8 sets it from a non-negative code, and
     * states 27 and 32 advance it with worldMap.nextLevel.
     */
    public static int currentLevel;
    /**
     * Replaced on each entry to state 7 (a Scene) or state 33 (a Chapter). run() and paint() use
     * it only in those two states.
     */
    private static SceneView gameScene;
    /**
     * Created on entry to state 6. States 8, 27, 32 and 33 dereference it, so state 6 must have
     * been entered before any of them.
     */
    public static WorldMap worldMap;
    /**
     * Only created when Config.useOffscreen is set. paint() then draws into it and copies it to
     * the screen in a single drawImage.
     */
    private static Image offscreenImage = null;
    /**
     * Counts loop passes. firstFrame makes the first pass reset it to zero before counting.
     */
    private static int frameCounter = 0;
    private static boolean firstFrame = true;
    /**
     * Cloud layer positions in fixed point with 10 fractional bits, so the pixel x is offset >>
     * 10. updateScroll keeps each at or below zero by taking off whole sky-tile widths, so tiles
     * drawn from offset >> 10 start at or left of the screen edge.
     */
    private static int nearCloudOffset = 0;
    private static int farCloudOffset = 0;
    /**
     * Drive the cloud animation in updateScroll. scrollPhase cycles 0 to 3, scrollTimer counts
     * milliseconds within a phase, and scrollSpeed is the per-frame step in 1/1024 pixel. Once it
     * has first reached 2048, the speed stays between 341 and 2048.
     */
    private static int scrollTimer = 0;
    private static int scrollSpeed = 0;
    private static int scrollPhase = 0;
    /**
     * Pointer positions written by the pointer callbacks: the press point, the point before the
     * latest event, and the latest point. -1 means no event yet.
     */
    private static int pressStartX = -1;
    private static int pressStartY = -1;
    private static int prevPointerX = -1;
    private static int prevPointerY = -1;
    private static int pointerX = -1;
    private static int pointerY = -1;
    /**
     * Last pointer event: 0 for none or a handled release, 1 pressed, 2 released, 3 dragged.
     * prevPointerState is the event before it, which lets a release tell a tap from the end of a
     * drag.
     */
    private static int pointerState;
    private static int prevPointerState;
    /**
     * Parallel tables of nine resource tiers: minimum short side, minimum long side and folder
     * name. run() walks them in order; see the trace in the tier loop there.
     */
    private static int[] tierMinSides = {240, 240, 320, 480, 540, 600, 720, 900, 1000};
    private static int[] tierMaxSides = {320, 400, 480, 800, 960, 1024, 1280, 1440, 1900};
    private static String[] tierFolders = {"qvga", "qvga", "hvga", "wvga", "wvga", "wsvga", "wxga", "wxga", "hd"};
    private static int tierIndex = 0;
    /**
     * Prefix for every path loadImage builds. It is "/res" unless Config.useTiers replaces it with
     * "/res_" plus a tier folder, which happens before any image is loaded.
     */
    public static String resourceRoot = "/res";

    /**
     * Only prepares Screen and a first UiManager and switches to full screen. Size, resources and
     * the first state are set up in run().
     */
    public GameCanvas() {
        Screen.init();
        uiManager = new UiManager();
        setFullScreenMode(true);
    }

    /**
     * Body of the game thread, and the setup order matters. Config.load supplies the flags read
     * below. The size must reach Screen before the tier choice reads Screen.width and
     * Screen.height. resourceRoot must be final before enterState(1) loads the first logo through
     * loadImage.
     */
    public final void run() {
        Config.load();
        if (Config.hasFrameInterval) {
            GameState.frameInterval = Config.frameInterval;
        }
        instance = this;
        if (Config.hasFixedSize) {
            screenWidth = Config.fixedWidth;
            screenHeight = Config.fixedHeight;
        } else {
            screenWidth = getWidth();
            screenHeight = getHeight();
        }
        Screen.setSize(screenWidth, screenHeight);
        if (Config.useTiers) {
            int width = Screen.width;
            int height = Screen.height;
            // Tiers are matched on the short and the long side, so portrait and landscape screens
            // of the same size get the same folder.
            int shortSide = width;
            int longSide = height;
            if (width > height) {
                longSide = width;
                shortSide = height;
            }

            tierIndex = 0;

            // pick the largest resource tier the screen still fits
            for (int i = 0; i < tierMinSides.length && (shortSide >= tierMinSides[i] || longSide >= tierMaxSides[i]); i++) {
                // Trace for 480 x 800: tiers 0 to 3 pass on the short side (480 >= 240, 240, 320,
                // 480). Tier 4 fails both tests (480 < 540 and 800 < 960) and ends the loop, so
                // tierIndex is 3 and resourceRoot becomes /res_wvga. A screen that fails tier 0
                // keeps tier 0.
                tierIndex = i;
            }

            resourceRoot = new StringBuffer().append("/res_").append(tierFolders[tierIndex]).toString();
            String message = new StringBuffer().append("-->").append(resourceRoot).toString();
            System.out.println(message);
        }

        Messages.load();
        // State 1 loads the first intro logo; the loop below then steps through the remaining
        // logos.
        enterState(1, 0, 0);
        if (Config.useOffscreen) {
            offscreenImage = Image.createImage(screenWidth, screenHeight);
        }

        // frameStart marks the planned start of the current frame; the pacing code at the end of
        // the loop moves it forward.
        long frameStart = System.currentTimeMillis();

        // Runs until lineMidlet.finished is set elsewhere. Each pass is one frame: music, pointer
        // input, cloud scroll, per-state logic, repaint, then sleep.
        while (!lineMidlet.finished) {
            if (firstFrame) {
                frameCounter = 0;
                firstFrame = false;
            }

            frameCounter++;
            // While Config.inputLocked is set, this code neither starts nor stops the music.
            if (!Config.inputLocked) {
                // The inner test repeats the outer one, so its stopSounds branch is never
                // reached. musicTrack is written at the end of paint(), so this reads the value
                // from the previous frame.
                if (GameState.soundOn && GameState.musicTrack >= 0) {
                    if (GameState.musicTrack >= 0) {
                        // The screen's music starts again, looping, whenever it is not playing.
                        if (!Config.isPlaying(GameState.musicTrack)) {
                            Config.playSound(GameState.musicTrack, -1);
                        }
                    } else {
                        Config.stopSounds();
                    }
                } else {
                    Config.stopSounds();
                }
            }

            pointerInput:
            {
                // Pointer events are only recorded when Config.isTouch is false, because every
                // pointer callback returns early otherwise; this block uses the same test. The
                // labelled block lets a small drag in the arena leave early with break
                // pointerInput.
                if (!Config.isTouch) {
                    // The current popup gets the shared UiManager before any pointer handling
                    // reaches it.
                    if (Popup.current != null) {
                        Popup.current.uiManager = uiManager;
                    }

                    // A release first ends an arena drag at the release point (when no stage
                    // script runs) or a scene drag; the tap test follows.
                    if (pointerState == 2) {
                        if (GameState.state == 9 && !StageScript.isActive()) {
                            Arena.release(pointerX, pointerY);
                        }

                        if (GameState.state == 7) {
                            gameScene.release(pointerX);
                        }
                    }

                    if (pointerState == 2) {
                        Input.reset();
                        // A release counts as a tap when the previous event was not a drag, or
                        // when the drag ended within 30 pixels of the press on both axes. Example:
                        // press at (100, 100), drag, release at (120, 125) is a tap; a release at
                        // (140, 100) is not. A press and release within one frame leave only the
                        // release, with prevPointerState 1, so it is still a tap.
                        if (prevPointerState != 3 || Math.abs(pointerX - pressStartX) < 30 && Math.abs(pointerY - pressStartY) < 30) {
                            // Mode 0 here and mode 1 on press. When Input then reports a hit
                            // index, Menus.enter receives the hit group and index.
                            Input.update(pointerX, pointerY, 0);
                            if (Input.pressedIndex() != -1) {
                                Menus.enter(Input.pressedGroup(), Input.pressedIndex());
                            }
                        }

                        // Only a release is consumed. After a press or drag, pointerState stays 1
                        // or 3 until the next pointer event, so those branches run again on every
                        // frame in the meantime.
                        pointerState = 0;
                    } else if (pointerState == 1) {
                        // A press resets the popup and remembers the item under the pointer for
                        // the drag test below.
                        Popup.reset();
                        lastHitItem = Input.find(pointerX, pointerY);
                        Input.update(pointerX, pointerY, 1);
                        if (Input.pressedIndex() != -1) {
                            Menus.enter(Input.pressedGroup(), Input.pressedIndex());
                        }

                        if (GameState.state == 7) {
                            gameScene.press(pointerX);
                        }
                    } else if (pointerState == 3) {
                        Input.reset();
                        if (!StageScript.isActive() && GameState.state == 9) {
                            // In the arena, a drag still within 10 pixels of the press on both
                            // axes is ignored. The break leaves the whole block, so the UiManager
                            // gets no drag and the views are not cleared this frame.
                            if (Math.abs(pointerX - pressStartX) <= 10 && Math.abs(pointerY - pressStartY) <= 10) {
                                break pointerInput;
                            }

                            Arena.drag(pointerX, pointerY, pressStartX, pressStartY);
                        }

                        if (GameState.state == 7) {
                            gameScene.drag(pointerX, pointerY, prevPointerX);
                        }

                        Item hitItem;
                        // Dragging off the item that was pressed, or onto empty space, resets the
                        // popup.
                        if ((hitItem = Input.find(pointerX, pointerY)) == null || hitItem != lastHitItem) {
                            Popup.reset();
                        }

                        if (Popup.current != null) {
                            // The current popup's scroll is set to the configured step on every
                            // drag frame.
                            Popup.current.scroll = Config.scrollStep;
                        }

                        // The UiManager gets the position and the step since the last handled
                        // drag; the previous point is then advanced, so the next delta is relative
                        // to this one. Example: previous (50, 80) and now (50, 95) give a delta of
                        // (0, 15).
                        uiManager.drag(pointerX, pointerY, pointerX - prevPointerX, pointerY - prevPointerY);
                        prevPointerY = pointerY;
                        prevPointerX = pointerX;
                    } else {
                        Input.reset();
                    }

                    // The view list is emptied each frame after the pointer has been handled.
                    if (uiManager.views != null) {
                        uiManager.views.removeAllElements();
                    }
                }
            }

            // Clouds move only in states that draw the backdrop; this is the same test paint()
            // uses.
            if (shouldDrawBackdrop(GameState.state)) {
                updateScroll(GameState.deltaTime);
            }

            // State logic. Cases ending with break handled skip all shared key handling. Cases 2
            // and 5 leave menuKeys and get popup navigation without a back key. Cases 11, 12, 22
            // and 26 leave the switch with a plain break and get navigation plus the pause back
            // button.
            handled:
            {
                menuKeys:
                {
                    switch (GameState.state) {
                        case 1:
                            // splashStart stays 0 until paint() first shows the current logo, so
                            // the wait counts from when a logo is on screen. After splashDuration
                            // the next intro logo is loaded; when loadLogo finds none, the
                            // language menu state starts.
                            if (GameState.splashStart != 0L) {
                                if (System.currentTimeMillis() - GameState.splashStart > GameState.splashDuration) {
                                    if (!loadLogo(++GameState.logoIndex, true)) {
                                        enterState(2, 0, 0);
                                    }
                                }
                            }
                            break handled;
                        case 2:
                            break menuKeys;
                        case 3:
                            // Sound question: key 16 presses the dialog's first button and key 17
                            // its second.
                            switch (pendingKey) {
                                case 16:
                                    Menus.press(GameState.soundDialog.prev);
                                    break;
                                case 17:
                                    Menus.press(GameState.soundDialog.next);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 4:
                            // Loading runs one step per frame. GameState.counter picks the work,
                            // and only counter values 0, 1, 15, 30, 60 and 70 do any. The same
                            // counter drives the bar that paint() draws.
                            switch (GameState.counter) {
                                case 0:
                                    lineMidlet.initialize();
                                    break;
                                case 1: {
                                    // The array is sized for every item shown: the first item, an
                                    // optional extra item, the sound or Options item when there is
                                    // sound, and three more. The writes below fill the slots in
                                    // order using index.
                                    int count = 1;
                                    if (GameState.hasExtra && GameState.extraEnabled) {
                                        count++;
                                    }

                                    // Example: with sound and the extra item, count is 1 + 1 + 4 =
                                    // 6, filled as item 0, the sound or Options item, texts 2 and
                                    // 3, the extra label, and text 6 at index 5. With neither,
                                    // count is 4 and text 6 lands at index 3.
                                    count += Config.hasMusic || Config.hasEffects ? 4 : 3;
                                    Menus.items = new MenuItem[count];
                                    int index = 0;
                                    Menus.items[0] = new MenuItem(Texts.text[0], 0, 4);
                                    index++;
                                    if (Config.hasMusic || Config.hasEffects) {
                                        // With soundToggleInMenu, the second item shows text 8
                                        // plus the current on or off text, and its slot is stored
                                        // in soundItemIndex; otherwise it shows text 1.
                                        if (Config.soundToggleInMenu) {
                                            Menus.items[1] = new MenuItem(new StringBuffer().append(Texts.text[8]).append(" ")
                                                    .append(GameState.soundOn ? Texts.text[11] : Texts.text[12]).toString(), 0, 9);
                                            GameState.soundItemIndex = 1;
                                            index++;
                                            Menus.items[1].setEnabled(true);
                                        } else {
                                            Menus.items[1] = new MenuItem(Texts.text[1], 1, 4);
                                            index++;
                                            Menus.items[1].setEnabled(true);
                                        }
                                    }

                                    Menus.items[index] = new MenuItem(Texts.text[2], 2, 4);
                                    Menus.items[index++].setEnabled(true);
                                    Menus.items[index] = new MenuItem(Texts.text[3], 4, 4);
                                    Menus.items[index++].setEnabled(true);
                                    if (GameState.hasExtra && GameState.extraEnabled) {
                                        Menus.items[index] = new MenuItem(GameState.extraLabel, 5, 4);
                                        Menus.items[index++].setEnabled(true);
                                    }

                                    Menus.items[index] = new MenuItem(Texts.text[6], 6, 4);
                                    Menus.items[index].setEnabled(true);
                                    // The main menu is built here during loading; enterState(5)
                                    // later shows this same screen again.
                                    Menus.mainMenu = new MenuScreen(Menus.items, menuLook);
                                    Popup.show(Menus.mainMenu);
                                    Popup.current.uiManager = uiManager;
                                    break;
                                }
                                case 15:
                                    GameState.arrowsImage = loadImage("arrows.png");
                                    GameState.backImage = loadImage("backb.png");
                                    break;
                                case 30:
                                    (GameState.progress = new Progress()).load();
                                    break;
                                case 60:
                                    Config.loadSettings(GameState.settingsName, GameState.settingsPath);
                                    // A non-empty text 49 turns the ticker on. Its run length is
                                    // the text width plus the screen width. With a 400-pixel text
                                    // on a 240-wide screen, scrollPos cycles from 0 to 640, and
                                    // the text travels from just off the right edge until it is
                                    // fully off the left.
                                    if (Texts.text[49] != null && Texts.text[49].length() != 0) {
                                        GameState.scrollEnabled = true;
                                        GameState.scrollLength = Assets.textFont.stringWidth(Texts.text[49]) + screenWidth;
                                        GameState.scrollPos = 0;
                                        break;
                                    }
                                    GameState.scrollEnabled = false;
                                    break;
                                case 70:
                                    // With a tiled background these images are not loaded here, so
                                    // Assets.bg and Assets.sky keep their earlier values. The sky
                                    // size is read only when the tile loads.
                                    if (!Config.tiledBackground) {
                                        Assets.bg = loadImage("bg.png");
                                        if ((Assets.sky = loadImage("sky_tile.png")) != null) {
                                            Assets.skyWidth = Assets.sky.getWidth();
                                            Assets.skyHeight = Assets.sky.getHeight();
                                        }
                                    }

                                    if (Config.hasIndicatorArrow) {
                                        loadImage("menugfx/indarrow.png");
                                    }

                                    // textAnchor is built from Graphics anchor bits. The
                                    // horizontal bit comes from Options.hAlign (0 gives LEFT, 1
                                    // gives HCENTER, anything else RIGHT), and the vertical bit is
                                    // TOP when Options.vAlign is 0.
                                    GameState.textAnchor = 0;
                                    if (Options.hAlign == 0) {
                                        GameState.textAnchor |= Graphics.LEFT;
                                    } else if (Options.hAlign == 1) {
                                        GameState.textAnchor |= Graphics.HCENTER;
                                    } else {
                                        GameState.textAnchor |= Graphics.RIGHT;
                                    }

                                    if (Options.vAlign == 0) {
                                        GameState.textAnchor |= Graphics.TOP;
                                        break;
                                    }
                                    if (Options.hAlign == 1) {
                                        GameState.textAnchor |= Graphics.VCENTER;
                                        break;
                                    }
                                    GameState.textAnchor |= Graphics.BOTTOM;
                                    break;
                                default:
                                    break;
                            }

                            // The counter passes 100 on the 101st frame and the splash of state 30
                            // starts. The loading steps above therefore run in counter order, each
                            // once per entry to state 4.
                            if (++GameState.counter > 100) {
                                enterState(30, 0, 0);
                            }
                            break handled;
                        case 5:
                            // Advances the ticker one pixel per frame and wraps back to 0 after
                            // scrollLength.
                            if (GameState.scrollEnabled && ++GameState.scrollPos > GameState.scrollLength) {
                                GameState.scrollPos = 0;
                            }

                            // Key 17 on the main menu calls Menus.enter with the same two numbers
                            // that were given to the text 6 item when the menu was built.
                            if (17 == pendingKey) {
                                Menus.enter(4, 6);
                            }
                            break menuKeys;
                        case 6:
                            // When worldMap.update returns 0, state 7 starts with the map's
                            // current chapter as its code.
                            if (worldMap.update((int) GameState.deltaTime) == 0) {
                                enterState(7, worldMap.getChapter(), 0);
                            }

                            // Keys 3 and 4 scroll the map, 15 and 16 select, and 17 presses the
                            // home button.
                            switch (pendingKey) {
                                case 3:
                                    worldMap.scrollUp();
                                    break;
                                case 4:
                                    worldMap.scrollDown();
                                    break;
                                case 15:
                                case 16:
                                    worldMap.select();
                                    break;
                                case 17:
                                    Menus.press(GameState.homeButton);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 33:
                        case 7:
                            // States 7 and 33 share this logic. The scene is updated before keys
                            // are read, so a key acts on the already advanced scene.
                            gameScene.update(GameState.deltaTime);
                            switch (pendingKey) {
                                case 1:
                                    gameScene.left();
                                    break;
                                case 2:
                                    gameScene.right();
                                    break;
                                case 3:
                                    gameScene.up();
                                    break;
                                case 4:
                                    gameScene.down();
                                    break;
                                case 15:
                                case 16:
                                    gameScene.fire();
                                    break;
                                case 17:
                                    Menus.press(GameState.sceneBackButton);
                                    break;
                                default:
                                    pendingKey = 0;
                                    break;
                            }
                            break handled;
                        case 8:
                        case 27:
                            // States 8 and 27 wait, frame after frame, until worldMap reports the
                            // level loaded. They then load the stage for the selected chapter and
                            // level and start play in state 9.
                            if (worldMap.isLoaded()) {
                                StageScript.loadStage(worldMap.selectedChapter(), worldMap.selectedLevel(), 0);
                                enterState(9, 0, 0);
                            }
                            break handled;
                        case 9: {
                            // While a stage script is active it gets the frame time, and keys 15
                            // and 17 call Menus.enter(30, 1); the arena itself is not updated.
                            if (StageScript.isActive()) {
                                StageScript.update((int) GameState.deltaTime);
                                switch (pendingKey) {
                                    case 15:
                                    case 17:
                                        Menus.enter(30, 1);
                                        break;
                                    default:
                                        break;
                                }
                                break handled;
                            }

                            switch (pendingKey) {
                                case 1:
                                    Arena.left();
                                    break;
                                case 2:
                                    Arena.right();
                                    break;
                                case 3:
                                    Arena.up();
                                    break;
                                case 4:
                                    Arena.down();
                                    break;
                                case 15:
                                case 16:
                                    Arena.fire();
                                    break;
                                case 17:
                                    Menus.press(GameState.pauseButton);
                                    break;
                                default:
                                    break;
                            }

                            // When Arena.update returns true the round ends and state 26 follows
                            // in any case. With result 1, stars and unlocks are recorded and saved
                            // first.
                            if (Arena.update((int) GameState.deltaTime)) {
                                if (Arena.result() == 1) {
                                    int chapter = Arena.chapter();
                                    int level = Arena.level();
                                    long score = Score.total;
                                    // Stars come from the highest threshold the total reaches.
                                    // Example: thresholds 1000, 2000 and 3000 with a score of 2500
                                    // give 2 stars; a score of 900 gives 0.
                                    int stars = score >= Score.threshold(3) ? 3
                                            : score >= Score.threshold(2) ? 2 : score >= Score.threshold(1) ? 1 : 0;
                                    if (stars >= 0 && (!lineMidlet.isPaused() || level < 2)) {
                                        // Progress cells are indexed chapter * 21 + level, 21
                                        // levels per chapter. The next cell opens only for cells
                                        // before 63, when it lies inside the array and is still 0.
                                        // Example: chapter 1, level 20 is cell 41, so cell 42
                                        // opens and pending points to chapter 2, level 0.
                                        if (chapter * 21 + level < 63 && chapter * 21 + level + 1 < Progress.cells.length
                                                && Progress.cells[chapter * 21 + level + 1] == 0) {
                                            Progress.cells[chapter * 21 + level + 1] = 1;
                                            int nextChapter = chapter;
                                            int nextLevel = level + 1;
                                            // Level 20 is the last level of a chapter, so the
                                            // pending "next" entry points to level 0 of the
                                            // following chapter.
                                            if (level == 20) {
                                                nextChapter++;
                                                nextLevel = 0;
                                            }

                                            Progress.pending[1] = nextChapter;
                                            Progress.pending[2] = nextLevel;
                                            Progress.pending[0] = 1;
                                        }

                                        // The star count for the played level is written even when
                                        // no new cell opened, so replaying a level overwrites it
                                        // with the latest result.
                                        Progress.levels[chapter * 21 + level] = stars;
                                    }

                                    // Saved whenever the result is 1, including when the condition
                                    // above skipped the update.
                                    GameState.progress.save();
                                }

                                enterState(26, 0, 0);
                            }
                            break handled;
                        }
                        case 10:
                            // Only the back key acts on this screen.
                            switch (pendingKey) {
                                case 17:
                                    Menus.press(GameState.helpBackButton);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 11:
                        case 12:
                        case 22:
                            // States 11, 12 and 22 have no logic of their own and take the popup
                            // navigation after the switch.
                            break;
                        case 13:
                            // The about box scrolls with keys 3 and 4, and key 17 presses its back
                            // button; state 14 and state 28 do the same for the help box.
                            switch (pendingKey) {
                                case 3:
                                    GameState.aboutBox.scrollUp();
                                    break;
                                case 4:
                                    GameState.aboutBox.scrollDown();
                                    break;
                                case 17:
                                    Menus.press(GameState.aboutBackButton);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 14:
                            switch (pendingKey) {
                                case 3:
                                    GameState.helpBox.scrollUp();
                                    break;
                                case 4:
                                    GameState.helpBox.scrollDown();
                                    break;
                                case 17:
                                    Menus.press(GameState.helpBoxBackButton);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 15:
                            // The options menu repeats the popup navigation here, but with its own
                            // back button on key 17.
                            switch (pendingKey) {
                                case 3:
                                    Popup.moveUp();
                                    break;
                                case 4:
                                    Popup.moveDown();
                                    break;
                                case 15:
                                case 16:
                                    Popup.activate();
                                    break;
                                case 17:
                                    Menus.press(GameState.soundBackButton);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 16:
                            switch (pendingKey) {
                                case 16:
                                    // Yes/no dialogs in states 16, 18, 24 and 25 share one
                                    // pattern: key 16 presses the first button and key 17 the
                                    // second.
                                    Menus.press(GameState.confirmDialog.prev);
                                    break;
                                case 17:
                                    Menus.press(GameState.confirmDialog.next);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 17:
                            // On the exit logos, when extra links are shown, key 16 opens the
                            // extra link and key 17 quits at once. The logos then advance as in
                            // state 1, and the game quits when none are left.
                            if (GameState.showExtraLinks && GameState.hasExtra) {
                                switch (pendingKey) {
                                    case 16:
                                        lineMidlet.openLink(GameState.extraLink);
                                        break;
                                    case 17:
                                        lineMidlet.quit();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (GameState.splashStart != 0L) {
                                if (System.currentTimeMillis() - GameState.splashStart > GameState.splashDuration) {
                                    if (!loadLogo(++GameState.logoIndex, false)) {
                                        lineMidlet.quit();
                                    }
                                }
                            }
                            break handled;
                        case 18:
                            switch (pendingKey) {
                                case 16:
                                    Menus.press(GameState.exitDialog.prev);
                                    break;
                                case 17:
                                    Menus.press(GameState.exitDialog.next);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 19:
                        case 31:
                            switch (pendingKey) {
                                case 16:
                                    // In the upgrade screens, key 16 acts only when an upgrade is
                                    // offered; key 17 presses the back button.
                                    if (GameState.hasUpgrade) {
                                        Menus.press(GameState.upgradeYes);
                                    }
                                    break;
                                case 17:
                                    Menus.press(GameState.upgradeBack);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 20:
                            // Pause screen: any key (a press never maps to 0) or any pending
                            // pointer event returns straight to the saved state. enterState is not
                            // called, so nothing is rebuilt.
                            if (pendingKey != 0) {
                                GameState.state = GameState.previousState;
                            }

                            if (pointerState != 1 && pointerState != 2 && pointerState != 3) {
                                break handled;
                            }
                            GameState.state = GameState.previousState;
                            break handled;
                        case 23:
                            // The counter climbs by 3 per frame and stops once it is at least 100:
                            // 0, 3, ... 99, 102.
                            if (GameState.counter < 100) {
                                GameState.counter += 3;
                            }

                            switch (pendingKey) {
                                case 16:
                                    Menus.select(null);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 24:
                            switch (pendingKey) {
                                case 16:
                                    Menus.press(GameState.failureDialog.prev);
                                    break;
                                case 17:
                                    Menus.press(GameState.failureDialog.next);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 25:
                            switch (pendingKey) {
                                case 16:
                                    Menus.press(GameState.quitDialog.prev);
                                    break;
                                case 17:
                                    Menus.press(GameState.quitDialog.next);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 26:
                            // The result screen animates first, and keys 16 and 17 choose option 0
                            // or 1. The plain break then also passes the key to the popup
                            // navigation below the switch.
                            Arena.updateResult((int) GameState.deltaTime);
                            switch (pendingKey) {
                                case 16:
                                    Arena.resultScreen.choose(0);
                                    break;
                                case 17:
                                    Arena.resultScreen.choose(1);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 28:
                            switch (pendingKey) {
                                case 3:
                                    GameState.helpBox.scrollUp();
                                    break;
                                case 4:
                                    GameState.helpBox.scrollDown();
                                    break;
                                case 17:
                                    Menus.press(GameState.infoBackButton);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 29:
                            // State 29 plays a stage script loaded without a level. Once the
                            // script is no longer active, the main menu follows.
                            if (!StageScript.isActive()) {
                                enterState(5, 0, 0);
                                break handled;
                            }

                            StageScript.update((int) GameState.deltaTime);
                            switch (pendingKey) {
                                case 15:
                                case 17:
                                    Menus.enter(30, 1);
                                    break;
                                default:
                                    break;
                            }
                            break handled;
                        case 30:
                            // After the splash time, state 30 moves to the main menu and drops the
                            // logo image.
                            if (GameState.splashStart != 0L) {
                                if (System.currentTimeMillis() - GameState.splashStart > GameState.splashDuration) {
                                    enterState(5, 0, 0);
                                    GameState.logo = null;
                                }
                            }
                            break handled;
                        default:
                            break handled;
                    }

                    // popup screens: navigation plus the pause back button
                    switch (pendingKey) {
                        case 3:
                            Popup.moveUp();
                            break;
                        case 4:
                            Popup.moveDown();
                            break;
                        case 15:
                        case 16:
                            Popup.activate();
                            break;
                        case 17:
                            Menus.press(GameState.pauseBackButton);
                            break;
                        default:
                            break;
                    }
                    break handled;
                }

                // Reached only from states 2 and 5: the same popup navigation, without a back key.
                switch (pendingKey) {
                    case 3:
                        Popup.moveUp();
                        break;
                    case 4:
                        Popup.moveDown();
                        break;
                    case 15:
                    case 16:
                        Popup.activate();
                        break;
                    default:
                        pendingKey = 0;
                        break;
                }
            }

            // Each key is handled for one frame only.
            pendingKey = 0;
            // In debug mode, low memory pauses the game.
            if (Config.debugMode && Config.isMemoryLow()) {
                pauseGame();
            }

            // serviceRepaints waits for the pending paint() to finish. Drawing and the next
            // frame's logic therefore do not overlap, and musicTrack is set before the next pass
            // reads it.
            repaint();
            serviceRepaints();
            long now = System.currentTimeMillis();
            long elapsed = now - frameStart;
            long delta;
            // A short frame sleeps for the rest of the interval and counts as exactly one
            // interval. A long frame still sleeps 20 ms and counts its real length plus 20.
            // Example with a 50 ms interval: 30 ms of work sleeps 20 and gives delta 50; 70 ms of
            // work gives delta 90.
            if (elapsed < GameState.frameInterval) {
                sleepMillis(GameState.frameInterval - elapsed);
                // frameStart becomes the time this sleep should end, so the next elapsed value is
                // measured from the start of the next frame.
                frameStart = now + (GameState.frameInterval - elapsed);
                delta = GameState.frameInterval;
            } else {
                sleepMillis(20L);
                frameStart = now + 20L;
                delta = elapsed + 20L;
            }

            // deltaTime is clamped to the range minDelta to maxDelta, so a long stall moves the
            // game at most maxDelta in one step; with a maxDelta of 100, a delta of 250 becomes
            // 100.
            GameState.deltaTime = delta;
            if (delta < GameState.minDelta) {
                GameState.deltaTime = GameState.minDelta;
            } else if (GameState.deltaTime > GameState.maxDelta) {
                GameState.deltaTime = GameState.maxDelta;
            }
        }

        // Once the loop ends, the application is destroyed from the game thread.
        lineMidlet.app.destroyApp(true);
    }

    /**
     * The header is drawn in one of three ways: an animated map header, an image anchored
     * top-left, or an image centred at the top.
     */
    private static void drawHeader(Graphics g) {
        // An animated header takes precedence over any header image and advances by the frame time
        // each time it is drawn.
        if (WorldMap.hasHeaderAnimation()) {
            WorldMap.animateHeader((int) GameState.deltaTime);
            WorldMap.drawHeader(g);
            return;
        }
        if (Config.leftAlignedHeader) {
            g.drawImage(GameState.headerImage, 0, GameState.headerY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.drawImage(GameState.headerImage, screenWidth >> 1, GameState.headerY, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Called by the platform, and forced once per frame by repaint and serviceRepaints in run().
     * Besides drawing, it starts splash timers, advances some popups and boxes by the frame time,
     * and sets GameState.musicTrack at the end.
     */
    protected final void paint(Graphics g) {
        // While Config reports loading, only the message list is drawn, in the small system font
        // on a fill of colour 0, and the rest of this method is skipped.
        if (Config.isLoading(this)) {
            if (Messages.count() < 1) {
                return;
            }

            Font font = g.getFont();
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(16777215);
            int y = 2;
            long now = System.currentTimeMillis();
            int widestLine = 0;
            int scrollRange = 0;
            // The first pass finds the widest line. Its width plus Config.fixedHeight is the
            // scroll range: one full scroll covers the text and the window.
            for (int i = 0; i < Messages.count(); i++) {
                int lineWidth = g.getFont().stringWidth(Messages.get(i)) + 14;
                int range = lineWidth + Config.fixedHeight;
                if (range > scrollRange) {
                    scrollRange = range;
                    widestLine = lineWidth;
                }
            }

            // When the widest line is wider than Config.fixedHeight, every line scrolls together,
            // leftwards from x = 7 + fixedHeight, over an 8-second cycle. Example: fixedHeight 240
            // and a 300-pixel line give width 314 and range 554; 4000 ms into the cycle the offset
            // is 277, so the line starts at x = -30.
            for (int i = 0; i < Messages.count(); i++) {
                if (widestLine > Config.fixedHeight) {
                    long offset = now % 8000L * scrollRange / 8000L;
                    g.drawString(Messages.get(i), 7 + Config.fixedHeight - (int) offset, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(Messages.get(i), 7, y, Graphics.TOP | Graphics.LEFT);
                }

                y += g.getFont().getHeight() + 2;
            }

            // The caller's font is put back.
            g.setFont(font);
            return;
        }

        Graphics screenGraphics = null;
        // With the offscreen buffer, drawing goes into the image and the real Graphics is kept for
        // the final copy; the buffer is filled over first.
        if (Config.useOffscreen) {
            screenGraphics = g;
            (g = offscreenImage.getGraphics()).fillRect(0, 0, screenWidth, screenHeight);
        }

        // Input.prepare is called before the states below add their tap areas with Input.addArea.
        Input.prepare();
        Background.draw(g, 0, 0, screenWidth, screenHeight);
        // Backdrop states get a solid fill, the theme colour or 16777215 by default, then the
        // tiled background and the clouds.
        if (shouldDrawBackdrop(GameState.state)) {
            if (Options.customTheme) {
                g.setColor(Options.bgColor);
            } else {
                g.setColor(16777215);
            }

            g.fillRect(0, 0, screenWidth, screenHeight);
            drawClouds(g);
        }

        switch (GameState.state) {
            case 1:
                // For logo index 1, a 100-pixel square is drawn at (10, 10) instead of a logo.
                if (GameState.logoIndex == 1) {
                    g.fillRect(10, 10, 100, 100);
                } else {
                    g.setColor(GameState.logoColor);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(GameState.logo, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }

                // splashStart is taken on the first paint of each logo; run() measures the logo's
                // display time from it.
                if (!GameState.logoShown) {
                    GameState.splashStart = System.currentTimeMillis();
                    GameState.logoShown = true;
                }
                break;
            case 2:
                drawClouds(g);
                drawWorld(g);
                if (Config.isTouch) {
                    Background.draw(g, 0, 0, screenWidth, screenHeight);
                    drawSoftKeys(g, GameState.yesButton, null);
                    Background.draw(g, 0, 0, screenWidth, screenHeight);
                }
                break;
            // Dialogs are centred vertically with (screenHeight - height) >> 1, since >> binds
            // more loosely than -. Example: a 320-pixel screen and a 120-pixel dialog give a top
            // of 100.
            case 3:
                if (GameState.soundDialog != null) {
                    GameState.soundDialog.draw(g, screenHeight - GameState.soundDialog.height >> 1, true);
                }
                break;
            // Loading bar: a frame Options.loadingBorder wider on each side, then the empty track,
            // then the filled part. The shift binds more loosely than + and -, so screenWidth - w
            // >> 1 is (screenWidth - w) / 2. Example: 240 wide, bar 180, border 2 give a 184-wide
            // frame at x 28 and the bar at x 30.
            case 4: {
                g.setColor(Options.loadingBgColor);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(Options.loadingFrameColor);
                g.fillRect(screenWidth - (GameState.barWidth + (Options.loadingBorder << 1)) >> 1,
                        screenHeight - (Options.loadingBarHeight + (Options.loadingBorder << 1)) >> 1,
                        GameState.barWidth + (Options.loadingBorder << 1), Options.loadingBarHeight + (Options.loadingBorder << 1));
                g.setColor(Options.loadingTrackColor);
                g.fillRect(screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1, GameState.barWidth, Options.loadingBarHeight);
                // The fill is counter percent of the bar: counter 50 on a 180-pixel bar fills 90
                // pixels.
                int filled = GameState.counter * GameState.barWidth / 100;
                // With a bar image, the optional bar background image is drawn under it.
                // Background.draw is called with the filled rectangle before the bar image and
                // with the whole screen after it.
                if (GameState.barImage != null && Options.useBarImage) {
                    if (GameState.barBgImage != null) {
                        g.drawImage(GameState.barBgImage, screenWidth - GameState.barWidth >> 1,
                                screenHeight - Options.loadingBarHeight >> 1, Graphics.TOP | Graphics.LEFT);
                    }

                    Background.draw(g, screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1, filled, Options.loadingBarHeight);
                    g.drawImage(GameState.barImage, screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1,
                            Graphics.TOP | Graphics.LEFT);
                    Background.draw(g, 0, 0, screenWidth, screenHeight);
                    break;
                }
                g.setColor(Options.loadingBarColor);
                g.fillRect(screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1, filled, Options.loadingBarHeight);
                break;
            }
            case 5:
                drawHeader(g);
                drawWorld(g);
                if (Config.isTouch) {
                    Background.draw(g, 0, 0, screenWidth, screenHeight);
                    drawSoftKeys(g, GameState.yesButton, GameState.noButton);
                    Background.draw(g, 0, 0, screenWidth, screenHeight);
                }

                drawTicker(g);
                // In demo builds, DEMO blinks at the top right: on for 700 ms, off for 700 ms.
                if (lineMidlet.isDemo && System.currentTimeMillis() / 700L % 2L == 0L) {
                    Assets.font.drawString(g, "DEMO", screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                }
                break;
            case 6:
                // Touch builds show the yes button and the right-hand button; the others show only
                // the right-hand one.
                worldMap.draw(g);
                if (Config.isTouch) {
                    drawSoftKeys(g, GameState.yesButton, GameState.homeButton);
                    break;
                }
                drawSoftKeys(g, null, GameState.homeButton);
                break;
            case 7:
                g.setClip(0, 0, Screen.width, Screen.height);
                gameScene.draw(g);
                if (Config.isTouch) {
                    drawSoftKeys(g, GameState.yesButton, GameState.sceneBackButton);
                    break;
                }
                drawSoftKeys(g, null, GameState.sceneBackButton);
                break;
            case 9:
                // An active stage script replaces both the arena and the pause button on screen.
                if (StageScript.isActive()) {
                    StageScript.draw(g);
                    break;
                }
                Arena.draw(g);
                drawSoftKeys(g, null, GameState.pauseButton);
                break;
            case 10:
                if (Config.isTouch) {
                    drawSoftKeys(g, GameState.yesButton, GameState.helpBackButton);
                    break;
                }
                drawSoftKeys(g, null, GameState.helpBackButton);
                break;
            case 13:
                // The about and help boxes draw first and then advance by the frame time, so their
                // motion shows on the next paint.
                GameState.aboutBox.draw(g, GameState.aboutBox.view.top(), GameState.softKeyHalfHeight >> 1);
                GameState.aboutBox.update((int) GameState.deltaTime);
                drawSoftKeys(g, null, GameState.aboutBackButton);
                break;
            case 14:
                GameState.helpBox.draw(g, GameState.helpBox.view.top(), GameState.softKeyHalfHeight >> 1);
                GameState.helpBox.update((int) GameState.deltaTime);
                drawSoftKeys(g, null, GameState.helpBoxBackButton);
                break;
            case 15:
                drawHeader(g);
                drawWorld(g);
                Background.draw(g, 0, 0, screenWidth, screenHeight);
                if (Config.isTouch) {
                    drawSoftKeys(g, GameState.yesButton, GameState.soundBackButton);
                } else {
                    drawSoftKeys(g, null, GameState.soundBackButton);
                }

                Background.draw(g, 0, 0, screenWidth, screenHeight);
                drawTicker(g);
                break;
            case 16:
                GameState.confirmDialog.draw(g, screenHeight - GameState.confirmDialog.height >> 1, true);
                break;
            // Exit logos: if no logo is loaded, the game quits from inside paint().
            case 17:
                g.setColor(GameState.logoColor);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (GameState.logo == null) {
                    lineMidlet.quit();
                    break;
                }

                g.drawImage(GameState.logo, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                if (!GameState.logoShown) {
                    GameState.splashStart = System.currentTimeMillis();
                    GameState.logoShown = true;
                }

                // Two bottom labels each take 40% of the width ((w << 2) / 10, which is 96 on a
                // 240 screen): the extra label at the left and text 6 at the right. Each also
                // registers a tap area three font lines high, with the numbers 11, 0 and 11, 1.
                if (GameState.showExtraLinks && GameState.hasExtra) {
                    int labelWidth = (screenWidth << 2) / 10;
                    drawScrollingText(g, Assets.textFont, GameState.extraLabel, 0, screenHeight, labelWidth, Graphics.BOTTOM | Graphics.LEFT);
                    Input.addArea(0, screenHeight, labelWidth, Assets.textFont.glyphs.getHeight() * 3, Graphics.BOTTOM | Graphics.LEFT, 11, 0);
                    drawScrollingText(g, Assets.textFont, Texts.text[6], screenWidth, screenHeight, (screenWidth << 2) / 10,
                            Graphics.BOTTOM | Graphics.RIGHT);
                    Input.addArea(screenWidth, screenHeight, labelWidth, Assets.textFont.glyphs.getHeight() * 3, Graphics.BOTTOM | Graphics.RIGHT, 11, 1);
                }
                break;
            case 18:
                GameState.exitDialog.draw(g, screenHeight - GameState.exitDialog.height >> 1, true);
                break;
            case 19:
                GameState.upgradeDialog.draw(g, screenHeight - GameState.upgradeDialog.height >> 1, true);
                // The text 50 label and its tap area appear only in demo builds with an upgrade;
                // the back button is drawn only in demo builds.
                if (lineMidlet.isDemo) {
                    if (GameState.hasUpgrade) {
                        drawScrollingText(g, Assets.textFont, Texts.text[50], 0, screenHeight, screenWidth / 3, Graphics.BOTTOM | Graphics.LEFT);
                        Input.addArea(0, screenHeight, screenWidth / 3, Assets.textFont.glyphs.getHeight() * 3, Graphics.BOTTOM | Graphics.LEFT, 10, 0);
                        drawSoftKeys(g, null, GameState.upgradeBack);
                        break;
                    }
                    drawSoftKeys(g, null, GameState.upgradeBack);
                }
                break;
            case 20: {
                // Touch builds show text 23 and the others text 24, over the pause colour,
                // scrolling when the text is wider than 7/8 of the screen.
                int textIndex = 23;
                if (!Config.isTouch) {
                    textIndex = 24;
                }

                g.setColor(GameState.pauseBgColor);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawScrollingText(g, Assets.font, Texts.text[textIndex], screenWidth >> 1, screenHeight >> 1, screenWidth * 7 / 8,
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            // The same bar as in state 4, but without the bar background image.
            case 21: {
                g.setColor(Options.loadingBgColor);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(Options.loadingFrameColor);
                g.fillRect(screenWidth - (GameState.barWidth + (Options.loadingBorder << 1)) >> 1,
                        screenHeight - (Options.loadingBarHeight + (Options.loadingBorder << 1)) >> 1,
                        GameState.barWidth + (Options.loadingBorder << 1), Options.loadingBarHeight + (Options.loadingBorder << 1));
                g.setColor(Options.loadingTrackColor);
                g.fillRect(screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1, GameState.barWidth, Options.loadingBarHeight);
                int filled = GameState.counter * GameState.barWidth / 100;
                if (GameState.barImage != null && Options.useBarImage) {
                    Background.draw(g, screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1, filled, Options.loadingBarHeight);
                    g.drawImage(GameState.barImage, screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1,
                            Graphics.TOP | Graphics.LEFT);
                    Background.draw(g, 0, 0, screenWidth, screenHeight);
                    break;
                }
                g.setColor(Options.loadingBarColor);
                g.fillRect(screenWidth - GameState.barWidth >> 1, screenHeight - Options.loadingBarHeight >> 1, filled, Options.loadingBarHeight);
                break;
            }
            // Pause menu over the arena: a tinted box as wide as the menu's buttons image plus the
            // tint border on both sides, centred. On screens 128 pixels wide or less it runs down
            // to half a soft key above the bottom; otherwise it is one item height per popup item.
            // Example: buttons 160 and border 4 on a 240 screen give width 168 at x 36.
            case 22: {
                Arena.draw(g);
                Input.prepare();
                Tint tint = GameState.tints[2];
                Popup.update((int) GameState.deltaTime);
                int boxWidth = Popup.current.menu.buttonsImage.getWidth() + (tint.border() << 1);
                int boxX = Screen.width - boxWidth >> 1;
                int boxY = Popup.current.menu.top;
                if (Screen.width <= 128) {
                    tint.draw(g, boxX + Popup.current.menu.offsetX, boxY, boxWidth, Screen.height - boxY - GameState.softKeyHalfHeight);
                } else {
                    tint.draw(g, boxX + Popup.current.menu.offsetX, boxY, boxWidth, Popup.current.menu.itemHeight * Popup.current.itemCount);
                }

                Popup.draw(g);
                Background.draw(g, 0, 0, screenWidth, screenHeight);
                if (Config.isTouch) {
                    drawSoftKeys(g, GameState.yesButton, GameState.pauseBackButton);
                } else {
                    drawSoftKeys(g, null, GameState.pauseBackButton);
                }

                Background.draw(g, 0, 0, screenWidth, screenHeight);
                drawTicker(g);
                break;
            }
            case 23:
                // State 23 shows no buttons; with both arguments null, drawSoftKeys only resets
                // the clip.
                drawSoftKeys(g, null, null);
                break;
            case 24:
                if (GameState.failureDialog != null) {
                    GameState.failureDialog.draw(g, screenHeight - GameState.failureDialog.height >> 1, true);
                }
                break;
            case 25:
                GameState.quitDialog.draw(g, screenHeight - GameState.quitDialog.height >> 1, true);
                break;
            case 26:
                Input.prepare();
                Arena.drawResult(g);
                break;
            case 28:
                GameState.helpBox.draw(g, GameState.helpBox.view.top(), GameState.softKeyHalfHeight >> 1);
                GameState.helpBox.update((int) GameState.deltaTime);
                drawSoftKeys(g, null, GameState.infoBackButton);
                break;
            case 29:
                StageScript.draw(g);
                break;
            case 30:
                // Splash: a colour fill, with the logo centred on screens 128 pixels wide or less
                // and at the top centre otherwise.
                g.setColor(12443636);
                g.fillRect(0, 0, Screen.width, Screen.height);
                if (Screen.width <= 128) {
                    g.drawImage(GameState.logo, Screen.width >> 1, Screen.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
                g.drawImage(GameState.logo, Screen.width >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                break;
            case 31:
                // Like state 19, but over the cloud background.
                drawClouds(g);
                GameState.upgradeDialog.draw(g, screenHeight - GameState.upgradeDialog.height >> 1, true);
                if (lineMidlet.isDemo) {
                    if (GameState.hasUpgrade) {
                        drawScrollingText(g, Assets.textFont, Texts.text[50], 0, screenHeight, screenWidth / 3, Graphics.BOTTOM | Graphics.LEFT);
                        Input.addArea(0, screenHeight, screenWidth / 3, Assets.textFont.glyphs.getHeight() * 3, Graphics.BOTTOM | Graphics.LEFT, 10, 0);
                    }
                    drawSoftKeys(g, null, GameState.upgradeBack);
                }
                break;
            case 33:
                g.setClip(0, 0, Screen.width, Screen.height);
                gameScene.draw(g);
                drawSoftKeys(g, null, GameState.sceneBackButton);
                break;
            default:
                break;
        }

        // The clip is reset for whatever draws next. With the buffer, g then points at the screen
        // again, so the final colour applies to the screen Graphics.
        g.setClip(0, 0, screenWidth, screenHeight);
        if (Config.useOffscreen) {
            g = screenGraphics;
            screenGraphics.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        int state = GameState.state;
        int track;
        // musicTrack depends on the state and, in the arena, on the chapter: chapters 0, 1 and 2
        // give 3, 4 and 5, and any other chapter gives -1. run() reads it on the next frame to
        // decide which music to play.
        if (GameState.soundOn) {
            switch (state) {
                case 5:
                case 6:
                case 7:
                case 13:
                case 14:
                case 15:
                    track = 5;
                    break;
                case 9:
                    if (Arena.chapter() == 0) {
                        track = 3;
                        break;
                    }
                    if (Arena.chapter() == 1) {
                        track = 4;
                        break;
                    }
                    if (Arena.chapter() == 2) {
                        track = 5;
                        break;
                    }
                    track = -1;
                    break;
                default:
                    track = -1;
                    break;
            }
        } else {
            track = -1;
        }

        GameState.musicTrack = track;
        g.setColor(16777215);
    }

    /**
     * Returns false for states 0, 1, 4, 7, 9, 20 and 21 and true for all others. run() moves the
     * clouds and paint() draws the backdrop only when it is true, so the two stay in step.
     */
    private static boolean shouldDrawBackdrop(int state) {
        switch (state) {
            case 0:
            case 1:
            case 4:
            case 7:
            case 9:
            case 20:
            case 21:
                return false;
            default:
                return true;
        }
    }

    /**
     * Only the latest press within a frame survives; an earlier press in the same frame is
     * overwritten.
     */
    protected final void keyPressed(int keyCode) {
        pendingKey = this.mapKeyCode(keyCode);
    }

    /**
     * The mapped value of a release is discarded, so releases have no effect on the game.
     */
    protected final void keyReleased(int keyCode) {
        this.mapKeyCode(keyCode);
    }

    /**
     * Empty, so holding a key down does not repeat it.
     */
    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Turns a platform key code into the game's key numbers: 1 to 4 for the LEFT, RIGHT, UP and
     * DOWN game actions, 15 for FIRE and key 5, 16 and 17 for codes -6 and -7, other numbers for
     * digits, star and pound, and 20 for anything unknown. A press therefore never maps to 0.
     */
    private int mapKeyCode(int keyCode) {
        int key = 0;
        if (Config.useKeyTable) {
            int row = -999;
            boolean found = false;

            // With a key table, rows are searched in order and the first row containing the code
            // wins: row 0 gives 16, row 1 gives 17, row 2 gives 15, and rows 3 to 6 give the
            // directions. Config.keyTable must have at least 19 rows.
            for (int i = 0; i < 19; i++) {
                int length = Config.keyTable[i].length;

                for (int j = 0; j < length; j++) {
                    if (Config.keyTable[i][j] == keyCode) {
                        row = i;
                        found = true;
                    }
                }

                if (found) {
                    break;
                }
            }

            switch (row) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 1;
                    break;
                case 6:
                    key = 2;
                    break;
                case 7:
                    key = 6;
                    break;
                case 8:
                    key = 7;
                    break;
                case 9:
                    key = 8;
                    break;
                case 10:
                    key = 9;
                    break;
                case 11:
                    key = 10;
                    break;
                case 12:
                    key = 11;
                    break;
                case 13:
                    key = 12;
                    break;
                case 14:
                    key = 13;
                    break;
                case 15:
                    key = 14;
                    break;
                case 16:
                    key = 5;
                    break;
                case 17:
                    key = 19;
                    break;
                case 18:
                    key = 18;
                    break;
                default:
                    break;
            }
        } else {
            // Without a table, the fixed codes are tried first, and getGameAction then overrides
            // them when it recognises the key. Example: KEY_NUM2 maps to 7, but if the device
            // reports it as the UP game action, the result is 3.
            switch (keyCode) {
                case -7:
                    key = 17;
                    break;
                case -6:
                    key = 16;
                    break;
                case KEY_POUND:
                    key = 18;
                    break;
                case KEY_STAR:
                    key = 19;
                    break;
                case KEY_NUM0:
                    key = 5;
                    break;
                case KEY_NUM1:
                    key = 6;
                    break;
                case KEY_NUM2:
                    key = 7;
                    break;
                case KEY_NUM3:
                    key = 8;
                    break;
                case KEY_NUM4:
                    key = 9;
                    break;
                case KEY_NUM5:
                    key = 15;
                    break;
                case KEY_NUM6:
                    key = 11;
                    break;
                case KEY_NUM7:
                    key = 12;
                    break;
                case KEY_NUM8:
                    key = 13;
                    break;
                case KEY_NUM9:
                    key = 14;
                    break;
                default:
                    break;
            }

            switch (getGameAction(keyCode)) {
                case UP:
                    key = 3;
                    break;
                case LEFT:
                    key = 1;
                    break;
                case RIGHT:
                    key = 2;
                    break;
                case DOWN:
                    key = 4;
                    break;
                case FIRE:
                    key = 15;
                    break;
                default:
                    break;
            }
        }

        // Unknown keys become 20, so states that react to any key, such as the pause screen, still
        // resume.
        if (key == 0) {
            key = 20;
        }

        return key;
    }

    /**
     * Advances the current popup by the frame time and draws it, then calls Background.draw over
     * the full screen. The menu states call it once per paint.
     */
    private static void drawWorld(Graphics g) {
        Popup.update((int) GameState.deltaTime);
        Popup.draw(g);
        Background.draw(g, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Leaving the screen clears musicTrack and stops the sounds, so nothing plays while the game
     * is hidden, and the game is paused unless Config.ignoreHide is set.
     */
    protected final void hideNotify() {
        if (Config.ignoreHide) {
            return;
        }

        // With musicTrack at -1, run() stops the music rather than restarting it, until the next
        // paint() picks a track again.
        GameState.musicTrack = -1;
        pauseGame();
        Config.stopSounds();
    }

    /**
     * Showing the canvas again also pauses the game, unless debug mode or Config.skipShowPause is
     * set, so play resumes only through the player's input.
     */
    protected final void showNotify() {
        if (!Config.debugMode && !Config.skipShowPause) {
            pauseGame();
        }
    }

    /**
     * Sounds stop in every case, and screen 20 is left as it is. Arena play without a script, or
     * the pause menu itself, opens pause menu 22 through enterState. Any other state above 2 is
     * saved and replaced by 20 directly, so no setup runs, and run() later restores it. States 0
     * to 2 are not paused.
     */
    public final void pauseGame() {
        Config.stopSounds();
        if (GameState.state == 20) {
            return;
        }

        if (GameState.state == 9 && !StageScript.isActive() || GameState.state == 22) {
            enterState(22, 0, 0);
        } else if (GameState.state > 2 && 20 != GameState.state) {
            GameState.previousState = GameState.state;
            GameState.state = 20;
        }

        repaint();
    }

    /**
     * Shortcut for enterState with zero code and extra; setStateWithCode below passes a code.
     */
    public static void setState(int state) {
        enterState(state, 0, 0);
    }

    public static void setStateWithCode(int state, int code) {
        enterState(state, code, 0);
    }

    /**
     * Prepares the screen for a state and only then sets GameState.state, so the loop and paint()
     * find ready objects. code and extra matter only for states 5, 7, 8 and 33. Some cases return
     * early, after a nested enterState call or an automatic language choice, leaving the state
     * that call set.
     */
    public static void enterState(int state, int code, int extra) {
        // While input is locked, every state change plays sound 0.
        if (Config.inputLocked) {
            Config.playSound(0, 1);
        }

        switch (state) {
            case 1:
                loadLogo(0, true);
                break;
            case 2: {
                // State 2 rebuilds the whole menu look: fonts, images, buttons and the two Menu
                // layouts are loaded anew, and a new UiManager replaces the old one.
                if (Config.tiledBackground) {
                    Assets.reset();
                }

                Options.loadMenuTheme();
                GameState.headerY = 0;
                GameState.headerHeight = 0;
                GameState.menuHeight = 0;
                GameState.softKeyHalfHeight = 0;
                GameState.listHeight = 0;
                WorldMap.resetHeader();
                uiManager = new UiManager();
                GameState.backButton = loadImage("backb.png");
                GameState.arrowsButton = loadImage("arrows.png");
                GameState.buttonsImage = loadImage("buttons.png");
                GameState.headerImage = loadImage("header.png");
                Assets.loadMenuFonts();
                Assets.loadTextFonts();
                Assets.loadMenuImages();
                Assets.loadIcons();
                GameState.yesImage = loadImage("imgyes.png");
                GameState.noImage = loadImage("imgno.png");
                GameState.yesButton = new Button(GameState.yesImage, 0, 0);
                GameState.noButton = new Button(GameState.noImage, 0, 0);
                GameState.yesButton.setActive(true);
                GameState.noButton.setActive(true);
                // The header starts 1.5 font lines down when the ticker is shown, since the ticker
                // draws at y 1, or half a line down otherwise. Example: 16-pixel glyphs give 24 or
                // 8.
                if (Config.showTicker) {
                    GameState.headerY = Assets.textFont.glyphs.getHeight() * 3 / 2;
                } else {
                    GameState.headerY = Assets.textFont.glyphs.getHeight() >> 1;
                }

                // Without a header image, the map header's height is used.
                GameState.headerHeight = GameState.headerImage == null ? WorldMap.headerHeight() : GameState.headerImage.getHeight();
                GameState.softKeyHalfHeight = GameState.backButton.getHeight() >> 1;
                int halfButton = GameState.buttonsImage.getHeight() >> 1;
                int itemSpacing;
                // Item spacing comes from half the button image height h: -1 gives 1.5h, -2 gives
                // 2h, and any other value gives h plus that value. Example: a 40-pixel image gives
                // h = 20 and a spacing of 30, 40, or 20 plus the configured value.
                if (Config.menuSpacing == -1) {
                    itemSpacing = halfButton * 3 / 2;
                } else if (Config.menuSpacing == -2) {
                    itemSpacing = halfButton << 1;
                } else {
                    itemSpacing = halfButton + Config.menuSpacing;
                }

                // The language list is only as tall as its items need, capped at the room below
                // the header. With 5 languages and spacing 30, it is 150 pixels.
                int totalHeight = itemSpacing * Messages.count();
                if (Config.isTouch) {
                    GameState.listHeight = screenHeight - (GameState.headerY + GameState.softKeyHalfHeight);
                    if (totalHeight < GameState.listHeight) {
                        GameState.listHeight = totalHeight;
                    }

                    // Touch layouts keep half a soft key free at the bottom; the others keep
                    // headerY free at both the top and the bottom.
                    GameState.menuHeight = screenHeight - (GameState.headerY + GameState.headerHeight + GameState.softKeyHalfHeight);
                    GameState.contentHeight = Screen.height - (GameState.softKeyHalfHeight << 1);
                    if (Config.leftAlignedHeader) {
                        GameState.menuHeight = screenHeight - (GameState.headerY << 1);
                    }
                } else {
                    GameState.menuHeight = screenHeight - (GameState.headerY + GameState.headerHeight + GameState.headerY);
                    GameState.listHeight = screenHeight - (GameState.headerY << 1);
                    if (totalHeight < GameState.listHeight) {
                        GameState.listHeight = totalHeight;
                    }

                    GameState.contentHeight = Screen.height - (GameState.softKeyHalfHeight << 1);
                    if (Config.leftAlignedHeader) {
                        GameState.menuHeight = GameState.listHeight;
                    }
                }

                // A Popup is created for the current screen size before any menu is shown.
                new Popup(screenWidth, screenHeight);
                // Paddings default to 1/30 and 1/60 of the width, 8 and 4 on a 240-pixel screen,
                // and positive theme values replace them.
                int outerPad = screenWidth / 30;
                int innerPad = outerPad / 2;
                // The arrows image is kept only for the left-aligned header layout.
                if (!Config.leftAlignedHeader) {
                    GameState.arrowsButton = null;
                }

                if (Options.customTheme) {
                    if (Options.innerPadding > 0) {
                        innerPad = Options.innerPadding;
                    }

                    if (Options.outerPadding > 0) {
                        outerPad = Options.outerPadding;
                    }
                }

                // The main menu starts under the header image, or at headerY when the header is
                // left-aligned. In that layout its x also moves right, to screenWidth minus half
                // of the buttons width plus the font height.
                int menuY = GameState.headerY + GameState.headerHeight;
                if (Config.leftAlignedHeader) {
                    menuY = GameState.headerY;
                }

                int menuX = screenWidth >> 1;
                if (Config.leftAlignedHeader) {
                    menuX = screenWidth - (GameState.buttonsImage.getWidth() + Assets.selectedFont.glyphs.getHeight() >> 1);
                }

                menuLook = new Menu(menuX, menuY, screenWidth, GameState.menuHeight, itemSpacing, GameState.buttonsImage,
                        GameState.arrowsButton, Assets.menuFont, Assets.selectedFont, outerPad, innerPad);
                // The language list is centred in the space below headerY, less half a soft key on
                // touch builds. Example: 320 high, headerY 8 and a 150-pixel list give y = 8 +
                // (312 - 150) / 2 = 89.
                int listArea = Screen.height - GameState.headerY;
                if (Config.isTouch) {
                    listArea -= GameState.softKeyHalfHeight;
                }

                int listY = GameState.headerY + (listArea - GameState.listHeight >> 1);
                languageLook = new Menu(screenWidth >> 1, listY, screenWidth, GameState.listHeight, itemSpacing, GameState.buttonsImage,
                        GameState.arrowsButton, Assets.menuFont, Assets.selectedFont, outerPad, innerPad);
                // Both looks share the theme colours, margins and alignment: 0 when items are
                // centred and 2 otherwise. Without a theme they get three fixed colours.
                if (Options.customTheme) {
                    menuLook.style.setColors(Options.colorNormal, Options.colorSelected, Options.colorHighlight);
                    menuLook.itemColor = Options.menuItemColor;
                    menuLook.marginX = Options.menuMarginX;
                    menuLook.marginY = Options.menuMarginY;
                    if (Options.centerItems) {
                        menuLook.alignMode = 0;
                    } else {
                        menuLook.alignMode = 2;
                    }

                    languageLook.style.setColors(Options.colorNormal, Options.colorSelected, Options.colorHighlight);
                    languageLook.itemColor = Options.menuItemColor;
                    languageLook.marginX = Options.menuMarginX;
                    languageLook.marginY = Options.menuMarginY;
                    if (Options.centerItems) {
                        languageLook.alignMode = 0;
                    } else {
                        languageLook.alignMode = 2;
                    }
                } else {
                    menuLook.style.setColors(16711680, 65280, 65535);
                    languageLook.style.setColors(16711680, 65280, 65535);
                }

                // Two passes: count the active languages to size the array, then fill it, keeping
                // each language's original index as the item's number.
                int count = Messages.count();
                int activeCount = 0;
                for (int i = 0; i < count; i++) {
                    if (Messages.isActive(i)) {
                        activeCount++;
                    }
                }

                Menus.languageItems = new MenuItem[activeCount];
                int index = 0;
                for (int i = 0; i < count; i++) {
                    String label = Messages.text(i);
                    if (Messages.isActive(i)) {
                        Menus.languageItems[index] = new MenuItem(label, i, 1);
                        index++;
                    }
                }

                Popup.show(Menus.languageMenu = new MenuScreen(Menus.languageItems, languageLook));
                Popup.current.uiManager = uiManager;
                // When Messages.hasOneLanguage() is true, the first language is chosen at once and
                // this method returns before the sound dialog setup and before GameState.state is
                // set here.
                if (Messages.hasOneLanguage()) {
                    Menus.choose(Menus.languageItems[0]);
                    return;
                }
            }
            // falls through to the sound dialog setup
            case 3:
                // The dialog style set here applies to later ButtonPair dialogs. Without music and
                // effects there is no sound question: loading starts at once, and the return keeps
                // state 4.
                Options.loadDialogTheme();
                ButtonPair.setStyle(Config.dialogConfig);
                ButtonPair.init(screenWidth, screenHeight, Assets.textFont, Options.dialogBgColor, Options.dialogBorderColor,
                        Options.dialogTextColor, Options.dialogShadowColor, Options.dialogMargin, !Config.isTouch, GameState.tints[2], false);
                GameState.pauseImage = loadImage("imgp.png");
                if (!Config.hasMusic && !Config.hasEffects) {
                    enterState(4, 0, 0);
                    return;
                }

                // The sound dialog shows text 22 with yes and no buttons numbered 0 and 1.
                GameState.soundYes = new Button(GameState.yesImage, 0, 2);
                GameState.soundNo = new Button(GameState.noImage, 1, 2);
                GameState.soundDialog = new ButtonPair(Texts.text[22], GameState.soundYes, GameState.soundNo);
                break;
            case 4:
                Options.loadLoadingTheme();
                // Bar defaults: 6/8 of the width, and 1/10 of the height when the theme gives no
                // height. A loaded bar image sets both from its own size. Example: 240 x 320 gives
                // 180 x 32.
                GameState.barWidth = screenWidth * 6 >> 3;
                if (Options.loadingBarHeight <= 0) {
                    Options.loadingBarHeight = screenHeight / 10;
                }

                if (Options.useBarImage) {
                    GameState.barImage = loadImage("lbar.png");
                    GameState.barBgImage = loadImage("lbar_bg.png");
                    if (GameState.barImage != null) {
                        Options.loadingBarHeight = GameState.barImage.getHeight();
                        GameState.barWidth = GameState.barImage.getWidth();
                    }
                }
                break;
            case 5:
                // Shows the main menu built during loading; code 1 also resets its selection.
                Popup.show(Menus.mainMenu);
                Popup.current.uiManager = uiManager;
                if (code == 1) {
                    Popup.resetSelection();
                }
                break;
            case 6:
                // A fresh WorldMap is created on each entry, with a home button that uses the back
                // image.
                Assets.loadMapGraphics();
                (worldMap = new WorldMap()).init();
                (GameState.homeButton = new Button(GameState.backButton, 0, 29)).setActive(true);
                break;
            case 7:
                // The scene receives twice the font glyph height for two of its sizes, and twice
                // the width of the first blue frame when one exists, or 1 without it.
                if (Assets.blueFrames != null && Assets.blueFrames[0] != null) {
                    gameScene = new Scene(code, extra, Screen.width, Screen.height, Assets.selectedFont.glyphs.getHeight() << 1,
                            Assets.selectedFont.glyphs.getHeight() << 1, Assets.blueFrames[0].getWidth() << 1, (int) GameState.deltaTime);
                } else {
                    gameScene = new Scene(code, extra, Screen.width, Screen.height, Assets.selectedFont.glyphs.getHeight() << 1,
                            Assets.selectedFont.glyphs.getHeight() << 1, 1, (int) GameState.deltaTime);
                }

                (GameState.sceneBackButton = new Button(GameState.backButton, 1, 29)).setActive(true);
                break;
            case 8:
                System.out.println("case AppVars.APPSTATE_ARC_LOAD_LVL:");
                // A negative code reloads the current level.
                if (code >= 0) {
                    currentLevel = code;
                }

                worldMap.loadLevel(worldMap.getChapter(), currentLevel);
                break;
            case 9:
                System.out.println("case AppVars.APPSTATE_ARC_PLAY_LVL:");
                (GameState.pauseButton = new Button(GameState.pauseImage, 0, 13)).setActive(true);
                break;
            case 10:
                (GameState.helpBackButton = new Button(GameState.backButton, 6, 7)).setActive(true);
                break;
            case 11:
                (GameState.popupBackButton = new Button(GameState.backButton, 0, 29)).setActive(true);
                // States 11 and 12 show an empty popup with the shared UiManager.
                Popup.show(null);
                Popup.current.uiManager = uiManager;
                break;
            case 12:
                (GameState.popupCloseButton = new Button(GameState.backButton, 7, 7)).setActive(true);
                Popup.show(null);
                Popup.current.uiManager = uiManager;
                break;
            case 13: {
                // The about box uses the same padding rule as the menus and a layout height that
                // leaves room for the arrows image. The placeholders version, vendor and midname
                // are filled from the MIDlet-Version, MIDlet-Vendor and MIDlet-Name attributes.
                // Screens 128 pixels wide or less use the shorter text 146.
                int outerPad = screenWidth / 30;
                int innerPad = outerPad / 2;
                if (Options.innerPadding > 0) {
                    innerPad = Options.innerPadding;
                }

                if (Options.outerPadding > 0) {
                    outerPad = Options.outerPadding;
                }

                Layout layout = new Layout(outerPad, GameState.contentHeight - getArrowsHeight(), innerPad);
                String aboutText;
                if (Screen.width <= 128) {
                    aboutText = Messages.format(Texts.text[146], "version", lineMidlet.attribute("MIDlet-Version"));
                } else {
                    aboutText = Messages.format(Texts.text[48], "version", lineMidlet.attribute("MIDlet-Version"));
                }

                String withVendor = Messages.format(aboutText, "vendor", lineMidlet.attribute("MIDlet-Vendor"));
                String fullText = Messages.format(withVendor, "midname", lineMidlet.attribute("MIDlet-Name"));
                // The box spans the width less the layout margin on both sides.
                int boxWidth = screenWidth - (layout.margin() << 1);
                GameState.aboutBox = new MessageBox(boxWidth, GameState.contentHeight, layout.margin() << 1, GameState.arrowsImage,
                        fullText, Assets.textFont, layout, GameState.tints[6]);
                if (Options.customTheme) {
                    GameState.aboutBox.view.setColors(Options.colorNormal, Options.colorSelected, Options.colorHighlight);
                } else {
                    GameState.aboutBox.view.setColors(16711680, 65280, 65535);
                }

                GameState.aboutBox.uiManager = uiManager;
                GameState.aboutBox.scroll = Config.scrollStep;
                (GameState.aboutBackButton = new Button(GameState.backImage, 1, 7)).setActive(true);
                break;
            }
            case 14: {
                int outerPad = screenWidth / 30;
                int innerPad = outerPad / 2;
                if (Options.innerPadding > 0) {
                    innerPad = Options.innerPadding;
                }

                if (Options.outerPadding > 0) {
                    outerPad = Options.outerPadding;
                }

                Layout layout = new Layout(outerPad, GameState.contentHeight - getArrowsHeight(), innerPad);
                int boxWidth = screenWidth - (layout.margin() << 1);
                String helpText;
                // Help text is 46 on touch builds and 47 otherwise. Demo builds add 143, and
                // builds with the extra item add 144, each followed by a line break; 145 always
                // closes the text.
                if (Config.isTouch) {
                    helpText = Texts.text[46];
                } else {
                    helpText = Texts.text[47];
                }

                if (lineMidlet.isDemo) {
                    helpText = new StringBuffer().append(helpText).append(Texts.text[143]).append("\n").toString();
                } else if (GameState.hasExtra && GameState.extraEnabled) {
                    helpText = new StringBuffer().append(helpText).append(Texts.text[144]).append("\n").toString();
                }

                String fullText = new StringBuffer().append(helpText).append(Texts.text[145]).toString();
                GameState.helpBox = new MessageBox(boxWidth, GameState.contentHeight, layout.margin() << 1, GameState.arrowsImage,
                        fullText, Assets.textFont, layout, GameState.tints[6]);
                if (Options.customTheme) {
                    GameState.helpBox.view.setColors(Options.colorNormal, Options.colorSelected, Options.colorHighlight);
                } else {
                    GameState.helpBox.view.setColors(16711680, 65280, 65535);
                }

                GameState.helpBox.uiManager = uiManager;
                GameState.helpBox.scroll = Config.scrollStep;
                (GameState.helpBoxBackButton = new Button(GameState.backImage, 2, 7)).setActive(true);
                break;
            }
            // The options menu has two items: the sound toggle showing the current on or off text,
            // and text 10.
            case 15:
                (Menus.soundItems = new MenuItem[2])[0] = new MenuItem(new StringBuffer().append(Texts.text[8]).append(" ")
                        .append(GameState.soundOn ? Texts.text[11] : Texts.text[12]).toString(), 0, 9);
                Menus.soundItems[0].setEnabled(true);
                Menus.soundItems[1] = new MenuItem(Texts.text[10], 1, 9);
                Menus.soundItems[1].setEnabled(true);
                Popup.show(Menus.optionsMenu = new MenuScreen(Menus.soundItems, menuLook));
                Popup.current.uiManager = uiManager;
                (GameState.soundBackButton = new Button(GameState.backButton, 4, 7)).setActive(true);
                break;
            case 16:
                // Each yes/no dialog gets fresh buttons and a fresh ButtonPair on every entry.
                GameState.confirmYes = new Button(GameState.yesImage, 0, 8);
                GameState.confirmNo = new Button(GameState.noImage, 1, 8);
                GameState.confirmDialog = new ButtonPair(Texts.text[21], GameState.confirmYes, GameState.confirmNo);
                break;
            case 17:
                // Exit logos start from index 0 with the timer cleared, so the first one waits
                // until paint() shows it.
                GameState.splashStart = 0L;
                GameState.logoIndex = 0;
                loadLogo(0, false);
                break;
            case 18:
                GameState.exitYes = new Button(GameState.yesImage, 2, 9);
                GameState.exitNo = new Button(GameState.noImage, 3, 9);
                GameState.exitDialog = new ButtonPair(Texts.text[17], GameState.exitYes, GameState.exitNo);
                break;
            case 19:
                // Demo builds show text 34 with an upgrade button, or text 33 with only a back
                // button. Full builds show text 20 with yes and no.
                if (lineMidlet.isDemo) {
                    if (GameState.hasUpgrade) {
                        GameState.upgradeDialog = new ButtonPair(Texts.text[34], null, null);
                    } else {
                        GameState.upgradeDialog = new ButtonPair(Texts.text[33], null, null);
                    }

                    if (GameState.hasUpgrade) {
                        GameState.upgradeYes = new Button(GameState.yesImage, 0, 10);
                        GameState.upgradeBack = new Button(GameState.backButton, 1, 10);
                    } else {
                        GameState.upgradeBack = new Button(GameState.backButton, 1, 10);
                    }
                } else {
                    GameState.upgradeBack = new Button(GameState.noImage, 1, 10);
                    GameState.upgradeYes = new Button(GameState.yesImage, 0, 10);
                    GameState.upgradeDialog = new ButtonPair(Texts.text[20], GameState.upgradeYes, GameState.upgradeBack);
                }

                // Only the buttons that exist are activated.
                if (GameState.upgradeYes != null) {
                    GameState.upgradeYes.setActive(true);
                }

                if (GameState.upgradeBack != null) {
                    GameState.upgradeBack.setActive(true);
                }
                break;
            case 21:
                // The counter restarts for the bar of state 21.
                GameState.counter = 0;
                break;
            case 22:
                (GameState.pauseBackButton = new Button(GameState.backButton, 0, 14)).setActive(true);
                if (Screen.width <= 128) {
                    Menus.setMenu(languageLook);
                } else {
                    Menus.setMenu(menuLook);
                }

                Popup.show(Menus.pauseMenu);
                Popup.current.uiManager = uiManager;
                break;
            case 23:
                System.out.println("case AppVars.APPSTATE_GAME_RESULT_SUCCESS:");
                GameState.counter = 0;
                break;
            case 24:
                System.out.println("case AppVars.APPSTATE_GAME_RESULT_FAILURE:");
                GameState.failureYes = new Button(GameState.yesImage, 0, 15);
                GameState.failureNo = new Button(GameState.noImage, 1, 15);
                GameState.failureDialog = new ButtonPair(Texts.text[18], GameState.failureYes, GameState.failureNo);
                break;
            case 25:
                System.out.println("case AppVars.APPSTATE_QUIT_GAME_CONFIRM:");
                GameState.quitYes = new Button(GameState.yesImage, 1, 23);
                GameState.quitNo = new Button(GameState.noImage, 2, 23);
                GameState.quitDialog = new ButtonPair(Texts.text[19], GameState.quitYes, GameState.quitNo);
                break;
            case 26:
                Assets.loadResultGraphics();
                break;
            case 27:
                System.out.println("case AppVars.APPSTATE_ARC_LOAD_LVL_NEXT:");
                // When nextLevel returns a negative number, nothing is loaded, but currentLevel
                // keeps that negative value.
                if ((currentLevel = worldMap.nextLevel(currentLevel)) >= 0) {
                    worldMap.loadLevel(worldMap.getChapter(), currentLevel);
                }
                break;
            case 28: {
                int outerPad = screenWidth / 30;
                int innerPad = outerPad / 2;
                if (Options.innerPadding > 0) {
                    innerPad = Options.innerPadding;
                }

                if (Options.outerPadding > 0) {
                    outerPad = Options.outerPadding;
                }

                Layout layout = new Layout(outerPad, GameState.contentHeight - getArrowsHeight(), innerPad);
                int boxWidth = screenWidth - (layout.margin() << 1);
                String helpText;
                if (Config.isTouch) {
                    helpText = Texts.text[46];
                } else {
                    helpText = Texts.text[47];
                }

                if (lineMidlet.isDemo) {
                    helpText = new StringBuffer().append(helpText).append(Texts.text[143]).append("\n").toString();
                } else if (GameState.hasExtra && GameState.extraEnabled) {
                    helpText = new StringBuffer().append(helpText).append(Texts.text[144]).append("\n").toString();
                }

                String fullText = new StringBuffer().append(helpText).append(Texts.text[145]).toString();
                GameState.helpBox = new MessageBox(boxWidth, GameState.contentHeight, layout.margin() << 1, GameState.arrowsImage,
                        fullText, Assets.textFont, layout, GameState.tints[6]);
                if (Options.customTheme) {
                    GameState.helpBox.view.setColors(Options.colorNormal, Options.colorSelected, Options.colorHighlight);
                } else {
                    GameState.helpBox.view.setColors(16711680, 65280, 65535);
                }

                GameState.helpBox.uiManager = uiManager;
                GameState.helpBox.scroll = Config.scrollStep;
                (GameState.infoBackButton = new Button(GameState.backImage, 8, 7)).setActive(true);
                break;
            }
            case 29:
                // A stage script is loaded with chapter and level both -1.
                StageScript.loadStage(-1, -1, 0);
                break;
            case 30:
                // The splash image is loaded and its timer starts at once, unlike the logo states,
                // where paint() starts the timer.
                GameState.logo = loadImage("spl.png");
                GameState.splashStart = System.currentTimeMillis();
                break;
            case 31:
                if (lineMidlet.isDemo) {
                    if (GameState.hasUpgrade) {
                        GameState.upgradeDialog = new ButtonPair(Texts.text[34], null, null);
                    } else {
                        GameState.upgradeDialog = new ButtonPair(Texts.text[33], null, null);
                    }

                    if (GameState.hasUpgrade) {
                        GameState.upgradeYes = new Button(GameState.yesImage, 0, 10);
                        GameState.upgradeBack = new Button(GameState.backButton, 1, 10);
                    } else {
                        GameState.upgradeBack = new Button(GameState.backButton, 1, 10);
                    }
                } else {
                    GameState.upgradeBack = new Button(GameState.noImage, 1, 10);
                    GameState.upgradeYes = new Button(GameState.yesImage, 0, 10);
                    GameState.upgradeDialog = new ButtonPair(Texts.text[20], GameState.upgradeYes, GameState.upgradeBack);
                }

                if (GameState.upgradeYes != null) {
                    GameState.upgradeYes.setActive(true);
                }

                if (GameState.upgradeBack != null) {
                    GameState.upgradeBack.setActive(true);
                }
                break;
            case 32:
                System.out.println("case AppVars.APPSTATE_LOADING_BEFORE_MAP_ANIMATION:");
                if ((currentLevel = worldMap.nextLevel(currentLevel)) >= 0) {
                    worldMap.loadLevel(worldMap.getChapter(), currentLevel);
                }
                break;
            case 33:
                // Chapter assets are loaded only when Chapter.isUnlocked returns false for the
                // map's chapter.
                gameScene = new Chapter(code, Screen.width, Screen.height, (int) GameState.deltaTime, 0);
                (GameState.sceneBackButton = new Button(GameState.backButton, 1, 29)).setActive(true);
                System.out.println(new StringBuffer().append("chapter ").append(worldMap.getChapter()).toString());
                if (!Chapter.isUnlocked(worldMap.getChapter())) {
                    Assets.loadChapter(worldMap.getChapter());
                }
                break;
            default:
                break;
        }

        // The state is set last, after all setup. pendingKey is cleared so the key that led here
        // is not handled again in the same frame.
        GameState.state = state;
        pendingKey = 0;
    }

    /**
     * Soft keys are anchored to the bottom corners, moved in by the configured inset. The drawing
     * area is then reset, because Button.draw may narrow it.
     */
    private static void drawSoftKeys(Graphics g, Button left, Button right) {
        // Either button may be null and is then skipped.
        int inset = 0;
        if (Config.hasSoftKeyInset) {
            inset = Config.softKeyInset;
        }

        if (left != null) {
            left.draw(g, inset, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        if (right != null) {
            right.draw(g, screenWidth - inset, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }

        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Returns 0 when the arrows image failed to load, so layouts lose no height.
     */
    private static int getArrowsHeight() {
        if (GameState.arrowsImage == null) {
            return 0;
        }
        return GameState.arrowsImage.getHeight();
    }

    /**
     * Drawn at y 1 from x = screenWidth - scrollPos, so position 0 starts just off the right edge.
     */
    private static void drawTicker(Graphics g) {
        if (Config.showTicker) {
            Assets.textFont.drawStringRaw(g, Texts.text[49], screenWidth - GameState.scrollPos, 1, Graphics.TOP | Graphics.LEFT, false);
        }
    }

    private static void updateScroll(long elapsed) {
        // Nothing moves until a sky tile has loaded.
        if (Assets.sky == null) {
            return;
        }

        // wait, speed up, cruise, slow down
        switch (scrollPhase) {
            // Phase 0 waits for more than 2000 ms; phase 1 adds 30 per frame up to 2048; phase 2
            // cruises for 3000 ms; phase 3 subtracts 19 per frame down to 341 and starts over.
            // Speed changes per frame, not per millisecond: 341 to 2048 takes 57 frames and
            // braking back takes 90.
            case 0:
                if ((scrollTimer = (int) (scrollTimer + elapsed)) > 2000) {
                    scrollTimer = 0;
                    scrollPhase = 1;
                }
                break;
            case 1:
                if ((scrollSpeed += 30) >= 2048) {
                    scrollSpeed = 2048;
                    scrollPhase = 2;
                    scrollTimer = 0;
                }
                break;
            case 2:
                if ((scrollTimer = (int) (scrollTimer + elapsed)) >= 3000) {
                    scrollPhase = 3;
                }
                break;
            case 3:
                if ((scrollSpeed -= 19) < 341) {
                    scrollSpeed = 341;
                    scrollPhase = 0;
                    scrollTimer = 0;
                }
                break;
            default:
                break;
        }

        // Speed is in 1/1024 pixel per frame. At 2048 the near layer moves 2 pixels per frame, and
        // the far layer, at 3/5 of that, moves about 1.2.
        nearCloudOffset += scrollSpeed;

        // Whole tile widths, shifted left by 10 bits, are taken off until the offset is no longer
        // positive. This keeps the integer small and the first tile at or left of x 0.
        while (nearCloudOffset > 0) {
            nearCloudOffset -= Assets.skyWidth << 10;
        }

        farCloudOffset += scrollSpeed * 3 / 5;

        while (farCloudOffset > 0) {
            farCloudOffset -= Assets.skyWidth << 10;
        }
    }

    /**
     * Tiles bg over the whole screen, then draws the far cloud row with its bottom half a tile
     * above the screen bottom, and the near row on the bottom edge. Each row runs from its offset
     * to the right edge, and the near row is drawn last, over the far one.
     */
    private static void drawClouds(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);

        if (Assets.bg != null) {
            for (int x = 0; x < Screen.width; x += Assets.bg.getWidth()) {
                for (int y = 0; y < Screen.height; y += Assets.bg.getHeight()) {
                    g.drawImage(Assets.bg, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        if (Assets.sky != null) {
            for (int x = farCloudOffset >> 10; x < Screen.width; x += Assets.skyWidth) {
                g.drawImage(Assets.sky, x, Screen.height - (Assets.skyHeight >> 1), Graphics.BOTTOM | Graphics.LEFT);
            }

            for (int x = nearCloudOffset >> 10; x < Screen.width; x += Assets.skyWidth) {
                g.drawImage(Assets.sky, x, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws one of four backgrounds, chosen from Config in this order: flat backgroundColor when
     * non-zero, tiles, a sky gradient with a ground image, or the two halves of bg in opposite
     * corners. top, the colours and gradientHeight only matter for the gradient.
     */
    public static void drawGradientBackground(Graphics g, int top, int topColor, int gradientHeight, int bottomColor, int groundColor) {
        if (Config.backgroundColor != 0) {
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(Config.backgroundColor);
            g.fillRect(0, 0, Screen.width, Screen.height);
            return;
        }

        if (Config.tiledBackground) {
            g.setColor(1334951);
            g.fillRect(0, 0, Screen.width, Screen.height);

            // Tiles are taken as square, sized by the first tile's width. Rows and columns run one
            // past the screen, so the right and bottom edges are covered.
            int tileSize = Assets.tiles[0].getWidth();

            for (int row = 0; row <= Screen.height / tileSize; row++) {
                for (int column = 0; column <= Screen.width / tileSize; column++) {
                    // Rows 0 to 2 stay plain. Row 3 draws every third column, row 4 even columns,
                    // row 5 columns not divisible by 3, row 6 columns not divisible by 4, and rows
                    // from 7 on draw every column. The tile image cycles with (row + column) % 3.
                    if (row > 2 && (row != 3 || column % 3 == 0) && (row != 4 || column % 2 == 0) && (row != 5 || column % 3 != 0)
                            && (row != 6 || column % 4 != 0)) {
                        g.drawImage(Assets.tiles[(row + column) % 3], column * tileSize, row * tileSize, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            return;
        }

        // The gradient needs bg; without it nothing is drawn.
        if (!Config.halfBackground) {
            if (Assets.bg != null) {
                g.setClip(0, 0, Screen.width, Screen.height);
                g.setColor(topColor);
                g.fillRect(0, 0, Screen.width, top);
                int gradientTop = top;
                int steps = 55;
                int gradientBottom = gradientTop + gradientHeight;
                int red = topColor >> 16 & 0xff;
                int green = topColor >> 8 & 0xff;
                int blue = topColor & 0xff;
                int endRed = bottomColor >> 16 & 0xff;
                int endGreen = bottomColor >> 8 & 0xff;
                int endBlue = bottomColor & 0xff;
                // channel steps in 27.5 fixed point
                int redStep = ((endRed << 5) - (red << 5)) / steps;
                int greenStep = ((endGreen << 5) - (green << 5)) / steps;
                int blueStep = ((endBlue << 5) - (blue << 5)) / steps;
                // Each step fills from its own offset down to the gradient bottom, so later, lower
                // bands paint over earlier ones. Example: red going from 0 to 110 gives a step of
                // 3520 / 55 = 64, and step 10 has red 640 >> 5 = 20.
                for (int step = 0; step < steps; step++) {
                    g.setColor(((red << 5) + redStep * step >> 5 << 16) + ((green << 5) + greenStep * step >> 5 << 8)
                            + ((blue << 5) + blueStep * step >> 5));
                    int offset = step * gradientHeight / steps;
                    g.fillRect(0, gradientTop + offset, Screen.width, gradientBottom - (gradientTop + offset));
                }

                // bg is tiled once across the screen below the gradient, and groundColor fills the
                // rest down to the bottom.
                int groundY = top + gradientHeight;
                for (int x = 0; x < Screen.width; x += Assets.bg.getWidth()) {
                    g.drawImage(Assets.bg, x, groundY, Graphics.TOP | Graphics.LEFT);
                }

                int fillY = groundY + Assets.bg.getHeight();
                g.setColor(groundColor);
                g.fillRect(0, fillY, Screen.width, Screen.height - fillY);
            }
            return;
        }

        // Half background: the left half of bg at the top left and its right half at the bottom
        // right, each placed by clipping, after which the clip is reset.
        if (Assets.bg != null) {
            g.setClip(0, 0, Assets.bg.getWidth() >> 1, Assets.bg.getHeight());
            g.drawImage(Assets.bg, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(screenWidth - (Assets.bg.getWidth() >> 1), 0, Assets.bg.getWidth() >> 1, screenHeight);
            g.drawImage(Assets.bg, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Loads logo number index of the intro (logo_N) or exit (logo_out_N) sequence into
     * GameState.logo. When it exists, it resets logoShown, reads the background colour and returns
     * true. When logo 1 is missing in either sequence, it builds the tints and header image
     * instead. A missing logo or any exception gives false.
     */
    private static boolean loadLogo(int index, boolean intro) {
        try {
            String prefix = "/logos/logo_";
            if (!intro) {
                prefix = "/logos/logo_out_";
            }

            // loadImage prefixes resourceRoot, so with the root /res_wvga this reads
            // /res_wvga/logos/logo_2.png. Exit logo 0 falls back to intro logo 0.
            GameState.logo = loadImage(new StringBuffer().append(prefix).append(index).append(".png").toString());

            if (index == 0 && !intro && GameState.logo == null) {
                GameState.logo = loadImage("/logos/logo_0.png");
            }

            if (GameState.logo != null) {
                String colorPrefix = "/logos/logo_";
                GameState.logoShown = false;
                // The colour is read from resourceRoot/logos/logo_N.col, the intro name, even for
                // exit logos.
                GameState.logoColor = readColor(new StringBuffer().append(resourceRoot).append(colorPrefix).append(index).append(".col").toString());
                return true;
            }

            if (GameState.logo == null && index == 1) {
                Assets.loadFrames();
                (GameState.tints = new Tint[7])[2] = new Tint(Assets.blueFrames);
                GameState.tints[2].setColor(1143506);
                GameState.tints[1] = new Tint(Assets.redFrames);
                GameState.tints[1].setColor(16742783);
                GameState.tints[4] = new Tint(Assets.greenFrames);
                GameState.tints[4].setColor(6872922);
                GameState.tints[3] = new Tint(Assets.yellowFrames);
                GameState.tints[3].setColor(15329599);
                GameState.tints[0] = new Tint(Assets.pinkFrames);
                GameState.tints[0].setColor(16097014);
                GameState.tints[5] = new Tint(Assets.greyFrames);
                GameState.tints[5].setColor(9539985);
                GameState.tints[6] = new Tint(Assets.darkFrames);
                GameState.tints[6].setColor(4210752);
                GameState.headerImage = loadImage("header.png");
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Reads three decimal numbers, red, green and blue, with StreamUtil.read and packs them into
     * one RGB int: 255, 128 and 0 give 16744448. Any failure, such as a missing file, gives 0.
     */
    private static int readColor(String path) {
        try {
            InputStream stream = lineMidlet.app.getClass().getResourceAsStream(path);
            int red = Integer.parseInt(StreamUtil.read(stream));
            int green = Integer.parseInt(StreamUtil.read(stream));
            int blue = Integer.parseInt(StreamUtil.read(stream));
            stream.close();
            return (red << 16) + (green << 8) + blue;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds the path under resourceRoot, adding a slash when the name lacks one: bg.png under
     * /res_wvga becomes /res_wvga/bg.png. A missing or broken image returns null, so callers must
     * check the result before use.
     */
    public static final Image loadImage(String name) {
        String path;
        if (name.charAt(0) != '/') {
            path = new StringBuffer().append(resourceRoot).append("/").append(name).toString();
        } else {
            path = new StringBuffer().append(resourceRoot).append(name).toString();
        }

        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An interrupt ends the sleep early and is otherwise ignored.
     */
    private static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Text that fits in maxWidth is drawn normally. Longer text is clipped to a window of maxWidth
     * and swings from side to side. The anchor is turned into a top-left position first, because
     * the raw draw uses TOP | LEFT.
     */
    public static void drawScrollingText(Graphics g, TextRenderer font, String text, int x, int y, int maxWidth, int anchor) {
        int textWidth;
        if ((textWidth = font.stringWidth(text)) <= maxWidth) {
            font.drawString(g, text, x, y, anchor);
            return;
        }

        // paddedWidth is 10/9 of the text width; for example, 180 gives 200.
        int paddedWidth = textWidth * 10 / 9;
        // The anchor point is moved to the window's top-left corner: half or all of maxWidth to
        // the left for HCENTER or RIGHT, and half or all of a glyph height up for VCENTER or
        // BOTTOM.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= maxWidth >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= maxWidth;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.glyphs.getHeight() >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= font.glyphs.getHeight();
        }

        // Drawing is limited with Background.clip to a column maxWidth wide at the full screen
        // height; Background.draw is called over the whole screen afterwards.
        Background.clip(g, x, 0, maxWidth, screenHeight);
        int offset;
        if (paddedWidth >= maxWidth) {
            // swing the text back and forth over a 5 second period
            int travel = paddedWidth + maxWidth / 5;
            long phase;
            // phase is a triangle wave, rising from 0 to 2500 and falling back over 5000 ms, and
            // offset runs from -(travel - maxWidth) / 2 to +(travel - maxWidth) / 2. Example:
            // maxWidth 100 and a 180-pixel text give paddedWidth 200, travel 220 and offsets -60
            // to 60. With the centring term of 50, the text starts between x - 110 and x + 10.
            if ((phase = System.currentTimeMillis() % 5000) > 2500) {
                phase = 2500 - phase % 2500;
            }

            offset = (int) ((phase - 1250) * (travel - maxWidth) / 2500);
        } else {
            offset = 0;
        }

        font.drawStringRaw(g, text, x + offset - (paddedWidth - maxWidth >> 1), y, Graphics.TOP | Graphics.LEFT, false);
        Background.draw(g, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Fills a clipped rectangle with steps bands, each running from its offset to the right edge,
     * so later bands paint over earlier ones and the colour changes from left to right. Channels
     * start at 0, 480 and 1120 with 5 fractional bits and grow by fixed totals divided by steps.
     * steps must be positive, because 0 throws ArithmeticException. Example with 8 steps: the last
     * band is red 18, green 69, blue 121.
     */
    public static void drawGradientBars(Graphics g, int x, int y, int width, int height, int steps, int anchor, int id) {
        g.setClip(x, y, width, height);
        int redStep = 672 / steps;
        int greenStep = 1984 / steps;
        int blueStep = 3168 / steps;

        for (int step = 0; step < steps; step++) {
            g.setColor((0 + redStep * step >> 5 << 16) + (480 + greenStep * step >> 5 << 8) + (1120 + blueStep * step >> 5));
            int offset = step * width / steps;
            g.fillRect(x + offset, y, width - offset, height);
        }
    }

    /**
     * Records a drag. The point before it becomes the previous point, and the difference is the
     * step that run() passes to the UiManager.
     */
    protected final void pointerDragged(int x, int y) {
        if (Config.isTouch) {
            return;
        }

        prevPointerX = pointerX;
        prevPointerY = pointerY;
        pointerX = x;
        pointerY = y;
        prevPointerState = pointerState;
        pointerState = 3;
    }

    /**
     * A press sets the start, previous and current points to the same place, so the first drag
     * delta is measured from the press point.
     */
    protected final void pointerPressed(int x, int y) {
        if (Config.isTouch) {
            return;
        }

        pressStartX = x;
        pressStartY = y;
        prevPointerX = x;
        prevPointerY = y;
        pointerX = x;
        pointerY = y;
        prevPointerState = pointerState;
        pointerState = 1;
    }

    /**
     * A release records its point; run() handles it on its next frame and then sets pointerState
     * back to 0.
     */
    protected final void pointerReleased(int x, int y) {
        if (Config.isTouch) {
            return;
        }

        prevPointerX = pointerX;
        prevPointerY = pointerY;
        pointerX = x;
        pointerY = y;
        prevPointerState = pointerState;
        pointerState = 2;
    }

    /**
     * With grow, the outline sits one pixel outside the given rectangle: (10, 10, 20, 20) becomes
     * (9, 9, 22, 22).
     */
    public static void drawRectOutline(Graphics g, int x, int y, int width, int height, int color, boolean grow) {
        int border = 0;
        if (grow) {
            border = 1;
        }

        g.setColor(color);
        g.drawRect(x - border, y - border, width + (border << 1), height + (border << 1));
    }

    /**
     * Draws three outlines, each one pixel further out than the last, in the inner, middle and
     * outer colours.
     */
    public static void drawFramedRect(Graphics g, int x, int y, int width, int height, int innerColor, int middleColor, int outerColor, boolean grow) {
        drawRectOutline(g, x, y, width, height, innerColor, false);
        drawRectOutline(g, x - 1, y - 1, width + 2, height + 2, middleColor, false);
        drawRectOutline(g, x - 2, y - 2, width + 4, height + 4, outerColor, false);
    }

    /**
     * Prints the message to standard output.
     */
    public static final void log(String message) {
        System.out.println(message);
    }
}

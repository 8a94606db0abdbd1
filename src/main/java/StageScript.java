/*
 * Runs the scripted screens shown for a stage. A (world, stage) pair is mapped to one script in
 * stageData, and each command on the chosen screen builds shared static state: banner text, a flat
 * list of positioned items, and up to three corner overlays. update slides the banner in and
 * animates the items, draw paints everything over the backdrop, and next/previous reload a
 * neighbouring screen through loadStage. All state is static, so only one script is live at a
 * time, and loadStage must run before draw or update.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds only static members, so every caller shares the one current script, screen and item list.
 */
public final class StageScript
{
    /**
     * Zero-based screen within the current script; screen n is read from stageData[id][n + 1]
     * because row 0 is the header.
     */
    private static int              index;
    /**
     * Number of screens in the current script, which is the script's row count minus its header
     * row; next stops at stepCount - 1.
     */
    private static int              stepCount;
    /**
     * Static fields initialize in textual order, so this value 1 is already set when stageData
     * copies it into every header row; assigning type later does not change the table.
     */
    private static int              type = 1;
    /**
     * Set by a loadStage that finds a script, and cleared by a loadStage with no match, by next
     * past the last screen and by stop; clearing it leaves the other state as it was.
     */
    private static boolean          active;
    /**
     * Flat list read in groups of four by draw and update, so its size is always a multiple of
     * four after loadStage.
     */
    private static Vector           items;
    /**
     * Three slots indexed by the bit a type-3 command tests; a null slot is skipped by draw.
     */
    private static Overlay[]        overlays;
    /**
     * Set by a text command and kept when a later screen has no text; draw then hides it because
     * textIndex is -1.
     */
    private static Banner               banner;
    /**
     * Index into Texts.text, or -1 when the loaded screen has no text command.
     */
    private static int              textIndex;
    /**
     * Height returned by the font layout for the current text at the banner's inner width.
     */
    private static int              textHeight;
    /**
     * Extra downward shift that centres a short banner in the top half of the screen; 0 when the
     * text is too tall for that.
     */
    private static int              textOffsetY;
    /**
     * Horizontal shift applied to banner and text; each load sets it to Screen.width so the banner
     * starts off screen, and update counts it down to 0.
     */
    private static int              slideOffset = 0;
    /**
     * World and stage of the running script, kept so next and previous can call loadStage again
     * with another screen.
     */
    private static int              currentWorld;
    private static int              currentStage;
    /**
     * Width of Assets.images[0], subtracted from the bottom half of the screen when a y percentage
     * is turned into pixels.
     */
    private static int              baseWidth = 0;
    /**
     * Indexed [script][row][command][field]. Row 0 of each script is the header; later rows are
     * screens. Field 0 is the kind: 1 is text with the text index in field 2; 3 sets overlays from
     * the bitmask in field 1; 2 places an item with kind in field 1, variant or packed value in
     * field 2, x and y percentages in fields 3 and 4, and an anchor in field 5.
     */
    private static int[][][][] stageData = new int[][][][]{{
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 65},
                    {3, 2},
                    {
                            2, 1, 2, 50, 90, 3}
            },
            {
                    {1, 0, 66},
                    {3, 2},
                    {2, 1, 2, 50, 90, 3}
            },
            {
                    {1, 0, 67},
                    {3, 2},
                    {2, 1, 2, 50, 90, 3}
            },
            {
                    {1, 0, 68},
                    {3, 2},
                    {2, 1, 2, 50, 90, 3},
                    {2, 9, 35, 50, 0, 17}
            },
            {
                    {1, 0, 70},
                    {3, 2},
                    {2, 1, 2, 50, 90, 3},
                    {2, 9, 50, 50, 0, 20},
                    {2, 9, 33, 50, 0, 24},
                    {2, 9, 49, 50, 0, 40},
                    {2, 8, 1, 50, 0, 40},

            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 71},
                    {3, 2},
                    {2, 1, 3, 50, 90, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 72},
                    {3, 2},
                    {2, 1, 1, 50, 85, 3},
                    {2, 9, 36, 50, 0, 3}
            },
            {
                    {1, 0, 74},
                    {3, 2},
                    {2, 1, 2, 50, 85, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 75},
                    {3, 2},
                    {2, 1, 2, 25, 85, 3},
                    {2, 3, 1, 45, 85, 3}
            },
            {
                    {1, 0, 76},
                    {3, 2},
                    {2, 1, 1, 25, 85, 3},
                    {2, 3, 2, 45, 85, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 77},
                    {3, 2},
                    {2, 1, 3, 60, 88, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 78},
                    {3, 2},
                    {2, 1, 2, 60, 88, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 79},
                    {3, 2},
                    {2, 1, 2, 30, 85, 10}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 80},
                    {3, 2},
                    {2, 2, 2, 10, 90, 6},
                    {2, 1, 1, 70, 85, 10}
            },
            {
                    {1, 0, 81},
                    {3, 2},
                    {2, 2, 1, 10, 90, 6},
                    {2, 1, 2, 70, 85, 10}
            },
            {
                    {1, 0, 82},
                    {3, 2},
                    {2, 2, 2, 10, 90, 6},
                    {2, 1, 1, 70, 85, 10}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 83},
                    {3, 2},
                    {2, 2, 1, 40, 83, 6},
                    {2, 1, 2, 40, 85, 10}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 1, 84},
                    {3, 2},
                    {2, 2, 2, 35, 83, 10},
                    {2, 1, 1, 35, 85, 6}
            },
            {
                    {1, 0, 85},
                    {3, 2},
                    {2, 2, 1, 35, 83, 10},
                    {2, 1, 2, 35, 85, 6}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 1, 86},
                    {3, 2},
                    {2, 2, 2, 75, 83, 10},
                    {2, 1, 1, 75, 85, 6}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 1, 87},
                    {3, 2},
                    {2, 2, 2, 45, 83, 10},
                    {2, 1, 1, 45, 85, 6},
                    {2, 3, 1, 25, 80, 3}
            },
            {
                    {1, 2, 88},
                    {3, 2},
                    {2, 2, 1, 45, 83, 10},
                    {2, 1, 1, 45, 85, 6},
                    {2, 3, 4, 25, 80, 3}
            },
            {
                    {1, 2, 89},
                    {3, 2},
                    {2, 2, 1, 45, 83, 10},
                    {2, 1, 1, 45, 85, 6},
                    {2, 3, 3, 25, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 90},
                    {3, 2},
                    {2, 1, 3, 25, 83, 10},
                    {2, 3, 1, 25, 80, 6},
                    {2, 2, 1, 55, 85, 6}
            },
            {
                    {1, 2, 91},
                    {3, 2},
                    {2, 1, 1, 25, 83, 10},
                    {2, 3, 2, 25, 80, 6},
                    {2, 2, 1, 55, 85, 6}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 3, 92},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 3, 80, 80, 3}
            },
            {
                    {1, 3, 93},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 4, 80, 80, 3}
            },
            {
                    {1, 3, 94},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 4, 80, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 95},
                    {3, 2},
                    {2, 1, 2, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 80, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 1, 96},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 3, 45, 80, 3},
                    {2, 4, 1, 80, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 4, 97},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 60, 80, 3},
                    {2, 5, 2, 80, 80, 3}
            },
            {
                    {1, 0, 98},
                    {3, 2},
                    {2, 1, 2, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 60, 80, 3},
                    {2, 5, 1, 80, 80, 3}
            },
            {
                    {1, 4, 99},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 60, 80, 3},
                    {2, 5, 2, 80, 80, 3}
            },
            {
                    {1, 4, 100},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 60, 80, 3},
                    {2, 5, 3, 80, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 3, 101},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 3, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            },
            {
                    {1, 4, 102},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 3, 85, 80, 3}
            },
            {
                    {1, 4, 103},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 3, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 104},
                    {3, 2},
                    {2, 1, 2, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 58, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 4, 105},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 3, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            },
            {
                    {1, 4, 106},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 3, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 1, 107},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 3, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 3, 108},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 2, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            },
            {
                    {1, 1, 109},
                    {3, 2},
                    {2, 1, 3, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            },
            {
                    {1, 3, 110},
                    {3, 2},
                    {2, 1, 3, 15, 83, 3},
                    {2, 2, 1, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 4, 111},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 2, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 112},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 2, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            },
            {
                    {1, 0, 113},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 2, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 114},
                    {3, 2},
                    {2, 1, 1, 15, 83, 3},
                    {2, 2, 2, 30, 85, 3},
                    {2, 3, 1, 45, 80, 3},
                    {2, 4, 1, 55, 80, 3},
                    {2, 5, 1, 20, 90, 3},
                    {2, 7, 126, 85, 80, 3}
            }
    }, {
            {
                    {0},
                    {type}
            },
            {
                    {1, 0, 115},
                    {3, 2},
                    {2, 1, 3, 15, 83, 3},
                    {2, 2, 3, 30, 85, 3},
                    {2, 3, 3, 45, 80, 3},
                    {2, 4, 3, 55, 80, 3},
                    {2, 5, 3, 20, 90, 3}
            },
            {
                    {1, 0, 116},
                    {3, 2},
                    {2, 1, 3, 15, 83, 3},
                    {2, 2, 3, 30, 85, 3},
                    {2, 3, 3, 45, 80, 3},
                    {2, 4, 3, 55, 80, 3},
                    {2, 5, 3, 20, 90, 3}
            }
    }};

    /**
     * Rebuilds all screen state for one screen of the script picked by world and stage. Any pair
     * not listed below leaves active false and returns before items, banner or overlays are
     * touched, so the state of the previous screen stays in place.
     */
    public static void loadStage(final int world, final int stage, final int screen) {
        // Read on every load, so it follows whatever image is in slot 0 when the screen is built.
        baseWidth = Assets.images[0].getWidth();
        // Starts the banner one full screen width to the right; update slides it in from there.
        slideOffset = Screen.width;
        currentWorld = world;
        currentStage = stage;
        // -1 marks a pair that has no script; only the listed stages map to one of the 26 scripts,
        // 0 to 25.
        int id = -1;
        // World 0 maps stages 0 to 9 straight to scripts 0 to 9, then 11, 14 and 20 to 10, 11 and
        // 12; worlds 1 and 2 use scripts 13 to 18 and 19 to 24, and world -1 uses 25 whatever the
        // stage.
        switch (world) {
            case 0:
                switch (stage) {
                    case 0: {
                        id = 0;
                        break;
                    }
                    case 1: {
                        id = 1;
                        break;
                    }
                    case 2: {
                        id = 2;
                        break;
                    }
                    case 3: {
                        id = 3;
                        break;
                    }
                    case 4: {
                        id = 4;
                        break;
                    }
                    case 5: {
                        id = 5;
                        break;
                    }
                    case 6: {
                        id = 6;
                        break;
                    }
                    case 7: {
                        id = 7;
                        break;
                    }
                    case 8: {
                        id = 8;
                        break;
                    }
                    case 9: {
                        id = 9;
                        break;
                    }
                    case 11: {
                        id = 10;
                        break;
                    }
                    case 14: {
                        id = 11;
                        break;
                    }
                    case 20: {
                        id = 12;
                        break;
                    }
                }
                break;
            case 1:
                switch (stage) {
                    case 0: {
                        id = 13;
                        break;
                    }
                    case 3: {
                        id = 14;
                        break;
                    }
                    case 4: {
                        id = 15;
                        break;
                    }
                    case 7: {
                        id = 16;
                        break;
                    }
                    case 14: {
                        id = 17;
                        break;
                    }
                    case 16: {
                        id = 18;
                        break;
                    }
                }
                break;
            case 2:
                switch (stage) {
                    case 0: {
                        id = 19;
                        break;
                    }
                    case 3: {
                        id = 20;
                        break;
                    }
                    case 7: {
                        id = 21;
                        break;
                    }
                    case 11: {
                        id = 22;
                        break;
                    }
                    case 14: {
                        id = 23;
                        break;
                    }
                    case 20: {
                        id = 24;
                        break;
                    }
                }
                break;
            case -1: {
                id = 25;
                break;
            }
        }
        // An unmatched pair, such as world 1 stage 2, ends here with the script marked inactive.
        if (id < 0) {
            StageScript.active = false;
            return;
        }
        StageScript.currentWorld = world;
        currentStage = stage;
        // screen is used as given with no range check, so callers must keep it between 0 and
        // stepCount - 1 of the script.
        StageScript.active = true;
        StageScript.index = screen;
        // For example, the first world-0 script has five screen rows after its header, so
        // stepCount is 5 and next allows index 0 through 4.
        StageScript.stepCount = StageScript.stageData[id].length - 1;
        // Each entry takes four slots: item, x, y, anchor
        StageScript.items = new Vector();
        // Reset before the commands run, so a screen without a text command shows no banner even
        // if one is still stored.
        StageScript.textIndex = -1;
        // Commands run in table order; items added later are drawn later and so sit on top of
        // earlier ones.
        for (int i = 0; i < StageScript.stageData[id][screen + 1].length; ++i) {
            // Any other kind, such as the 0 found in header rows, matches no case and adds
            // nothing.
            switch (StageScript.stageData[id][screen + 1][i][0]) {
                case 1: {
                    final int[] command = StageScript.stageData[id][screen + 1][i];
                    // Every text command uses banner 6; field 1 of the command is not read here.
                    StageScript.banner = BannerSet.banners[6];
                    StageScript.textIndex = command[2];
                    Assets.textFont.prepare(Texts.text[StageScript.textIndex]);
                    // The text is wrapped to the screen width minus padding on both sides, the
                    // same width draw later passes to the banner and font.
                    StageScript.textHeight = Assets.textFont.layout(Texts.text[StageScript.textIndex], Screen.width - (StageScript.banner.getPadding() << 1));
                    StageScript.textOffsetY = 0;
                    // Shift only rises above 0 when the framed text fits in the top half. With
                    // height 320, padding 8 and text height 100: 100 + 16 is below 160, so the
                    // offset is (160 - 16 - 100) >> 1 = 22; the shift binds last, so it halves the
                    // whole difference.
                    if (StageScript.textHeight + (StageScript.banner.getPadding() << 1) < Screen.height >> 1) {
                        StageScript.textOffsetY = ((Screen.height >> 1) - (StageScript.banner.getPadding() << 1) - StageScript.textHeight >> 1);
                        break;
                    }
                    break;
                }
                case 2: {
                    // Screens 128 pixels wide or narrower get no item of kind 2, so only text and
                    // overlays appear there.
                    if (Screen.width <= 128) {
                        break;
                    }
                    final int[] command = StageScript.stageData[id][screen + 1][i];
                    // Kinds 1 to 5 pick a sheet (2, 3, 0, 4 and 1 in that order) and go through
                    // the variant switch; larger kinds take the branches below.
                    if (command[1] <= 5) {
                        Item item = null;
                        int sheet = 0;
                        int[] frames = new int[0];
                        switch (command[1]) {
                            case 1: {
                                sheet = 2;
                                break;
                            }
                            case 2: {
                                sheet = 3;
                                break;
                            }
                            case 3: {
                                sheet = 0;
                                break;
                            }
                            case 4: {
                                sheet = 4;
                                break;
                            }
                            case 5: {
                                sheet = 1;
                                break;
                            }
                        }
                        // Variant 3 builds its item right away from colorsC. Variant 4 takes a
                        // preset item for the kind. Variants 1 and 2, or an unknown variant, fall
                        // through to the generic item below, built from frames (which may be
                        // empty).
                        switch (command[2]) {
                            case 1: {
                                frames = Screen.colorsA;
                                break;
                            }
                            case 2: {
                                frames = Screen.colorsB;
                                break;
                            }
                            case 3: {
                                frames = Screen.colorsC;
                                // Built here with the sheet and colorsC, so the check below leaves
                                // it as is.
                                item = new Item(Assets.sheets[sheet], frames, true, true);
                                break;
                            }
                            // Only the first preset of each kind's list is used, and create is
                            // called on it for this item.
                            case 4: {
                                switch (command[1]) {
                                    case 1: {
                                        item = Assets.lifeItems[0].create();
                                        break;
                                    }
                                    case 2: {
                                        item = Assets.keyItems[0].create();
                                        break;
                                    }
                                    case 3: {
                                        item = Assets.coinItems[0].create();
                                        break;
                                    }
                                    case 4: {
                                        item = Assets.gemItems[0].create();
                                        break;
                                    }
                                    case 5: {
                                        item = Assets.ringItems[0].create();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Reached with no item for variants 1 and 2 and for any other variant,
                        // which keeps the empty frames array.
                        if (item == null) {
                            item = new Item(Assets.sheets[sheet], frames, true, true);
                        }
                        StageScript.items.addElement(item);
                        // x is a percentage of screen width: field 50 on a 240-wide screen gives
                        // 120.
                        StageScript.items.addElement(new Integer(command[3] * Screen.width / 100));
                        // y is a percentage of the bottom half less baseWidth, added to the
                        // midline. With height 320, baseWidth 40 and field 90: 160 + 120 * 90 /
                        // 100 = 268.
                        StageScript.items.addElement(new Integer((Screen.height >> 1) + ((Screen.height >> 1) - StageScript.baseWidth) * command[4] / 100));
                        // The anchor is stored as given and passed to Item.draw unchanged.
                        StageScript.items.addElement(new Integer(command[5]));
                        break;
                    }
                    else {
                        // Kinds 7 and 6 are placed the same way through addSprite, with field 2
                        // naming a stage item from 100 up.
                        if (command[1] == 7) {
                            addSprite(command);
                            break;
                        }
                        if (command[1] == 6) {
                            addSprite(command);
                            break;
                        }
                        // Kind 9 can add several entries sharing one Item, which update relies on
                        // when it skips repeats.
                        if (command[1] == 9) {
                            addSpriteRow(command);
                            break;
                        }
                        if (command[1] == 8) {
                            // command[2] selects the frame set and also sets shakeMode to
                            // command[2]+1. That makes the mode positive, so draw always shakes
                            // this item, and the parity of command[2] picks the axis.
                            final Item item = new Item(new Sprite(Assets.sprite), Screen.frameIds[command[2]], true, true);
                            item.shakeMode = command[2] + 1;
                            StageScript.items.addElement(item);
                            StageScript.items.addElement(new Integer(command[3] * Screen.width / 100));
                            StageScript.items.addElement(new Integer((Screen.height >> 1) + ((Screen.height >> 1) - StageScript.baseWidth) * command[4] / 100));
                            StageScript.items.addElement(new Integer(command[5]));
                            break;
                        }
                        // Kinds above 5 other than 6 to 9 add nothing.
                        break;
                    }
                }
                case 3: {
                    final int[] command = StageScript.stageData[id][screen + 1][i];
                    // A new array replaces any earlier one, so each type-3 command sets all three
                    // slots.
                    StageScript.overlays = new Overlay[3];
                    // Bit 0x2 fills slot 1; every screen in the table uses {3, 2}, so only this
                    // slot is filled by the shown data.
                    if ((command[1] & 0x2) != 0x0) {
                        (StageScript.overlays[1] = new Overlay(Assets.images[2], 1, 30)).setLoop(true);
                    }
                    else {
                        StageScript.overlays[1] = null;
                    }
                    // Bit 0x1 fills slot 0, drawn at the bottom-left and on top of the other two.
                    if ((command[1] & 0x1) != 0x0) {
                        (StageScript.overlays[0] = new Overlay(Assets.images[4], 0, 30)).setLoop(true);
                    }
                    else {
                        StageScript.overlays[0] = null;
                    }
                    // Bit 0x4 fills slot 2, which shares the bottom-right corner with slot 1.
                    if ((command[1] & 0x4) != 0x0) {
                        (StageScript.overlays[2] = new Overlay(Assets.images[3], 2, 30)).setLoop(true);
                        break;
                    }
                    StageScript.overlays[2] = null;
                    break;
                }
            }
        }
    }

    /**
     * Paints one frame in a fixed order: backdrop, banner and text, items, overlays, vignette. It
     * reads items and the overlays array, which only a loadStage that reached a type-3 command
     * sets up.
     */
    public static void draw(final Graphics g) {
        // The second argument tells the backdrop whether the world map is active.
        if(!Settings.hideBackdrop)
            Backdrop.draw(g, 1, GameCanvas.worldMap.isActive());
        // The banner and text are drawn only when a text command set textIndex. slideOffset shifts
        // both right while the banner slides in.
        if (StageScript.banner != null && StageScript.textIndex >= 0) {
            // Banner and text use the same x, y and width, so the text sits inside the banner
            // frame; both carry slideOffset and move together.
            StageScript.banner.draw(g, StageScript.banner.getPadding() + StageScript.slideOffset, StageScript.banner.getPadding() + StageScript.textOffsetY, Screen.width - (StageScript.banner.getPadding() << 1), StageScript.textHeight);
            // Resets the clip after the banner so the text is not cut to whatever clip the banner
            // draw left.
            g.setClip(0, 0, Screen.width, Screen.height);
            Assets.textFont.draw(g, Texts.text[StageScript.textIndex], StageScript.banner.getPadding() + StageScript.slideOffset, StageScript.banner.getPadding() + StageScript.textOffsetY, Screen.width - (StageScript.banner.getPadding() << 1), Graphics.TOP | Graphics.LEFT);
        }
        // Reset again so items and overlays always get the full screen even when no banner was
        // drawn.
        g.setClip(0, 0, Screen.width, Screen.height);
        // size >> 2 is the number of four-slot records; element i << 2 is the item and the next
        // three hold x, y and anchor.
        for (int i = 0; i < StageScript.items.size() >> 2; ++i) {
            final Item item = (Item)StageScript.items.elementAt(i << 2);
            final int x = (int)StageScript.items.elementAt((i << 2) + 1);
            final int y = (int)StageScript.items.elementAt((i << 2) + 2);
            final int anchor = (int)StageScript.items.elementAt((i << 2) + 3);
            if (item.shakeMode > 0) {
                // Phase = (ms / 2) % 300 / 50 steps 0 to 5 every 100 ms and repeats every 600 ms,
                // so the shake runs from 0 to half the sprite height. With height 20 at 1000 ms:
                // 500 % 300 = 200, / 50 = 4, giving 8 pixels.
                final int shake = Assets.sprite.getHeight() * (int)(System.currentTimeMillis() / 2L % 300L / 50L) / 10;
                // An even mode shakes vertically and an odd mode shakes horizontally.
                if (item.shakeMode % 2 == 0) {
                    item.draw(g, x, y + shake, anchor);
                }
                else {
                    item.draw(g, x + shake, y, anchor);
                }
            }
            else {
                item.draw(g, x, y, anchor);
            }
        }
        // The slots are drawn 2, 1, 0, so slot 0 ends on top. Slots 2 and 1 share the bottom-right
        // corner, and slot 0 takes the bottom-left.
        if (StageScript.overlays[2] != null) {
            StageScript.overlays[2].draw(g, Screen.width - Settings.margin, Screen.height, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (StageScript.overlays[1] != null) {
            StageScript.overlays[1].draw(g, Screen.width - Settings.margin, Screen.height, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (StageScript.overlays[0] != null) {
            StageScript.overlays[0].draw(g, Settings.margin, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Drawn last so the vignette covers the backdrop, banner, items and overlays.
        Vignette.draw(0, 0, Screen.width, Screen.height, 30, 1);
    }

    /**
     * time is the elapsed milliseconds since the last call; it drives both the banner slide and
     * each item's animation.
     */
    public static void update(final int time) {
        // The slide runs only while the banner is still off its final place.
        if (StageScript.slideOffset > 0) {
            int amount;
            // At this rate the banner crosses the full width in 500 ms: width 240 and time 33 give
            // 33 * 240 / 500 = 15 pixels.
            if ((amount = time * Screen.width / 500) > 0) {
                StageScript.slideOffset -= amount;
            }
            else {
                // When the rate rounds to 0, as with time 1 on a 240-wide screen, the banner still
                // moves width / 8 = 30 pixels, so the slide always finishes.
                StageScript.slideOffset -= Screen.width >> 3;
            }
        }
        // A last step can overshoot below 0; clamping keeps the banner at its resting x.
        if (StageScript.slideOffset < 0) {
            StageScript.slideOffset = 0;
        }
        // A row from addSpriteRow puts the same Item in several entries one after another, so an
        // entry that repeats the one before it is skipped and the item updates once each frame.
        for (int i = 0; i < StageScript.items.size() >> 2; ++i) {
            final Item item;
            if ((item = (Item)StageScript.items.elementAt(i << 2)) == (i > 0 ? StageScript.items.elementAt(i - 1 << 2) : null)) {
                continue;
            }
            // Each distinct item advances once per call; finish runs in the same call that update
            // reports done, and again on later calls while done stays set.
            item.update(time);
            if (item.done) {
                item.finish();
            }
        }
    }

    /**
     * command[2] packs the icon index in its high nibble and the copy count in its low nibble. For
     * example, 35 = 0x23 gives icon 2 repeated 3 times, and a low nibble of 0 adds nothing.
     */
    private static void addSpriteRow(final int[] command) {
        final int times = command[2] & 0xF;
        final int id = (command[2] & 0xF0) >> 4;
        // One Item serves every copy, so all copies show the same frame at once.
        final Item item = new Item(new Sprite(Assets.icons[id]), Screen.iconFrames, true, false);
        // The icon width sets both the step between copies and, below, the vertical shift for
        // VCENTER and BOTTOM.
        final int w = Assets.icons[id].getWidth();
        final int width = w * times;
        int x = command[3] * Screen.width / 100;
        int y = (Screen.height >> 1) + ((Screen.height >> 1) - StageScript.baseWidth) * command[4] / 100;
        // x starts at the anchor point of the whole row and is moved to its left edge. With icon
        // width 16, two copies and HCENTER at x 120: width 32, so x becomes 104 and the copies
        // land at 104 and 120.
        if ((command[5] & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        }
        else if ((command[5] & Graphics.RIGHT) != 0) {
            x -= width;
        }
        // Anchor 17 (TOP | HCENTER) in the table shifts x only; anchor 0 matches no bit and leaves
        // x and y as computed.
        if ((command[5] & Graphics.VCENTER) != 0) {
            y -= w >> 1;
        }
        else if ((command[5] & Graphics.BOTTOM) != 0) {
            y -= w;
        }
        // Each copy is placed TOP | LEFT after the shift, stepping right by one icon width. All
        // copies share one Item, so they animate in step.
        for (int i = 0; i < times; ++i) {
            StageScript.items.addElement(item);
            StageScript.items.addElement(new Integer(x));
            StageScript.items.addElement(new Integer(y));
            StageScript.items.addElement(new Integer(Graphics.TOP | Graphics.LEFT));
            x += w;
        }
    }

    /**
     * Adds one four-slot record with the same x, y and anchor mapping as the item branch in
     * loadStage.
     */
    private static void addSprite(final int[] command) {
        // command[2] must be at least 100; the table's 126 picks stageItems[26], and each call
        // creates a fresh item.
        final Item item = Assets.stageItems[command[2] - 100].create();
        StageScript.items.addElement(item);
        StageScript.items.addElement(new Integer(command[3] * Screen.width / 100));
        StageScript.items.addElement(new Integer((Screen.height >> 1) + ((Screen.height >> 1) - StageScript.baseWidth) * command[4] / 100));
        StageScript.items.addElement(new Integer(command[5]));
    }

    /**
     * Moves to the following screen by rebuilding it, so items, banner slide and overlays restart
     * for that screen.
     */
    public static void next() {
        // With three screens stepCount is 3: index 0 and 1 advance, and index 2 falls through to
        // end the script.
        if(StageScript.index < StageScript.stepCount - 1) {
            StageScript.loadStage(currentWorld, currentStage, ++ StageScript.index);
            return;
        }
        // Past the last screen the script only stops; index and items keep the last screen's
        // values.
        active = false;

    }

    /**
     * Marks the script inactive without clearing items, banner or overlays.
     */
    public static void stop() {
        active = false;
    }

    /**
     * At the first screen nothing happens; otherwise the earlier screen is rebuilt with a fresh
     * slide-in.
     */
    public static void previous() {
        if (StageScript.index > 0) {
            StageScript.loadStage(currentWorld, currentStage, --StageScript.index);
        }
    }

    /**
     * True from a matched loadStage until stop, an unmatched loadStage or next past the last
     * screen.
     */
    public static boolean isActive() {
        return StageScript.active;
    }


}

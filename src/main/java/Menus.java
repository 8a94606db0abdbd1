/**
 * The lists of the game and what choosing an entry does. A group acts only on the screens that
 * show it, so a key passed on after a screen has changed acts on nothing.
 */
public final class Menus {
    /**
     * The main list's entries; in state 5 enterOptions relabels the entry at
     * GameState.soundItemIndex.
     */
    public static MenuItem[] items;
    public static MenuItem[] languageItems;
    /**
     * In state 15 enterOptions relabels entry 0 of this list instead.
     */
    public static MenuItem[] soundItems;
    public static MenuScreen mainMenu;
    public static MenuScreen languageMenu;
    public static MenuScreen optionsMenu;
    public static MenuScreen pauseMenu;

    /**
     * A null button, or one whose active flag is false, does nothing; otherwise it dispatches just
     * as a chosen list entry does.
     */
    public static void press(Button button) {
        if (button != null && button.active) {
            enter(button.group, button.id);
        }
    }

    public static void choose(MenuItem item) {
        enter(item.group, item.id);
    }

    /** Builds the pause menu: Continue, Help, Leave level. */
    public static void setMenu(Menu menu) {
        // All three entries are in group 14 with ids 0, 2 and 3; case 14 turns id 0 into state 9,
        // id 2 into 28 and any other id into 25, but only in state 22.
        pauseMenu = new MenuScreen(new MenuItem[]{new MenuItem(Texts.text[25], 0, 14), new MenuItem(Texts.text[2], 2, 14),
                new MenuItem(Texts.text[26], 3, 14)}, menu);
    }

    /**
     * After a won level: the next level, or the ending story after the last level of the last
     * chapter, or the map. The demo offers the full game instead of a level from the third on.
     */
    public static void select(Item item) {
        // The demo test comes first, so a demo player with next 2 goes to state 31 even though
        // next >= 0 would start it. A negative next leads to state 29 in chapter 2, and to state 6
        // otherwise.
        int next = GameCanvas.worldMap.nextLevel(GameCanvas.currentLevel);
        if (lineMidlet.isDemo && next >= 2) {
            GameCanvas.setState(31);
        } else if (next >= 0) {
            GameCanvas.setState(27);
        } else if (GameCanvas.worldMap.getChapter() == 2) {
            GameCanvas.setState(29);
        } else {
            GameCanvas.setState(6);
        }
    }

    public static void enter(int group, int index) {
        // Every case tests this snapshot, so a setState call inside a case cannot send control
        // into a second branch.
        int state = GameState.state;
        switch (group) {
            case 1:
                // The language list chooses at once, while state 1 is still set, when only one
                // language is active.
                if (state <= 2) {
                    Texts.load(Messages.code(index));
                    GameCanvas.setState(3);
                }
                break;
            case 2:
                if (state == 3) {
                    GameState.soundOn = index == 0;
                    GameCanvas.setState(4);
                }
                break;
            case 4:
                if (state == 5) {
                    // The index picks the next state from the table, so it must be 0 to 6: index 1
                    // gives 15, index 6 gives 18.
                    GameCanvas.setState(new int[]{6, 15, 14, 5, 13, 19, 18}[index]);
                }
                break;
            case 6:
                if (state == 6) {
                    GameCanvas.worldMap.chapter = index;
                    GameCanvas.worldMap.select();
                }
                break;
            case 7:
                // The table holds the one state in which each index acts. Index 1 needs state 13
                // and index 8 needs state 28, and index 8 leads to 22 while every other index
                // leads to 5. Indices 0, 3 and 5 need state 0.
                if (state == new int[]{0, 13, 14, 0, 15, 0, 10, 12, 28}[index]) {
                    GameCanvas.setState(index == 8 ? 22 : 5);
                }
                break;
            case 8:
                if (state == 16) {
                    if (index == 0) {
                        // Index 0 resets everything: only cell 0 stays open, all stars are
                        // cleared, the pending flag is cleared, and the result is saved. Any other
                        // index just returns to state 15.
                        for (int i = 0; i < Progress.cells.length; i++) {
                            Progress.cells[i] = i == 0 ? 1 : 0;
                            Progress.levels[i] = 0;
                        }
                        Progress.pending[0] = 0;
                        GameState.progress.save();
                    }
                    GameCanvas.setState(15);
                }
                break;
            case 9:
                enterOptions(state, index);
                break;
            case 10:
                // Shared by states 19 and 31. Index 0 opens the link in both; any other index goes
                // from 19 to state 5, and from 31 to state 7 with the current chapter as its code.
                if (state == 19 || state == 31) {
                    if (index == 0) {
                        lineMidlet.openLink(GameState.extraLink);
                    } else if (state == 19) {
                        GameCanvas.setState(5);
                    } else {
                        GameCanvas.setStateWithCode(7, GameCanvas.worldMap.getChapter());
                    }
                }
                break;
            case 11:
                if (state == 17) {
                    if (index == 0) {
                        lineMidlet.openLink(GameState.extraLink);
                    } else {
                        lineMidlet.quit();
                    }
                }
                break;
            case 12:
                if (state == 7) {
                    // Matches the demo test in select: level indices 2 and up lead to state 31
                    // rather than starting the level.
                    if (lineMidlet.isDemo && index >= 2) {
                        GameCanvas.setState(31);
                    } else {
                        GameCanvas.setStateWithCode(8, index);
                    }
                }
                break;
            case 13:
                if (state == 9) {
                    GameCanvas.setState(22);
                }
                break;
            case 14:
                if (state == 22) {
                    GameCanvas.setState(index == 0 ? 9 : index == 2 ? 28 : 25);
                }
                break;
            case 15:
                if (state == 24) {
                    if (index == 0) {
                        // Index 0 enters state 8 with code -1, not with a level index as group 12
                        // does; any other index goes to state 6.
                        GameCanvas.setStateWithCode(8, -1);
                    } else {
                        GameCanvas.setState(6);
                    }
                }
                break;
            case 23:
                if (state == 25) {
                    GameCanvas.setState(index == 1 ? 6 : 22);
                }
                break;
            case 26:
                if (state == 26) {
                    if (index == 1) {
                        GameCanvas.setState(6);
                    } else if (Arena.result() == 1) {
                        select(null);
                    } else {
                        GameCanvas.setState(24);
                    }
                }
                break;
            case 29:
                if (state == 6 || state == 7 || state == 11 || state == 33) {
                    if (index == 0) {
                        GameCanvas.setStateWithCode(5, 1);
                    } else {
                        GameCanvas.setState(6);
                    }
                }
                break;
            case 30:
                if (state == 9 || state == 29) {
                    // The index is ignored; either state simply advances the stage script.
                    StageScript.next();
                }
                break;
            default:
                break;
        }
    }

    /** Group 9: the sound toggle and progress reset of the options, and the exit question. */
    private static void enterOptions(int state, int index) {
        // The toggle acts in states 5 and 15, and the state decides which label is rewritten. The
        // label becomes text 8 followed by text 11 when sound is on or text 12 when it is off.
        // Sounds are stopped only when sound is turned off.
        if (index == 0 && (state == 5 || state == 15)) {
            GameState.soundOn = !GameState.soundOn;
            MenuItem item = state == 5 ? items[GameState.soundItemIndex] : soundItems[0];
            item.label = Texts.text[8] + " " + (GameState.soundOn ? Texts.text[11] : Texts.text[12]);
            if (!GameState.soundOn) {
                Config.stopSounds();
            }
        } else if (index == 1 && state == 15) {
            GameCanvas.setState(16);
        } else if (index == 2 && state == 18) {
            GameCanvas.setState(17);
        } else if (index == 3 && state == 18) {
            GameCanvas.setState(5);
        }
    }
}

/*
 * Keeps the list on screen in the static field current and drives it. show swaps in a MenuScreen
 * and recomputes its scroll range, moveUp, moveDown and select move the selection and ease the
 * view toward it, and update steps the view. draw paints the visible buttons and registers each
 * enabled one as an Input area, so a tap returns through Input's group and id while keys come
 * through activate. Both paths end in Menus. show must run before the other static methods, which
 * all read current; the constructor only stores the screen size that draw uses for clipping.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The list on screen: the current MenuScreen, moved through by keys and fingers and drawn as a
 * column of buttons.
 */
public final class Popup {
    public static MenuScreen current;
    private static int screenWidth;
    private static int screenHeight;

    public Popup(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /** Shows a list; null shows an empty list with the current look. */
    public static void show(MenuScreen screen) {
        if (screen == null) {
            // A null screen borrows the look of the list now shown, so a list must have been shown
            // before.
            screen = new MenuScreen(new MenuItem[0], current.menu);
        }

        current = screen;
        View view = screen.menu.style;
        // With 5 items of 40 px in a 150 px view the limit is 200 - 150 = 50; when all items fit,
        // it is 0.
        view.limit = Math.max(0, screen.itemCount * screen.menu.itemHeight - view.height);
        view.scroll(0);
    }

    /** Drops the highlight of the item under the finger. */
    public static void reset() {
        Input.marked = null;
    }

    public static void resetSelection() {
        current.selection = 0;
        current.menu.style.scroll(-current.menu.style.offset);
    }

    public static void moveUp() {
        if (current.itemCount > 0) {
            // Adding itemCount before subtracting keeps the value non-negative; with 4 items,
            // selection 0 wraps to (0 + 3) % 4 = 3.
            select((current.selection + current.itemCount - 1) % current.itemCount);
        }
    }

    public static void moveDown() {
        if (current.itemCount > 0) {
            select((current.selection + 1) % current.itemCount);
        }
    }

    /** Selects item i and scrolls so that it comes into view. */
    private static void select(int i) {
        Menu menu = current.menu;
        View view = menu.style;
        current.selection = i;
        int y = i * menu.itemHeight;
        // With itemHeight 40, view height 120 and target 0, selecting item 4 gives y = 160; since
        // 200 > 120, the target becomes 200 - 120 = 80.
        if (y < view.target) {
            view.setTarget(y);
        } else if (y + menu.itemHeight > view.target + view.height) {
            view.setTarget(y + menu.itemHeight - view.height);
        }
    }

    public static void activate() {
        if (current.itemCount > 0) {
            Menus.choose(current.items[current.selection]);
        }
    }

    public static void update(int ms) {
        current.menu.style.step(current.scroll);
    }

    public static void draw(Graphics g) {
        Menu menu = current.menu;
        View view = menu.style;
        int buttonWidth = menu.buttonsImage.getWidth();
        int buttonHeight = menu.buttonsImage.getHeight() >> 1;
        int left = menu.x + menu.offsetX - (buttonWidth >> 1);
        for (int i = 0; i < current.itemCount; i++) {
            MenuItem item = current.items[i];
            // The last term centres the button, which is half the image high, within its item row.
            int y = menu.top + i * menu.itemHeight - view.offset + (menu.itemHeight - buttonHeight >> 1);
            // Rows wholly above or below the list area are skipped.
            if (y + buttonHeight <= menu.top || y >= menu.top + view.height) {
                continue;
            }

            boolean marked = Input.marked != null && Input.marked.group == item.group && Input.marked.index == item.id;
            boolean selected = i == current.selection;
            // The clip is reset to the list area for each button before it is narrowed, because
            // clipRect can only shrink the clip.
            g.setClip(0, menu.top, screenWidth, view.height);
            g.clipRect(left, y, buttonWidth, buttonHeight);
            g.drawImage(menu.buttonsImage, left, selected || marked ? y - buttonHeight : y, Graphics.TOP | Graphics.LEFT);
            GameCanvas.drawRectOutline(g, left, y, buttonWidth - 1, buttonHeight - 1,
                    marked ? view.highlight : selected ? view.selected : view.normal, false);
            TextRenderer font = selected ? menu.selectedFont : menu.font;
            int textY = y + menu.marginY + (buttonHeight >> 1);
            if (menu.alignMode == 0) {
                font.drawString(g, item.label, left + (buttonWidth >> 1), textY, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                font.drawString(g, item.label, left + menu.innerPad + menu.marginX, textY, Graphics.LEFT | Graphics.VCENTER);
            }
            // Disabled entries are drawn but get no hit area, so a tap on them reaches whatever
            // area lies under it, or nothing.
            if (item.enabled) {
                Input.addArea(left, y, buttonWidth, buttonHeight, Graphics.TOP | Graphics.LEFT, item.group, item.id);
            }
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        view.drawArrows(g, menu.arrowsImage, menu.x + menu.offsetX, menu.top, menu.top + view.height);
        if (current.uiManager != null) {
            current.uiManager.views.addElement(view);
        }
    }
}

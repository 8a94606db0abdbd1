/** A list of items shown with a Menu's look, with its selection. */
public final class MenuScreen {
    public final MenuItem[] items;
    public final Menu menu;
    public UiManager uiManager;
    /**
     * The step handed to the view's step on each update.
     */
    public int scroll = Config.scrollStep;
    public final int itemCount;
    int selection;

    public MenuScreen(MenuItem[] items, Menu menu) {
        this.items = items;
        this.menu = menu;
        // A null item array counts as an empty list.
        itemCount = items == null ? 0 : items.length;
    }
}

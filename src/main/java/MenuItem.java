/** A list entry: its label, and the group and id that Menus.enter receives when it is chosen. */
public final class MenuItem {
    String label;
    final int id;
    final int group;
    boolean enabled;

    public MenuItem(String label, int id, int group) {
        this.label = label;
        this.id = id;
        this.group = group;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }
}

/**
 * A list entry: its label, and the group and id that Menus.enter receives when it is chosen. An
 * entry is enabled, so a tap chooses it, until setEnabled(false).
 */
public final class MenuItem {
    /**
     * Not final, so the options menu can rewrite the sound label in place.
     */
    String label;
    final int id;
    final int group;
    boolean enabled = true;

    public MenuItem(String label, int id, int group) {
        this.label = label;
        this.id = id;
        this.group = group;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }
}

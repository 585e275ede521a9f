/*
 * Pairs a Section item with its nesting level, its toggle button and the ToggleOwner it belongs
 * to. ToggleNodeRenderer draws the button, and level is read through the static getLevel.
 */
package app.tree;

import javax.swing.JToggleButton;

class ToggleNode {
    final ToggleOwner owner;
    private final int level;
    final Section item;
    final JToggleButton button;

    ToggleNode(ToggleOwner toggleOwner, int level, Section item, JToggleButton button) {
        owner = toggleOwner;
        this.level = level;
        this.item = item;
        this.button = button;
    }

    static int getLevel(ToggleNode node) {
        return node.level;
    }
}

/*
 * Pairs a TreeNode5 item with its nesting level and the toggle button that
 * SimpleToggleNodeRenderer draws for it; level is read through the static getLevel.
 */
package app.tree;

import javax.swing.JToggleButton;

class SimpleToggleNode {
    private final int level;
    final TreeNode5 item;
    final JToggleButton button;

    SimpleToggleNode(int level, TreeNode5 item, JToggleButton button) {
        this.level = level;
        this.item = item;
        this.button = button;
    }

    static int getLevel(SimpleToggleNode node) {
        return node.level;
    }
}

package app.tree;

import javax.swing.Icon;

/** A tree row for a command; the type-aware tree renderer draws it with the command's own icon. */
class CommandNode {

    /**
     * The icon is fixed when the node is created.
     */
    private final Icon icon;

    CommandNode(Icon icon) {
        this.icon = icon;
    }

    Icon getIcon() {
        return icon;
    }
}

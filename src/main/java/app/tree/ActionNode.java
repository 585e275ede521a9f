package app.tree;

import javax.swing.Icon;

/** A tree row for an action; the type-aware tree renderer draws it with the action's own icon. */
class ActionNode {

    /**
     * Fixed when the row is made.
     */
    private final Icon icon;

    ActionNode(Icon icon) {
        this.icon = icon;
    }

    Icon getIcon() {
        return icon;
    }
}

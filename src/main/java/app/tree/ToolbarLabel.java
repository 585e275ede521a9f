package app.tree;

import javax.swing.JLabel;

/** The label before the level field of the explorer window's toolbar. */
class ToolbarLabel extends JLabel {
    final ExplorerWindow window;

    ToolbarLabel(ExplorerWindow window) {
        // The trailing space keeps the caption apart from the level field.
        super(Strings.lookup("Level") + " ");
        this.window = window;
        setLabelFor(ExplorerWindow.getSearchField(window));
    }
}

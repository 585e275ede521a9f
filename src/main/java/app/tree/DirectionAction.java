package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toolbar entry of the value window that chooses the checked items (or, for the second one, the
 * favorite items) that its filter keeps, and turns that filter on.
 */
class DirectionAction extends AbstractAction {
    private final MainWindow4 owner;
    private final int flag;

    DirectionAction(MainWindow4 owner, boolean checked) {
        // The label is localized once, when the entry is made.
        super(Strings.localize(checked ? "Checked..." : "Favorites..."));
        this.owner = owner;
        // 0 for checked items, 1 for favorites; chooseFilter is given this number.
        this.flag = checked ? 0 : 1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow4.chooseFilter(owner, flag);
    }
}

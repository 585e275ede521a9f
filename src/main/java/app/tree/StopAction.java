package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the value window that chooses the types, and turns that filter on. */
class StopAction extends AbstractAction {
    private final MainWindow4 owner;

    StopAction(MainWindow4 owner) {
        super(Strings.localize("Types..."));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // 3 is the index of "Types only" in StepButton.FLAG_NAMES.
        MainWindow4.chooseFilter(owner, 3);
    }
}

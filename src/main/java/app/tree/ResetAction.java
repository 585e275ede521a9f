package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {
    final ToolWindow owner;

    ResetAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.install(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ToolWindow.activateOf(owner);
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
    final MatchWindow window;

    RefreshAction(final MatchWindow window) {
        super();
        this.window = window;
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {

        MatchWindow.saveChanges(window);
    }
}

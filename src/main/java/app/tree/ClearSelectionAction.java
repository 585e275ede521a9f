/*
 * Swing action that, when fired, calls expandToDepth(1) on the given tree and then clears that
 * tree's selection.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearSelectionAction extends AbstractAction {
    private final BaseTree selector;

    ClearSelectionAction(BaseTree selector) {
        this.selector = selector;
        Strings.install(this, null, "1", null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.selector.expandToDepth(1);
        this.selector.clearSelection();
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Entry of the main window for one project entry of the project links:
 * opens its view in the background through RefreshTask2.
 */
class PanelHost extends AbstractAction {

    final ActivationTarget parent;
    private final ProjectEntry data;

    PanelHost(ActivationTarget parent, ProjectEntry data) {
        this.parent = parent;
        this.data = data;
    }

    static ProjectEntry getData(PanelHost host) {
        return host.data;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs through the parent's fireFor. The task gets this entry, whose project entry getData
        // returns.
        ActivationTarget.fireFor(parent, new RefreshTask2(this));
    }
}

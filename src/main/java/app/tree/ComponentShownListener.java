/*
 * When the listened-to component is shown, starts the owner's menu state and then makes its
 * current panel visible.
 */
package app.tree;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownListener extends ComponentAdapter {
    final BaseMainFrame owner;

    @Override
    public void componentShown(ComponentEvent event) {
        // If start throws, setVisible is skipped and the exception is dropped.
        try {
        	BaseMainFrame.getMenuState(owner).start();
            this.owner.getCurrentPanel().setVisible(true);
        } catch (Exception e) {
        }
    }

    ComponentShownListener(BaseMainFrame owner) {
        super();
        this.owner = owner;
    }
}

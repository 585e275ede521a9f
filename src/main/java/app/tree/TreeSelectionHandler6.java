/*
 * Keeps the frame's views in step with the left tree: on each selection change it updates the link
 * graph, source graph and layers dialogs, then, if the list view is open, gives it the value of
 * the event's path. The second constructor parameter is ignored.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionHandler6 implements TreeSelectionListener {

    final MainFrame2 owner;

    private TreeSelectionHandler6(MainFrame2 frame) {
        this.owner = frame;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        owner.updateLeftActions();
        owner.updateRightActions();
        owner.updateTreeActions();

        if (owner.listSink != null) {
            // getPath gives the first path in the change, which may be one just removed from the
            // selection; a null path sends nothing.
            TreePath tp = event.getPath();
            if (tp == null) {
                return;
            }
            Object value = ((BaseNode) tp.getLastPathComponent()).getValue();
            owner.listSink.setContent(value);
        }
    }

    TreeSelectionHandler6(MainFrame2 frame, AccessMarker3 marker) {
        this(frame);
    }
}

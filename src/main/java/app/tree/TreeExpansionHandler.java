/*
 * Rebuilds the frame's list view whenever a row of the left tree is expanded or collapsed, since
 * collapsed groups are listed as one entry and expanded ones by their rows.
 */
package app.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionHandler implements TreeExpansionListener {

    final MainFrame2 owner;

    private TreeExpansionHandler(MainFrame2 frame) {
        this.owner = frame;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        owner.collectVisibleRows();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        owner.collectVisibleRows();
    }

    /**
     * The second parameter is ignored; this constructor forwards to the private one.
     */
    TreeExpansionHandler(MainFrame2 frame, AccessMarker3 marker) {
        this(frame);
    }
}

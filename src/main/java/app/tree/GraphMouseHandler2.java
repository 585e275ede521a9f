/*
 * Turns mouse input on a ZoomView2 into node actions. A left-button press on a node selects it and
 * refreshes the view, and a right-button press on a node opens a popup holding two expand actions,
 * an edit action and a delete action. The node under the latest press is kept so those actions can
 * read it through getPressedNode, and editByAction relabels it. Moving the mouse sets the view's
 * tooltip to the title of the node under the pointer.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

class GraphMouseHandler2 implements MouseListener, MouseMotionListener, EditAction.Owner {
    final ZoomView2 view;
    private MindMapNode pressedNode;
    /**
     * Stays null for a read-only view, so right-clicks then show nothing.
     */
    private JPopupMenu popup;

    GraphMouseHandler2(ZoomView2 arg) {
        view = arg;

        if (!ZoomView2.isReadOnly(arg)) {
            popup = new JPopupMenu();
            popup.add(new ExpandAction(this, true));
            popup.add(new ExpandAction(this, false));
            popup.add(new EditAction(this));
            popup.add(new DeleteAction(this));
        }
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        int x = ev.getX();
        int y = ev.getY();
        // Overwritten on every press, and set to null when the press misses all nodes.
        pressedNode = ZoomView2.nodeAt(view, x, y);
        if (pressedNode == null) return;

        if (ev.getButton() == 1) {
            ZoomView2.select(view, pressedNode);
            ZoomView2.refresh(view);
        }
        if ((ev.getButton() == 3) && (popup != null)) popup.show(view, x, y);
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
    }

    @Override
    public void mouseExited(MouseEvent ev) {
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
    }

    @Override
    public void mouseDragged(MouseEvent ev) {
    }

    @Override
    public void mouseMoved(MouseEvent ev) {
        int x = ev.getX();
        int y = ev.getY();
        MindMapNode node = ZoomView2.nodeAt(view, x, y);
        if (node == null) {
            view.setToolTipText(null);
            return;
        }
        view.setToolTipText(node.getTitle());
    }

    static MindMapNode getPressedNode(GraphMouseHandler2 arg0) {
        return arg0.pressedNode;
    }

    /** Renames the item the graph's menu was opened on. */
    @Override
    public void editByAction(ActionEvent e) {
        EditAction.relabel(view, pressedNode);
    }
}

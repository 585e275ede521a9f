/*
 * Shows the menu belonging to a GraphDialog on the pressed button, at the press point shifted 20
 * pixels down.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Handles popup menu requests.
 *
 */
class PopupMenuMouseListener extends MouseAdapter {
    final GraphDialog button;

    /**
     * Construct input handler.
     * @param component owner of the menu
     */
    private PopupMenuMouseListener(GraphDialog component) {
        button = component;
    }

    PopupMenuMouseListener(GraphDialog component, AccessMarker4 marker) {
        this(component);
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        JButton src = (JButton) ev.getSource();
        Point pt = ev.getPoint();
        JPopupMenu menu = null;
        if (GraphDialog.getPopupMenu(button) != null)
            menu = GraphDialog.getPopupMenu(button).getMenu();
        // When both a popup menu and a side bar exist, the side bar's menu wins because it is
        // assigned last; with neither, nothing is shown.
        if (GraphDialog.getSideBar(button) != null)
            menu = GraphDialog.getSideBar(button).getMenu();
        if (menu != null)
            menu.show(src, pt.x, pt.y + 20);
    }
}

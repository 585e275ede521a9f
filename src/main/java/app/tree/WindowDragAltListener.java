/*
 * Moves the data set's window while the panel is dragged, shifting it by how far the pointer has
 * moved from the press origin stored in the panel.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class WindowDragAltListener extends MouseMotionAdapter {
    final DragPanelB panel;

    WindowDragAltListener(DragPanelB panel) {
        this.panel = panel;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point loc = DataSet.getWindow(panel.window).getLocation();
        // Example: a window at (100, 50), an origin of (10, 5) and a drag event at (14, 9) move
        // the window to (104, 54).
        DataSet.getWindow(panel.window).setLocation(
                loc.x + e.getX() - DragPanelB.getOrigin(panel).x,
                loc.y + e.getY() - DragPanelB.getOrigin(panel).y);
    }
}

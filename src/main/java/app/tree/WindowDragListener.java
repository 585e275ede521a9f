/*
 * Moves the print preview dialog while its drag panel is dragged, shifting it by the pointer's
 * offset from the press origin stored in the panel.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class WindowDragListener extends MouseMotionAdapter {
    final DragPanel panel;

    WindowDragListener(DragPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point loc = PrintPreviewFrame.getDialog(panel.dialog).getLocation();
        // Example: a dialog at (200, 120), an origin of (30, 8) and an event at (25, 12) move the
        // dialog to (195, 124).
        PrintPreviewFrame.getDialog(panel.dialog).setLocation(
                loc.x + e.getX() - DragPanel.getOrigin(panel).x,
                loc.y + e.getY() - DragPanel.getOrigin(panel).y);
    }
}

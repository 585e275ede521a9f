/*
 * Sets a chart pane's tooltip to the label of the chart item under the mouse pointer. findItemAt
 * asks the pane's hit areas in turn and returns the first non-null item one of them reports at the
 * point. When no item is found, the tooltip is cleared.
 */
package app.tree;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;

class TooltipMoveListener extends MouseMotionAdapter {
    final TooltipPane pane;

    TooltipMoveListener(TooltipPane pane) {
        this.pane = pane;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        String marker = ChartBase.getMarker();
        int x = e.getX();
        int y = e.getY();
        ChartItem item = findItemAt(x, y);
        if (item == null) {
            // Swing treats null tooltip text as turning the tooltip off for this component.
            pane.setToolTipText(null);
            if (marker != null) return;
        }
        pane.setToolTipText(item.getLabel());
    }

    private ChartItem findItemAt(int x, int y) {
        String marker = ChartBase.getMarker();
        Iterator iterator = TooltipPane.getHitAreas(pane).iterator();
        while (iterator.hasNext()) {
            // Each hit area does its own test of the point and returns the item it covers there,
            // or null.
            ChartItem hit = ((HitArea) iterator.next()).hitTest(x, y);
            if (hit != null) {
                return hit;
            }
            if (marker == null) break;
        }
        return null;
    }
}

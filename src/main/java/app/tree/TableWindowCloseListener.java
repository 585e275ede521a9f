/*
 * Forwards the closing request on a ReportTable window to ReportTable.closeWindow for its owner.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TableWindowCloseListener extends WindowAdapter {

    final ReportTable owner;

    TableWindowCloseListener(ReportTable owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ReportTable.closeWindow(this.owner);
    }
}

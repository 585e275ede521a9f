package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Button of the table window that tells how many slots its table shows and how many of them are set by hand. */
class InfoAction extends AbstractAction {
    final TableWindow window;

    InfoAction(TableWindow window) {
        this.window = window;
        Strings.localize(this, "Info");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Columns model = TableWindow.getTableModel(window);
        int slots = 0;
        int marked = 0;
        for (int row = 0; row < model.getRowCount(); row++) {
            // Rows without a slot are not counted, so the totals can be below the row count.
            Slot slot = model.getSlotAt(row);
            if (slot != null) {
                slots++;
                if (slot.isMarked())
                    marked++;
            }
        }
        // The texts are looked up again on each showing.
        JOptionPane.showMessageDialog(TableWindow.getFrame(window),
                slots + " " + Strings.lookup("slots") + ", " + marked + " " + Strings.lookup("set by hand"),
                TableWindow.getTitle(window), JOptionPane.INFORMATION_MESSAGE);
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class P22Test {

    @Test
    void countCellRendererShowsValueTextAndBlanksMissingValues() {
        CountCellRenderer2 renderer = new CountCellRenderer2();
        JTable table = new JTable(1, 1);
        JLabel shown = (JLabel) renderer.getTableCellRendererComponent(table, 7, false, false, 0, 0);
        assertEquals("7", shown.getText());
        shown = (JLabel) renderer.getTableCellRendererComponent(table, null, false, false, 0, 0);
        assertEquals("", shown.getText());
    }
}

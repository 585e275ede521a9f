package app.tree;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel of the value window that shows the values of the filtered entries in one group (in the
 * whole project without one): source and target, asset and column, value, count, level and span.
 */
class LevelModel extends JPanel {
    private final Section group;
    private final NodeSelector2 selector;
    private final Rows rows;
    private final JTable table;

    LevelModel(MainWindow4 owner, Section group, NodeSelector2 selector) {
        super(new BorderLayout());
        // A null group becomes Section.EMPTY, so the model and selector never see a null group.
        this.group = group == null ? Section.EMPTY : group;
        this.selector = selector;
        // The model gets the replaced group, not the parameter.
        rows = new Rows(this.group);
        table = new JTable(rows);
        table.setRowHeight(Theme.getRowHeight());
        // Columns cannot be moved, so valueOf's column numbers keep matching the header.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setDefaultRenderer(new OwnerRowRenderer5(this));
        table.addMouseListener(new RowSelectionHandler2(this, null));
        // The first column is held to 20 pixels wide.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Rows are filled once here; later filter changes need another refresh.
        refresh();
    }

    /** Selects the group's entries anew, as the filter now stands. */
    void refresh() {
        // Replaces all rows with what the selector picks for the group.
        rows.setRows(selector.select(group));
    }

    /** The checked entries, or all when none is checked. */
    Collection<TreeItem2> getEntries() {
        return rows.getCheckedRows();
    }

    static JTable getTable(LevelModel panel) {
        return panel.table;
    }

    static Rows getSelection(LevelModel panel) {
        return panel.rows;
    }

    /** The entries of the group and their values in it. */
    static class Rows extends CheckTableModel<TreeItem2> {
        private final Section group;

        Rows(Section group) {
            super(Strings.localize("Source"), Strings.localize("Target"), Strings.localize("Asset"),
                    Strings.localize("Column"), Strings.localize("Value"), Strings.localize("Count"),
                    Strings.localize("Level"), Strings.localize("Span"));
            this.group = group;
        }

        @Override
        Object valueOf(TreeItem2 item, int column) {
            // Column 8, and any number not listed, falls to default and shows the span.
            switch (column) {
                case 1:
                    return item.getInfo();
                case 2:
                    return item.getName();
                case 3:
                    // No layout or author gives a null cell rather than an exception.
                    return item.getLayout() == null ? null : item.getLayout().getName();
                case 4:
                    return item.getAuthor() == null ? null : item.getAuthor().getTitle();
                case 5:
                    return item.getFieldFor(group);
                case 6:
                    return item.getCountFor(group);
                case 7:
                    return item.findRange(group);
                default:
                    return item.findSpan(group);
            }
        }

        boolean isSelected(int row) {
            return isChecked(row);
        }

        /** A plain click on a row's check: checks it, or takes the check off. */
        void setAnchor(int row) {
            // flip toggles, so two clicks bring the row back as it was.
            flip(row);
        }

        void setRowSelected(int row, boolean selected) {
            setChecked(row, selected);
        }

        /** Takes the row's check off. */
        void markRow(int row) {
            setChecked(row, false);
        }

        int getColumn() {
            return getSortColumn();
        }
    }
}

/*
 * Builds a checkable table of the entries a selector picks, with fixed columns followed by one
 * column per group of the project's search. The panel owns the table and its GroupRows model. The
 * header renderer and the header and row mouse listeners all receive the panel, and they reach the
 * table, the header and the model through its static accessors, several of which return the same
 * object under different names. Heading reordering is off, so column places stay fixed.
 */
package app.tree;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Panel of the value window that shows the filtered entries with their value in each group of
 * the project: a click on a heading sorts by its column, one on the first heading takes all checks off.
 */
class ColumnTable2 extends JPanel {
    private final GroupRows rows;
    private final JTable table;

    ColumnTable2(MainWindow4 owner, NodeSelector2 selector) {
        super(new BorderLayout());
        // Passing false makes the group columns show each entry's field rather than its count.
        rows = new GroupRows(selector, false);
        table = new JTable(rows);
        table.setRowHeight(Theme.getRowHeight());
        JTableHeader header = table.getTableHeader();
        header.setReorderingAllowed(false);
        header.setDefaultRenderer(new OwnerRowRenderer4(this));
        header.addMouseListener(new HeaderMouseListener(this, null));
        table.addMouseListener(new RowClickHandler(this, null));
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    static TableColumnModel getHeaderOf(ColumnTable2 panel) {
        return panel.table.getColumnModel();
    }

    static GroupRows getModelOf(ColumnTable2 panel) {
        return panel.rows;
    }

    static JTableHeader getTableOf(ColumnTable2 panel) {
        return panel.table.getTableHeader();
    }

    static JTable getTable(ColumnTable2 panel) {
        return panel.table;
    }

    static GroupRows getModel(ColumnTable2 panel) {
        return panel.rows;
    }

    static GroupRows getSelection(ColumnTable2 panel) {
        return panel.rows;
    }

    /** The filtered entries with their value, or their count, in each group of the project. */
    static class GroupRows extends CheckTableModel<TreeItem2> {
        private final List<Section> groups;
        private final boolean counts;

        GroupRows(NodeSelector2 selector, boolean counts) {
            // The headings must go to the superclass before the groups field can be set, so the
            // groups are read from the search twice.
            super(headings(selector.getProject().getSearch().getGroups()));
            this.groups = selector.getProject().getSearch().getGroups();
            this.counts = counts;
            // Fills the rows with what the selector picks for the empty section.
            setRows(selector.select(Section.EMPTY));
        }

        private static String[] headings(List<Section> groups) {
            // There are three fixed headings, then one per group: with two groups the array has
            // five slots, and the group names sit at 3 and 4.
            String[] names = new String[3 + groups.size()];
            names[0] = Strings.localize("Source");
            names[1] = Strings.localize("Target");
            names[2] = Strings.localize("Asset");
            for (int i = 0; i < groups.size(); i++) {
                names[3 + i] = groups.get(i).getName();
            }
            return names;
        }

        @Override
        Object valueOf(TreeItem2 item, int column) {
            // Columns 1 to 3 give the info, the name and the layout's name (null when there is no
            // layout); higher columns read group column - 4, so column 4 is the first group.
            switch (column) {
                case 1:
                    return item.getInfo();
                case 2:
                    return item.getName();
                case 3:
                    return item.getLayout() == null ? null : item.getLayout().getName();
                default:
                    Section group = groups.get(column - 4);
                    return counts ? item.getCountFor(group) : item.getFieldFor(group);
            }
        }

        void reset() {
            clearChecks();
        }

        void sortByColumn(int column) {
            sortBy(column);
        }

        boolean isSelected(int row) {
            return isChecked(row);
        }

        /** A plain click on a row's check: checks it, or takes the check off. */
        void select(int row) {
            flip(row);
        }

        void setSelected(int row, boolean selected) {
            setChecked(row, selected);
        }

        /** Takes the row's check off. */
        void toggle(int row) {
            setChecked(row, false);
        }

        /**
         * The column the rows are currently sorted by.
         */
        int getColumn() {
            return getSortColumn();
        }
    }
}

package app.tree;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The second window of the grouping view: the grouping tree with one column for each section, valued
 * for the column chosen in the first window ({@link TreeTableModel4}). A click on a section's header
 * values the first window's columns in that section.
 */
class LogWindow {

    private final GroupingPanel panel;

    private final ReportMode mode;

    private final JFrame owner;

    private JTable table;

    private TreeTableModel4 model;

    private JFrame frame;

    LogWindow(GroupingPanel panel, ReportMode mode, JFrame owner) {
        this.panel = panel;
        this.mode = mode;
        this.owner = owner;
    }

    /** Shows the column section by section in the window. */
    void selectColumn(Column column) {
        model = new TreeTableModel4(panel, mode, column);
        // The table, frame and toolbar are built on the first call only. Later calls just swap the
        // model, so the header renderer and listeners stay attached.
        if (table == null) {
            table = panel.createTable(model);
            table.getTableHeader().setDefaultRenderer(new CountCellRenderer1(this));
            table.getTableHeader().addMouseListener(new ColumnHeaderMouseListener(this, panel));
            frame = Strings.create(panel.getTitle(), owner.getGraphicsConfiguration());
            // Closing is left to LogWindowCloseListener rather than to the frame.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new LogWindowCloseListener(this));
            JButton export = new JButton(Strings.localize("Export"));
            export.addActionListener(e -> export());
            JToolBar bar = new JToolBar();
            bar.setFloatable(false);
            bar.add(panel.getRightPane());
            bar.add(panel.getSortCheckBox());
            bar.add(export);
            frame.getContentPane().add(bar, BorderLayout.NORTH);
            frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
            WindowLayout.apply(frame);
        } else {
            table.setModel(model);
        }
        frame.setTitle(panel.getTitle() + " - " + column.getTitle());
        // Shown only while hidden, so choosing another column just updates the rows and title.
        if (!frame.isShowing()) {
            WindowStack.show(panel.getStore(), frame);
        }
    }

    /** Shows the rows anew, after the tree or its values changed. */
    void refresh() {
        // Before the first selectColumn there is no model to refresh.
        if (model != null) {
            model.fireTableDataChanged();
        }
    }

    /** Writes the rows to a file the user picks: the file's extension names the format. */
    private void export() {
        DocumentViewer store = panel.getStore();
        try {
            // The frame's title, which includes the column's title, proposes the file name.
            File file = store.getLoader().saveFile(store, CsvWriter.joinSanitized(frame.getTitle()),
                    frame.getGraphicsConfiguration());
            // A null file ends the export without a message.
            if (file == null) {
                return;
            }
            String name = file.getName();
            // The text after the last dot picks the format: "tree.csv" gives "csv". A name with no
            // dot passes the whole name, since lastIndexOf gives -1.
            model.export(name.substring(name.lastIndexOf('.') + 1), file);
        } catch (Exception e) {
            // Any failure, including one in the save dialog, is shown on this window and not
            // passed on.
            MessageDialogs.showExceptionOn(frame, frame.getTitle(), e);
        }
    }

    static IndexCallback getCallback(LogWindow window) {
        return window.panel::applyLevel;
    }

    static TableColumnModel getTableOf(LogWindow window) {
        // Needs selectColumn to have run first, since the table is built there.
        return window.table.getColumnModel();
    }

    static TreeTableModel4 getModel(LogWindow window) {
        return window.model;
    }

    static Set<DefaultMutableTreeNode> getSelectedKeys(LogWindow window) {
        return window.panel.getSelectedNodes();
    }
}

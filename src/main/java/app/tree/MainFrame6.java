package app.tree;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The first window of the grouping view: the grouping tree with one column for each of the project's
 * columns, valued in the chosen section ({@link TreeTableModel2}). At the second tree level a click on
 * a column's header shows that column section by section in the second window ({@link LogWindow}).
 */
class MainFrame6 {

    private final GroupingPanel panel;

    private final ReportMode mode;

    private final JFrame owner;

    private final JTable table;

    private TreeTableModel2 model;

    /**
     * Starts empty so the constructor can build the first model before a section is chosen.
     */
    private Section section = Section.EMPTY;

    private JFrame frame;

    MainFrame6(GroupingPanel panel, ReportMode mode, JFrame owner) {
        this.panel = panel;
        this.mode = mode;
        this.owner = owner;
        model = new TreeTableModel2(panel.getStore(), mode, section, panel);
        // This table lasts as long as the window. columnSelected only swaps its model, so the
        // header and mouse listeners added here stay.
        table = panel.createTable(model);
        table.getTableHeader().addMouseListener(new TableHeaderMouseAdapter(this, panel));
        table.addMouseListener(new RightClickHandler(this));
    }

    /** Opens the window. */
    void init() {
        // Each call makes a new frame and replaces the field.
        frame = Strings.create(panel.getTitle(), owner.getGraphicsConfiguration());
        // Closing is left to AppExitListener rather than to the frame.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new AppExitListener(this));

        JComboBox<GroupMode> grouping = new JComboBox<>(GroupMode.values());
        grouping.setSelectedItem(panel.getMode());
        grouping.addActionListener(e -> panel.setMode((GroupMode) grouping.getSelectedItem()));
        JButton export = new JButton(Strings.localize("Export"));
        export.addActionListener(e -> export());

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(panel.getLeftPane());
        bar.add(panel.getGroupCheckBox());
        bar.add(grouping);
        bar.add(export);
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

        WindowLayout.apply(frame);
        WindowStack.show(panel.getStore(), frame);
    }

    /** Shows the rows anew, after the tree or its values changed. */
    void refresh() {
        // Reloads the same model, so the chosen section stays.
        model.fireTableDataChanged();
    }

    /** Values the columns in the given section. */
    void columnSelected(Section chosen) {
        // Null falls back to Section.EMPTY, the same as the starting section.
        section = chosen == null ? Section.EMPTY : chosen;
        // A new model per section; getModel then returns this one.
        model = new TreeTableModel2(panel.getStore(), mode, section, panel);
        table.setModel(model);
    }

    /** Writes the rows to a file the user picks: the file's extension names the format. */
    private void export() {
        DocumentViewer store = panel.getStore();
        try {
            File file = store.getLoader().saveFile(store, CsvWriter.joinSanitized(panel.getTitle()),
                    frame.getGraphicsConfiguration());
            if (file == null) {
                return;
            }
            String name = file.getName();
            // The text after the last dot picks the format: "groups.csv" gives "csv". A name with
            // no dot passes the whole name.
            model.exportTable(name.substring(name.lastIndexOf('.') + 1), file);
        } catch (Exception e) {
            // Failures are shown on this window under the panel's title and not passed on.
            MessageDialogs.showExceptionOn(frame, panel.getTitle(), e);
        }
    }

    static IndexCallback getCloser(MainFrame6 window) {
        return window.panel::applyLevel;
    }

    static JTable getTable(MainFrame6 window) {
        return window.table;
    }

    static TreeTableModel2 getModel(MainFrame6 window) {
        return window.model;
    }

    static Set<DefaultMutableTreeNode> getSelection(MainFrame6 window) {
        return window.panel.getSelectedNodes();
    }

    static DocumentViewer getStore(MainFrame6 window) {
        return window.panel.getStore();
    }

    static Section getSection(MainFrame6 window) {
        return window.section;
    }
}

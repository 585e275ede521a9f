package app.tree;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * The window of the project's portfolio entries ({@link EntryRegistry2}), one row an
 * entry with its values per section ({@link ItemTableModel}). A click in the box column
 * chooses rows, a click on the icon or a double click opens the entry in a
 * {@link PrintDialog}; the buttons add an entry, delete the chosen ones and write the
 * table (the chosen rows, else all) as a CSV file. Closing asks whether to keep the changes.
 */
class ItemTablePanel {

    private final DocumentViewer context;
    private final JFrame frame;
    private final ItemTableModel model;
    private final JTable table;
    private final TableRowClickHandler rowHandler;
    private final Action openAction;
    private final boolean locked;
    private final List<PortfolioModel> before;
    private boolean changed;

    ItemTablePanel(DocumentViewer context, String title, GraphicsConfiguration gc) {
        this.context = context;
        // Decided once. A locked window never gets the New and Delete buttons.
        this.locked = !DocumentViewer.isAllowed(context);
        // A copy, because cancel writes back into the list that pruneEntries returns. It must keep
        // the state from when the window opened.
        this.before = new ArrayList<>(context.getDispatcher().pruneEntries());
        model = new ItemTableModel(context);
        table = new JTable(model);
        // The same handler is given to each editor's close handler, so closing an editor refreshes
        // this table.
        rowHandler = new TableRowClickHandler(this, null);
        table.addMouseListener(rowHandler);
        table.getTableHeader().addMouseListener(new TableHeaderClickListener(this, table.getColumnModel()));
        openAction = new AbstractAction("Open") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    open(model.getItem(row));
                }
            }
        };

        JPanel buttons = new JPanel();
        buttons.add(new JButton(openAction));
        if (!locked) {
            buttons.add(new JButton(new AbstractAction("New") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PortfolioModel entry = new PortfolioModel(context);
                    context.getDispatcher().addEntry(entry);
                    // Set before the editor opens, so a new entry counts as a change even if its
                    // editor is cancelled.
                    changed = true;
                    model.fireTableDataChanged();
                    open(entry);
                }
            }));
            buttons.add(new JButton(new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Checked before removing; a click with nothing chosen is no change.
                    changed |= !model.getSelected().isEmpty();
                    model.removeSelected();
                    // Removed entries must not stay chosen for the next delete or CSV export.
                    model.getSelected().clear();
                }
            }));
        }
        buttons.add(new JButton(new AbstractAction("CSV") {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                    writeCsv(chooser.getSelectedFile());
                }
            }
        }));

        // Made after the actions. They read frame only when clicked, and by then it is set.
        frame = Strings.createFrame(title, gc);
        // Closing is left to the close listener, which asks whether to keep the changes.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new SecondaryConfirmCloseListener(this, null));
        frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
    }

    /** Opens the entry's editor; the table is refreshed when it closes. */
    private void open(PortfolioModel entry) {
        new PrintDialog(new DialogCloseHandler(rowHandler, null), entry, context, frame.getGraphicsConfiguration());
    }

    private void writeCsv(File file) {
        // The file is written as UTF-8. Failing to open it ends in the error dialog.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            model.writeCsv(out);
        } catch (IOException ex) {
            MessageDialogs.showError(file.getName(), ex);
        }
    }

    boolean hasChanges() {
        return changed;
    }

    /** The entries were changed in an entry's editor. */
    void markChanged() {
        changed = true;
    }

    static JTable tableOf(ItemTablePanel panel) {
        return panel.table;
    }

    static Action openActionOf(ItemTablePanel panel) {
        return panel.openAction;
    }

    static boolean isLocked(ItemTablePanel panel) {
        return panel.locked;
    }

    static ItemTableModel modelOf(ItemTablePanel panel) {
        return panel.model;
    }

    static Set<PortfolioModel> selectionOf(ItemTablePanel panel) {
        return panel.model.getSelected();
    }

    static DocumentViewer contextOf(ItemTablePanel panel) {
        return panel.context;
    }

    static String getMessage(ItemTablePanel panel) {
        // The same question for every panel.
        return "Keep the changes to the portfolio?";
    }

    static JFrame getWindow(ItemTablePanel panel) {
        return panel.frame;
    }

    /** Keeps the changes: the project has unsaved changes then. */
    static void save(ItemTablePanel panel) {
        // The entries were already changed in place, so keeping them only marks the project as
        // changed.
        panel.context.markDirty();
        panel.frame.dispose();
    }

    /** Drops the entries added and brings back the ones deleted since the window opened. */
    static void cancel(ItemTablePanel panel) {
        // Without changes there is nothing to bring back.
        if (panel.changed) {
            List<PortfolioModel> entries = panel.context.getDispatcher().pruneEntries();
            // Refilled in place so everything that holds this list sees the old entries. Only
            // which entries there are and their order come back. The entries stay the same
            // objects.
            entries.clear();
            entries.addAll(panel.before);
        }
        panel.frame.dispose();
    }
}

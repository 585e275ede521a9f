/*
 * Builds a non-blocking dialog around one portfolio entry, with fields, a three-row summary table
 * and buttons. The list pickers (assets, rules, catalogue or topic constraints) write into the
 * entry at once and call changed, which refreshes the table. Name, description and column stay in
 * the fields until save copies them. Listeners built here get at the dialog's state through the
 * static accessors. Both close paths dispose the window and tell the owner's handler whether the
 * entry changed.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

/**
 * The editor of one portfolio entry ({@link PortfolioModel}): its name, description and
 * column, and a table of what it holds. A double click on the assets or the rules row
 * picks them from a list; the constraints button offers the catalogue's items and the
 * items of the project's entries (topics) as constraints. Closing asks whether to keep
 * the name, description and column; the owner's {@link DialogCloseHandler} hears of it.
 */
class PrintDialog {

    /**
     * Row labels by index. getValueAt and the picker titles rely on this order: 0 is assets, 1 is
     * rules, 2 is constraints.
     */
    private static final String[] ROWS = { "Assets", "Rules", "Constraints" };

    private final DialogCloseHandler onClose;
    private final PortfolioModel entry;
    private final DocumentViewer context;
    private final JDialog dialog;
    private final JTextField name;
    private final JTextField description;
    private final JComboBox<Column> column;
    private final AbstractTableModel table;
    private final JButton constraintsButton;
    /**
     * True only while a picker list is open. The finally block resets it even when the picker
     * throws.
     */
    private boolean busy;
    /**
     * Set by changed() once a picker has written into the entry. It feeds hasChanges and the flag
     * that cancel reports.
     */
    private boolean changed;

    PrintDialog(DialogCloseHandler onClose, PortfolioModel entry, DocumentViewer context, GraphicsConfiguration gc) {
        this.onClose = onClose;
        this.entry = entry;
        this.context = context;
        name = new JTextField(entry.getName(), 30);
        description = new JTextField(entry.getDescription(), 30);
        // The combo offers the context's columns and starts on the entry's category. hasChanges
        // compares the two by identity.
        column = new JComboBox<>(context.getColumns().toArray(new Column[0]));
        column.setSelectedItem(entry.getCategory());
        // A two-column view, label and description, read live from the entry, so
        // fireTableDataChanged is all it needs to show new values.
        table = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return ROWS.length;
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public Object getValueAt(int row, int col) {
                if (col == 0) {
                    return ROWS[row];
                }
                return row == 0 ? entry.describeAssets() : row == 1 ? entry.describeRules() : entry.describeConstraints();
            }
        };
        JTable view = new JTable(table);
        view.addMouseListener(new TableMouseHandler2(this, entry));
        constraintsButton = new JButton("Constraints");
        // A second argument of null is passed here, as with the summary label and window listeners
        // below.
        constraintsButton.addMouseListener(new ContextMenuListener(this, null));

        JPanel fields = new JPanel(new GridLayout(3, 2));
        fields.add(new JLabel("Name"));
        fields.add(name);
        fields.add(new JLabel("Description"));
        fields.add(description);
        fields.add(new JLabel("Column"));
        fields.add(column);
        JPanel buttons = new JPanel();
        buttons.add(constraintsButton);
        // The summary field is declared further down, but its initializer runs before this
        // constructor body, so the label already exists here.
        summary.setText(getSelectionText());
        summary.addMouseListener(new SelectionMouseHandler(this, null));
        buttons.add(summary);
        buttons.add(new JButton(new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent e) {
                save(PrintDialog.this);
            }
        }));
        buttons.add(new JButton(new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel(PrintDialog.this);
            }
        }));

        dialog = new JDialog(Strings.frameFor(gc), entry.getName());
        // Closing the window does nothing by itself. The listener added next decides what happens.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DocumentConfirmCloseListener(this, null));
        dialog.getContentPane().add(fields, BorderLayout.NORTH);
        dialog.getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        // The entry's name is used as the title only when the dialog opens, so a later rename does
        // not change it.
        dialog.setVisible(true);
    }

    /** The values the user picks from the list, those given chosen first; null when cancelled. */
    private <T> List<T> pick(String title, List<T> all, List<T> chosen) {
        JList<Object> list = new JList<>(all.toArray());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each value in chosen is preselected at its first index in all. Values that are not in
        // all are skipped.
        for (T t : chosen) {
            int i = all.indexOf(t);
            if (i >= 0) {
                list.addSelectionInterval(i, i);
            }
        }
        busy = true;
        try {
            // The confirm dialog blocks until answered. Both Cancel and closing the dialog yield
            // null.
            int answer = JOptionPane.showConfirmDialog(dialog, new JScrollPane(list), title, JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
                return null;
            }
        } finally {
            busy = false;
        }
        // The result follows the order of all, not the order of the clicks. For example, with all
        // = [a, b, c] and c then a selected, it returns [a, c].
        List<T> result = new ArrayList<>();
        for (int i : list.getSelectedIndices()) {
            result.add(all.get(i));
        }
        return result;
    }

    /** Something the entry holds changed: the table shows it. */
    static void changed(PrintDialog dialog) {
        // It marks the entry as changed and redraws every table row, since any of the three
        // descriptions may differ now.
        dialog.changed = true;
        dialog.table.fireTableDataChanged();
    }

    /** Picks the entry's assets among the project's nodes. */
    static void openFirst(PrintDialog dialog) {
        // Replaces the whole asset list. A cancelled pick returns null and leaves it untouched.
        List<MindMapNode> assets = dialog.pick(ROWS[0], dialog.context.getRegistry().getAllNodes(), dialog.entry.getAssets());
        if (assets != null) {
            dialog.entry.setAssets(assets);
            changed(dialog);
        }
    }

    /** Picks the entry's rules among the assets of the registry. */
    static void openSecond(PrintDialog dialog) {
        List<AssetNode> rules = dialog.pick(ROWS[1], AssetRegistry.getFlatList(), dialog.entry.getRuleList());
        if (rules != null) {
            // Rules are cleared and added again one by one, and then invalidateKeys runs, so the
            // entry holds exactly the picked rules.
            dialog.entry.getRuleList().clear();
            for (AssetNode rule : rules) {
                dialog.entry.addRule(rule);
            }
            dialog.entry.invalidateKeys();
            changed(dialog);
        }
    }

    /** Adds items of the catalogue as constraints of the entry. */
    static void addCatalogueItems(PrintDialog dialog) {
        // Nothing is preselected. Each picked item is added as a constraint, and existing
        // constraints are not removed.
        List<Item> items = dialog.pick(ROWS[2], DiagramRegistry.getDefaultCatalog().getAllNodes(), new ArrayList<Item>());
        if (items != null) {
            for (Item item : items) {
                dialog.entry.addTradeConstraint(item);
            }
            changed(dialog);
        }
    }

    /** Adds items of a project's entry (topic) as constraints of the portfolio entry. */
    static void addTopicItems(PrintDialog dialog, Topic topic) {
        // Topic items are added as holding constraints, and the picker is titled with the topic's
        // name.
        List<TreeNode4> nodes = dialog.pick(topic.getName(), topic.getFlatItems(), new ArrayList<TreeNode4>());
        if (nodes != null) {
            for (TreeNode4 node : nodes) {
                dialog.entry.addHoldingConstraint(node);
            }
            changed(dialog);
        }
    }

    /** The dialog's item selection (the entry's assets among the project's nodes), shown in its summary label. */
    private final JLabel summary = new JLabel();

    /**
     * Returns the dialog itself, for callers that expect a settings object.
     */
    static PrintDialog settingsOf(PrintDialog dialog) {
        return dialog;
    }

    static JLabel summaryLabelOf(PrintDialog dialog) {
        return dialog.summary;
    }

    DocumentViewer getAllItems() {
        return context;
    }

    List<MindMapNode> getSelectedItems() {
        return entry.getAssets();
    }

    /**
     * Replaces the assets outright, as openFirst does, and marks the dialog changed.
     */
    void setSelectedItems(List<MindMapNode> items) {
        entry.setAssets(items);
        changed(this);
    }

    String getSelectionText() {
        return entry.describeAssets();
    }

    static AbstractTableModel tableOf(PrintDialog dialog) {
        return dialog.table;
    }

    static boolean isBusy(PrintDialog dialog) {
        return dialog.busy;
    }

    static DocumentViewer getContext(PrintDialog dialog) {
        return dialog.context;
    }

    static Component getView(PrintDialog dialog) {
        return dialog.constraintsButton;
    }

    /**
     * Reports a change if the entry was altered, or if any field differs from it. The description
     * is compared through String.valueOf.
     */
    static boolean hasChanges(PrintDialog dialog) {
        return dialog.changed || !dialog.name.getText().equals(dialog.entry.getName())
                || !dialog.description.getText().equals(String.valueOf(dialog.entry.getDescription()))
                || dialog.column.getSelectedItem() != dialog.entry.getCategory();
    }

    static String getMessage(PrintDialog dialog) {
        return "Keep the changes to " + dialog.entry.getName() + "?";
    }

    static JDialog getWindow(PrintDialog dialog) {
        return dialog.dialog;
    }

    /** Takes the name, description and column into the entry and closes. */
    static void save(PrintDialog dialog) {
        // The three fields are copied into the entry, and then reset runs on it before the window
        // closes. The handler is always told true.
        dialog.entry.setName(dialog.name.getText());
        dialog.entry.setDescription(dialog.description.getText());
        dialog.entry.setSettings((Column) dialog.column.getSelectedItem());
        dialog.entry.reset();
        dialog.dialog.dispose();
        dialog.onClose.closed(true);
    }

    /** Closes without taking the name, description and column. */
    static void cancel(PrintDialog dialog) {
        // Pickers have already written into the entry and cannot be undone here. Cancel only drops
        // the field edits and reports whether such writes happened.
        dialog.dialog.dispose();
        dialog.onClose.closed(dialog.changed);
    }
}

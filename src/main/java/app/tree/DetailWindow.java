package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Window listing the nodes in a tree table with a filter field.
 */
public class DetailWindow {
    private final boolean readOnly;
    private String title;
    private final JFrame frame;
    private boolean done;
    private final IndexCallback callback;
    private final DocumentViewer session;
    private SelectableTreeRenderer treeView;
    private JTable table;
    private ResultTableModel2 tableModel;
    private final JButton actionButton;
    private static final String[] TEXTS;

    // Decodes the packed string table.
    static {
        String[] texts = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0006';
            position = -1;
            key = 11;
            lastBlock = true;
        }
        TEXTS = texts;
    }

    /**
     * Creates the window.
     */
    public DetailWindow(DocumentViewer session, IndexCallback callback, String title, GraphicsConfiguration config) {
        done = false;
        this.callback = callback;
        this.session = session;
        this.readOnly = !DocumentViewer.isAllowed(session);
        activateAll();
        this.title = title;
        frame = Strings.createFrame(this.title, config);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CloseConfirmListener21(this));

        Container contentPanel = frame.getContentPane();

        Action toggleAction = new ToggleAllAction(this);
        actionButton = new JButton(toggleAction);

        Action copyAction = new CopyAction(this);
        Action pasteAction = new PasteAction(this);

        ObjectTreeModel objModel = new ObjectTreeModel(session, null);
        treeView = new SelectableTreeRenderer(objModel);
        treeView.expandToRowCount();
        tableModel = new ResultTableModel2(session, treeView);
        table = new JTable(tableModel);

        int h = Theme.getRowHeight();
        table.setRowHeight(h);
        treeView.setRowHeight(h);
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        TableColumnModel columnModel = table.getColumnModel();
        JTableHeader tableHeader = new TooltipTableHeader(columnModel, tableModel.columnTitles);
        tableHeader.setReorderingAllowed(false);
        table.setTableHeader(tableHeader);
        table.setDefaultRenderer(JTree.class, treeView);
        table.setDefaultRenderer(ItemKind.class, new ResultCellRenderer());
        table.addMouseListener(new EditCellClickHandler(this));

        JScrollPane scrollPane = new JScrollPane(table);
        contentPanel.add(scrollPane, TEXTS[0]);

        // initialize menu
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu menuControl = new JMenu(Strings.localize(TEXTS[4], TextStyle2.Sentence));
        menuBar.add(menuControl);
        menuControl.add(new CloseDetailAction(this));

        // add tool bar
        FilterField filterField = new FilterField(1, 1);
        filterField.setMaximumSize(filterField.getPreferredSize());
        filterField.setSyncListener(new SelectionSyncListener3(filterField, treeView, table));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new SearchAction(treeView, tableModel, filterField));
        toolBar.add(filterField);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(actionButton);
        if (!readOnly) {
            KeyBindings.bindCopy(table, copyAction);
            KeyBindings.bindPaste(table, pasteAction);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(session.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ReloadAction(this));
        toolBar.add(ButtonFactory.createButton(TEXTS[3], TEXTS[1]));
        toolBar.add(new NavigateAction(this));
        contentPanel.add(toolBar, TEXTS[2]);
        WindowLayout.layoutFrame(frame);
        int columnCount = columnModel.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            TableColumn tableColumn = columnModel.getColumn(i);
            if (table.convertColumnIndexToModel(i) == 0) {
                tableColumn.setPreferredWidth(400);
            } else {
                tableColumn.setPreferredWidth(50);
            }
        }
        WindowStack.show(session, frame);
    }

    private void activateAll() {
        for (MindMapNode item : session.getRegistry().getAllItems()) {
            item.saveItemKinds();
        }
    }

    private void deactivateAll() {
        for (MindMapNode item : session.getRegistry().getAllItems()) {
            item.restoreItemKinds();
        }
    }

    private void save() {
        if (done) {
            return;
        }
        try {
            if (callback != null) {
                callback.accept(0);
            }
            session.markDirty();
            session.clearCaches();
        } catch (Exception ex) {
            MessageDialogs.showError(title, ex);
        } finally {
            WindowStack.closeTop(session);
            done = true;
        }
    }

    private void cancel() {
        if (done) {
            return;
        }
        try {
            deactivateAll();
            if (callback != null) {
                callback.accept(1);
            }
        } catch (Exception ex) {
            MessageDialogs.showError(title, ex);
        } finally {
            WindowStack.closeTop(session);
            done = true;
        }
    }

    @SuppressWarnings("unused")
    private boolean isChanged() {
        return !readOnly && tableModel.hasChanges();
    }

    /** The kind copied from a cell, pasted into others. */
    private ItemKind copied;

    static boolean isChanged(DetailWindow window) {
        return window.isChanged();
    }

    static void save(DetailWindow window) {
        window.save();
    }

    static void cancel(DetailWindow window) {
        window.cancel();
    }

    static String getTitle(DetailWindow window) {
        return window.title;
    }

    static JFrame getFrame(DetailWindow window) {
        return window.frame;
    }

    static JTable getTable(DetailWindow window) {
        return window.table;
    }

    static SelectableTreeRenderer getTreeView(DetailWindow window) {
        return window.treeView;
    }

    static ResultTableModel2 getTableModel(DetailWindow window) {
        return window.tableModel;
    }

    static DocumentViewer getSession(DetailWindow window) {
        return window.session;
    }

    /** Remembers the kind in the selected cell; false when the cell holds none. */
    static boolean copyCell(DetailWindow window) {
        int row = window.table.getSelectedRow();
        int column = window.table.convertColumnIndexToModel(window.table.getSelectedColumn());
        if (row < 0 || column < 1) {
            return false;
        }
        Object value = window.tableModel.getValueAt(row, column);
        if (!(value instanceof ItemKind)) {
            return false;
        }
        window.copied = (ItemKind) value;
        return true;
    }

    /** Puts a copy of the remembered kind into each selected cell of the items' rows. */
    static void pasteCells(DetailWindow window) {
        if (window.readOnly || window.copied == null) {
            return;
        }
        for (int row : window.table.getSelectedRows()) {
            MindMapNode node = window.tableModel.getNodeAt(row);
            for (int viewColumn : window.table.getSelectedColumns()) {
                int column = window.table.convertColumnIndexToModel(viewColumn);
                Section section = window.tableModel.getSectionAt(column);
                if (node == null || section == null || node.hasChildren()) {
                    continue;
                }
                ItemKind kind = new ItemKind(node, section, window.copied.getKey(), window.copied.getScore(),
                        window.copied.getAmount());
                kind.setNote(window.copied.getNote());
                window.tableModel.setValueAt(kind, row, column);
            }
        }
    }
}

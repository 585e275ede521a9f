package app.tree;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class RowTableModel extends AbstractTableModel {
    private final boolean readOnly;
    static final int treeColumn = 0;
    static final int firstDataColumn = treeColumn + 1;
    private final DocumentViewer context;
    private int columnCount;
    private final TreeNode5[] columns;
    private final String[] columnNames;
    public final String[] columnTips;
    private final JTree tree;
    private final UndoHistory undoLog;
    private boolean dirty = false;
    private static final String[] labels;

    RowTableModel(DocumentViewer context, JTree tree, UndoHistory undoLog) {
        Strings[] flags = TreeNode5.getFlags();
        this.context = context;
        this.readOnly = !DocumentViewer.isAllowed(context);
        this.tree = tree;
        this.undoLog = undoLog;
        this.columnCount = firstDataColumn + context.getPlugins().getNodeCount();
        this.columns = new TreeNode5[this.columnCount];
        this.columnNames = new String[this.columnCount];
        this.columnNames[treeColumn] = Strings.localize(labels[2]);
        this.columnTips = new String[this.columnCount];
        int k = firstDataColumn;

        for (TreeNode5 cl : context.getPlugins().getNodes()) {
            this.columns[k] = cl;
            this.columnNames[k] = cl.getName();
            this.columnTips[k++] = cl.toString();
            if (flags != null) {
                break;
            }
        }

    }

    /** A model over the rows of the project's groups and nodes, all shown expanded and without undo. */
    RowTableModel(DocumentViewer context) {
        this(context, expandedTree(context), null);
    }

    private static JTree expandedTree(DocumentViewer context) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(context.getRegistry());
        for (NamedElement group : context.getRegistry().getGroups()) {
            DefaultMutableTreeNode branch = new DefaultMutableTreeNode(group);
            for (MindMapNode node : group.getNodes()) {
                addNode(branch, node);
            }
            root.add(branch);
        }
        JTree tree = new JTree(root);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        return tree;
    }

    private static void addNode(DefaultMutableTreeNode parent, MindMapNode node) {
        DefaultMutableTreeNode branch = new DefaultMutableTreeNode(node);
        for (MindMapNode child : node.getChildren()) {
            addNode(branch, child);
        }
        parent.add(branch);
    }

    Object getRowObject(int row) {
        TreePath path = this.tree.getPathForRow(row);
        if (path == null) {
            return null;
        } else {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            return node.getUserObject();
        }
    }

    TreeNode5 getColumn(int col) {
        return this.columns[col];
    }

    @Override
    public int getColumnCount() {
        return this.columnCount;
    }

    @Override
    public Class getColumnClass(int col) {
        if (col == treeColumn) {
            return JTree.class;
        } else {
            return Color.class;
        }
    }

    @Override
    public String getColumnName(int col) {
        return this.columnNames[col];
    }

    @Override
    public int getRowCount() {
        return this.tree.getRowCount();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (this.readOnly) {
            return false;
        } else {
            return columnIndex != treeColumn;
        }
    }

    boolean isDirty() {
        return this.dirty;
    }

    @Override
    public Object getValueAt(int rowIndex, int colIndex) {
        try {
            if (colIndex == treeColumn) {
                return this.getRowObject(rowIndex);
            } else {
                Color color = this.cellColor(rowIndex, colIndex);
                return color;
            }
        } catch (Exception error) {
            AppLog.logException(error, labels[1]);
            return "";
        }
    }

    private Color cellColor(int rowIndex, int colIndex) {
        TreeNode5 column = this.getColumn(colIndex);
        if (column == null) {
            return Color.WHITE;
        } else {
            Object node = this.getRowObject(rowIndex);
            if (node instanceof NamedElement) {
                NamedElement gn = (NamedElement)node;
                Set<TreeNode5> columnSet = this.columnsOfGroup(gn);
                if (columnSet.contains(column)) {
                    if (columnSet.size() == 1) {
                        return Color.RED;
                    } else {
                        return Color.ORANGE;
                    }
                } else {
                    return Color.WHITE;
                }
            } else if (node instanceof MindMapNode) {
                MindMapNode cn = (MindMapNode)node;
                Set<TreeNode5> columnSet = this.columnsOfNode(cn);
                if (columnSet.contains(column)) {
                    if (columnSet.size() == 1) {
                        return Color.RED;
                    } else {
                        return Color.ORANGE;
                    }
                } else {
                    return Color.WHITE;
                }
            } else {
                return Color.WHITE;
            }
        }
    }

    private Set<TreeNode5> columnsOfGroup(NamedElement gn) {
        Strings[] flags = TreeNode5.getFlags();
        Set<TreeNode5> list = new HashSet();
        Iterator iterator = gn.getNodes().iterator();

        while(iterator.hasNext()) {
            MindMapNode cn = (MindMapNode)iterator.next();
            if (flags != null) {
                return list;
            }
            list.addAll(this.columnsOfNode(cn));
            if (flags != null) {
                break;
            }
        }

        return list;
    }

    private Set<TreeNode5> columnsOfNode(MindMapNode cn) {
        Strings[] flags = TreeNode5.getFlags();
        Set<TreeNode5> list = new HashSet();
        if (cn.hasChildren()) {
            Iterator iterator = cn.getChildren().iterator();

            while(iterator.hasNext()) {
                MindMapNode lcn = (MindMapNode)iterator.next();
                list.addAll(this.columnsOfNode(lcn));
                if (flags != null) {
                    return list;
                }
                if (flags != null) {
                    break;
                }
            }

            if (flags == null) {
                return list;
            }
        }

        list.add(cn.getSource());
        return list;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    void assignColumn(int row, int col) {
        Strings[] flags = TreeNode5.getFlags();
        assign:
        {
            try {
                TreeNode5 column = this.getColumn(col);
                if (column == null) {
                    return;
                }

                try {
                    if (this.undoLog != null) {
                        this.undoLog.startGroup();
                    }
                } catch (Exception error) {
                    throw passThrough(error);
                }

                Object node = this.getRowObject(row);
                if (node instanceof NamedElement) {
                    NamedElement gn = (NamedElement)node;
                    Iterator iterator = gn.getNodes().iterator();

                    while(iterator.hasNext()) {
                        MindMapNode cn = (MindMapNode)iterator.next();

                        try {
                            this.setColumn(cn, column);
                            if (flags != null) {
                                break assign;
                            }
                            if (flags != null) {
                                break;
                            }
                        } catch (Exception error) {
                            throw passThrough(error);
                        }
                    }
                }

                if (node instanceof MindMapNode) {
                    this.setColumn((MindMapNode)node, column);
                }
            } catch (Exception error) {
                MessageDialogs.showErrorInOwner(this.context, Strings.localize(labels[0]), error);
            }
        }

        this.fireTableDataChanged();
    }

    private void setColumn(MindMapNode node, TreeNode5 column) {
        if (node.getSource() == column) {
            return;
        }

        SnapshotCapture snapshotCapture = null;
        if (this.undoLog != null) {
            snapshotCapture = new SnapshotCapture(node);
            snapshotCapture.captureFirst();
            this.undoLog.add2(snapshotCapture);
        }

        node.setSource(column);
        if (this.undoLog != null) {
            snapshotCapture.captureSecond();
        }

        this.dirty = true;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int pos = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 30;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mask = seed;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char ch = target[index];
                        int key;
                        switch (pos % 7) {
                            case 0:
                                key = 38;
                                break;
                            case 1:
                                key = 35;
                                break;
                            case 2:
                                key = 58;
                                break;
                            case 3:
                                key = 20;
                                break;
                            case 4:
                                key = 52;
                                break;
                            case 5:
                                key = 90;
                                break;
                            default:
                                key = 83;
                                break;
                        }
                        target[index] = (char) (ch ^ (mask ^ key));
                        pos++;
                        if (seed != 0) {
                            break;
                        }
                        mask = seed;
                        target = buffer;
                        index = seed;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break outer;
                }
                state = 0;
            }
        }
        labels = decoded;
    }
}

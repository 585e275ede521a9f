package app.tree;

import javax.swing.table.AbstractTableModel;

class RowListTableModel extends AbstractTableModel {
    private final boolean readOnly;
    private static final String[] columnNames;
    private Attributes rows;
    private boolean dirty = false;

    RowListTableModel(Attributes rows, boolean readOnly) {
        this.readOnly = readOnly;
        this.rows = new Attributes(rows);
    }

    @Override
    public Class getColumnClass(int col) {
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public int getRowCount() {
        return Math.max(6, this.rows.size() + 1);
    }

    @Override
    public Object getValueAt(int row, int col) {
        try {
            KeyValue item = this.rows.get(row);
            switch (col) {
                case 0:
                    return item.getKey();
                case 1:
                    return item.getValue();
                case 2:
                    return item.getComment();
                default:
                    return "";
            }
        } catch (Exception error) {
            return "";
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return !this.readOnly;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        Strings[] flags = TreeNode5.getFlags();
        Attributes target;
        int index;
        // Grows the row list until the edited row exists.
        while (true) {
            if (row >= this.rows.size()) {
                target = this.rows;
                index = -1;
                if (flags != null) {
                    break;
                }
                target.resetAt(index);
                if (flags == null) {
                    continue;
                }
            }
            target = this.rows;
            index = row;
            break;
        }

        KeyValue item = target.get(index);
        if (item == null) {
            return;
        }

        switch (col) {
            case 0:
                item.setKey((String)value);
                break;
            case 1:
                item.setValue((String)value);
                if (flags == null) {
                    break;
                }
            case 2:
                item.setComment((String)value);
                break;
            default:
                break;
        }

        this.dirty = true;
        this.fireTableDataChanged();
    }

    void removeRow(int r) {
        this.rows.removeAt(r);
        this.dirty = true;
        this.fireTableDataChanged();
    }

    void insertRowAt(int r) {
        this.rows.insertAt(r);
        this.dirty = true;
        this.fireTableDataChanged();
    }

    void resetRowAt(int r) {
        this.rows.resetAt(r);
        this.dirty = true;
        this.fireTableDataChanged();
    }

    void removeRows(int[] row) {
        this.rows.removeIndices(row);
        this.dirty = true;
        this.fireTableDataChanged();
    }

    public void replaceRows(Attributes newRows) {
        this.rows.replaceAll(newRows);
        this.dirty = true;
        this.fireTableDataChanged();
    }

    public void clearRows() {
        this.rows.clear();
        this.dirty = true;
        this.fireTableDataChanged();
    }

    public Attributes getRows() {
        return this.rows;
    }

    public boolean isDirty() {
        return !this.readOnly && this.dirty;
    }

    // Decodes the packed column names.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int pos = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 124;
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
                                key = 35;
                                break;
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 9;
                                break;
                            case 3:
                                key = 45;
                                break;
                            case 4:
                                key = 13;
                                break;
                            case 5:
                                key = 38;
                                break;
                            default:
                                key = 97;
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
        columnNames = new String[]{Strings.localize(decoded[1]), Strings.localize(decoded[0]), Strings.localize(decoded[2])};
    }
}

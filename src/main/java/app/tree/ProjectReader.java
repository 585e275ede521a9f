/*
 * Imports rows from a delimited text source into the project's history, using the separator from
 * the project status. readEntries and readLinks each scan the header row first and find the column
 * of each field they need by case-insensitive name. If a required column is missing, they show a
 * warning owned by the project and stop. Otherwise each data row is resolved to a node, an item
 * and a group through Lookup or the default catalog, and those are passed with the value cell to
 * history.addEntry. A row with any unresolved reference is skipped, and only an unresolved item is
 * logged.
 */
package app.tree;

import java.io.Reader;

public class ProjectReader {
    private final DocumentViewer project;
    private final Reader reader;
    /**
     * Strings used as header names and as warning arguments, looked up by index and filled once by
     * the static initializer below.
     */
    private static final String[] strings;

    public ProjectReader(DocumentViewer project, Reader reader) {
        this.project = project;
        this.reader = reader;
    }

    public void readEntries() {
        Strings[] guard = AbstractViewPanel.getBuffers();
        CsvReader csv = new CsvReader(this.reader, this.project.getStatus().getSeparator());
        // Each column index stays -1 until a header matches; when two headers match the same name,
        // the later column wins because each match overwrites the index.
        int itemColumn = -1;
        int itemKeyColumn = -1;
        int nodeColumn = -1;
        int groupColumn = -1;
        int valueColumn = -1;
        int column = 0;
        int checkedColumn;

        while(true) {
            if(column < csv.getFieldCount()) {
                String header = csv.getField(column);
                checkedColumn = header.equalsIgnoreCase(strings[9]) ? 1 : 0;
                if(guard != null) {
                    break;
                }

                // Once a header matches one name, the block is left, so each column fills at most
                // one role.
                matched: {
                    if(checkedColumn != 0) {
                        itemColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[3])) {
                        itemKeyColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[16])) {
                        nodeColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[12])) {
                        groupColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[7])) {
                        valueColumn = column;
                    }
                }

                column++;
                if(guard == null) {
                    continue;
                }
            }

            // After the header loop checkedColumn holds the item column index, so the test below
            // passes when either the item text column or the item key column exists.
            checkedColumn = itemColumn;
            break;
        }

        // Missing columns are reported one at a time in this order, so a file missing several
        // shows only the first warning, and nothing has reached the history yet.
        if(checkedColumn < 0 && itemKeyColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[15]);
            return;
        }

        if(nodeColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[2]);
            return;
        }

        if(groupColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[1]);
            return;
        }

        if(valueColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[11]);
            return;
        }

        // begin is called before the first addEntry and end after the last row, so every row of
        // this import goes between the two calls.
        Actions history = this.project.getHistory();
        history.begin();

        while(csv.readNext()) {
            Item item = this.readItem(csv, itemColumn, itemKeyColumn);
            if(guard != null) {
                return;
            }

            // A row whose item, node or group does not resolve is skipped, and the loop moves on
            // to the next row.
            if(item == null && guard == null) {
                continue;
            }

            TreeNode5 node = Lookup.resolveNode(this.project, csv.getNextField(nodeColumn));
            if(node == null && guard == null) {
                continue;
            }

            Section group = Lookup.resolveGroup(this.project, csv.getNextField(groupColumn));
            if(group == null && guard == null) {
                continue;
            }

            String value = csv.getNextField(valueColumn);
            history.addEntry(node, item, group, value);
            if(guard != null) {
                break;
            }
        }

        history.end();
    }

    /**
     * Same header scan and row loop as readEntries, but the item is resolved under the given root
     * through Lookup.resolveItem and there is no item key column; the history's begin and end are
     * not called here.
     */
    public void readLinks(Topic root) {
        CsvReader csv = new CsvReader(this.reader, this.project.getStatus().getSeparator());
        int itemColumn = -1;
        int nodeColumn = -1;
        Strings[] guard = AbstractViewPanel.getBuffers();
        int groupColumn = -1;
        int valueColumn = -1;
        int column = 0;
        int checkedColumn;

        while(true) {
            if(column < csv.getFieldCount()) {
                String header = csv.getField(column);
                checkedColumn = header.equalsIgnoreCase(strings[5]) ? 1 : 0;
                if(guard != null) {
                    break;
                }

                matched: {
                    if(checkedColumn != 0) {
                        itemColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[6])) {
                        nodeColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[4])) {
                        groupColumn = column;
                        if(guard == null) {
                            break matched;
                        }
                    }

                    if(header.equalsIgnoreCase(strings[14])) {
                        valueColumn = column;
                    }
                }

                column++;
                if(guard == null) {
                    continue;
                }
            }

            checkedColumn = itemColumn;
            break;
        }

        // Only the item column can pass this first check, since readLinks has no key column.
        if(checkedColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[13]);
            return;
        }

        if(nodeColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[0]);
            return;
        }

        if(groupColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[8]);
            return;
        }

        if(valueColumn < 0) {
            MessageDialogs.showWarningWithOwner(this.reader.toString(), this.project, strings[10]);
            return;
        }

        Actions history = this.project.getHistory();

        while(csv.readNext()) {
            TreeNode4 item = Lookup.resolveItem(this.project, root, csv.getNextField(itemColumn));
            if(item == null && guard == null) {
                continue;
            }

            TreeNode5 node = Lookup.resolveNode(this.project, csv.getNextField(nodeColumn));
            if(node == null && guard == null) {
                continue;
            }

            Section group = Lookup.resolveGroup(this.project, csv.getNextField(groupColumn));
            if(group == null && guard == null) {
                continue;
            }

            String value = csv.getNextField(valueColumn);
            history.addEntry(node, item, group, value);
            if(guard != null) {
                break;
            }
        }

    }

    /**
     * The key cell is read only when its column exists, and the text cell likewise, so either
     * argument to the catalog lookup may be null. An unmatched item is passed by its key to
     * Log.logOnceX, and null is returned so that the caller skips the row.
     */
    private Item readItem(CsvReader csv, int itemColumn, int itemKeyColumn) {
        String itemKey = itemKeyColumn < 0?null:csv.getNextField(itemKeyColumn);
        String itemText = itemColumn < 0?null:csv.getNextField(itemColumn);
        Item item = DiagramRegistry.getDefaultCatalog().lookup(itemKey, itemText);
        if(item == null) {
            Log.logOnceX(itemKey);
        }

        return item;
    }

    // Decodes the obfuscated string table.
    static {
        // Each chunk is XORed char by char with key ^ a mask chosen by index mod 7. The char after
        // a chunk gives the next chunk's length. A second data part with its own key and first
        // length follows the first, and then the array is stored.
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 25;
        int key = 64;
        boolean lastPart = false;
        int position = -1;

        while(true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 12;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if(position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            if(lastPart) {
                break;
            }

            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 14;
            key = 20;
            position = -1;
        }

        strings = decoded;
    }
}

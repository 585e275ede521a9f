/*
 * Keeps one trimmed text per pair of TreeNode5 and Section, and copies all of them into a records
 * map keyed by SourceRecord.
 */
package app.tree;

public class ValueStore {

    private final DualKeyMap<TreeNode5, Section, String> values = new DualKeyMap<>();

    public int size() {
        return values.size();
    }

    public String getValue(TreeNode5 info, Section tag) {
        return values.get(info, tag);
    }

    void setValue(TreeNode5 info, Section tag, String value) {
        var state = Actions.getState();
        // Null or whitespace-only input removes the pair, while other input is stored trimmed, so
        // '  ab ' becomes 'ab'.
        if (value == null || value.trim().length() == 0) {
            values.remove(info, tag);
            if (state == null) {
                return;
            }
        }
        values.put(info, tag, value.trim());
    }

    /** Adds each text kept for the item to the records, under the record of its category and section. */
    void addRecords(TreeItem item, java.util.Map<SourceRecord, String> records) {
        for (java.util.Map.Entry<Pair<TreeNode5, Section>, String> e : values.asMap().entrySet()) {
            // Every record shares the given item; only the node and the section vary.
            records.put(new SourceRecord(e.getKey().getFirst(), item, e.getKey().getSecond()), e.getValue());
        }
    }
}

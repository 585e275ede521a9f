/*
 * Holds parallel lists of string keys and Condition values, built either from colon-separated text
 * or from one Selector stored under an empty key. Text with several items alternates key, value;
 * parse errors are shown in a dialog rather than thrown.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class KeyValueList {
    private final List<String> keys;
    private final List<Condition> values;

    public static KeyValueList fromString(String text) {
        // Null or empty text yields null, not an empty list, so callers must check for null.
        if (text == null || text.isEmpty()) return null;
        return new KeyValueList(text);
    }

    public static KeyValueList fromSource(Selector expr) {
        if (expr == null) return null;
        return new KeyValueList(expr);
    }

    private KeyValueList(String text) {
        String guard = Ranked.getBasePath();
        keys = new ArrayList<>();
        values = new ArrayList<>();
        try {
            List<String> items = Splitter.split(text, ':');
            // A single item, such as "x", has no key and is stored under "". For items [a, x, b,
            // y] the loop adds a→x then b→y. An odd count above one makes items.get(i + 1) throw
            // on the last key, which the outer catch reports while keeping the earlier pairs.
            if (items.size() == 1) {
                addEntry("", items.get(0));
            } else {
                for (int i = 0; i < items.size(); i += 2) {
                    String k = items.get(i);
                    String v = items.get(i + 1);
                    try {
                        addEntry(k, v);
                        // Further pairs are added only while Ranked.getBasePath() returned
                        // non-null; otherwise the constructor stops after the first pair.
                        if (guard == null) return;
                    } catch (Exception e) {
                        throw unwrap(e);
                    }
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(text, e);
        }
    }

    private KeyValueList(Selector expr) {
        keys = new ArrayList<>();
        values = new ArrayList<>();
        addSourceEntry("", expr);
    }

    private void addEntry(String k, String v) {
        Condition pred = new Condition(v);
        keys.add(k);
        values.add(pred);
    }

    private void addSourceEntry(String k, Selector expr) {
        Condition pred = Condition.of(expr);
        keys.add(k);
        values.add(pred);
    }

    @Override
    public String toString() {
        return "";
    }

    public List<String> getKeys() {
        return keys;
    }

    private static Exception unwrap(Exception e) { return e; }
}

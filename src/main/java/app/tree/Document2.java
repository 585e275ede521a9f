package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The shared texts of a bundle: each text stands once, and the cells of its
 * sheets refer to a text by its index.
 */
public class Document2 {
    /**
     * entries and indexes always agree: indexes maps each text to its position in entries.
     */
    private final List<String> entries = new ArrayList<>();
    private final Map<String, Integer> indexes = new HashMap<>();

    public Document2() {
    }

    /** Reads the shared texts file: each element under the root holds one text. */
    public Document2(File file) throws IOException {
        Element root = Page.parseXml(file);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only element children take an index; text and comments between them are skipped.
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                add(n.getTextContent());
            }
        }
    }

    /** Adds a text unless it is there; returns its index. */
    int add(String text) {
        // A repeated text keeps its first index: adding "a", "b", "a" gives 0, 1, 0.
        Integer index = indexes.get(text);
        if (index == null) {
            index = entries.size();
            entries.add(text);
            indexes.put(text, index);
        }
        return index;
    }

    String get(int index) {
        // An index outside 0 to getCount() - 1 throws.
        return entries.get(index);
    }

    /** The index of a text, or -1 when it is not there. */
    public int indexOf(String text) {
        Integer index = indexes.get(text);
        return index == null ? -1 : index;
    }

    public int getCount() {
        return entries.size();
    }

    public List<String> getEntries() {
        // A read-only view; it follows later additions.
        return Collections.unmodifiableList(entries);
    }
}

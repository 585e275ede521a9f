package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The two-key map behind the value stores and tree-node caches, and the table sort. */
class DualKeyMapAndSortTest {

    /** An entry is found by keys equal to the ones it was put with, through the map's reused lookup key. */
    @Test
    void dualKeyMapFindsAndRemovesByBothKeys() {
        DualKeyMap<String, Integer, String> map = new DualKeyMap<>();
        map.put("a", 1, "x");
        map.put("a", 2, "y");
        // A new String is a separate object, so the lookup must go by equality, not identity.
        assertEquals("x", map.get(new String("a"), 1));
        assertEquals("y", map.get("a", 2));
        assertNull(map.get("b", 1));
        assertEquals("x", map.remove("a", 1));
        assertNull(map.get("a", 1));
        assertEquals(1, map.size());
    }

    /** Sorting rows by a number column moves each row with its key, and leaves rows past the count alone. */
    @Test
    void sortDoublesAscendingListMovesRowsWithKeys() {
        List<String> rows = new ArrayList<>(List.of("c", "a", "b", "z"));
        double[] keys = {3.0, 1.0, 2.0, 0.0};
        // Only the first 3 rows are sorted. "z" and its key 0.0 stay at index 3 although that key
        // is the smallest.
        ArraySorter.sortDoublesAscendingList(3, keys, rows);
        assertEquals(List.of("a", "b", "c", "z"), rows);
        assertArrayEquals(new double[] {1.0, 2.0, 3.0, 0.0}, keys);
    }
}

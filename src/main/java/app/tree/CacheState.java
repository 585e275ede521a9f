/*
 * Holds two indexes that start at -1 and two Section maps keyed by Integer that start empty.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class CacheState {
    int firstIndex = -1;
    int secondIndex = -1;
    Map<Integer, Section> firstMap = new HashMap<>();
    Map<Integer, Section> secondMap = new HashMap<>();

    private CacheState() {
    }

    CacheState(PrivateCtorTag privateCtorTag) {
        this();
    }
}

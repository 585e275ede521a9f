package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ChargeMap {

    // Entries indexed by section
    private Map<Section, ChargeEntry> amounts = new HashMap<Section, ChargeEntry>();

    public ChargeEntry find(Section tag) {
        // A null section is looked up as the empty section
        if (tag == null) {
            tag = Section.EMPTY;
        }
        return amounts.get(tag);
    }
}

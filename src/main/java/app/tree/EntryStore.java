/*
 * Maps sections to snapshots; a null section is looked up as Section.EMPTY.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class EntryStore {
	private Map<Section,Snapshot> entries;

	public EntryStore() {
		entries = new HashMap<Section,Snapshot>();
	}
	
	public Snapshot getEntry(Section date) {
		if (date == null) date = Section.EMPTY;
		return entries.get(date);
	}

}

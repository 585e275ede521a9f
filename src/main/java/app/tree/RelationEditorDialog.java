/*
 * Edits a resource's relations and tags as a single set of chosen nodes, in a modal dialog opened
 * by the constructor. The current choices are gathered into original, and a copy called working is
 * handed to a LinkPanel. On OK, the relation store and the tag collection are rebuilt from
 * working.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

public class RelationEditorDialog {
	private final Set original;
	private final Set working;

	public RelationEditorDialog(Resource resource,
			boolean singleSelect,
			GraphicsConfiguration gc) {
		original = new HashSet();
		final NameSet rels = resource.getRelations();
		Iterator iter = rels.getRegistry().getNodeList().iterator();
		while (iter.hasNext()) {
			NameNode name = (NameNode)iter.next();
			if (rels.getStore().contains(name)) {
				original.add(name);
			}
		}
		// Tags are kept in the same selection set as the relations:
		final Collection tags = resource.getTags();
		original.addAll(tags);
		// Make an editable copy which will be discarded on cancel:
		working = new HashSet(original);
		LinkPanel rp = new LinkPanel(rels, working, singleSelect);
		SizedScrollPane17 sp = new SizedScrollPane17(this, rp, rp);
		if (JOptionPane.showConfirmDialog(Strings.ownerFrame(gc), sp,
				Strings.localize(title),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			// Relations are cleared and then re-selected by walking the registry, so a node in
			// working that the registry does not list is not written back.
			rels.clear();
			iter = rels.getRegistry().getNodeList().iterator();
			boolean cont = false;
			while (iter.hasNext()) {
				NameNode name = (NameNode)iter.next();
				cont = working.contains(name);
				if (cont) {
					rels.getStore().select(name);
				}
			}
			tags.clear();
			// Tags are refilled only from the flattened scope list, so any working entry outside
			// that list is dropped.
			iter = ScopeLoader.getFlattened().iterator();
			cont = iter.hasNext();
			while (cont) {
				final ScopeNode sn = (ScopeNode)iter.next();
				if (working.contains(sn)) {
					tags.add(sn);
				}
				cont = iter.hasNext();
			}
		}
	}
	/**
	 * A null or empty original counts as changed once working has entries. An emptied working
	 * counts as changed when original had any entries. Otherwise the two sets are compared for
	 * equality.
	 */
	public boolean hasChanges() {
		if ((original == null) || original.isEmpty()) {
			return working.size() > 0;
		}
		if (working.isEmpty()) {
			return true;
		}
		return !original.equals(working);
	}
	private static final String title = "";
}

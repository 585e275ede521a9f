package app.tree;

import java.io.File;

/**
 * Imports an item element of an opened model file into the project's outline: the item, with the
 * items below it, is filed under the group named after the file, which is made when missing.
 */
final class ItemHandler {

	private ItemHandler() {
	}

	static void handle(DocumentViewer host, Node entry, File file) {
		OutlineTree outline = host.getRegistry();
		String name = file.getName();
		// Groups are found by the file name alone, so files with the same name from different
		// folders share one group.
		NamedElement group = outline.findGroup(name);
		if (group == null) {
			group = new NamedElement(outline, name, name);
			outline.addGroup(group);
		}
		group.attachTo(MindMapNode.fromXml(host, entry, null, null, null));
		// Notified after the item is attached, so views see the new item.
		host.structureChanged();
	}
}

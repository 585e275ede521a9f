package app.tree;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Fills a popup's submenu with the tags an item carries for a program, an entry each, for the user to read. */
final class MenuUtil {
	private MenuUtil() {
	}

	/** Lists the item's tags for the program in the menu; a greyed "None" when it has none or there is no program. */
	static void populate(JMenu menu, TreeItem item, TreeNode5 program) {
		// Cleared first, so refilling the same submenu never stacks old entries.
		menu.removeAll();
		// A missing item or program leads to the "None" entry rather than a failure.
		ItemSelection2 tags = item == null || program == null ? null : item.resolveFor(program);
		if (tags == null || tags.isEmpty()) {
			JMenuItem none = new JMenuItem(Strings.lookup("None"));
			none.setEnabled(false);
			menu.add(none);
			return;
		}
		for (LabeledItem tag : tags) {
			JMenuItem entry = new JMenuItem(tag.toString());
			// Disabled, so the submenu only shows the tags and acts on none of them.
			entry.setEnabled(false);
			menu.add(entry);
		}
	}

	/**
	 * Does exactly what populate does.
	 */
	static void setup(JMenu menu, TreeItem item, TreeNode5 program) {
		populate(menu, item, program);
	}

	static void fillMenu(JMenu menu, TreeItem item, TreeNode5 program) {
		populate(menu, item, program);
	}
}

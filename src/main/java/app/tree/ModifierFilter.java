package app.tree;

import java.util.EnumSet;
import java.util.Locale;

/** The categories of threat origin an asset node is open to, which scopes filter assets by. */
public enum ModifierFilter {
	NATURAL, INDUSTRIAL, ERROR, ATTACK;

	/** The constant a name gives, in any case; null for an unknown name. */
	public static ModifierFilter parse(String name) {
		try {
			// Surrounding spaces and case are ignored, so " natural " gives NATURAL.
			return valueOf(name.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	/** Reads the element's "category" list into the set, in place of what it held; unknown names are logged. */
	public static void load(EnumSet<ModifierFilter> set, Node node) {
		// Without the attribute, the set keeps what it held.
		if (!node.hasAttr("category")) {
			return;
		}
		// Cleared only once the attribute is known to exist. Unknown names are left out rather
		// than kept from before.
		set.clear();
		for (String name : Splitter.split(node.getAttr("category"))) {
			ModifierFilter value = parse(name);
			if (value == null) {
				Log.logError("category: " + name);
			} else {
				set.add(value);
			}
		}
	}
}

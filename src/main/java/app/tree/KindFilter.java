package app.tree;

import java.util.EnumSet;
import java.util.Locale;

/** The kinds of asset a node is, which scopes filter assets by. */
public enum KindFilter {
	ESSENTIAL, DATA, SERVICE, SOFTWARE, HARDWARE, NETWORK, MEDIA, EQUIPMENT, FACILITY, PERSONNEL;

	/** The constant a name gives, in any case; null for an unknown name. */
	public static KindFilter parse(String name) {
		try {
			// A null name throws NullPointerException in trim, which is caught, so null gives null
			// just like an unknown name.
			return valueOf(name.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	/** Reads the element's "kind" list into the set, in place of what it held; unknown names are logged. */
	public static void load(EnumSet<KindFilter> set, Node node) {
		// Without the attribute the set keeps what it already held.
		if (!node.hasAttr("kind")) {
			return;
		}
		// Once the attribute exists the set is cleared, even if every name in it turns out
		// unknown.
		set.clear();
		for (String name : Splitter.split(node.getAttr("kind"))) {
			KindFilter value = parse(name);
			if (value == null) {
				Log.logError("kind: " + name);
			} else {
				set.add(value);
			}
		}
	}
}

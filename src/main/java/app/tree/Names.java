package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The named lists of the primary symbol registry: a type has lists when the registry
 * holds a name for it, and its lists are the names below that one. A list's keys in a
 * scope are the keys of the assets the scope weights under the list's name.
 */
final class Names {

	private Names() {
	}

	static boolean isRegistered(String typeName) {
		return typeName != null && DiagramRegistry.getPrimaryProvider().find(typeName) != null;
	}

	/** The names of the type's lists; none when the type has no lists. */
	static List<String> getNames(String typeName) {
		List<String> names = new ArrayList<>();
		// A null type name yields an empty list without a lookup.
		NameNode type = typeName == null ? null : DiagramRegistry.getPrimaryProvider().find(typeName);
		if (type != null) {
			for (NameNode list : type.getExposedChildren())
				names.add(list.getName());
		}
		return names;
	}

	/** The keys of the assets the scope weights under the list's name; none for an unknown name or scope. */
	static Set<String> getKeys(ResourceIndex scope, String listName) {
		Set<String> keys = new HashSet<>();
		NameNode list = DiagramRegistry.getPrimaryProvider().find(listName);
		// An unknown list name or a null scope gives an empty set. The result is always a fresh
		// set.
		if (scope == null || list == null)
			return keys;
		Map<AssetNode, ?> weights = scope.getWeights(list);
		// A scope with no weights for the list counts as having no assets.
		Collection<AssetNode> assets = weights == null ? List.of() : weights.keySet();
		for (AssetNode asset : assets)
			keys.add(asset.getKey());
		return keys;
	}
}

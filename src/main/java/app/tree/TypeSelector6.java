package app.tree;

/** The signature selector read from an element: the asset keys, comma separated. */
public class TypeSelector6 extends SignatureSetFilter {

	TypeSelector6(Node e) {
		super(readAssets(e));
	}

	private static ItemSelection readAssets(Node e) {
		ItemSelection out = new ItemSelection();
		for (String key : Splitter.split(e.getNodeName())) {
			AssetNode a = AssetRegistry.find(key);
			// Keys the registry doesn't find are skipped without notice.
			if (a != null)
				out.add(a);
		}
		return out;
	}
}

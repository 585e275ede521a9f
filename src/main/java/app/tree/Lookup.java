package app.tree;

/** Finds the program's named things by their names. */
final class Lookup {

	/**
	 * Holds only static lookups and is never instantiated.
	 */
	private Lookup() {
	}

	/** Logs a fault met while looking things up or drawing them. */
	static void report(Exception e) {
		DebugLog.log(e);
	}

	/** The name node of the primary symbol registry with this name, or null. */
	static NameNode resolve(String name) {
		return DiagramRegistry.getPrimaryProvider().find(name);
	}

	/** The item of the default catalog with this name, or null. */
	static Item findItem(String name) {
		return DiagramRegistry.getDefaultCatalog().getNode(name);
	}

	/**
	 * Same as findItem(String). Several methods below are other names for one lookup, so changing
	 * that lookup changes all of them.
	 */
	static Item resolveItem(String name) {
		return findItem(name);
	}

	/** The name node of the primary symbol registry with this name, or null. */
	static NameNode findNameNode(String name) {
		return resolve(name);
	}

	/** The asset with this key, or null. */
	static AssetNode findAssetNode(String key) {
		return AssetRegistry.find(key);
	}

	/** The document's section with this name: the empty section for an empty name, else null when none has it. */
	static Section findSection(DocumentViewer context, String name) {
		// A null name finds nothing. An empty one gives Section.EMPTY without searching.
		if (name == null)
			return null;
		return name.isEmpty() ? Section.EMPTY : context.getSearch().find(name);
	}

	/** The category (plug-in node) of the document with this name, or null. */
	static TreeNode5 findCategory(DocumentViewer viewer, String name) {
		// Names match ignoring case, and the first in plug-in list order wins. name must not be
		// null; findCategory2 checks that.
		for (TreeNode5 node : viewer.getPluginList()) {
			if (name.equalsIgnoreCase(node.getName())) {
				return node;
			}
		}
		return null;
	}

	/** The category (plug-in node) of the document with this name, or null, also for no name. */
	static TreeNode5 findCategory2(DocumentViewer viewer, String name) {
		return name == null ? null : findCategory(viewer, name);
	}

	/** The document's section with this name, as {@link #findSection} finds it. */
	static Section findGroup(DocumentViewer context, String name) {
		return findSection(context, name);
	}

	/** The series item of the document with this label, or null, also for no label. */
	static SeriesItem findChoice(DocumentViewer viewer, String label) {
		return label == null ? null : findSeriesItem(viewer, label);
	}

	/** The catalog's item with this name, or null. */
	static Item findItem(NodeTree catalog, String name) {
		// A null catalog or name gives null.
		return catalog == null || name == null ? null : catalog.getNode(name);
	}

	/** The asset with this key, else the one nearest to it, or null. */
	static AssetNode findAsset(String key) {
		AssetNode node = AssetRegistry.find(key);
		// The nearest asset is tried only when no exact key matches.
		return node != null ? node : AssetRegistry.findNearest(key);
	}

	/** The channel entry of the document with this title, or null. */
	static Resource findResource(DocumentViewer viewer, String title) {
		// Channels are searched in Category4 order, and the first title match wins; title must not
		// be null.
		for (Category4 channel : Category4.values()) {
			for (Resource r : viewer.getChannel(channel).getEntries()) {
				if (title.equalsIgnoreCase(r.getTitle())) {
					return r;
				}
			}
		}
		return null;
	}

	/** The series item of the document with this label, or null. */
	static SeriesItem findSeriesItem(DocumentViewer viewer, String label) {
		// Matches ignoring case; label must not be null, which findChoice checks.
		for (SeriesItem item : viewer.getTimer().getItems()) {
			if (label.equalsIgnoreCase(item.getLabel())) {
				return item;
			}
		}
		return null;
	}

	/** The outline item of the document with this label, or null. */
	static MindMapNode findNode(DocumentViewer viewer, String label) {
		return viewer.getRegistry().findItem(label);
	}

	/** The outline group of the document with this name, or null. */
	static NamedElement findNamedElement(DocumentViewer viewer, String name) {
		return viewer.getRegistry().findGroup(name);
	}

	/** The edge kind with this name, or null. */
	static Edge findEdge(DocumentViewer viewer, String name) {
		for (Edge edge : Edge.values()) {
			// The comparison runs on the edge's name, so a null name matches nothing instead of
			// throwing.
			if (edge.name().equalsIgnoreCase(name)) {
				return edge;
			}
		}
		return null;
	}

	/** The column with this key, or null. */
	static Column findColumn(String key) {
		return ItemRegistry.findItem(key);
	}

	/** The document's labeled item with this name, or null. */
	static LabeledItem findItem(DocumentViewer context, String name) {
		// A null name gives null without asking the logger.
		return name == null ? null : context.getLogger().get(name);
	}

	/** The document's category with this name, or null. */
	static TreeNode5 findColumn(DocumentViewer context, String name) {
		// Asks getPlugins() directly rather than scanning getPluginList() as findCategory does.
		return context.getPlugins().getNode(name);
	}

	/** The column with this key, or null. */
	static Column find(String key) {
		return findColumn(key);
	}

	/** The name node of the primary symbol registry with this name, or null. */
	static NameNode findNode(String name) {
		return resolve(name);
	}

	/** The document's category (plug-in node) with this name, or null. */
	static TreeNode5 findTreeNode(DocumentViewer context, String name) {
		return findColumn(context, name);
	}

	/** The outline item of the document with this label, or null. */
	static MindMapNode findMindMapNode(DocumentViewer viewer, String label) {
		return findNode(viewer, label);
	}

	/** The scope rule with this name, or null. */
	static ScopeNode findScopeNode(String name) {
		return ScopeLoader.findNode(name);
	}

	/** The document's category (plug-in node) with this name, or null: the node command handler's name. */
	static TreeNode5 resolveNode(DocumentViewer context, String name) {
		return findColumn(context, name);
	}

	/** The document's labeled item (tag) with this name, or null. */
	static LabeledItem resolveEdge(DocumentViewer context, String name) {
		return findItem(context, name);
	}

	/** The document's section with this name, as {@link #findSection} finds it. */
	static Section resolveGroup(DocumentViewer context, String name) {
		return findSection(context, name);
	}

	/** The entry's item with this key, else the one with this title, or null. */
	static TreeNode4 resolveItem(DocumentViewer context, Topic entry, String name) {
		TreeNode4 item = entry.getItem(name);
		// A match by key wins over one by title.
		return item != null ? item : entry.findNode(name);
	}

	/** The name node of the primary symbol registry with this name, or null. */
	static NameNode findByName(String name) {
		return resolve(name);
	}

	/**
	 * Same lookup as resolve(String).
	 */
	static NameNode findName(String name) {
		return resolve(name);
	}

	/** The asset (view) with this key, or null. */
	static AssetNode findView(String key) {
		return AssetRegistry.find(key);
	}

	/** The item of the default catalog with this name, or null. */
	static Item findLink(String name) {
		return findItem(name);
	}

	/** The document's category (plug-in node) a report target names, or null. */
	static TreeNode5 findTarget(DocumentViewer context, String name) {
		return findColumn(context, name);
	}

	/** The document's topic with this name, or null. */
	static Topic findTopic(DocumentViewer context, String name) {
		return context.findEntry(name);
	}

	/**
	 * Same as findColumn(String).
	 */
	static Column columnFor(String key) {
		return findColumn(key);
	}

	static ScopeNode findScope(String name) {
		return findScopeNode(name);
	}

	static MindMapNode findMap(DocumentViewer viewer, String label) {
		return findNode(viewer, label);
	}
}

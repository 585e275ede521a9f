package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named bindings of a topic or of the catalog: each binding element of a
 * definition names a binding and lists the items bound under it.
 */
public class OptionSet {
	static final String BINDING = "binding";
	static final String NAME = "name";
	static final String ITEM = "item";

	private final DocumentViewer owner;
	private final Map<String, BindingModel> models = new LinkedHashMap<>();
	/* item names read for each binding, bound once the catalog is there */
	private final Map<BindingModel, List<String>> pending = new LinkedHashMap<>();

	public OptionSet(DocumentViewer owner) {
		this.owner = owner;
	}

	/**
	 * Reads the binding elements of a definition; each item element names an
	 * item of the catalog, bound when the bindings are first asked for.
	 */
	public void load(Node node) {
		if (node == null)
			return;
		for (Node binding : node.getElementsByName(BINDING)) {
			String name = binding.getAttr(NAME);
			// A binding without a name is skipped.
			if (name == null)
				continue;
			BindingModel model = new BindingModel(name, owner);
			List<String> names = new ArrayList<>();
			for (Node ref : binding.getElementsByName(ITEM))
				names.add(ref.getNodeName());
			// The model is listed at once; its items are bound only later, when bindPending runs.
			add(model);
			pending.put(model, names);
		}
	}

	private void bindPending() {
		if (pending.isEmpty())
			return;
		NodeTree catalog = DiagramRegistry.getDefaultCatalog();
		for (Map.Entry<BindingModel, List<String>> e : pending.entrySet()) {
			for (String name : e.getValue()) {
				Item item = catalog.getNode(name);
				// Names not found in the default catalog are skipped without notice.
				if (item != null)
					e.getKey().apply(item);
			}
		}
		// Cleared so that each name is bound only once.
		pending.clear();
	}

	public void add(BindingModel model) {
		// A model whose name is already present replaces the earlier one.
		models.put(model.getName(), model);
	}

	public BindingModel find(String name) {
		bindPending();
		return models.get(name);
	}

	public BindingModel findRule(String name) {
		return find(name);
	}

	public Collection<BindingModel> getModels() {
		bindPending();
		// A copy of the current models, so later additions don't show in it.
		return Collections.unmodifiableCollection(new ArrayList<>(models.values()));
	}
}

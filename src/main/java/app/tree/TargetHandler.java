package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the target list that a report template keeps under an element's key
 * (the list that completions and later elements read): the default selection,
 * a scope, the current section or group, all sections, or a join or merge of
 * kept lists.
 */
class TargetHandler {

	private final ExportContext context;
	private final String key;

	TargetHandler(ExportContext context) {
		this.context = context;
		ElementNode element = context.getElement();
		String k = element == null ? null : element.getAttr("key");
		// The element's own "key" attribute wins; without an element or that attribute, the
		// context's current key is used.
		this.key = k != null ? k : context.currentKey();
	}

	/** The sections the element names, else all. */
	void handleDefault() {
		context.keepTargets(key, context.getSections(context.getTypes()));
	}

	/** The sections whose names start with the scope; the current section, else the last search result, when there is none. */
	void handleScoped(String scope) {
		List<Section> targets = new ArrayList<Section>();
		if (scope == null) {
			Section section = context.getSectionOrLast();
			if (section != null) {
				targets.add(section);
			}
		} else {
			for (Section section : context.getAllSections()) {
				if (section.getName() != null && section.getName().startsWith(scope)) {
					targets.add(section);
				}
			}
		}
		context.keepTargets(key, targets);
	}

	/** The section the loop around the element is at. */
	void handleSection() {
		Section section = context.getSection();
		// Both lists are new, so nothing kept under another key is shared; the single-section list
		// cannot grow.
		context.keepTargets(key, section == null ? new ArrayList<Section>() : Collections.singletonList(section));
	}

	/** The sections the element names; none when it names none. */
	void handleGroup() {
		List<Section> named = context.getTypes();
		// The list from getTypes is kept itself, not a copy.
		context.keepTargets(key, named == null ? new ArrayList<Section>() : named);
	}

	void handleAll() {
		context.keepTargets(key, context.getAllSections());
	}

	/** The lists kept under the names the element's text gives, one after the other. */
	void handleJoin() {
		// Joining keeps duplicates and the order of the names; names are split from the node name
		// and trimmed.
		List<Object> joined = new ArrayList<Object>();
		for (String name : Splitter.split(context.getElement().getNodeName())) {
			joined.addAll(context.getTargetGroup(name.trim()));
		}
		context.keepTargets(key, joined);
	}

	/** The list kept under the key with the sections the element names added, each once. */
	void handleMerge() {
		// Starts from a copy, so the list kept before is not changed in place; equal sections are
		// added once.
		List<Object> merged = new ArrayList<Object>(context.getTargetGroup(key));
		List<Section> named = context.getTypes();
		if (named != null) {
			for (Section section : named) {
				if (!merged.contains(section)) {
					merged.add(section);
				}
			}
		}
		context.keepTargets(key, merged);
	}

	/** A command's target item alone. */
	void handle(MindMapNode target) {
		context.keepTargets(key, Collections.singletonList(target));
	}
}

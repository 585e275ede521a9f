package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a report template offers to complete from: a list that an
 * earlier element kept under the element's key, as sections (entries),
 * targets or series items (values).
 */
public class CompletionSource extends ItemGroup {

	private final List<Object> items;

	private CompletionSource(ExportContext context, List<?> kept) {
		super(context.getElementNode());
		// This copies the list, so later changes to the kept list leave this source as it was.
		this.items = new ArrayList<Object>(kept);
	}

	/** The sections kept under the element's key. */
	static CompletionSource forEntries(ExportContext context) {
		return new CompletionSource(context, context.getSectionGroup(keyOf(context)));
	}

	/** The series items kept under the element's key. */
	static CompletionSource forValues(ExportContext context) {
		return new CompletionSource(context, context.getSeriesItemGroup(keyOf(context)));
	}

	/** The targets kept under the element's key. */
	static CompletionSource forTargets(ExportContext context) {
		return new CompletionSource(context, context.getTargetGroup(keyOf(context)));
	}

	/**
	 * byName, byKey and byValue are other names for the entries, targets and values sources.
	 */
	static CompletionSource byName(ExportContext context) {
		return forEntries(context);
	}

	static CompletionSource byKey(ExportContext context) {
		return forTargets(context);
	}

	static CompletionSource byValue(ExportContext context) {
		return forValues(context);
	}

	/** The first list kept under the element's key: its sections, else its targets, else its series items. */
	public static CompletionSource create(ConfigSource context) {
		CompletionSource source = forEntries(context);
		if (source.count() == 0)
			source = forTargets(context);
		if (source.count() == 0)
			source = forValues(context);
		return source;
	}

	private static String keyOf(ExportContext context) {
		ElementNode element = context.getElementNode();
		String key = element == null ? null : element.getAttr("key");
		// The element's own key attribute wins. Without an element or the attribute, the context's
		// current key is used.
		return key != null ? key : context.currentKey();
	}

	@Override
	String describe() {
		// Without a label the source describes itself as "Completions".
		return getLabel() != null ? getLabel() : "Completions";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<Object> items() {
		// This returns a copy, so callers cannot change the kept items.
		return new ArrayList<Object>(items);
	}

	@Override
	String formatItem(Object item) {
		return ValueFormatter.describeNamed(getLabel(), item);
	}
}

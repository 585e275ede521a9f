package app.tree;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The condition a topic puts on the items it paints: a selector read from the topic file,
 * a criterion parsed from a locator element, or a plain name.
 */
public class Condition {

	private final Selector selector;
	private final Criterion criterion;
	private final String name;

	public Condition(Selector selector) {
		this(selector, null, null);
	}

	public Condition(String name) {
		this(null, null, name);
	}

	/**
	 * Each public way in sets exactly one of the three fields.
	 */
	private Condition(Selector selector, Criterion criterion, String name) {
		this.selector = selector;
		this.criterion = criterion;
		this.name = name;
	}

	/** The condition of the given selector, or null without one. */
	public static Condition of(Selector selector) {
		return selector == null ? null : new Condition(selector);
	}

	/** The condition the given locator element describes, or null when it holds none. */
	public static Condition parse(Node node) {
		if (node == null)
			return null;
		Criterion c = Criterion.parse(node);
		return c == null ? null : new Condition(null, c, null);
	}

	/** The names the condition reads. */
	public Set<NameNode> getNames() {
		// A criterion takes precedence over a name.
		if (criterion != null)
			return criterion.getInputs();
		if (name != null) {
			// The name is looked up through the primary provider, and an unknown name gives the
			// empty set.
			NameNode n = DiagramRegistry.getPrimaryProvider().find(name);
			if (n != null)
				return Collections.singleton(n);
		}
		// Each call returns a new mutable set.
		return new HashSet<>();
	}

	/** The columns the condition reads. */
	public Set<Column> getColumns() {
		return criterion != null ? criterion.getOutputs() : new HashSet<>();
	}

	/** The tables the condition selects. */
	public ItemSelection getSelection() {
		if (criterion != null)
			return criterion.getRange();
		// With neither a criterion nor a selector, the selection is empty.
		return selector != null ? selector.getBounds() : new ItemSelection();
	}

	@Override
	public String toString() {
		// A selector is printed first, then a criterion, else the plain name.
		if (selector != null)
			return selector.toString();
		if (criterion != null) {
			StringBuilder sb = new StringBuilder();
			criterion.appendTo(sb);
			return sb.toString();
		}
		return name;
	}
}

package app.tree;

import java.util.LinkedHashSet;
import java.util.Set;

/** A selector that holds when one of the fields is set in the scope: it has a precision there. */
public class FieldSetFilter extends Selector {
	private final Set<Column> fields;

	public FieldSetFilter(Set<Column> fields) {
		this.fields = fields;
	}

	/** The fields named in a comma list; unknown names are left out. */
	static Set<Column> readFields(Node e) {
		Set<Column> out = new LinkedHashSet<>();
		for (String name : Splitter.split(e.getNodeName())) {
			Column c = ItemRegistry.findItem(name);
			// Unknown names are left out; the set keeps the first-seen order and drops duplicates.
			if (c != null)
				out.add(c);
		}
		return out;
	}

	static boolean isSet(FlagScope scope, Column field) {
		int[] depths = scope.getDepths();
		int index = field.getIndex();
		// A field whose index lies outside the scope's depths counts as unset instead of failing;
		// set means a depth above 0.
		return index >= 0 && index < depths.length && depths[index] > 0;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("field ").append(fields).append('\n');
	}

	@Override
	public boolean matches(FlagScope scope) {
		for (Column f : fields) {
			if (isSet(scope, f))
				return true;
		}
		// With no fields the selector never holds.
		return false;
	}
}

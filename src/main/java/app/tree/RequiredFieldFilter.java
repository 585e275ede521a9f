package app.tree;

import java.util.Set;

/** A selector that holds when every one of the fields is set in the scope. */
public class RequiredFieldFilter extends Selector {
	private final Set<Column> fields;

	public RequiredFieldFilter(Set<Column> fields) {
		this.fields = fields;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("required ").append(fields).append('\n');
	}

	@Override
	public boolean matches(FlagScope scope) {
		// An empty set of fields always matches.
		for (Column f : fields) {
			if (!FieldSetFilter.isSet(scope, f))
				return false;
		}
		return true;
	}
}

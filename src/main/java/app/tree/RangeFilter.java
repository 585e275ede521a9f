package app.tree;

/**
 * A selector that holds when the precision of a field in the scope lies in a
 * range; without a field, the highest precision of all is taken. A guard
 * selector, when given, must hold too.
 */
public class RangeFilter extends Selector {
	private final Column field;
	private final Selector guard;
	private final Context2 range;

	public RangeFilter(Column field, Selector guard, Context2 range) {
		this.field = field;
		this.guard = guard;
		this.range = range;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("range ").append(range).append('\n');
		if (guard != null)
			guard.appendTo(depth + 1, sb);
	}

	@Override
	public boolean matches(FlagScope scope) {
		// The guard is checked first, so a failing guard skips the depth lookup.
		if (guard != null && !guard.matches(scope))
			return false;
		int[] depths = scope.getDepths();
		int value = 0;
		if (field != null) {
			int index = field.getIndex();
			// A field index outside the scope's depths counts as precision 0.
			value = index >= 0 && index < depths.length ? depths[index] : 0;
		} else {
			// With no depths, the highest stays 0.
			for (int d : depths)
				value = Math.max(value, d);
		}
		// Holds only when scale gives 0 for the value.
		return range.scale(value) == 0;
	}
}

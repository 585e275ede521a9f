package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A selector that holds when every one of its parts holds. */
public class AllOfFilter extends Selector {
	private final List<Selector> parts = new ArrayList<>();

	public AllOfFilter() {
	}

	public AllOfFilter(List<Selector> parts) {
		for (Selector s : parts)
			add(s);
	}

	/** Reads the parts from the child elements. */
	AllOfFilter(Node e) {
		for (Node child : e.getChildElements())
			add(Selector.createFromElement(child));
	}

	public void add(Selector part) {
		// Null parts are dropped, so they never make the selector fail.
		if (part != null)
			parts.add(part);
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("all\n");
		// Each part is written one level deeper than "all".
		for (Selector s : parts)
			s.appendTo(depth + 1, sb);
	}

	@Override
	public boolean matches(FlagScope scope) {
		// Stops at the first part that fails. With no parts, the selector holds.
		for (Selector s : parts) {
			if (!s.matches(scope))
				return false;
		}
		return true;
	}
}

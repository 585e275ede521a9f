/*
 * Maps strings to 1-based positions, adding each new string only once.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class StringIndex {

	private List<String> values = new ArrayList<String>();

	public int addOrGetIndex(String val) {
		int index = values.indexOf(val);
		if (index >= 0)
			return 1 + index;

		values.add(val);
		return values.size();
	}

	public int size() {
		return values.size();
	}

	public String valueAt(int pos) {
		try {
			// Position 0 or a position past the end returns an empty string through the catch.
			return values.get(pos - 1);
		} catch (Exception e) {
			return "";
		}
	}

}

package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The categories a profile can cover, in three headings of the
 * {@link CategoryTree}; each is known by its code.
 */
public enum Category3 {
	/**
	 * The number picks the heading: 1 first, 2 second, 3 third. Each list keeps declaration order.
	 */
	PR(1), DR(1), EL(1), IM(1), CR(1), RC(1), DC(1), MN(1), AD(2), AW(2), CERT(3), STD(3), PROC(3);

	private final int heading;

	Category3(int heading) {
		this.heading = heading;
	}

	/** The code shown for the category. */
	public String getLabel() {
		return name();
	}

	public static List<Category3> itemsOfFirst() {
		return itemsOf(1);
	}

	public static List<Category3> itemsOfSecond() {
		return itemsOf(2);
	}

	public static List<Category3> itemsOfThird() {
		return itemsOf(3);
	}

	private static List<Category3> itemsOf(int heading) {
		List<Category3> result = new ArrayList<Category3>();
		for (Category3 c : values()) {
			if (c.heading == heading)
				result.add(c);
		}
		return result;
	}

	/** The category with the code, in any case; an unknown code is an error. */
	public static Category3 of(String code) {
		if (code == null)
			throw new IllegalArgumentException();
		// The code is upper-cased with the root locale so matching does not depend on the default
		// locale. An unknown code makes valueOf throw IllegalArgumentException.
		return valueOf(code.trim().toUpperCase(Locale.ROOT));
	}
}

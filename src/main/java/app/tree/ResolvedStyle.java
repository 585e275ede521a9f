/*
 * Describes what one attribute binding contributes to one column of a mind map node, for use
 * wherever a Card is expected. The constructor computes every amount once, in a base set and a set
 * multiplied by the binding's scale, and no method changes them afterwards. The accessors taking a
 * Section return the base value when the group is absent and otherwise choose by whether the
 * viewer's browser reports the binding as applying to that group. Many Card members are fixed: no
 * suit, tally or state, weight 1, no-op reset and apply, empty history.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

public class ResolvedStyle implements Card {
	private final AttributeBinding owner;
	private Magnitude baseValue;
	private Magnitude scaledValue;
	private Measure base;
	private Measure scaled;
	private ColorScale rate;
	private ColorScale scaledRate;
	private Measure baseTotal;
	private Measure scaledTotal;
	private final Column column;
	private final DocumentViewer context;

	/**
	 * coverage is a percentage of the node's amount in this column; zero coverage or a zero amount
	 * gives empty measures and a zero rate, and the scaled set is then the same objects as the
	 * base set.
	 */
	public ResolvedStyle(AttributeBinding o, Column column, int coverage) {
		owner = o;
		MindMapNode ownerNode = o.getOwner();
		this.column = column;
		context = ownerNode.map;
		context.getSession();
		float scale = o.getScale();

		// The weight itself is the score, and the weight times the scale is the scaled score.
		baseValue = Magnitude.of(o.getWeight());
		scaledValue = Magnitude.of(o.getWeight() * scale);
		Measure r_co = ownerNode.getAmount(this.column);
		double cov = Measure.toDouble(r_co);
		if (cov == 0 || coverage == 0) {
			base = Measure.EMPTY;
			rate = Rating2.ZERO;
			baseTotal = Measure.EMPTY;
			scaled = base;
			scaledRate = rate;
			scaledTotal = baseTotal;
		} else {
			double amount = cov;
			base = r_co;
			// Only values below 100 reduce the amount; 100 or more keeps the node's own measure as
			// the base. For example, an amount of 40 at coverage 25 gives 10.
			if (coverage < 100) {
				amount = cov * ((double) coverage) / ((double) 100);
				base = Measure.cachedOf(context, amount);
			}
			// Continuing the example with scale 2, the base total is 10 times the weight, the
			// scaled amount is 20, and the scaled rate compares 20 to twice the weight.
			rate = Rating2.fromRatio(amount, o.getWeight());
			baseTotal = Measure.cachedOf(context, amount * o.getWeight());
			scaled = Measure.cachedOf(context, amount * scale);
			scaledRate = Rating2.fromRatio(amount * scale, o.getWeight() * scale);
			// The scale appears twice because both the amount and the weight are scaled, so the
			// example gives 10 * 2 * weight * 2, that is 40 times the weight.
			scaledTotal = Measure.cachedOf(context, amount * scale * o.getWeight()
					* scale);
		}
	}

	@Override
	public MindMapNode getRank() {
		return owner.getOwner();
	}

	@Override
	public AssetElement getColor() {
		return owner.getTemplate();
	}

	@Override
	public AssetNode getSuit() {
		return null;
	}

	@Override
	public AssetFace getFace() {
		return owner.getTemplate();
	}

	@Override
	public Column getCategory() {
		return column;
	}

	@Override
	public Key getTally(Section group) {
		return null;
	}

	@Override
	public Magnitude getScore() {
		if (baseValue == null) {
			return Magnitude.NOT_APPLICABLE;
		}
		return baseValue;
	}

	@Override
	public Magnitude scoreWith(Section group) {
		if (Section.isAbsent(group)) {
			return getScore();
		}

		if (scaledValue == null) {
			return Magnitude.NOT_APPLICABLE;
		}
		if (context.getBrowser().appliesTo(owner, group)) {
			return Magnitude.NOT_APPLICABLE;
		}
		return scaledValue;
	}

	@Override
	public Measure getTotal() {
		if (base == null) {
			return Measure.EMPTY;
		}
		return base;
	}

	@Override
	public Measure totalWith(Section group) {
		if (Section.isAbsent(group)) {
			return getTotal();
		}
		if (scaled == null) {
			return Measure.EMPTY;
		}
		if (context.getBrowser().appliesTo(owner, group)) {
			return scaled;
		}
		return Measure.EMPTY;
	}

	@Override
	public ColorScale getRating() {
		return rate;
	}

	@Override
	public ColorScale rate(Section group) {
		if (Section.isAbsent(group)) {
			return rate;
		}
		if (context.getBrowser().appliesTo(owner, group)) {
			return scaledRate;
		}
		return ColorScale.ZERO_LEVEL;
	}

	@Override
	public Measure getBonus() {
		if (baseTotal == null) {
			return Measure.EMPTY;
		}
		return baseTotal;
	}

	@Override
	public Measure bonusWith(Section group) {
		if (Section.isAbsent(group)) {
			return getBonus();
		}
		if (scaledTotal == null) {
			return Measure.EMPTY;
		}
		if (context.getBrowser().appliesTo(owner, group)) {
			return scaledTotal;
		}
		return Measure.EMPTY;
	}

	@Override
	public Weight2 getStrength() {
		return Weight2.of(owner.levelOf(column));
	}

	@Override
	public Bounds getKind() {
		return Bounds.of(owner.levelOf(column));
	}

	@Override
	public double weightWith(Section group) {
		return 0;
	}

	@Override
	public int getWeight() {
		return 1;
	}

	@Override
	public Slot getState() {
		return null;
	}

	@Override
	public void reset() {

	}

	@Override
	public void apply(TreeItem rule) {

	}

	@Override
	public List<TreeItem> getHistory() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(labels[2]);
		buf.append(owner.getOwner().getShortName()).append(labels[0]);
		buf.append(owner.getTemplate().getName()).append(labels[1]);
		if (column != null) {
			buf.append(column.getName());
		}
		return buf.toString();
	}

	private static final String[] labels;

	// decodes the label table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String str = "";
		int length = str.length();
		int ck = 2;
		int index = -1;
		while (true) {
			index += 1;
			// Single block: the first segment is ck characters, each later length is read from the
			// character after the previous segment, and every character is XORed with 121 XOR a
			// key cycling through seven values.
			char[] interChar = str.substring(index, index + ck).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 44;
					break;
				case 4:
					key = 38;
					break;
				case 5:
					key = 101;
					break;
				default:
					key = 125;
					break;
				}
				interChar[pos] = (char) (interChar[pos] ^ (121 ^ key));
				pos++;
			} while (pos < interChar.length);
			decoded[count++] = new String(interChar).intern();
			index += ck;
			if (index >= length) {
				break;
			}
			ck = str.charAt(index);
		}
		labels = decoded;
	}
}

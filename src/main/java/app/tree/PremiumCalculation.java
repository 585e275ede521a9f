package app.tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PremiumCalculation implements Card {

	private final DocumentViewer	context;
	private final NameNode			owner;
	private final Column			period;
	private final PathNode			source;
	private final Magnitude			rate;
	private final double			ratio;
	/** Amount for the root section */
	private Measure					amount;
	/** Level for the root section */
	private final ColorScale		level;
	/** Total for the root section */
	private final Measure					total;

	private Magnitude[]				rates;
	private Measure[]						amounts;
	private ColorScale[]						levels;
	private Measure[]						totals;
	private double[]				values;
	private boolean					initialized = false;
	private boolean					verbose		= false;
	private Slot				mode;
	
	private static final String[]	lookupStrings;

	// Decodes the lookup strings
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0003';
		int pos = -1;
		outer:
		while (true) {
			int key = 103;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int round = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 17;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String text = new String(chars).intern();
				switch (round) {
				case 0:
					decoded[count++] = text;
					if ((pos += partLength) < packedLength) {
						partLength = packed.charAt(pos);
						break;
					}
					lookupStrings = decoded;
					break outer;
				default:
					decoded[count++] = text;
					if ((pos += partLength) < packedLength) {
						partLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					partLength = '\f';
					pos = -1;
					break;
				}
				key = 99;
				pos++;
				part = packed.substring(pos, pos + partLength);
				round = 0;
			}
		}
	}

	public static PremiumCalculation create(PathNode pathToRate, Column period) {
		if (null == pathToRate)
			return null;
		if (null == period)
			return null;
		if (Features.isProfessionalMode())
			return null; // No PremiumCalculation in professional mode
		return new PremiumCalculation(pathToRate, period);
	}

	private PremiumCalculation(PathNode pathToRate, Column period) {
		this.source = pathToRate;
		this.period = period;
		this.context = pathToRate.getNode().store;
		this.owner = pathToRate.getSource();
		int modeFlag = Resource.checkMode();
		List sections = context.getSearch().getSections();
		rate = Magnitude.of(pathToRate.getMaxValue(-1));
		ratio = pathToRate.computeScore(period, -1);
		if (null != rate && !(rate.getValue() <= 0.0)) {
			if (ratio <= 0.0) {
				level = ColorScale.ZERO_LEVEL;
				total = Measure.EMPTY;
				return;
			}
			double amount = computeTotal(period) * ratio;
			this.amount = Measure.cachedOf(context, amount);
			if (amount <= 0.0) {
				level = ColorScale.ZERO_LEVEL;
				total = Measure.EMPTY;
				return;
			}
			level = Rating2.fromRatio(amount, rate);
			if (context.isModeOne()) {
				// a zero mode flag leaves the total empty
				if (modeFlag != 0)
					total = Measure.cachedOf(context, amount * rate.getValue());
				else
					total = Measure.EMPTY;
			} else {
				Measure premium = Measure.cachedOf(context, amount * rate.getValue());
				total = premium;
			}
			amounts = new Measure[sections.size()];
			Arrays.fill(amounts, this.amount);
			rates = new Magnitude[sections.size()];
			Arrays.fill(rates, this.rate);
			levels = new ColorScale[sections.size()];
			Arrays.fill(levels, this.level);
			totals = new Measure[sections.size()];
			Arrays.fill(totals, total);
			values = new double[sections.size()];
			Arrays.fill(values, 0.0);
			return;
		}
		level = ColorScale.ZERO_LEVEL;
		total = Measure.EMPTY;
	}

	private double computeTotal(Column period) {
		int modeFlag = Resource.getMode();
		TileCache categories = source.getCacheInfo(context);
		Collection children = source.getNode().findContainers();
		categories.updateNodes(children, source.getCache());
		// Sum each child's rate weighted by the percentage of every visible asset
		Measure remainderTotal = Measure.EMPTY;
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			MindMapNode child = (MindMapNode) iterator.next();
			Measure premiumRate = child.getAmount(period);
			// a zero mode flag yields the first child's rate only
			if (modeFlag == 0)
				return premiumRate.getValue();
			for (AssetNode asset : AssetRegistry.getFlatList()) {
				if (asset.isHidden())
					continue;
				Slot elmt = categories.findSlot(child, asset);
				if (elmt == null)
					continue;
				int quantity = elmt.getAmount(period).getAmount();
				double amount = premiumRate.getValue() * quantity / 100.0;
				remainderTotal = Measure.sum(context, remainderTotal, Measure.cachedOf(context, amount));
			}
		}
		return remainderTotal.getValue();
	}

	private void ensureComputed() {
		int modeFlag = Resource.getMode();
		if (initialized)
			return;
		initialized = true;
		verbose = false;
		context.startViewer();
		if (verbose) {
			DebugLog.log(lookupStrings[0x0F], this);
			DebugLog.log(lookupStrings[0x01], source);
			DebugLog.log(lookupStrings[0x05], (Object) lookupStrings[0x03]);
			DebugLog.log(lookupStrings[0x0E], rate);
			DebugLog.log(lookupStrings[0x06], ratio);
			DebugLog.log(lookupStrings[0x0B], amount);
			DebugLog.log(lookupStrings[0x04], Rating2.fromRatio(amount.getValue(), rate));
		}
		for (Section section : context.getSearch().getSections()) {
			Magnitude sectionRate = Magnitude.of(source.computeLimit(-1, section));
			double sectionRatio = source.computeScoreWith(period, -1, section);
			double baseAmount = amount.getValue() * sectionRatio;
			if (verbose) {
				DebugLog.log(lookupStrings[0x08], (Object) section.getName());
				DebugLog.log(lookupStrings[0x0C], sectionRate);
				DebugLog.log(lookupStrings[0x02], sectionRatio);
				DebugLog.log(lookupStrings[0x0A], baseAmount);
				DebugLog.log(lookupStrings[0x0D], Rating2.fromRatio(baseAmount, sectionRate));
			}
			rates[section.getIndex()] = sectionRate;
			amounts[section.getIndex()] = Measure.cachedOf(context, baseAmount);
			levels[section.getIndex()] = Rating2.fromRatio(baseAmount, sectionRate);
			totals[section.getIndex()] = Measure.EMPTY;
			// a zero mode flag stops after the first section
			if (modeFlag == 0)
				break;
		}
	}

	@Override
	public String toString() {
		StringBuilder formula = new StringBuilder();
		formula.append(lookupStrings[0x09]);
		formula.append("").append(owner.getName());
		formula.append(lookupStrings[0x07]).append(source);
		formula.append(lookupStrings[0x10]).append(period.getName());
		formula.append('}');
		return formula.toString();
	}

	@Override
	public MindMapNode getRank() {
		try {
			return source.getStep();
		} catch (Exception e) {
			DebugLog.logException(e);
			return null;
		}
	}

	@Override
	public AssetElement getColor() {
		return source.getSlot();
	}

	@Override
	public AssetNode getSuit() {
		return source.getSlot();
	}

	@Override
	public Face getFace() {
		return null;
	}

	@Override
	public Column getCategory() {
		return period;
	}

	/** Not applicable */
	@Override
	public Key getTally(Section section) {
		return Key.EMPTY;
	}

	@Override
	public Magnitude getScore() {
		return rate;
	}

	@Override
	public Magnitude scoreWith(Section section) {
		if (Section.isAbsent(section) || rates == null)
			return rate;
		ensureComputed();
		return rates[section.getIndex()];
	}

	@Override
	public Measure getTotal() {
		return amount;
	}

	@Override
	public Measure totalWith(Section section) {
		if (Section.isAbsent(section) || amounts == null)
			return amount;
		ensureComputed();
		return amounts[section.getIndex()];
	}

	@Override
	public ColorScale getRating() {
		return level;
	}

	@Override
	public ColorScale rate(Section section) {
		if (Section.isAbsent(section) || levels == null)
			return level;
		ensureComputed();
		return levels[section.getIndex()];
	}

	@Override
	public Measure getBonus() {
		return total;
	}

	@Override
	public Measure bonusWith(Section section) {
		if (Section.isAbsent(section) || totals == null)
			return total;
		ensureComputed();
		return totals[section.getIndex()];
	}

	@Override
	public Weight2 getStrength() {
		int denominator = (int) (ratio * 100.0);
		return Weight2.of(denominator);
	}

	@Override
	public Bounds getKind() {
		return Bounds.UNKNOWN;
	}

	@Override
	public double weightWith(Section section) {
		if (values == null)
			return 0;
		ensureComputed();
		return values[section.getIndex()];
	}

	@Override
	public int getWeight() {
		return context.getSearch().getSections().size();
	}

	@Override
	public Slot getState() {
		return mode;
	}

	@Override
	public void apply(TreeItem searchData) {
	}

	@Override
	public void reset() {
		initialized = false;
	}

	@Override
	public List<TreeItem> getHistory() {
		return Collections.emptyList();
	}

	public String describe() {
		NameNode nameNode = source.getSource();
		source.collectPath();
		StringBuilder buf = new StringBuilder();
		buf.append(nameNode.getName());
		source.describePath(buf);
		buf.append(lookupStrings[0]).append(source.getSlot());
		return buf.toString();
	}

	public PathNode getSource() {
		return source;
	}

	public void setAdjustment(Slot adjustment) {
		mode = adjustment;
	}

}

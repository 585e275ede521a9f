/*
 * Models a named portfolio card built from a list of assets, a list of rules and a list of
 * constraints, plus a default rate, a category and per-section overrides. Per-section totals,
 * scores and ratings come from one of two paths. When weights are uniform, computeValues fills a
 * lazily built per-section cache by averaging constraint scores into debit and credit totals, then
 * scaling the default rate and the asset total through the context's interpolator. Otherwise each
 * query walks the ordered sections and applies each override up to the requested one. reset and
 * reset2 clear the computed flag so the next query rebuilds the cache, writeTo and readFrom map
 * the model to and from a tree of named elements, and the describe methods build cached joined
 * strings for display.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PortfolioModel implements Card {

	private final DocumentViewer context;
	private String name;
	/**
	 * addAsset keeps this free of duplicates, while setAssets copies its input as given; getAssets
	 * drops entries the context can no longer open.
	 */
	private final List<MindMapNode> assets = new ArrayList<>();
	/**
	 * Joined asset labels built by describeAssets; null means stale, so every asset mutation
	 * clears it.
	 */
	private String assetKeyCache;
	private Column settings;
	private String description;
	private final List<AssetNode> rules;
	private String ruleKeyCache;
	private final List<TreeItem> constraints;
	private String constraintKeyCache;
	private Magnitude defaultRate = Magnitude.UNKNOWN;
	/**
	 * One spec per section. Its primary part drives amounts and its secondary part drives rates on
	 * the non-uniform path.
	 */
	private final Map<Section, FactorSpec> overrides = new HashMap<>();
	/**
	 * When true, section queries read the arrays filled by computeValues; when false they are
	 * derived from overrides on every call.
	 */
	private boolean uniformWeights = true;
	private boolean computed;
	/**
	 * One evaluator per topic, created on first use in computeValues and kept when the cache is
	 * reset.
	 */
	private final Map<Topic, RuleEvaluator> pricers = new HashMap<>();
	/**
	 * The four result arrays below are indexed by Section.getIndex. ratioValues is filled only in
	 * mode one and shareAmounts only otherwise.
	 */
	private Magnitude[] rateValues;
	private Measure[] amounts;
	private Rating2[] ratioValues;
	private Measure[] shareAmounts;
	/**
	 * When set, getTotal returns its resolved value instead of summing the assets.
	 */
	private Setting extension;
	private final NodeTree registry;

	public PortfolioModel(DocumentViewer context) {
		this.context = context;
		// Each new model starts with a generated id as its name until setName replaces it.
		this.name = context.getDispatcher().nextId();
		rules = new ArrayList<>();
		constraints = new ArrayList<>();
		registry = DiagramRegistry.getDefaultCatalog();
	}

	public DocumentViewer getContext() {
		return context;
	}

	public List<MindMapNode> getAssets() {
		// Invalid entries are gathered first and removed afterwards, so the list is not changed
		// while it is being iterated. The returned list is the live internal one.
		List<MindMapNode> invalid = new ArrayList<MindMapNode>();
		for (MindMapNode s : assets)
			if (!context.isOpenable(s)) invalid.add(s);
		assets.removeAll(invalid);
		return assets;
	}

	public void addAsset(MindMapNode asset) {
		// The label cache is cleared before the checks, so it is rebuilt on the next
		// describeAssets call even when the asset is rejected.
		assetKeyCache = null;
		if (asset == null || assets.contains(asset)) return;
		assets.add(asset);
	}

	@Override
	public MindMapNode getRank() {
		// Returns the first asset in the raw, unpruned list, or null when the list is empty and
		// get throws.
		try {
			return assets.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public void addRule(AssetNode rule) {
		ruleKeyCache = null;
		if (rule == null || rules.contains(rule))
			return;
		rules.add(rule);
	}

	@Override
	public AssetElement getColor() {
		return getSuit();
	}

	@Override
	public AssetNode getSuit() {
		try {
			// First rule, or null when there are no rules.
			return rules.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Face getFace() {
		return null;
	}

	@Override
	public Column getCategory() {
		return settings;
	}

	@Override
	public Key getTally(Section section) {
		return null;
	}

	void reset2() {
		// Unlike reset, this also empties the constraint list.
		computed = false;
		constraints.clear();
	}

	private void computeValues() {
		// The cache is built once per reset. The flag is set before any work, so a failure part
		// way through leaves the arrays only partly filled.
		if (computed)
			return;
		computed = true;
		DebugLog.log(lookupStrings[4]);
		List<Section> secs = context.getSearch().listSections();
		int sz = secs.size();
		// Both passes below add into the same per-section pair. For example, a section with node
		// constraints and two qualifying topics receives three averaged additions.
		TotalsPair[] dtot = new TotalsPair[sz];
		for (int i = 0; i < dtot.length; ++i) dtot[i] = new TotalsPair();
		// per-section scores of the plain node constraints
		Collection<Item> items = collectNodes(constraints);
		// Node scores need the first asset, because the evaluator is built over that asset's
		// source.
		if (!items.isEmpty() && getRank() != null) {
			TreeNode5 block = getRank().getSource();
			UsageMarker marker = UsageMarker.create(block, registry);
			NodeEvaluator evaluator = new NodeEvaluator(marker);
			for (int idx = 0; idx < sz; ++idx) {
				Section phase = secs.get(idx);
				RunningAverage avg = new RunningAverage();
				for (Item n : items)
					avg.add(evaluator.getScore(n, phase));
				dtot[idx].add(avg.average(0));
			}
		}
		// per-section scores of the constraints grouped by topic
		Collection<Topic> stores = collectTopics(getHistory());
		for (Topic store : stores) {
			// A topic is skipped when there is no first asset or the context lacks the capability
			// for it.
			if (getRank() == null || !context.getCapabilities().hasValue(store, lookupStrings[9])) continue;
			RuleEvaluator evaluator = pricers.get(store);
			// Evaluators are created once per topic and registered to receive events from this
			// model before they are cached.
			if (evaluator == null) {
				TreeNode5 block = getRank().getSource();
				ShrinkBase shrinkBase = ShrinkBase.create(block, store, registry);
				evaluator = new RuleEvaluator(shrinkBase);
				evaluator.onEvent(this);
				pricers.put(store, evaluator);
			}
			Collection<TreeNode4> sublist = collectLeavesFor(store, constraints);
			for (int idx = 0; idx < sz; ++idx) {
				Section phase = secs.get(idx);
				RunningAverage avg = new RunningAverage();
				for (TreeNode4 h : sublist)
					avg.add(h.weigh(evaluator, phase));
				dtot[idx].add(avg.average(0));
			}
		}
		Interpolator diffs = context.getSaver();
		rateValues = new Magnitude[sz];
		amounts = new Measure[sz];
		if (context.isModeOne()) {
			ratioValues = new Rating2[sz];
		} else
			shareAmounts = new Measure[sz];
		// These prefills matter for amounts. A section whose credit is zero keeps the plain asset
		// total, because only a positive credit overwrites its slot.
		Arrays.fill(rateValues, defaultRate);
		Arrays.fill(amounts, getTotal());
		if (context.isModeOne()) {
			Arrays.fill(ratioValues, getRating());
		} else
			Arrays.fill(shareAmounts, getBonus());
		for (int i = 0; i < sz; ++i) {
			rateValues[i] = defaultRate;
			// Negative debits are clamped to zero, and only a positive debit changes the rate.
			// With debit 0.3, the rate becomes applyGain(defaultRate, 0.3); with debit 0, it stays
			// at the default.
			double dval = Math.max(0, dtot[i].getDebit());
			if (dval < 0 || dval > 1)
				DebugLog.logFormat(lookupStrings[0], i, dval);
			if (dval > 0)
				rateValues[i] = Magnitude.of(diffs.applyGain(rateValues[i].getValue(), dval));
			// The amount starts from the asset total and is replaced by the interpolated value
			// only when the credit is positive.
			double tamount = getTotal().getValue();
			double samount = Math.max(0, dtot[i].getCredit());
			if (samount < 0 || samount > 1)
				DebugLog.logFormat(lookupStrings[7], i, samount);
			if (samount > 0) {
				tamount = diffs.apply(tamount, samount);
				amounts[i] = Measure.cachedOf(context, tamount);
			}
			if (context.isModeOne()) {
				ratioValues[i] = Rating2.fromRatio(tamount, rateValues[i]);
				// Section 0 is filled first, so each later section's level is compared against it
				// and a message is logged when it is higher.
				if (ratioValues[i].getLevel() > ratioValues[0].getLevel()) {
					DebugLog.log(lookupStrings[8]);
				}
			} else {
				// In the other mode the share is amount times rate. For example, an amount of 200
				// at a rate of 0.05 gives 10.
				double rvalue = tamount * rateValues[i].getValue();
				shareAmounts[i] = Measure.cachedOf(context, rvalue);
			}
		}
	}

	/**
	 * Keeps the constraints that wrap a node, in list order.
	 */
	private Collection<Item> collectNodes(List<TreeItem> hist) {
		ArrayList<Item> subset = new ArrayList<>();
		for (TreeItem h : hist) {
			Item n = h.getNode();
			if (n != null)
				subset.add(n);
		}
		return subset;
	}

	/**
	 * Topics are matched by identity, so only leaves whose store is the same object are kept.
	 */
	private Collection<TreeNode4> collectLeavesFor(Topic store, List<TreeItem> hist) {
		List<TreeNode4> subset = new ArrayList<>();
		for (TreeItem h : hist) {
			if (h.getBlock() == null) continue;
			TreeNode4 hb = h.getBlock();
			if (hb.getStore() == store) subset.add(hb);
		}
		return subset;
	}

	/**
	 * Creates the spec on demand and sets only its primary part, leaving any secondary text
	 * untouched.
	 */
	public void setOverrideName(Section section, String name) {
		FactorSpec os = overrides.get(section);
		if (os == null) {
			os = new FactorSpec();
			overrides.put(section, os);
		}
		os.setPrimary(name);
	}

	/**
	 * A section without an override makes getPrimary throw on null, and that case, like any other
	 * failure, yields an empty string.
	 */
	public String getDisplayValue(Section section) {
		if (Section.isAbsent(section))
			return getTotal().toString();
		try {
			if (uniformWeights)
				return totalWith(section).toString();
			return overrides.get(section).getPrimary();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public Measure getTotal() {
		if (extension != null)
			return extension.resolveValue();
		Measure count = Measure.EMPTY;
		for (MindMapNode s : getAssets()) {
			Measure sc = s.getAmount(getCategory());
			count = Measure.sum(context, count, sc);
		}
		return count;
	}

	@Override
	public Measure totalWith(Section section) {
		if (section == null || section.equals(Section.EMPTY))
			return getTotal();
		if (uniformWeights)
			return getComputedTotal(section);
		return computeScaledAmount(section);
	}

	private Measure getComputedTotal(Section section) {
		if (section == null || section.equals(Section.EMPTY))
			return extension.resolveValue();
		// Lazily builds the cache. The section's index must fall inside the list of sections used
		// when the cache was built.
		computeValues();
		return amounts[section.getIndex()];
	}

	/**
	 * Collects each distinct topic once. The HashSet makes their iteration order unspecified.
	 */
	private Collection<Topic> collectTopics(List<TreeItem> hist) {
		Set<Topic> r = new HashSet<>();
		for (TreeItem h : hist) {
			if (h.getBlock() == null) continue;
			r.add(h.getBlock().getStore());
		}
		return r;
	}

	/**
	 * Tagged sections have no amount. Otherwise the sections are walked in order up to and
	 * including the requested one: a literal primary replaces the running value and any other spec
	 * multiplies it. With a total of 100, A at factor 2, B at literal 50 and C at factor 0.5,
	 * asking for C gives 100, 200, 50 and then 25. A section missing from the list gets every
	 * override applied.
	 */
	private Measure computeScaledAmount(Section section) {
		if (section.hasTags()) return Measure.EMPTY;
		double tt = getTotal().getValue();
		for (Section s : context.getSearch().getSections()) {
			FactorSpec os = overrides.get(s);
			if (os != null) {
				if (os.isPlainPrimary()) {
					Measure ov = context.getSession().resolve(os.getPrimary());
					tt = ov.getValue();
				} else tt *= os.primaryFactor();
			}
			if (s == section) break;
		}
		return Measure.cachedOf(context, tt);
	}

	public void setDefaultRate(Magnitude rate) {
		// Null maps to UNKNOWN, so this setter never leaves the rate null.
		if (rate == null) {
			defaultRate = Magnitude.UNKNOWN;
			return;
		}
		defaultRate = rate;
	}

	/**
	 * Mirrors setOverrideName for the secondary part, which drives the rate walk.
	 */
	public void setOverrideDescription(Section section, String desc) {
		FactorSpec ov = overrides.get(section);
		if (ov == null) {
			ov = new FactorSpec();
			overrides.put(section, ov);
		}
		ov.setSecondary(desc);
	}

	@Override
	public Magnitude getScore() {
		return defaultRate;
	}

	public String getDisplayDescription(Section section) {
		try {
			// The status level controls how the magnitude is formatted.
			int level = context.getStatus().getLevel();
			if (Section.isAbsent(section))
				return getScore().format(level);
			if (uniformWeights)
				return scoreWith(section).format(level);
			return overrides.get(section).getSecondary();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public Magnitude scoreWith(Section section) {
		if (Section.isAbsent(section)) return getScore();
		if (uniformWeights) return cachedRate(section);
		return computeRateValue(section);
	}

	private Magnitude cachedRate(Section s) {
		computeValues();
		return rateValues[s.getIndex()];
	}

	/**
	 * Tagged sections report NOT_APPLICABLE instead of a number.
	 */
	private Magnitude computeRateValue(Section section) {
		if (section.hasTags()) return Magnitude.NOT_APPLICABLE;
		return Magnitude.of(computeRatio(section));
	}

	/**
	 * Uses the same ordered walk as computeScaledAmount, but over the secondary parts and starting
	 * from the default rate. A literal secondary is parsed as a double, so non-numeric text throws
	 * NumberFormatException.
	 */
	private double computeRatio(Section section) {
		if (section == null || section.isRoot())
			return getScore().getValue();
		if (section.hasTags()) return 0;
		double cvalue = getScore().getValue();
		for (Section s : context.getSearch().getSections()) {
			FactorSpec os = overrides.get(s);
			if (os != null) {
				if (os.isPlainSecondary()) {
					cvalue = Double.parseDouble(os.getSecondary());
				} else
					cvalue *= os.secondaryFactor();
			}
			if (s == section) break;
		}
		return cvalue;
	}

	public void setName(String newName) {
		// Null or empty names are ignored, which keeps the generated id.
		if (newName == null || newName.isEmpty()) return;
		name = newName;
	}

	public void setSettings(Column newcat) {
		settings = newcat;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	public String getDescription() {
		return description;
	}

	String describeAssets() {
		// The labels are joined with the shared separator entry, and the result is kept until the
		// asset list changes.
		if (assetKeyCache == null) {
			StringBuilder bd = new StringBuilder();
			for (MindMapNode c : assets) {
				if (bd.length() > 0) bd.append(lookupStrings[20]);
				bd.append(c.getLabel());
			}
			assetKeyCache = bd.toString();
		}
		return assetKeyCache;
	}

	@Override
	public Rating2 getRating() {
		Measure e = getTotal();
		return Rating2.fromRatio(e.getValue(), getScore());
	}

	@Override
	public ColorScale rate(Section section) {
		if (Section.isAbsent(section)) return getRating();
		if (uniformWeights) return cachedRateInfo(section);
		return computeRates(section);
	}

	private Rating2 cachedRateInfo(Section section) {
		computeValues();
		return ratioValues[section.getIndex()];
	}

	/**
	 * On the non-uniform path, both the amount and the ratio come from override walks up to this
	 * section.
	 */
	private ColorScale computeRates(Section section) {
		if (section.hasTags()) return ColorScale.NONE;
		return Rating2.fromRatio(totalWith(section).getValue(), computeRatio(section));
	}

	@Override
	public Measure getBonus() {
		return Measure.EMPTY;
	}

	@Override
	public Measure bonusWith(Section section) {
		return null;
	}

	@Override
	public Weight2 getStrength() {
		return Weight2.NONE;
	}

	@Override
	public Bounds getKind() {
		return Bounds.NONE;
	}

	@Override
	public double weightWith(Section section) {
		if (Section.isAbsent(section))
			return 0;
		if (section.hasTags())
			return 0;
		try {
			return overrides.get(section).primaryFactor();
		} catch (Exception x) {
			return 0;
		}
	}

	@Override
	public int getWeight() {
		return context.getSearch().getSections().size();
	}

	@Override
	public Slot getState() {
		return null;
	}

	@Override
	public void reset() {
		computed = false;
	}

	@Override
	public void apply(TreeItem h) {}

	/**
	 * Copies the given entries without checking for duplicates. A null argument leaves the list
	 * empty.
	 */
	public void setAssets(List<MindMapNode> assets) {
		this.assets.clear();
		assetKeyCache = null;
		if (assets == null) return;
		this.assets.addAll(assets);
	}

	/**
	 * Output order is: header attributes, the asset list, the description, one element per rule,
	 * one per constraint, a default block holding the rate and extension, and then one block per
	 * override.
	 */
	public void writeTo(CompactXmlWriter writer, boolean short_names) {
		writer.beginObject(lookupStrings[30]);
		writer.putString(lookupStrings[6], name);
		if (settings != null)
			writer.putString(lookupStrings[36], settings.getCode());
		writer.putBoolean(lookupStrings[22], uniformWeights);
		writer.beginObject(lookupStrings[34]);
		for (MindMapNode s : assets)
			writer.writeString(lookupStrings[15], s.formatName(short_names));
		writer.endElement(lookupStrings[34]);
		writer.writeString(lookupStrings[26], description);
		for (AssetNode r : rules) {
			writer.beginObject("");
			r.writeTo(writer, lookupStrings[15]);
			writer.endObject();
		}
		for (TreeItem h : constraints) {
			writer.beginObject(lookupStrings[5]);
			h.rename(writer, null);
			writer.endObject();
		}
		writer.beginObject(lookupStrings[35]);
		if (defaultRate != null)
			writer.putDouble(lookupStrings[1], defaultRate.getValue());
		if (extension != null) extension.writeTo(writer, short_names);
		writer.endElement(lookupStrings[35]);
		// Override blocks come out in HashMap key order, and only non-empty primary and secondary
		// texts are written.
		for (Section s : overrides.keySet()) {
			FactorSpec os = overrides.get(s);

			if (os == null) continue;
			writer.beginObject(lookupStrings[35]);
			if (s != null)
				writer.putString(lookupStrings[27], s.getDisplayName(short_names));
			if (os.getPrimary() != null && !os.getPrimary().isEmpty())
				writer.putString(lookupStrings[29], os.getPrimary());
			if (os.getSecondary() != null && !os.getSecondary().isEmpty())
				writer.putString(lookupStrings[1], os.getSecondary());
			writer.endElement(lookupStrings[35]);
		}
		writer.endElement(lookupStrings[30]);
	}

	/**
	 * Returns null for a wrong root element or any exception while reading, so a partly read model
	 * is discarded instead of returned.
	 */
	public static PortfolioModel readFrom(DocumentViewer context, Node node) {
		try {
			if (node == null || !node.getName().equals(lookupStrings[16]))
				return null;
			PortfolioModel model = new PortfolioModel(context);
			model.setName(node.getAttr(lookupStrings[37]));
			Column cat = ItemRegistry.findItem(node.getAttr(lookupStrings[14]));
			model.setSettings(cat);
			// Uniform weighting defaults to true when the attribute is missing.
			model.setUniformWeights(node.parseBooleanAttr(lookupStrings[28], true));
			model.setAssets(readAssets(node.findElementByName(lookupStrings[33]), context.getRegistry()));
			if (node.findElementByName(lookupStrings[17]) != null)
				model.setDescription(node.findElementByName(lookupStrings[26]).getNodeName());
			for (Node h : node.getElementsByName("")) {
				readRule(model.rules, h);
			}
			for (Node h : node.getElementsByName(lookupStrings[19])) {
				readConstraint(context, model.constraints, h);
			}
			// A block lacking the section attribute sets the default rate, using 0 when no rate is
			// given. Any other block is resolved to a section by name and stored as that section's
			// override.
			for (Node o : node.getElementsByName(lookupStrings[12])) {
				if (o.findElementByName(lookupStrings[25]) != null) {
					ElementNode data = o.findElementByName(lookupStrings[18]);
					Measure measure = context.getSession().resolve(data);
					Setting cell = Setting.parse(data, context, measure, data.toString());
					model.setExtension(cell);
				}
				if (!o.hasAttr(lookupStrings[13])) {
					double rate = o.getDoubleAttr(lookupStrings[3], 0);
					model.defaultRate = Magnitude.of(rate);
					continue;
				}
				Bundle2 search = context.getSearch();
				Section sec = search.find(o.getAttr(lookupStrings[27]));
				FactorSpec ov = new FactorSpec();
				ov.setPrimary(o.getAttr(lookupStrings[24]));
				ov.setSecondary(o.getAttr(lookupStrings[1]));
				model.overrides.put(sec, ov);
			}
			return model;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns null when the element is missing, which setAssets turns into an empty list. Names
	 * the registry cannot resolve are skipped.
	 */
	private static List<MindMapNode> readAssets(Node node, OutlineTree registry) {
		if (node == null) return null;
		List<MindMapNode> assets = new ArrayList<MindMapNode>();
		for (Node s : node.getElementsByName(lookupStrings[23])) {
			MindMapNode a = registry.findItem(s.getNodeName());
			if (a != null) assets.add(a);
		}
		return assets;
	}

	/**
	 * A rule element without a key, or with a key the registry does not know, is skipped without
	 * error.
	 */
	private static void readRule(List<AssetNode> rules, Node node) {
		if (node == null)
			return;
		String key = node.getAttr(lookupStrings[15]);
		if (key == null)
			return;
		AssetNode rule = AssetRegistry.find(key);
		if (rule == null)
			return;
		rules.add(rule);
	}

	/**
	 * Accepts two forms: a node path looked up in the default catalog, or a topic plus an item key
	 * read from one of two attributes and created through getOrAddItem. Anything incomplete adds
	 * nothing.
	 */
	private static void readConstraint(DocumentViewer context, List<TreeItem> constraints, Node node) {
		if (node == null) return;
		String cst_path = node.getAttr(lookupStrings[11]);
		if (cst_path != null) {
			NodeTree reg = DiagramRegistry.getDefaultCatalog();
			Item g = reg.getNode(cst_path);
			if (g != null) constraints.add(g);
			return;
		}
		cst_path = node.getAttr(lookupStrings[2]);
		if (cst_path == null) return;
		Topic store = context.findEntry(cst_path);
		if (store == null) return;
		cst_path = node.getAttr(lookupStrings[10]);
		if (cst_path == null)
			cst_path = node.getAttr(lookupStrings[21]);
		if (cst_path == null) return;
		TreeNode4 hb = store.getOrAddItem(cst_path);
		if (hb == null) return;
		constraints.add(hb);
	}

	/**
	 * The asset label cache is not touched here; only rule and constraint strings are marked
	 * stale.
	 */
	void invalidateKeys() {
		ruleKeyCache = null;
		constraintKeyCache = null;
	}

	/**
	 * Returns the live list, so changes made by callers affect this model.
	 */
	List<AssetNode> getRuleList() {
		return rules;
	}

	String describeRules() {
		// An empty cached string also triggers a rebuild, so a model whose rules all lack keys
		// rebuilds on every call. Rules with empty keys are left out.
		if (ruleKeyCache == null || ruleKeyCache.isEmpty()) {
			ruleKeyCache = "";
			for (AssetNode r : rules) {
				String rk = r.getKey();
				if (rk == null || rk.isEmpty())
					continue;
				if (!ruleKeyCache.isEmpty())
					ruleKeyCache += lookupStrings[20];
				ruleKeyCache += rk;
			}
		}
		return ruleKeyCache;
	}

	@Override
	public List<TreeItem> getHistory() {
		return constraints;
	}

	String describeConstraints() {
		// Node constraints come first as one joined run. Then each topic adds one formatted entry
		// holding its name and its leaf titles, in HashMap key order, and topics with no titles
		// are skipped.
		if (constraintKeyCache == null || constraintKeyCache.isEmpty()) {
			List<Item> subset = new ArrayList<>();
			Map<Topic, List<TreeNode4>> sblist = new HashMap<>();
			for (TreeItem h : constraints) {
				Item n = h.getNode();
				if (n != null)
					subset.add(n);
				else {
					TreeNode4 hb = h.getBlock();
					Topic e = hb.getStore();
					List<TreeNode4> sublist = sblist.get(e);
					if (sublist == null) {
						sublist = new ArrayList<>();
						sblist.put(e, sublist);
					}
					sublist.add(hb);
				}
			}
			constraintKeyCache = describeItems(subset);
			Iterator<Topic> it = sblist.keySet().iterator();
			while (it.hasNext()) {
				Topic k = it.next();
				List<TreeNode4> sublist = sblist.get(k);
				String descr = describeItems(sublist);
				if (descr.isEmpty())
					continue;
				if (!constraintKeyCache.isEmpty())
					constraintKeyCache += lookupStrings[32];
				constraintKeyCache += String.format(lookupStrings[31], k.getName(), descr);
			}
		}
		return constraintKeyCache;
	}

	/**
	 * Joins the non-empty titles with the shared separator; a null or empty list gives an empty
	 * string.
	 */
	private String describeItems(List<? extends TreeItem> hist) {
		if (hist == null || hist.isEmpty())
			return "";
		String k = "";
		for (TreeItem b : hist) {
			String z = b.getTitle();
			if (z == null || z.isEmpty())
				continue;
			if (!k.isEmpty())
				k += lookupStrings[20];
			k += z;
		}
		return k;
	}

	boolean isUniformWeights() {
		return uniformWeights;
	}

	void setUniformWeights(boolean uniform) {
		this.uniformWeights = uniform;
	}

	public List<AssetNode> getRules() {
		return rules;
	}

	public boolean isUniform() {
		return uniformWeights;
	}

	/**
	 * Duplicates are allowed here, unlike addAsset. Only the description cache is cleared.
	 */
	public void addTradeConstraint(Item node) {
		if (node == null) return;
		constraints.add(node);
		constraintKeyCache = null;
	}

	public void addHoldingConstraint(TreeNode4 hb) {
		if (hb == null) return;
		constraints.add(hb);
		constraintKeyCache = null;
	}

	/**
	 * Builds one slot per asset and rule pair, so 2 assets and 3 rules give up to 6 results; null
	 * results are dropped. With this class's getStrength returning NONE, the setValue branch runs.
	 */
	public Collection<Card> buildEvaluations() {
		Collection<Card> coll = new ArrayList<>();
		for (MindMapNode a : getAssets())
			for (AssetNode r : getRules()) {
				Slot st = new Slot(a, r);
				st.setCost(getScore());
				Column cat = getCategory();
				Weight2 weight = getStrength();
				if (weight == null || weight == Weight2.NONE)
					st.setValue(cat, getKind());
				else {
					st.setAmount(cat, weight);
				}
				PricingResult result = PricingResult.create(st, cat);
				if (result == null) continue;
				coll.add(result);
			}
		return coll;
	}

	public Setting getExtension() {
		return extension;
	}

	public void setExtension(Setting extension) {
		this.extension = extension;
	}

	/**
	 * Holds the 38 entries used as log messages, element and attribute names, and separators. It
	 * is filled once by the static block below.
	 */
	private static final String[] lookupStrings;
	static {
		// the strings are stored XOR-encoded in two runs of length-prefixed chunks
		String[] decoded = new String[38];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 6;
		boolean lastRun = false;
		while (true) {
			pos++;
			char[] buffer = source.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 65;
					break;
				}
				buffer[index] = (char) (buffer[index] ^ (key ^ mask));
				index++;
			} while (index < buffer.length);
			decoded[count++] = new String(buffer).intern();
			if ((pos += chunkLength) < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastRun)
				break;
			lastRun = true;
			source = "";
			sourceLength = source.length();
			chunkLength = '\t';
			pos = -1;
			key = 65;
		}
		lookupStrings = decoded;
	}
}

package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleScorer extends ScoreSet {
	private static final String[] strings;

	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0016';
		int position = -1;
		int key = 93;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// Each character is xored with the block key and a repeating mask of seven values.
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 117;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0003';
			position = -1;
			key = 13;
		}
		strings = decoded;
	}

	public static ScoreSet build(Metric condition) {
		Tracer tracer= null;
		try {
			AssetNode node = condition.getNode();
			if (node != null && node.getKey().equals(strings[6]))
				tracer= new Tracer(condition.getNode());

			DocumentViewer context = condition.getContext();
			ProfileSettings caps= context.getCapabilities();
			List<Section> catList = context.getGroupsRegistry().getGroups();
			ScoreSet out = new SimpleScore(catList.size(), 10);

			if (node == null)
				return out;

			ItemSet addedItems = node.getThreats();
			if (addedItems == null || addedItems.isEmpty())
				return out;

			Set<Topic> checked = new HashSet();
			for (Topic exposure : context.getAllEntries()) {
				boolean applicable= false;
				for (TagName item: addedItems.snapshot()) {
					applicable |= caps.hasValue(exposure, item.getBaseName());
				}
				if (applicable)
					DebugLog2.log(exposure, strings[3], condition.toString());
				if (!applicable)
					continue;

				if (tracer!= null)
					tracer.record(exposure);

				out.copyFrom(scoreItem(exposure, condition, addedItems));
			}
			applyReportRules(tracer, caps);
			applyDefinitionRules(node, caps);
			return out;
		} catch (Exception e) {
			DebugLog.passThrough(e);
			throw e;
		} finally {
			if (tracer!= null)
				DebugLog.log(tracer);
		}
	}

	/**
	 * Checks the report entries that are known and enabled in the profile
	 * against the tracer.
	 */
	private static void applyReportRules(Tracer tracer, ProfileSettings caps) {
		if (tracer== null)
			return;

		applyReportRule(tracer, caps, strings[5]);
		applyReportRule(tracer, caps, strings[7]);
	}


	private static void applyReportRule(Tracer tracer, ProfileSettings caps, String name) {
		if (Topic.findByName(name)== null)
			return;

		if (!caps.hasValue(name, Catalog2.defaults.getName()))
			return;

		Checks.check(strings[9], tracer.lookup(name));
	}

	/**
	 * Checks, for the definition entries that are known and enabled in the profile,
	 * that the node holds a threat covered by the default tag
	 * and that the items of that tag contain the entry.
	 */
	private static void applyDefinitionRules(AssetNode node, ProfileSettings caps) {
		applyDefinitionRule(node, caps, strings[4]);
		applyDefinitionRule(node, caps, strings[2]);
	}

	private static void applyDefinitionRule(AssetNode node, ProfileSettings caps, String name) {
		if (Topic.findByName(name)== null)
			return;

		TagName value= Catalog2.defaults;
		if (!caps.hasValue(name, value.getName()))
			return;

		TagName stated= null;
		for (TagName item: node.getThreats().snapshot()) {
			if (value.covers(item)) {
				stated= item;
				break;
			}
		}
		if (!Checks.check(strings[8], stated))
			return;

		Checks.check(strings[1], !Catalog2.itemsFor(value).contains(name));

	}

	/** The score of the rules of an entry, as a metric takes them. */
	static ScoreSet scoreTopic(Topic entry, Metric condition) {
		return scoreItem(entry, condition, null);
	}

	private static ScoreSet scoreItem(Topic topic, Metric condition, ItemSet added) {
		DocumentViewer context = condition.getContext();
		Bundle2 cat= context.getGroupsRegistry();
		List<Section> catList= cat.getGroups();
		Topic resolved = context.resolveEntry(topic);
		ScoreSet out= new SimpleScore(catList.size(), 10);
		TreeNode5 modifiers= condition.getModifiers();
		condition.setResult(context.resolveWith(modifiers, resolved));
		List<TreeNode4> roots= resolved.getItems();
		for (TreeNode4 cl: roots) {
			Guard.require(cl, strings[10]);
			if (!condition.accepts(cl))
				continue;

			ScoreSet part= scoreChild(cl, condition, added, 0.5);
			if (part!= null)
				out.copyFrom(part);
		}
		return out;
	}

	private static ScoreSet scoreChild(TreeNode4  leaf, Metric condition, ItemSet added, double factor) {
		if (!condition.accepts(leaf))
			return null;

		double score= leaf.measure(factor, condition);
		if (score< 0)
			return null;

		if (leaf.selectChildren(true, true, false, false).isEmpty())
			return scoreStep(leaf, condition);

		int depth;

		depth= leaf.getDepth();
		return scoreByMode(leaf, condition, added, factor, depth);
	}

	private static StepScores scoreStep(TreeNode4  leaf, Metric condition) {
		double ev= leaf.getImportance().getValue();
		DocumentViewer context = condition.getContext();
		Bundle2 cat= context.getGroupsRegistry();
		List<Section> catList= cat.getGroups();
		StepScores out= new StepScores(catList.size(), ev);
		int statusMode= context.getStatus().mode();
		for (int i= 0; i< catList.size(); i++) {
			double part= condition.valueFor(leaf, catList.get(i));

			// A value of -2 is skipped.
			if (part== -2)
				continue;

			// Values above 1 are reported but kept.
			if (part> 1)
				DebugLog.logFormat(strings[0], part);

			if (part< 0)
				part= 0;

			TreeItem ap= leaf;

			condition.record(ap);
			if (statusMode== 0) {
				out.applyTo(leaf.getCategory(), i, part);
			} else {
				out.applyTo(TreeNode5.RISK, i, part);
			}
		}
		return out;
	}

	private static ScoreSet scoreByMode(TreeNode4  T, Metric condition, ItemSet added, double base, int mode) {
		DocumentViewer context = condition.getContext();
		Bundle2 cat= context.getGroupsRegistry();
		List<Section> catList= cat.getGroups();

		double ev= T.getImportance().getValue();
		ScoreSet result;

		if (mode== 0) {
			result= new SimpleScore(catList.size(), ev);
			addDescendantScores(T, result, condition, added, base);
			return result;
		}
		if (condition.supportsMode(mode)) {
			result= new LazyScore(context, ev);
			addDescendantScores(T, result, condition, added, base);
			return result;
		}

		if (mode==  2) {
			GroupScore layer= new GroupScore(context, ev);

			// Branch to child-specific parts and score via category match.
			addChildScores(T, layer, condition, added, base);
			return layer;
		}

		DebugLog.log(strings[11], T.getText());
		return new SimpleScore(catList.size(), ev);
	}

	private static void addChildScores(TreeNode4 parent, GroupScore target,
			Metric condition, ItemSet threats, double scale) {
		List<Section> catList = condition.getContext().getGroupsRegistry().getGroups();
		TreeNode4[] subs= new TreeNode4[catList.size()];

		for (int i= 0; i< subs.length; i++) {
			subs[i]= condition.childFor(parent, catList.get(i));
		}
		for (TreeNode4 existing: parent.getChildren()) {
			if (!condition.accepts(existing))
				continue;

			if (!containsLink(subs, existing))
				continue;

			ScoreSet part= scoreChild(existing, condition, threats, scale);
			for (int i= 0; i< subs.length; i++) {
				if (existing.equals(subs[i]))
					target.setChild(part, i);
			}
		}
	}

	private static void addDescendantScores(TreeNode4 anchor,
			ScoreSet target, Metric condition, ItemSet threats, double scale) {
		for (TreeNode4 item: anchor.getChildren()) {
			if (item.isDroppable())
				continue;

			if (!condition.accepts(item))
				continue;

			ScoreSet part= scoreChild(item, condition, threats, scale);
			if (part!= null)
				target.copyFrom(part);
		}
	}

	private static boolean containsLink(TreeItem[] all, TreeItem single) {
		for (int i = 0; i< all.length; i++) {
			if (single.equals(all[i]))
				return true;
		}
		return false;
	}

	protected void applyTo(TreeNode5 category, int index, double value) {
		throw new AbstractMethodError();
	}

	protected void setFlag(boolean flag) {
		throw new AbstractMethodError();
	}

	protected void finish() {
		throw new AbstractMethodError();
	}

}

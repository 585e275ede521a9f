/*
 * Builds a per-group score for the metric's node from every entry listed under the node's key. An
 * entry without a scope is scored from its value's item, and only if the profile enables that
 * item. An entry with a scope is scored from its value's block, and only if the context permits
 * the scope. For each group, a step score is placed at the level chosen by the entry's separator,
 * then copied into the entry's score and from there into the result.
 */
package app.tree;

import java.util.List;

public abstract class BindingScorer extends ScoreSet {
	/**
	 * Builds a score from every entry found for the key of the node:
	 * from the entry's item when the entry has no scope, else from the
	 * clause of its value, with one step score per group.
	 */
	public static ScoreSet build(Metric metric) {
		Object tracer= null;
		try {
			DocumentViewer context = metric.getContext();
			TreeNode5 cls= metric.getModifiers();
			AssetNode node = metric.getNode();

			Bundle2 cat= context.getGroupsRegistry();
			List<Section> catList= cat.getGroups();
			// The result has one slot per group, and this empty score is what a missing node or
			// empty entry list returns.
			ScoreSet out= new SimpleScore(catList.size(), 0.0);
			if (node== null)
				return out;

			String key = node.getKey();
			List<EntrySelector> entries = RouteIndex.findEntries(key);
			if (entries== null ||entries.isEmpty())
				return out;
			for (EntrySelector sub: entries) {
				Topic scope = sub.findScope(context);
				TreeItem value = sub.findValue(context);
				if (scope== null) {
					Item b= value.getNode();
					if (b== null)
						continue;
					if (!context.getCapabilities().isItemEnabled(b))
						continue;

					// The entry's index is passed where the result above passes 0.0.
					ScoreSet sc= new SimpleScore(catList.size(),  sub.getIndex());
					for (Section col: catList) {
						Rating3 lvl= b.computeWeight(cls, col);

						StepScores t= new StepScores(catList.size(), 1.0);
						t.applyTo(levelOf(sub.getSeparator()), col.getIndex(), lvl.getValue());
						sc.copyFrom(t);
					}
					out.copyFrom(sc);
					continue;
				}
				if (!context.isPermitted(scope))
					continue;

				TreeNode4 block= value.getBlock();
				if (block== null)
					continue;

				ScoreSet sc= new SimpleScore(catList.size(), sub.getIndex());
				for (Section col: catList) {
					// The block lookup also takes the context's result for this scope and modifier
					// pair.
					CellValue4 lvl= block.lookupWith(cls, col,
						context.lookupResult(scope, cls));
					StepScores t= new StepScores(catList.size(), 1.0);
					t.applyTo(levelOf(sub.getSeparator()), col.getIndex(), lvl.getValue());
					sc.copyFrom(t);
				}
				out.copyFrom(sc);
			}

			return out;
		} finally {
			if (tracer!= null)
				DebugLog.log(tracer);
		}
	}

	/**
	 * Maps 'C' to IMPACT and 'P' to PREV; 'M' and any other character fall to RISK.
	 */
	private static TreeNode5 levelOf(char c) {
		if (c== 'C') {
			return TreeNode5.IMPACT;
		}
		if (c== 'P') {
			return TreeNode5.PREV;
		}
		if (c== 'M') {

			return TreeNode5.RISK;
		}

		return TreeNode5.RISK;
	}

}

package app.tree;

import java.util.List;

public abstract class BindingScorer extends ScoreSet {
	/**
	 * Builds a score from every entry found for the key of the node:
	 * from the entry's item when the entry has no scope, else from the
	 * clause of its value, with one step score per group.
	 */
	public static ScoreSet build(Metric condition) {
		Object tracer= null;
		try {
			AppContext context = condition.getContext();
			Scope cls= condition.getScope();
			AssetNode node = condition.getNode();

			CatalogRegistry cat= context.getGroupsRegistry();
			List<Group> catList= cat.getGroups();
			ScoreSet out= new SimpleScore(catList.size(), 0.0);
			if (node== null)
				return out;

			String key = node.getKey();
			List<EntrySelector> entries = RouteIndex.findEntries(key);
			if (entries== null ||entries.isEmpty())
				return out;
			for (EntrySelector sub: entries) {
				Topic scope = sub.findScope(context);
				CommentCheck value = sub.findValue(context);
				if (scope== null) {
					Item b= value.getNode();
					if (b== null)
						continue;
					if (!context.getCapabilities().isItemEnabled(b))
						continue;

					ScoreSet sc= new SimpleScore(catList.size(),  sub.getIndex());
					for (Group col: catList) {
						Rating3 lvl= b.evaluate(cls, col);

						StepScores t= new StepScores(catList.size(), 1.0);
						t.applyTo(levelOf(sub.getSeparator()), col.getIndex(), lvl.getValue());
						sc.copyFrom(t);
					}
					out.copyFrom(sc);
					continue;
				}
				if (!context.isPermitted(scope))
					continue;

				Clause test= value.getBlock();
				if (test== null)
					continue;

				ScoreSet sc= new SimpleScore(catList.size(), sub.getIndex());
				for (Group col: catList) {
					CellValue4 lvl= test.lookupWith(cls, col,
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

	private static Category2 levelOf(char c) {
		if (c== 'C') {
			return Category2.IMPACT;
		}
		if (c== 'P') {
			return Category2.PREV;
		}
		if (c== 'M') {

			return Category2.RISK;
		}

		return Category2.RISK;
	}

}

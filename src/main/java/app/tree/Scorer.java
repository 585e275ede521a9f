package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ranks the items of an evaluator's topic by the score each reaches in one section, highest first. */
class Scorer {
	private final AbstractEvaluator evaluator;
	private final Section section;
	/**
	 * Filled by rank(), so scoreOf gives 0 for every item until rank() has run.
	 */
	private final Map<TreeNode4, Double> scores = new HashMap<>();

	Scorer(AbstractEvaluator evaluator, Section section) {
		this.evaluator = evaluator;
		this.section = section;
	}

	/** The topic's items that have a value in the section, by falling score. */
	TreeNode4[] rank() {
		List<TreeNode4> ranked = new ArrayList<>();
		for (TreeNode4 node : evaluator.getRule().getFlatItems()) {
			CellValue4 value = node.lookup(evaluator, section);
			// Items with no value or an empty value are left out of the ranking.
			if (value == null || value.isEmpty()) {
				continue;
			}
			scores.put(node, value.getValue());
			ranked.add(node);
		}
		// b before a sorts by falling score. List.sort is stable, so equal scores keep the topic's
		// order.
		ranked.sort((a, b) -> Double.compare(scores.get(b), scores.get(a)));
		return ranked.toArray(new TreeNode4[0]);
	}

	/** The score rank() found for the item; 0 for one it left out. */
	double scoreOf(TreeNode4 node) {
		Double score = scores.get(node);
		return score == null ? 0.0 : score;
	}
}

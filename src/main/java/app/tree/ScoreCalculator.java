/*
 * Averages scores for a section from a rule evaluator's profile and rule tree. calculate returns
 * 0.0 when the tier rank is NA or no matcher is registered under the tree's name. Otherwise it
 * collects, into a set, the items that the matcher names for every flat item. Each collected item
 * goes to accumulate, which skips items the profile's resolver answers NO for and adds the rest to
 * a ScoreTracker with the tier rank.
 */
package app.tree;

import java.util.Set;

public class ScoreCalculator {

    private final RuleEvaluator model;
    private final TreeNode5 profile;
    private final DocumentViewer settings;
    private final Topic tree;

    public ScoreCalculator(RuleEvaluator model) {
        this.model = model;
        settings = model.getModel();
        profile = model.getKey();
        tree = model.getRule();
    }

    public double calculate(Section group) {
        Score score = profile.getTierRank();
        if (score == Score.NA) {
            return 0.0;
        }
        // A null name makes find return the first matcher registered for the tree's category.
        RuleMatcher matcher = ResolverRegistry.find(this.tree.getName(), null);
        if (matcher == null) {
            return 0.0;
        }
        Set<TreeNode4> clauses = new java.util.HashSet<>();
        for (TreeNode4 clause : this.tree.getFlatItems()) {
            for (String id : matcher.listNames(clause, model)) {
                // The name list is fetched before iterating, so reassigning clause does not change
                // it. Ids the tree cannot resolve are dropped, and the set keeps an item once even
                // when several items name it.
                clause = this.tree.getItem(id);
                if (clause != null) {
                    clauses.add(clause);
                }
            }
        }

        ScoreTracker tracker = new ScoreTracker(this.settings);
        for (TreeNode4 clause : clauses) {
            accumulate(group, tracker, clause);
        }
        return tracker.average();
    }

    protected void accumulate(Section group, ScoreTracker tracker, TreeNode4 clause) {
        Answer answer = this.profile.getResolver().answerFor(clause);
        if (answer == Answer.NO) {
            return;
        }
        CellValue4 estimate = clause.lookup(this.model, group);
        tracker.accumulate(estimate, this.profile.getTierRank());
    }
}

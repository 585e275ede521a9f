/*
 * Ranks catalog items by how far their rating in the current section has fallen below their rating
 * at the search root. The constructor runs scoreItem on each catalog node of the model. scoreItem
 * recurses: leaves are weighted by computeWeight, and groups are scored by their type through
 * scoreGroup, pickBestSubset or tryReplacement. Along the way, chosen items are collected into
 * candidates, positive scores are stored in scores, and tryReplacement writes boosts that take
 * precedence over scores. Every score is filled during construction, and getSortedList and
 * getNormalizedScore only read the results afterwards.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CandidateRanker {
    private final OutcomeTreeView model;
    private final Section context;
    private final Set<Category3> categories;
    private final ScoreTable evaluator;
    /**
     * Items chosen while scoring; getSortedList filters and sorts these.
     */
    private final Set<Item> candidates;
    /**
     * Only positive scores are stored here by remember, but getScore also inserts 0.0 for any item
     * it is asked about.
     */
    private final Map<Item, Double> scores = new HashMap<>();
    /**
     * Fixed scores for sibling choices set in tryReplacement; getScore prefers these over scores.
     */
    private final Map<Item, Double> boosts = new HashMap<>();

    public CandidateRanker(OutcomeTreeView model, Section context,
                           Set<Category3> categories) {
        this.model = model;
        this.context = context;
        this.categories = categories;
        // An empty set is filled in place with every category, so the caller's set must be mutable
        // in that case.
        if (categories.isEmpty()) {
            categories.addAll(Arrays.asList(Category3.values()));
        }
        this.evaluator = model.getIndex();
        NodeTree catalog = DiagramRegistry.getDefaultCatalog();
        this.candidates = new HashSet<>();
        for (Item node : catalog.getNodesFor(model.getModel())) {
            scoreItem(candidates, node);
        }
    }

    /**
     * Returns -1.0 when the item is null, has no text, has no rating, or is unusable; otherwise
     * returns its score, and adds chosen items to outputContainer as a side effect.
     */
    private double scoreItem(Set<Item> outputContainer, Item node) {
        if (node == null) {
            return -1.0;
        }
        String s = node.getText();
        if (s == null) {
            return -1.0;
        }
        // Logs the node text when it equals one stored string; scoring continues either way.
        if (node.getText().equals(CandidateRanker.decodedStrings[2]))  {
            DebugLog.log(CandidateRanker.decodedStrings[0], (Object) node.getText());
        }

        Rating rating = evaluator.get(node);
        if (rating == null) {
            return -1.0;
        }
        // A positive rating puts the item in the output even if it later scores -1.0.
        if (rating.isPositive()) {
            outputContainer.add(node);
        }

        if (node.isGroup()) {
            switch (node.getType()) {
                case 0 -> {
                    return scoreGroup(outputContainer, node);
                }
                case 1 -> {
                    ScoredNodeSet scoredSet = pickBestSubset(node);
                    if (scoredSet.nodes != null) {
                        outputContainer.addAll(scoredSet.nodes);
                    }
                    return remember(node, scoredSet.score);
                }
                // When tryReplacement fails it yields null, and this case falls through to the 0.0
                // below, as do group types other than 0, 1 and 2.
                case 2 -> {
                    Double scoreOverride = scoreReplacement(outputContainer, context, node);
                    if (scoreOverride != null) {
                        return scoreOverride;
                    }
                }
            }
            return 0.0;
        }
        Score outcome = model.getRating(node, context);
        if (outcome == Score.NA) {
            return -1.0;
        }
        double score = computeWeight(node, context);
        if (score <= 0.0) {
            return -1.0;
        }
        outputContainer.add(node);
        return remember(node, score);
    }

    /**
     * Scores every non-type-3 child into merged and returns the highest child score, or -1.0 if no
     * child scored at least 0. The parent replaces its children in perChildBest when the outcome
     * matches Rating3.isAny, or when a strict majority of children reach the average.
     */
    private double scoreGroup(Set<Item> perChildBest, Item parent) {
        List<Item> targets = new ArrayList<>();
        for (Item child : parent.getChildren()) {
            if (child.getType() != 3) {
                targets.add(child);
            }
        }
        int scored = 0;
        double minScore = 1000.0;
        double maxScore = -1.0;
        Set<Item> merged = new HashSet<>();
        for (Item child : targets) {
            double ordinal = scoreItem(merged, child);
            if (ordinal >= 0.0) {
                minScore = Math.min(minScore, ordinal);
                maxScore = Math.max(maxScore, ordinal);
                scored++;
            }
        }

        if (scored == 0) {
            return -1.0;
        }

        int aboveMin;
        // With equal scores every scored child counts as being at or above the average
        if (minScore == maxScore) {
            aboveMin = scored;
        } else {
            double minAverage = 0.0;
            for (Item child : targets) {
                double s = getScore(child);
                if (s >= 0.0) {
                    minAverage += s;
                }
            }
            // The sum uses getScore, which may return a boost rather than the value scoreItem
            // returned, but it is divided by the count of children that scored at least 0.
            double minValue = minAverage / scored;

            aboveMin = 0;
            for (Item child : targets) {
                if (getScore(child) >= minValue) {
                    aboveMin++;
                }
            }
        }

        if (Rating3.isAny(model.getOutcome(parent, context))) {
            perChildBest.add(parent);
            return remember(parent, maxScore);
        }

        // Majority check over all targets, including unscored ones. With scores 2, 4 and 6, the
        // average is 4 and two children reach it, but (3 + 1) / 2 = 2 and 2 > 2 fails, so the
        // three children are added instead of the parent.
        if (aboveMin > (targets.size() + 1) / 2) {
            perChildBest.add(parent);
        } else {
            perChildBest.addAll(merged);
        }
        return remember(parent, maxScore);
    }

    /**
     * Scores each eligible child separately and keeps the set of the child with the smallest
     * score. The first child is always taken because bestSet starts null.
     */
    private ScoredNodeSet pickBestSubset(Item group) {
        double bestScore = 1000 * 1000;
        Set<Item> bestSet = null;
        List<Item> simpleChildren = new ArrayList<>();
        List<Item> moreComplex = new ArrayList<>();
        if (group.isGroup()) {
            for (Item child : group.getChildren()) {
                if (group.getType() == 3) {
                    continue;
                }
                if (!model.getKey().accepts(child)) {
                    continue;
                }
                if (AppEdition.isTrialMode() && child.getDepth() > 0) {
                    continue;
                }
                Score rating = model.getRating(child, context);
                if (rating.isUnrated()) {
                    continue;
                }
                simpleChildren.add(child);
                // Children whose rating is not defined are preferred; if there are none, all
                // eligible children are tried.
                if (!Score.isDefined(rating)) {
                    moreComplex.add(child);
                }
            }
        }

        if (moreComplex.isEmpty()) {
            moreComplex = simpleChildren;
        }
        for (Item child : moreComplex) {
            Set<Item> merged = new HashSet<>();
            double scoreChild = scoreItem(merged, child);
            if (bestSet == null || scoreChild < bestScore) {
                bestScore = scoreChild;
                bestSet = merged;
            }
        }
        return new ScoredNodeSet(bestScore, bestSet);
    }

    private Double scoreReplacement(Set<Item> perChildBest, Section context,
                                    Item forGroup) {
        return tryReplacement(perChildBest, context, forGroup);
    }

    /**
     * Scores the item found by the context lookup in place of the choice, after boosting its
     * siblings. Any exception thrown here goes to DebugLog and yields null.
     */
    private Double tryReplacement(Set<Item> outputContainer, Section context, Item forChoice) {
        try {
            Item envItem = model.getModel().getContext().lookup(forChoice, model.getKey(), context);
            Rating rating = evaluator.get(envItem);
            List<Item> choices = forChoice.getChildren();
            // Boost the other choices that outrank the replacement and carry neither a positive nor a negative rating
            for (Item other : choices) {
                Rating otherRating = evaluator.get(other);
                if (otherRating == null || other == envItem || otherRating.getScore() <= rating.getScore()) {
                    continue;
                }
                if (otherRating.isPositive()) {
                    continue;
                }
                if (otherRating.isNegative()) {
                    continue;
                }
                // For example, a sibling score of 0.5 becomes a fixed boost of 10.0.
                boosts.put(other, 20.0 * otherRating.getScore());
                outputContainer.add(other);
            }
            return scoreItem(outputContainer, envItem);
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
            return null;
        }
    }

    /**
     * Returns 0.0 unless the item has a rating, passes the key, and has a lower outcome value in
     * this section than at the search root.
     */
    private double computeWeight(Item element, Section context) {
        Rating score = evaluator.get(element);
        if (score == null) {
            return 0.0;
        }
        if (!model.getKey().accepts(element)) {
            return 0.0;
        }

        Score actualOutcome = model.getRating(element, context);
        Section searchRoot = model.getModel().getSearch().getRoot();
        Score suppressedOutcome = model.getRating(element, searchRoot);

        if (actualOutcome == null || suppressedOutcome == null) {
            DebugLog.log(decodedStrings[1]);
            return 0.0;
        }

        double currentScore = actualOutcome.getValue();
        double originalScore = suppressedOutcome.getValue();
        if (currentScore >= originalScore) {
            return 0.0;
        }

        double weight = score.getScore();

        // The multipliers stack, so an item in both PR and IM gets 30 × 20 = 600 times its rating
        // score.
        if ((element.getContext().hasAny(Category3.PR, Category3.DR, Category3.EL))) {
            weight *= 30.0;
        }

        if (element.getContext().hasAny(Category3.IM)) {
            weight *= 20.0;
        }
        if (element.getContext().hasAny(Category3.CR)) {
            weight *= 15.0;
        }
        if (element.getContext().hasAny(Category3.RC)) {
            weight *= 10.0;
        }

        double baseDelta;

        // A negative current value is ignored, so current -1 and original 4 give a delta of 4
        // rather than 5.
        if (currentScore < 0.0) {
            baseDelta = originalScore;
        } else {
            baseDelta = originalScore - currentScore;
        }

        double delta = baseDelta;

        // Delta can only be zero or less here when current is negative and original is zero or
        // less; then a positive rating still earns one seventh of the weight.
        if (delta <= 0.0) {
            if (score.isPositive()) {
                return weight / 7;
            } else {
                return 0.0;
            }
        }

        // For example, rating score 2 in CR (×15 gives 30), original 5 and current 3: 30 × 2 = 60.
        return weight * delta;
    }

    /**
     * Returns candidates outside type 3 that belong to one of the categories, sorted by descending
     * getScore and cut where scores fall too low. The result is a subList view of a new list.
     */
    public List<Item> getSortedList() {
        List<Item> list = new ArrayList<>();
        for (Item node : candidates) {
            if (node.getType() != 3 && node.getContext().hasAny(categories.toArray(new Category3[0]))) {
                list.add(node);
            }
        }
        list.sort((o1, o2) -> {
            if (o1 == o2) {
                return 0;
            }
            double score1 = getScore(o1);
            double score2 = getScore(o2);

            return Double.compare(score2, score1);
        });
        if (list.isEmpty()) {
            return list;
        }
        // Keep the leading items whose score exceeds 8% of the best score
        double minScore = getScore(list.get(0));
        double scoreLimit = minScore;
        // A top score of 50 gives a limit of 4, so only scores above 4 are kept; a top score of 0
        // or less keeps nothing.
        scoreLimit = scoreLimit / 10 * 0.8;
        int limit = 0;
        while (limit < list.size()) {
            double scoreOfField = getScore(list.get(limit));
            if (scoreOfField <= scoreLimit) {
                break;
            }
            limit++;
        }
        return list.subList(0, limit);
    }

    /**
     * Divides getScore by 10, so an item with no score reads 0 and gains a 0.0 entry in scores.
     */
    public double getNormalizedScore(Item item) {
        double score = getScore(item);
        return score / 10;
    }

    /**
     * Scores of zero or below are returned to the caller but not stored, so getScore later reports
     * them as 0.0.
     */
    private double remember(Item node, double score) {
        if (score > 0.0) {
            scores.put(node, score);
        }
        return score;
    }

    private double getScore(Item node) {
        Double boost = boosts.get(node);
        if (boost != null) {
            return boost;
        }
        return scores.computeIfAbsent(node, n -> 0.0);
    }

    /**
     * Three strings, used as the log messages in scoreItem and computeWeight and as the node text
     * that triggers the scoreItem log.
     */
    private static final String[] decodedStrings;

    static {
        final String[] result = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] c = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 21; break;
                    case 1: key = 104; break;
                    case 2: key = 83; break;
                    case 3: key = 90; break;
                    case 4: key = 76; break;
                    case 5: key = 69; break;
                    default: key = 52; break;
                }
                // Each character is XORed with 17 ^ key, where key repeats over seven positions;
                // each later chunk takes its length from the character just before it.
                c[i] = (char) (c[i] ^ (17 ^ key));
                i++;
            } while (i < c.length);
            result[count++] = new String(c).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        decodedStrings = result;
    }
}

/*
 * Scores a section against the cards whose rank equals the given owner, selected once at
 * construction. Both queries consider only cards whose suit is among the given actions and whose
 * category equals the given column. One keeps the highest rating via Rating2.maxOf, starting from
 * BLANK; the other sums bonus values into a Measure.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class MatchScorer {
    private final DocumentViewer context;
    private final MindMapNode owner;
    private final ArrayList<Card> rules;

    public MatchScorer(MindMapNode owner, Resources2 collection) {
        this.owner = owner;
        this.context = owner.map;
        this.rules = new ArrayList<>();

        for (Card rule : collection.getCards()) {
            if (!Objects.equals(rule.getRank(), owner)) continue;
            rules.add(rule);
        }
    }

    public ColorScale aggregateResult(Section item, Collection<AssetNode> actions, Column suit) {
        ColorScale bestRate = Rating2.BLANK;
        for (Card rule : rules) {
            // Objects.equals lets a null category match a null column.
            if (!actions.contains(rule.getSuit()) || !Objects.equals(rule.getCategory(), suit)) continue;
            ColorScale newRate = rule.rate(item);
            bestRate = Rating2.maxOf(bestRate, newRate);
        }
        return bestRate;
    }

    public Measure sumScores(Section item, Collection<AssetNode> actions, Column suit) {
        double result = 0.0;
        for (Card rule : rules) {
            if (!actions.contains(rule.getSuit()) || !Objects.equals(rule.getCategory(), suit)) continue;
            result += rule.bonusWith(item).getValue();
        }
        return Measure.cachedOf(context, result);
    }
}

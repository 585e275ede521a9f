package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class MatchScorer {
    private final AppContext context;
    private final Category owner;
    private final ArrayList<Event> rules;

    public MatchScorer(Category owner, AppContext2 collection) {
        this.owner = owner;
        this.context = owner.map;
        this.rules = new ArrayList<>();

        for (Event rule : collection.getEvents()) {
            if (!Objects.equals(rule.getRank(), owner)) continue;
            rules.add(rule);
        }
    }

    public Rates aggregateResult(Group item, Collection<Action2> actions, Currency suit) {
        Rates bestRate = RateInfo.BLANK;
        for (Event rule : rules) {
            if (!actions.contains(rule.getSuit()) || !Objects.equals(rule.getCategory(), suit)) continue;
            Rates newRate = rule.rate(item);
            bestRate = RateInfo.maxOf(bestRate, newRate);
        }
        return bestRate;
    }

    public Money sumScores(Group item, Collection<Action2> actions, Currency suit) {
        double result = 0.0;
        for (Event rule : rules) {
            if (!actions.contains(rule.getSuit()) || !Objects.equals(rule.getCategory(), suit)) continue;
            result += rule.bonusWith(item).getValue();
        }
        return Money.of(context, result);
    }
}

package app.tree;

/**
 * Accumulates Events and Candidates: sums their values while no rate
 * result is kept, otherwise combines their rates.
 */
public class TallyAccumulator implements Accumulator {

    private final AppContext context;
    private double total = 0.0;
    private Rates result;
    private int count;

    public TallyAccumulator(AppContext context) {
        this.context = context;
        if (context.isModeOne()) {
            result = RateInfo.BLANK;
        }
    }

    @Override
    public void reset() {
        total = 0.0;
        if (result != null) {
            result = RateInfo.BLANK;
        }
    }

    @Override
    public Object getResult() {
        if (result == null) {
            return Money.cachedOf(context, total);
        } else {
            return result;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void add(Event e, Group eventGroup) {
        int displayMode = MessageDialogs.getDisplayMode();
        if (e == null) return;
        ++count;
        Money money;
        if (result == null) {
            money = e.bonusWith(eventGroup);
            total += money.getValue();
            if (displayMode != 0) {
                return;
            }
        }
        Rates wf = e.rate(eventGroup);
        result = RateInfo.maxOf(result, wf);
    }

    @Override
    public void add(Candidate candidate, Group rateGroup) {
        int displayMode = MessageDialogs.getDisplayMode();
        if (candidate == null) return;
        ++count;
        Money span;
        if (result == null) {
            span = candidate.findSpan(rateGroup);
            total += span.getValue();
            if (displayMode != 0) {
                return;
            }
        }
        Rates wrange = candidate.findRange(rateGroup);
        result = RateInfo.maxOf(result, wrange);
    }
}

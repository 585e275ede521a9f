/*
 * Accumulates Card events and TreeItem2 candidates in a mode fixed at construction. When
 * context.isModeOne(), result starts at Rating2.BLANK and each item's rate is merged in with
 * Rating2.maxOf. Otherwise result stays null, and each item's bonus or span value is added to
 * total, which getResult wraps through Measure.cachedOf. count counts the non-null items passed
 * in.
 */
package app.tree;

/**
 * Accumulates Events and Candidates: sums their values while no rate
 * result is kept, otherwise combines their rates.
 */
public class TallyAccumulator implements Accumulator {

    private final DocumentViewer context;
    private double total = 0.0;
    private ColorScale result;
    private int count;

    public TallyAccumulator(DocumentViewer context) {
        this.context = context;
        if (context.isModeOne()) {
            result = Rating2.BLANK;
        }
    }

    @Override
    public void reset() {
        // Clears the sum and, only when a rate result exists, puts it back to BLANK; count is
        // kept. Example: cards worth 3 and 4 give total 7 and count 2, and after reset total is 0
        // while count is still 2.
        total = 0.0;
        if (result != null) {
            result = Rating2.BLANK;
        }
    }

    @Override
    public Object getResult() {
        if (result == null) {
            return Measure.cachedOf(context, total);
        } else {
            return result;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void add(Card e, Section eventGroup) {
        int displayMode = MessageDialogs.getDisplayMode();
        if (e == null) return;
        ++count;
        Measure money;
        if (result == null) {
            money = e.bonusWith(eventGroup);
            total += money.getValue();
            if (displayMode != 0) {
                return;
            }
        }
        ColorScale wf = e.rate(eventGroup);
        result = Rating2.maxOf(result, wf);
    }

    @Override
    public void add(TreeItem2 candidate, Section rateGroup) {
        int displayMode = MessageDialogs.getDisplayMode();
        if (candidate == null) return;
        ++count;
        Measure span;
        if (result == null) {
            span = candidate.findSpan(rateGroup);
            total += span.getValue();
            if (displayMode != 0) {
                return;
            }
        }
        ColorScale wrange = candidate.findRange(rateGroup);
        result = Rating2.maxOf(result, wrange);
    }
}

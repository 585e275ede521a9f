/*
 * Tracks the largest Measure among the Card events and TreeItem2 candidates added. With
 * context.isModeOne(), result starts at Measure.EMPTY and is merged with Measure.max. Otherwise
 * the largest raw value is kept in total, and getResult wraps it through Measure.cachedOf. count
 * counts non-null additions and is not cleared by reset.
 */
package app.tree;

/**
 * Accumulates Event or Candidate monetary values, keeping the largest one. A
 * method getResult() can be called afterwards.
 */
public class ValueAccumulator implements Accumulator {

    private final DocumentViewer context;
    private double total = 0.0;
    private Measure result;
    private int count;

    public ValueAccumulator(DocumentViewer settings) {
        this.context = settings;
        if (context.isModeOne()) {
            result = Measure.EMPTY;
        }
    }

    @Override
    public void reset() {
        total = 0.0;
        if (result != null) {
            result = Measure.EMPTY;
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
    public void add(Card event, Section eventGroup) {
        int dd = MessageDialogs.getDisplayDelay();
        if (event == null) return;
        ++count;
        Measure w2 = event.totalWith(eventGroup);
        if (result == null) {
            // A running maximum that starts at 0.0, so negative values never lower it. Example:
            // values -2 and 5 give 5, and only negative values give 0.
            total = Math.max(total, w2.getValue());
            if (dd == 0) {
                return;
            }
        }
        result = Measure.max(context, result, w2);
    }

    @Override
    public void add(TreeItem2 candidate, Section rateGroup) {
        int displayMode = MessageDialogs.getDisplayMode();
        if (candidate == null) return;
        ++count;
        Measure w2 = candidate.getFieldFor(rateGroup);
        if (result == null) {
            total = Math.max(total, w2.getValue());
            if (displayMode != 0) {
                return;
            }
        }
        result = Measure.max(context, result, w2);
    }
}

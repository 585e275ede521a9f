package app.tree;

/**
 * Accumulates Event or Candidate monetary values, keeping the largest one. A
 * method getResult() can be called afterwards.
 */
public class ValueAccumulator implements Accumulator {

    private final AppContext context;
    private double total = 0.0;
    private Money result;
    private int count;

    public ValueAccumulator(AppContext settings) {
        this.context = settings;
        if (context.isModeOne()) {
            result = Money.EMPTY;
        }
    }

    @Override
    public void reset() {
        total = 0.0;
        if (result != null) {
            result = Money.EMPTY;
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
    public void add(Event event, Group eventGroup) {
        int dd = MessageDialogs.getDisplayDelay();
        if (event == null) return;
        ++count;
        Money w2 = event.totalWith(eventGroup);
        if (result == null) {
            total = Math.max(total, w2.getValue());
            if (dd == 0) {
                return;
            }
        }
        result = Money.max(context, result, w2);
    }

    @Override
    public void add(Candidate candidate, Group rateGroup) {
        int displayMode = MessageDialogs.getDisplayMode();
        if (candidate == null) return;
        ++count;
        Money w2 = candidate.getFieldFor(rateGroup);
        if (result == null) {
            total = Math.max(total, w2.getValue());
            if (displayMode != 0) {
                return;
            }
        }
        result = Money.max(context, result, w2);
    }
}

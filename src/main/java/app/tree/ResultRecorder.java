package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Keeps the scales built for a metric, from {@link #begin} to {@link #end}, and logs them then. */
public final class ResultRecorder {

	private static Metric current;
	private static final List<String> lines = new ArrayList<>();

	private ResultRecorder() {
	}

	public static void begin(Metric metric) {
		current = metric;
		lines.clear();
	}

	public static void record(Metric metric, Scale scale) {
		// Only scales of the metric passed to begin are kept; other metrics are ignored.
		if (metric == current) {
			lines.add(metric.getName() + ": " + scale + " from " + metric.getUsed().size() + " items");
		}
	}

	public static void recordItem(Metric metric, Item item, Scale scale) {
		if (metric == current) {
			lines.add(item.getText() + ": " + scale);
		}
	}

	/** Logs the scales kept since {@link #begin} and stops keeping them. */
	public static void end() {
		// Nothing is logged when no scale was kept.
		if (!lines.isEmpty()) {
			DebugLog.log(String.join("\n", lines));
		}
		lines.clear();
		// After end, records of any metric are dropped until begin is called again.
		current = null;
	}
}

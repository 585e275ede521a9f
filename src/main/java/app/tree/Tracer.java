package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The trace of how a score was built for one asset: the entries it took and the steps it went through. */
public class Tracer implements AutoCloseable {

	private final AssetNode node;
	private final Map<String, Topic> topics = new LinkedHashMap<>();
	private final List<String> steps = new ArrayList<>();

	public Tracer(AssetNode node) {
		this.node = node;
	}

	/** Notes an entry taken into the score. */
	public void record(Topic topic) {
		// An entry of a name already taken replaces the earlier one in the lookup, while the steps
		// list both.
		topics.put(topic.getName(), topic);
		steps.add("entry " + topic.getName());
	}

	/** The entry of this name taken into the score, or null. */
	public Topic lookup(String name) {
		return topics.get(name);
	}

	public void traceTopic(Topic topic) {
		record(topic);
	}

	public void traceDirect() {
		steps.add("catalogue items");
	}

	public void traceLinks() {
		steps.add("linked items");
	}

	/** Ends the trace: writes it to the debug log. */
	@Override
	public void close() {
		// Runs at the end of a try-with-resources block, so the log receives the finished trace.
		DebugLog.log(this);
	}

	@Override
	public String toString() {
		// A tracer made without an asset node shows "-" in place of the key.
		return "score of " + (node == null ? "-" : node.getKey()) + ": " + String.join(", ", steps);
	}
}

package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A group of workflow steps, which may hold groups itself; its ratio is the share of its steps done. */
public class StepGroup extends Step implements Evaluable {
	private final List<Step> children = new ArrayList<>();

	public StepGroup(String name) {
		super(name, null);
		// A group is its own group, and add never reassigns a child group, so nested groups keep
		// themselves.
		setGroup(this);
	}

	public void add(Step step) {
		children.add(step);
		if (!(step instanceof StepGroup)) {
			step.setGroup(this);
		}
	}

	public List<Step> getChildren() {
		return children;
	}

	/**
	 * The share, 0 to 1, of the group's applicable steps whose items are answered yes for the result's
	 * category in the section: -1 when the group has no step, -2 when no step applies.
	 */
	public double getRatio(WorkflowResult result, Section section) {
		// The evaluation runs even for an empty group, before the check for no steps.
		StateResult states = result.evaluate(this, section);
		if (children.isEmpty()) {
			return -1.0;
		}
		double ratio = states.getRatio();
		// A negative ratio from StateResult means no step applies and becomes -2.
		return ratio < 0 ? -2.0 : ratio;
	}
}

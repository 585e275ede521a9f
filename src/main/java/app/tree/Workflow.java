package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A named sequence of steps a category goes through, each step checking catalog items. */
public class Workflow {
	private final String name;
	private final List<Step> steps = new ArrayList<>();

	public Workflow(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Step> getSteps() {
		// This is the live list, so changing it changes the workflow's steps.
		return steps;
	}
}

package app.tree;

/** Where a category stands in a workflow: the results of its step groups, from the item states. */
public class WorkflowResult {
	private final DocumentViewer viewer;
	private final Workflow workflow;
	private final TreeNode5 treeNode;

	public WorkflowResult(DocumentViewer viewer, Workflow workflow, TreeNode5 treeNode) {
		this.viewer = viewer;
		this.workflow = workflow;
		this.treeNode = treeNode;
	}

	public DocumentViewer getViewer() {
		return viewer;
	}

	public TreeNode5 getTreeNode() {
		return treeNode;
	}

	/** The result of a step group in the default section; null for other things. */
	public StateResult getResult(Evaluable evaluable) {
		// Anything other than a step group gives null; groups are counted in Section.EMPTY.
		return evaluable instanceof StepGroup ? evaluate((StepGroup) evaluable, Section.EMPTY) : null;
	}

	/** Counts the states of the items the group's steps check, through the groups inside it. */
	StateResult evaluate(StepGroup group, Section section) {
		StateResult result = new StateResult();
		// One result collects the counts of all nested groups.
		count(group, section, result);
		return result;
	}

	private void count(StepGroup group, Section section, StateResult result) {
		for (Step step : group.getChildren()) {
			// Groups inside groups are counted through recursion; a step with no item adds
			// nothing.
			if (step instanceof StepGroup) {
				count((StepGroup) step, section, result);
			} else if (step.getItem() != null) {
				result.add(viewer.getStates().getState(step.getItem(), treeNode, section));
			}
		}
	}
}

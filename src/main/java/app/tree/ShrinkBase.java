package app.tree;

import java.util.Set;

/**
 * The rules that shrink a program's tree to the part worth showing: which
 * clauses to keep, which the program excludes, and from which roots. The
 * rules are made for a program, the topic that defines it and the tree
 * that analyses it.
 */
public abstract class ShrinkBase {

	protected final TreeNode5 program;
	protected final Topic definitions;
	protected final NodeTree analyzer;
	/**
	 * Both start false and go back to false on reset.
	 */
	private boolean autoShrink;
	private boolean autoExpand;

	protected ShrinkBase(TreeNode5 program, Topic definitions, NodeTree analyzer) {
		this.program = program;
		this.definitions = definitions;
		this.analyzer = analyzer;
	}

	/** The usage rules of a program. */
	public static ShrinkBase create(TreeNode5 program, Topic definitions, NodeTree analyzer) {
		// Always usage rules, whichever program is given.
		return new UsageRules(program, definitions, analyzer);
	}

	public static ShrinkBase create(TreeNode5 program, Topic definitions) {
		// With no analysing tree, the rules get null for it.
		return create(program, definitions, null);
	}

	/** A marker of the items in use, for the same program and tree. */
	public static UsageMarker derive(ShrinkBase rules) {
		// The marker shares the program and tree, but not the roots or the two flags.
		return UsageMarker.create(rules.program, rules.analyzer);
	}

	public abstract Set<LabeledItem> getRoots();

	/** Shrinks the tree from the given roots: the link sources a report selected. */
	public abstract void setSource(Set<LabeledItem> roots);

	/** Whether a clause stays when the tree is shrunk. */
	public abstract boolean shouldKeep(TreeNode4 clause);

	/** Whether the program leaves a clause out. */
	public abstract boolean isExcluded(TreeNode4 clause);

	public boolean contains(TreeNode4 clause) {
		return shouldKeep(clause);
	}

	public TreeNode5 getProgram() {
		return program;
	}

	public TreeNode5 getStore() {
		return program;
	}

	public Topic getConfig() {
		return definitions;
	}

	public DocumentViewer getOwner() {
		return program.getOwner();
	}

	protected DocumentViewer getSourceItems() {
		return program.getOwner();
	}

	/**
	 * Whether a node stays: the program must be able to use it, and when the
	 * tree shrinks by itself it must be selectable too.
	 */
	public boolean accepts(TreeNode4 node) {
		// With autoShrink off, only whether the program can use the node counts.
		return program.canUseMethod(node) && (!autoShrink || node.isSelectable());
	}

	/** Whether an item stays: the program must be able to use it. */
	public boolean containsNode(Item item) {
		return program.canUseProperty(item);
	}

	/** Whether a block stays: one of the defining topic, or one that is kept, and with children when the tree expands by itself. */
	public boolean includes(TopicNode block) {
		// A block of the defining topic stays even when the program cannot use it; the rule on
		// children still applies.
		return (block.getStore() == definitions || accepts(block)) && (!autoExpand || block.hasChildren());
	}

	public void setAutoShrink(boolean value) {
		autoShrink = value;
	}

	public void setAutoExpand(boolean value) {
		autoExpand = value;
	}

	/**
	 * Only the two flags are cleared; the program, topic and tree stay.
	 */
	public void reset() {
		autoShrink = false;
		autoExpand = false;
	}
}

/*
 * Entries are collected through insertSorted and later handed over by flush, in list order, to the
 * Document3 obtained through the owning RuleSerializer.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 按优先级（从高到低）排列待处理的条目，并依次提交给上下文。
 */
class PendingQueue {

	private final List<PendingEntry> entries;
	final RuleSerializer owner;

	private PendingQueue(RuleSerializer ruleSerializer) {
		this.owner = ruleSerializer;

		this.entries = new ArrayList();
	}

	public void insertSorted(TreeNode5 item, Section source, Item ordering) {
		String str = Document3.getEntrySeparator();

		PendingEntry pendingEntry = new PendingEntry(item, source, ordering);

		// A new entry goes before the first entry with a strictly lower priority, so equal
		// priorities keep their arrival order: with [5,3], adding 3 gives [5,3,3] and adding 4
		// gives [5,4,3].
		for (int i = 0; i < this.entries.size(); i++) {
			int priority = PendingEntry
					.getPriority((PendingEntry) this.entries.get(i));
			if (str == null)
				return;

			if (priority < PendingEntry.getPriority(pendingEntry)) {
				this.entries.add(i, pendingEntry);
				return;
			}
		}
		this.entries.add(pendingEntry);
	}

	public void flush() {
		String str = Document3.getEntrySeparator();

		Document3 context = RuleSerializer.getContext(this.owner).getContext();

		// Entries stay in the list after they are recorded, so a second flush records them again.
		for (PendingEntry pendingEntry : this.entries) {
			context.record(PendingEntry.getItem(pendingEntry),
					PendingEntry.getSource(pendingEntry),
					PendingEntry.getOrdering(pendingEntry));
			if (str == null)
				return;
		}
	}

	PendingQueue(RuleSerializer owner, Token token) {
		this(owner);
	}
}

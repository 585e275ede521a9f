package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * What an item holds for one group: a key, a score, an amount, a note and
 * tags. An item keeps one for each group it has a value in.
 */
public class ItemKind {

	private final MindMapNode node;

	/** The group this kind belongs to. */
	final Section group;

	private Key key;

	private Score score;

	private double amount;

	/**
	 * The note is never null: setNote turns null into "", and write relies on that for isEmpty.
	 */
	private String note = "";

	private Set<CellTag> tags = new HashSet<CellTag>();

	public ItemKind(MindMapNode node, Section group, Key key, Score score, double amount) {
		this.node = node;
		this.group = group;
		this.key = key;
		this.score = score;
		this.amount = amount;
	}

	/** A copy, so that a saved state does not change with the item. */
	public ItemKind(ItemKind other) {
		// The note and tags are no constructor parameters, so they are copied after it.
		this(other.node, other.group, other.key, other.score, other.amount);
		this.note = other.note;
		// A new set, so tags added to the copy do not change the original.
		this.tags = new HashSet<CellTag>(other.tags);
	}

	public Key getKey() {
		return key;
	}

	/**
	 * Same value as getKey.
	 */
	public Key getLabelKey() {
		return key;
	}

	public void setValue(Key key) {
		this.key = key;
	}

	public Score getScore() {
		return score;
	}

	public void setChoice(Score score) {
		this.score = score;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * getLimit and getLifetime both return the amount.
	 */
	public double getLimit() {
		return amount;
	}

	public double getLifetime() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note == null ? "" : note;
	}

	public Set<CellTag> getTags() {
		// The live set; changes to it change the kind.
		return tags;
	}

	public Set<CellTag> getItems() {
		return tags;
	}

	public void setTags(Set<CellTag> tags) {
		// Copied, so later changes to the caller's set do not reach the kind. A null set throws.
		this.tags = new HashSet<CellTag>(tags);
	}

	/** Editable while its item is. */
	public boolean isEditable() {
		// A kind without an item is always editable.
		return node == null || node.isEditable();
	}

	/** Writes the kind as one element; the note is left out of a local copy. */
	void write(CompactXmlWriter writer, boolean localTarget) {
		writer.beginObject("kind");
		writer.putString("group", group.getDisplayName(localTarget));
		if (key != null)
			writer.putString("key", key.toString());
		if (score != null)
			writer.putString("score", score.toString());
		// The amount is always written, even when it is 0.
		writer.putDouble("amount", amount);
		// An empty note is left out as well.
		if (!localTarget && !note.isEmpty())
			writer.putString("note", note);
		writer.endObject();
	}
}

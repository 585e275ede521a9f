package app.tree;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A named link between categories of a document: the categories it applies
 * to are its members, set one by one in the link editor or by an export.
 */
public class DependencyLink {

	private String name;

	/**
	 * Members keep the order they were first added in; adding one again leaves it where it was.
	 */
	private final Set<TreeNode5> members = new LinkedHashSet<TreeNode5>();

	/**
	 * @param owner the categories the link is made over
	 * @param name the link's name, or null for an unnamed selection
	 */
	public DependencyLink(NodeTree3 owner, String name) {
		// A null name is stored as empty, so getName and getDisplayName never see null; unlike
		// setName, it is not trimmed.
		this.name = name == null ? "" : name;
	}

	public DependencyLink(RootNode owner, String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name.trim();
	}

	/** The name, or for a secure (anonymised) copy a code derived from the name. */
	public String getDisplayName(boolean secure) {
		// The hex of the name's hash code, so "a" (97) shows as "61"; equal names always give
		// equal codes, but two names may share one.
		return secure ? Integer.toHexString(name.hashCode()) : name;
	}

	public boolean appliesTo(TreeNode5 category) {
		return members.contains(category);
	}

	public Boolean getValue(TreeNode5 category) {
		return Boolean.valueOf(appliesTo(category));
	}

	/** Makes the category a member or not; a null value leaves it as it is. */
	public void setValue(TreeNode5 category, Boolean value) {
		// A null category or value changes nothing, so membership stays as it was.
		if (category == null || value == null)
			return;
		if (value.booleanValue())
			members.add(category);
		else
			members.remove(category);
	}

	public void link(TreeNode5 category, boolean member) {
		setValue(category, Boolean.valueOf(member));
	}

	public boolean matches(TreeNode5 category) {
		return appliesTo(category);
	}

	public void setSelected(TreeNode5 category, boolean selected) {
		setValue(category, Boolean.valueOf(selected));
	}

	public boolean isSelected(TreeNode5 category) {
		return appliesTo(category);
	}
}

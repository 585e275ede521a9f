/*
 * Holds the filter switches, indent and view offsets for a DocumentViewer, plus the sets that
 * filtered items must belong to. The constructor fills the favorite, group and type sets from the
 * viewer, and the two matches methods then test a Card or TreeItem2 against whichever switches are
 * on. The getters hand out the live sets, so callers that add or remove entries change what
 * matches accepts.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

public class FilterSettings {

	private final DocumentViewer library;
	private boolean onlyChecked=false, onlyFavorites=false, onlyGroups=false, onlyTypes=false, hideEmpty=false, hideHidden=false;
	private int indent=0;
	private Set<MindMapNode> checkedItems=new HashSet<>(), favoriteItems=new HashSet<>();
	private Set<AssetElement> groups=new HashSet<>();
	private Set<Column> types=new HashSet<>();

	private double offsetX, offsetY, zoom;

	public FilterSettings(DocumentViewer library) {
		this.library=library;
		loadFavorites();
		loadGroups();
		loadTypes();
	}

	/**
	 * With a non-null WindowLayout.getStrings(), index 0 to 5 sets one flag and 6 sets indent to
	 * 20 or 0. With null the cases fall through, so setFlag(4, true) also sets hideHidden and
	 * makes indent 20.
	 */
	public void setFlag(int index, boolean value) {
		String[] ss = WindowLayout.getStrings();
		switch (index) {
			case 0:
				onlyChecked=value;
				if (ss != null) {
					return;
				}
			case 1:
				onlyFavorites=value;
				if (ss != null) {
					return;
				}
			case 2:
				onlyGroups=value;
				if (ss != null) {
					return;
				}
			case 3:
				onlyTypes=value;
				if (ss != null) {
					return;
				}
			case 4:
				hideEmpty=value;
				if (ss != null) {
					return;
				}
			case 5:
				hideHidden=value;
				if (ss != null) {
					return;
				}
			case 6:
				indent=value ?20 :0;
				return;
			default:
				return;
		}
	}

	public void setIndent(int value) {
		indent=value;
	}

	public int getIndent() {
		return indent;
	}

	private void loadFavorites() {
		String[] ss = WindowLayout.getStrings();
		// Skips nodes with children when the string table is non-null; when it is null only the
		// first node is examined before the loop breaks.
		for (MindMapNode item : library.getRegistry().getNodes()) {
			if (item.hasChildren() && (ss != null)) {
				continue;
			}
			if (item.isFavorite() && item.isVisible()) {
				favoriteItems.add(item);
			}
			if (ss == null) {
				break;
			}
		}
	}

	private void loadGroups() {
		groups.addAll(library.getTags());
	}

	public void loadTypes() {
		types.addAll(library.getRules());
	}

	public Set<MindMapNode> getCheckedItems() {
		return checkedItems;
	}

	public Set<MindMapNode> getFavoriteItems() {
		return favoriteItems;
	}

	public Set<AssetElement> getGroups() {
		return groups;
	}

	public Set<Column> getTypes() {
		return types;
	}

	/**
	 * Cards are tested on favorites, groups and types only; onlyChecked has no effect here.
	 */
	public boolean matches(Card card) {
		MindMapNode item=card.getRank();
		AssetElement group=card.getColor();
		Column category=card.getCategory();
		if (onlyFavorites && !favoriteItems.contains(item)) {
			return false;
		}
		if (onlyGroups && !groups.contains(group)) {
			return false;
		}
		if (onlyTypes && !types.contains(category)) {
			return false;
		}
		return true;
	}

	/**
	 * Each enabled switch must pass; with all switches off every item matches.
	 */
	public boolean matches(TreeItem2 item) {
		MindMapNode node=item.getInfo();
		MindMapNode favorite=item.getName();
		AssetElement group=item.getLayout();
		Column type=item.getStats();
		if (onlyChecked && !checkedItems.contains(node)) {
			return false;
		}
		if (onlyFavorites && !favoriteItems.contains(favorite)) {
			return false;
		}
		if (onlyGroups && !groups.contains(group)) {
			return false;
		}
		if (onlyTypes && !types.contains(type)) {
			return false;
		}
		return true;
	}

	public void setOffset(double x, double y) {
		offsetX=x;
		offsetY=y;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public double getZoom() {
		return zoom;
	}

	public boolean isHideEmpty() {
		return hideEmpty;
	}

	public boolean isHideHidden() {
		return hideHidden;
	}

	public boolean isIndented() {
		return indent > 0;
	}

	public boolean isOnlyFavorites() {
		return onlyFavorites;
	}

	public boolean isOnlyGroups() {
		return onlyGroups;
	}

}

package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Reselects the tree nodes whose assets are in the selectable set.
 */
final class RefreshSelectionAction extends AbstractAction {
	final ExplorerFrame owner;
	/**
	 * Construct action wrapper.
	 * @param frame The frame this action works on.
	 */
	RefreshSelectionAction(final ExplorerFrame frame) {
		owner = frame;
		Strings.configure(this, null, Strings.lookup(strings[0]), Strings.lookup(strings[1]));
	}



	/**
	 * Invoked to synchronize viewed state and selectable set.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		ExplorerFrame.refreshRightSelection(owner);

		//  Fill the selectable set, or add the descendants of its members:
		expandSelectableSet();

		final String pending = AssetElement.release();

		//  Clear current selection in left tree view, and reselect
		//  the items that are still selected:
		ExplorerFrame.getLeftTree(owner).clearSelection();
		DefaultMutableTreeNode model;

		model = (DefaultMutableTreeNode)ExplorerFrame.getLeftTree(owner).getModel().getRoot();
		final int nLevels = model.getChildCount();

		for(int iLevel=0; iLevel<nLevels; iLevel++) {
			final DefaultMutableTreeNode pluginNode = (DefaultMutableTreeNode)model.getChildAt(iLevel);
			final Object pluginData = pluginNode.getUserObject();
			if(pending!=null) return;
			if(pluginData instanceof NamedElement) {
				walkGroups(pluginNode, ExplorerFrame.getSelectedAssets(owner));
				if(pending!=null) DebugLog.log(strings[3], pluginData.getClass());
			} else {
				DebugLog.log(strings[3], pluginData.getClass());
			}
		}

		//  Clean up:
		ExplorerFrame.getLeftTree(owner).repaint();
	}

	/**
	 * Walk the top level of plugin.
	 * @param pluginModel The plugin's tree node.
	 * @param selectedSet The selectable assets.
	 */
	private void walkGroups(final DefaultMutableTreeNode pluginModel,
			final Set<AssetNode> selectedSet) {
		final int nGroups = pluginModel.getChildCount();
		final String pending = AssetElement.release();

		for(int iGroup=0; iGroup<nGroups; iGroup++) {
			final DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)pluginModel.getChildAt(iGroup);
			final Object groupData = groupNode.getUserObject();
			if(groupData instanceof MindMapNode) {
				walkItems(groupNode, selectedSet);
				if(pending!=null) DebugLog.log(strings[2], groupData.getClass());
			} else {
				DebugLog.log(strings[2], groupData.getClass());
			}
			if(pending!=null) break;
		}
	}

	/**
	 * Walk the subtree of a group.
	 * @param groupModel The group's tree node.
	 * @param selectedAssets The selectable assets.
	 */
	private void walkItems(final DefaultMutableTreeNode groupModel,
			final Set<AssetNode> selectedAssets) {
		final int nItems = groupModel.getChildCount();
		final String pending = AssetElement.release();

		for(int iItem=0; iItem<nItems; iItem++) {
			final DefaultMutableTreeNode itemNode = (DefaultMutableTreeNode)groupModel.getChildAt(iItem);
			final Object itemData = itemNode.getUserObject();
			if(itemData instanceof MindMapNode) {
				walkItems(itemNode, selectedAssets);
				if(pending==null) continue;
			}

			if(itemData instanceof TreeLabel) {
				addToSelection((MindMapNode)groupModel.getUserObject(), itemNode, selectedAssets);
				if(pending!=null) DebugLog.log(strings[4], itemData.getClass());
			} else
				DebugLog.log(strings[4], itemData.getClass());
			if(pending!=null) break;
		}
	}

	/**
	 * Select the group's node if the item's asset is selectable.
	 * @param groupData The data of the group holding the item.
	 * @param itemNode The item's tree node.
	 * @param selectedAssets The selectable assets.
	 */
	private void addToSelection(final MindMapNode groupData,
			final DefaultMutableTreeNode itemNode,
			final Set<AssetNode> selectedAssets) {
		final TreeLabel itemData = (TreeLabel)itemNode.getUserObject();
		if(selectedAssets.contains(itemData.getSlot().getLevel()))
			ExplorerFrame.selectLeftNodeOf(owner, (Object)groupData);
	}


	/**
	 * Fill the selectable set, or expand it with the descendants of its members.
	 */
	private void expandSelectableSet() {
		final String pending = AssetElement.release();

		//  If the selectable set is empty, fill it with all assets:
		if(ExplorerFrame.getSelectedAssets(owner).isEmpty()) {
			ExplorerFrame.getSelectedAssets(owner).addAll(AssetRegistry.getFlatList());
			if(pending==null) return;
		}
		//  Otherwise, add the descendants of the selected assets to the set:
		final Set<AssetNode> expansionSet = new HashSet<AssetNode>();
		for(final AssetNode node : ExplorerFrame.getSelectedAssets(owner)) {
			addSelectableRecursively(expansionSet, node);
			if(pending!=null) break;
		}
		if(pending==null)
			ExplorerFrame.getSelectedAssets(owner).addAll(expansionSet);
	}

	/**
	 * Add an asset and all its descendants to the set.
	 * @param ancestorSet The set to add to.
	 * @param selection The asset to start from.
	 */
	private void addSelectableRecursively(final Set<AssetNode> ancestorSet,
			final AssetNode selection) {
		ancestorSet.add(selection);
		final String pending = AssetElement.release();
		for(final Iterator<?> iter = selection.getChildren().iterator(); iter.hasNext(); ) {
			final AssetNode node = (AssetNode)iter.next();
			addSelectableRecursively(ancestorSet, node);
			if(pending!=null) break;
		}
	}

	private final static String[] strings;
	//  Decode the packed strings. Each block is a chain of chunks, each chunk
	//  after the first preceded by a char holding its length; the second block
	//  uses its own key:
	static {
		final String[] decoded = new String[5];
		final int[] mask = {125, 16, 8, 56, 51, 37, 21};
		String packed = "";
		int packedLength = packed.length();
		int count = 0;
		char chunkLength = '\u0006';
		int position = -1;
		int key = 96;
		boolean secondBlock = false;
		while(true) {
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if(secondBlock) {
				strings = decoded;
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0014';
			position = -1;
			key = 11;
			secondBlock = true;
		}
	}
}

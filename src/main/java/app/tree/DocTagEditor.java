package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Creates, edits and removes tags.
 */
public class DocTagEditor implements IndexCallback {

	private final AbstractEvaluator panel;
	private TopicNode parentTag;
	private TopicNode childTag;
	private IndexCallback listener;

	public DocTagEditor(AbstractEvaluator aPanel) {
		panel = aPanel;
	}

	/**
	 * Creates a control tag with the given names, views and links.
	 * 
	 * @return the new tag, or null if the name is empty or creation failed.
	 */
	public static TopicNode createTag(Topic aStore, String aName, String aTitle,
			String aReferences, String aViews, String aLinks) {
		try {
			if (aName == null || aName.isEmpty()) {
				return null;
			}

			final TopicNode tag = new TopicNode(aStore, aName, Flag.Control);
			tag.setTitle(aTitle);
			tag.initBlock();
			setTagNames(tag, aReferences);
			parseSeeTags(tag, aViews);
			parseLinks(tag, aLinks);
			buildComment(tag);
			addMissingLinks(tag);
			return tag;
		} catch (Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	public static String getPreviousSiblingName(TreeNode4 aTag) {
		try {
			final List<TreeNode4> siblings = aTag.getParent().getBlock().getChildren();
			final TreeNode4 prev = siblings.get(siblings.indexOf(aTag) - 1);
			return prev.getText();
		} catch (Exception e1) {
			return aTag.getParent().getText();
		}
	}

	public void initialize(TopicNode aParent, IndexCallback aListener,
			GraphicsConfiguration aGc) {
		parentTag = aParent;
		listener = aListener;
		if (aParent == null) {
			return;
		}

		Topic store = parentTag.getStore();
		if (parentTag.isBlock()) {
			new ProfileEditorDialog(panel, parentTag.getParent().getBlock(), parentTag,
					this, "", aGc);
			return;
		}

		String name = null;
		for (int ord = 1;; ord += 1) {
			name = parentTag.getBaseName() + ord;
			final Object tagId = store.getItem(name);
			if (tagId != null) {
				continue;
			} else {
				break;
			}
		}

		childTag = createTag(store, name,
				Strings.get(strings[8]), null, null, null);
		if (childTag == null) {
			return;
		}

		childTag.applyTo(parentTag.getContext());

		new ProfileEditorDialog(panel, parentTag, childTag,
				this, "", aGc);
	}

	/**
	 * Opens confirm dialog for deleting a tag.
	 * 
	 * @param aTag tag to be deleted.
	 * @return true if the tag is deleted.
	 */
	public boolean confirmRemove(TreeItem aTag, GraphicsConfiguration aGc) {
		if (aTag == null) {
			return false;
		}

		final JFrame parent = Strings.getFrame(aGc);

		try {
			if (JOptionPane.showConfirmDialog(parent, String.format(
					strings[5], Strings.get(strings[2]), aTag),
					Strings.get(strings[7]),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					AppEdition.getIcon()) != JOptionPane.OK_OPTION) {
				return false;
			}

			if (aTag.getBlock() != null) {
				removeChildren(aTag.getBlock());
			}

			if (aTag instanceof ItemLeaf) {
				removeItem((ItemLeaf) aTag);
			}
			panel.refresh();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void removeChildren(TopicNode aTagBlock) {
		try {
			if (!aTagBlock.isBlock()) {
				return;
			}

			final List<ItemLeaf> children = new ArrayList<ItemLeaf>();
			for (final TreeNode4 child : aTagBlock.getChildren()) {
				final boolean isTag = child instanceof ItemLeaf;
				if (isTag) {
					children.add((ItemLeaf) child);
				}
			}

			for (final ItemLeaf child : children) {
				removeItem(child);
			}

			aTagBlock.getParent().getBlock().removeChild(aTagBlock);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	private void removeItem(ItemLeaf aTag) {
		try {
			final TopicNode block = aTag.getParent().getBlock();
			if (!block.isBlock()) {
				return;
			}
			block.removeChild(aTag);
			block.getLinks().remove(aTag.getLink());
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	@Override
	public void accept(int aSender) {
		if (aSender == 1) {
			return;
		}

		if (childTag != null) {
			parentTag.appendChild(childTag);
		}
		panel.refresh();
		if (listener != null) {
			listener.accept(aSender);
		}
	}

	/**
	 * Builds String representation of the entity names.
	 * 
	 * @param aTag tag to get descriptor data from.
	 * @return string of entity names.
	 */
	public static String formatTagNames(TreeNode4 aTag) {
		final Set<? extends NameNode> references = aTag.getHooks();
		if (references == null || references.isEmpty()) {
			return null;
		}

		final StringBuilder nameBldr = new StringBuilder();
		for (final NameNode next : references) {
			nameBldr.append(next.getName()).append(' ');
		}
		return nameBldr.toString();
	}

	/**
	 * Parses string representation of view definitions.
	 * 
	 * @param aTag tag to add views to.
	 * @param aViewsString string representation of View definitions.
	 */
	public static void parseSeeTags(TreeNode4 aTag, String aViewsString) {
		if (aTag == null) {
			return;
		}

		if (aViewsString == null || aViewsString.isEmpty()) {
			aTag.setViews((Set<? extends AssetNode>) null);
		}

		final Set<AssetNode> views = new HashSet<AssetNode>();
		final List<String> viewNames = Splitter.split(aViewsString);
		for (final String nextName : viewNames) {
			final AssetNode next = Lookup.findView(nextName);
			if (next != null) {
				views.add(next);
			}
		}
		aTag.setViews(views);
	}

	/**
	 * Builds String representation of view definitions for the tag.
	 * 
	 * @param aTag tag to get descriptor data from.
	 * @return string of view definitions.
	 */
	public static String formatSeeTags(TreeNode4 aTag) {
		final Set<? extends AssetElement> views = aTag.getViews();
		if (views == null || views.isEmpty()) {
			return null;
		}

		final StringBuilder viewBldr = new StringBuilder();
		for (final AssetElement next : views) {
			viewBldr.append(next.getName()).append(' ');
		}
		return viewBldr.toString();
	}

	/**
	 * Parses string representation of referencing links.
	 * 
	 * @param aTag tag to add links to.
	 * @param aLinksString string representation of reference links.
	 */
	public static void parseLinks(TreeNode4 aTag, String aLinksString) {
		if (aTag == null) {
			return;
		}

		if (aLinksString == null || aLinksString.isEmpty()) {
			aTag.setLinks((Set<? extends Item>) null);
		}

		final Set<Item> links = new HashSet<Item>();
		final List<String> linkNames = Splitter.split(aLinksString);
		for (final String nextName : linkNames) {
			final Item next = Lookup.findLink(nextName);
			if (next != null) {
				links.add(next);
			}
		}
		aTag.setLinks(links);
	}

	/**
	 * Builds String representation of referencing links for the tag.
	 * 
	 * @param aTag tag to get descriptor data from.
	 * @return string of referencing links.
	 */
	public static String formatLinks(TreeNode4 aTag) {
		final Set<? extends Item> links = aTag.getLinks();
		if (links == null || links.isEmpty()) {
			return null;
		}

		final StringBuilder linkBldr = new StringBuilder();
		for (final Item next : links) {
			linkBldr.append(next.getName()).append(' ');
		}
		return linkBldr.toString();
	}

	/**
	 * Builds the comment of a tag from its entity names and views.
	 * 
	 * @param aTag tag to modify comment.
	 */
	public static void buildComment(TopicNode aTag) {
		final Set<? extends NameNode> tagRefs = aTag.getHooks();
		final Set<? extends AssetElement> views = aTag.getViews();
		try {
			final StringBuilder contentBldr = new StringBuilder();
	
			final boolean hasNamesAndViews = !tagRefs.isEmpty() && !views.isEmpty();
			if (hasNamesAndViews) {
				contentBldr.append(strings[3]);
			}
	
			if (!tagRefs.isEmpty()) {
				contentBldr.append(strings[6]);
				for (final NameNode next : tagRefs) {
					contentBldr.append(next.getName()).append(' ');
				}
				contentBldr.append(strings[4]);
			}
	
			if (!views.isEmpty()) {
				contentBldr.append(strings[9]);
	
				for (final AssetNode next : AssetRegistry.getFlatList()) {
					if (views.contains(next)) {
						contentBldr.append(next.getName()).append(' ');
					}
				}
	
				contentBldr.append(strings[0]);
			}
	
			if (hasNamesAndViews) {
				contentBldr.append(strings[1]);
			}
	
			final ElementNode comment = ModelLoader.loadPath(
					contentBldr.toString());
			aTag.setCondition(Condition.parse(comment));
		} catch (ParseException2 err) {
			// the comment stays unchanged when it cannot be parsed
		}
	}

	/**
	 * Adds a link child for each catalog diagram that the tag links to
	 * but has no child for yet.
	 */
	public static void addMissingLinks(TreeNode4 aTag) {
		
		final Set<Item> tagLinks = new HashSet<Item>();
		for (final TreeNode4 next : aTag.getChildren()) {
			final Item tagLnk = next.getLink();
			if (tagLnk != null) {
				tagLinks.add(tagLnk);
			}
		}

		final Set<? extends Item> blockLinks = aTag.getLinks();

		for (final Item nextDgr : DiagramRegistry.getDefaultCatalog().getItems()) {
			final boolean isMissing = blockLinks.contains(nextDgr) &&
					!tagLinks.contains(nextDgr);
			if (isMissing) {
				final String anItemId = aTag.getText() +
						"" + aTag.getChildren().size();
				final ItemLeaf lnkTag = new ItemLeaf(
						aTag.getStore(), anItemId, nextDgr);
				aTag.attach(lnkTag);
			}
		}
	}

	/**
	 * Parses string representation of entity names.
	 * 
	 * @param aTag tag to add names to.
	 * @param aReferencesStr string representation of entity names.
	 */
	public static void setTagNames(TreeNode4 aTag, String aReferencesStr) {
		if (aTag == null) {
			return;
		}

		if (aReferencesStr == null || aReferencesStr.isEmpty()) {
			aTag.setHooks((Set<? extends NameNode>) null);
		}

		final Set<NameNode> names = new HashSet<NameNode>();
		final List<String> nameNames = Splitter.split(
				aReferencesStr);
		for (final String nextName : nameNames) {
			final NameNode name = Lookup.findName(nextName);
			if (name != null) {
				names.add(name);
			}
		}
		aTag.setHooks(names);
	}

	private static final String[] strings;

	static {
		final String[] original = new String[10];
		int index = 0;
		String source = "";
		int length = "".length();
		int chunkSize = 3;
		int offset = -1;
		int mask = 107;
		boolean lastPart = false;

		while (true) {
			offset++;
			final char[] c = source.substring(offset, offset
					+ chunkSize).toCharArray();

			int i = 0;
			do {
				int salt;
				switch (i % 7) {
				case 0:
					salt = 53;
					break;
				case 1:
					salt = 29;
					break;
				case 2:
					salt = 37;
					break;
				case 3:
					salt = 69;
					break;
				case 4:
					salt = 26;
					break;
				case 5:
					salt = 126;
					break;
				default:
					salt = 23;
					break;
				}
				c[i] = (char) (c[i] ^ (mask ^ salt));
				i++;
			} while (i < c.length);

			original[index++] = new String(c).intern();

			offset += chunkSize;
			if (offset < length) {
				chunkSize = source.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// switch over to the second encoded block
			source = "";
			length = "".length();
			chunkSize = 19;
			offset = -1;
			mask = 40;
			lastPart = true;
		}
		strings = original;
	}
}

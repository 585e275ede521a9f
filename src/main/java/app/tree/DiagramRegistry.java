package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static registry for the diagram.
 */
public class DiagramRegistry {

	private static final String[] keys;
	/**
	 * Descriptive, full name of the application, built from title and version.
	 *
	 */
	private static String label;

	/**
	 * Application title.
	 *
	 */
	private static String title;

	/**
	 * Base name of the file. Does not contain any path information.
	 *
	 */
	private static String baseName;

	private static boolean enabled;

	/**
	 * Release version of the application.
	 *
	 */
	private static String version;

	/**
	 * Service used unless an override is set; created on first use.
	 *
	 */
	private static DocumentWriter defaultService;
	private static DocumentWriter overrideService;

	private static final List<Topic> recentItems;
	private static final List<Topic> validItems;

	private static List<Item> allItems;

	private static final GroupLoader registry;

	/**
	 * Returns the override service if set, otherwise the default service,
	 * which is created on first use.
	 */
	private static DocumentWriter getService() {
		if (overrideService != null)
			return overrideService;
		if (defaultService == null)
			defaultService = new DefaultDocumentWriter();
		return defaultService;
	}

	/**
	 * Write to the given file.
	 */
	public static void export(File saveFile, GraphicsConfiguration gfx) throws IOException, CodedException {
		getService().writeFile(saveFile, gfx);
	}

	/**
	 * Save to the given file.
	 */
	public static void exportPreview(File file, GraphicsConfiguration gfx) {
		getService().saveFile(file, gfx);
	}

	/**
	 * Export to the given file using the given name, format and options.
	 */
	public static void exportEntry(File file, String name, String format, ExportContext options, GraphicsConfiguration gfx) {
		getService().exportFile(file, name, format, options, gfx);
	}

	/**
	 * Check the configured value in the given settings. A missing or empty
	 * value is accepted; otherwise it has to pass the validator.
	 *
	 * @throws DetailedException If the value is set but not valid.
	 */
	static void validate(Settings settings) throws DetailedException {
		String value = settings.getValue(keys[5], (String) null);
		if (value == null || value.isEmpty())
			return;
		if (ConfigReader.isValid())
			return;
		throw new DetailedException();
	}

	/**
	 * Return the base name of the loaded file.
	 *
	 */
	public static String getBaseName() {
		return baseName;
	}

	/**
	 * Return the name of the application.
	 *
	 */
	public static String getTitle() {
		return title;
	}

	/**
	 * @return the version
	 */
	public static String getVersion() {
		return version;
	}


	/**
	 * @return the enabled flag
	 */
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static GroupLoader getRegistry() {
		return DiagramRegistry.registry;
	}


	/**
	 * Return the primary model of the service.
	 *
	 */
	public static SymbolRegistry getPrimaryProvider () {
		return DiagramRegistry.getService().getPrimaryModel();
	}

	/**
	 * Return the secondary model of the service.
	 *
	 */
	public static SymbolRegistry getSecondaryProvider () {
		return DiagramRegistry.getService().getSecondaryModel();
	}

	/**
	 * Returns the key node of the primary provider that belongs to the given
	 * category, or null if the flag checked for that category is off.
	 */
	public static NameNode getSource (Category4 pm) {
		switch (pm) {
		case TEMPEST:	if (Strings.getFlag(keys[11], true)) return DiagramRegistry.getPrimaryProvider().getPrimaryNode();   return null;
		case LOG:	if (Strings.getFlag(keys[9], true)) return DiagramRegistry.getPrimaryProvider().getSecondaryNode(); return null;
		case PHYS:	if (Strings.getFlag(keys[8], true)) return DiagramRegistry.getPrimaryProvider().getTertiaryNode();  return null;
		default:		     return DiagramRegistry.getPrimaryProvider().getPrimaryNode();
		}
	}


	/**
	 * Update the title and label of the app.
	 *
	 */
	public static void setTitle(String name) {
		DiagramRegistry.title = name;
		label = String.format(keys[1], name, version);
	}


	/**
	 * Update the version and label of the app.
	 *
	 */
	public static void setVersion(String version) {
		DiagramRegistry.version = version;
		DiagramRegistry.label = String.format(keys[0], title, version);
	}
	
	public static void setEnabled(boolean flag) {
		DiagramRegistry.enabled = flag;
	}

	/**
	 * Return the list with all items of the default catalog and of the
	 * catalogs of the default kinds. The list is built once and cached.
	 */
	public static List<Item> getAllItems() {
		if (allItems == null) {
			allItems = new ArrayList<Item>(getDefaultCatalog().getAllNodes());
			for (Category4 pm: Resource.defaultKinds) {
				DiagramRegistry.allItems.addAll(DiagramRegistry.getCatalog(pm).getAllNodes());
			}
		}
		return allItems;
	}

	/**
	 * Return the label built from title and version.
	 *
	 */
	public static String getLabel() {
		return label;
	}

	public static ResourceIndex getOptions() {
		return DiagramRegistry.getService().getController();
	}

	/**
	 * Add the given topic to the end of the list of most recently used items.
	 * A topic already in the list is moved to the end; null is ignored.
	 *
	 */
	public static void addRecent(Topic it) {
		if (it == null) return;
		recentItems.remove(it);
		recentItems.add(it);
		DiagramRegistry.validItems.clear();
	}

	/**
	 * Return the list with most recently used items that are also valid,
	 * without the topics named by the extra names.
	 *
	 */
	public static List<Topic> getValidRecent () {
		if (validItems.isEmpty()) {
			for (Topic it: DiagramRegistry.recentItems) {
				addIfValid(it);
			}
			for (String name: Strings.getExtraNames()) {
				Topic it = Topic.findByName(name);
				if (it != null) validItems.remove(it);
			}
		}
		return validItems;
	}

	/**
	 * Add the given topic to validRecent, but ignore this if it is null or
	 * already contained. Only adds it if the edition allows it.
	 *
	 */
	private static void addIfValid(Topic it) {
		if (it == null) return;
		if (validItems.contains(it)) return;
		if (AppEdition.isAllowed(it)) validItems.add(it);
	}

	/**
	 * Return the standard item catalog.
	 *
	 */
	public static NodeTree getDefaultCatalog () {
		return getService().getPrimaryView();
	}

	/**
	 * @param pm The category to fetch the item catalog for.
	 *
	 * @return The item catalog.
	 */
	public static NodeTree getCatalog (Category4 pm) {
		if (pm == Category4.LOG)
			return DiagramRegistry.getLogCatalog();
		if (pm == Category4.PHYS)
			return DiagramRegistry.getPhysCatalog();
		if (pm == Category4.TEMPEST)		
			DebugLog.log(DiagramRegistry.keys[7]);
		return DiagramRegistry.getDefaultCatalog();
	}

	/**
	 * Return the logical item catalog.
	 *
	 */
	public static NodeTree getLogCatalog () {
		return getService().getSecondaryView();
	}

	/**
	 * Return the physics item catalog.
	 *
	 */
	public static NodeTree getPhysCatalog () {
		return getService().getTertiaryView();
	}

	/**
	 * Return whether the list of valid recent items contains one whose name
	 * starts with the fixed prefix.
	 *
	 */
	public static boolean hasMatchingItem () {
		for (Topic it: DiagramRegistry.getValidRecent()) {
			if (it.getName().toLowerCase().startsWith(keys[3])) return true;
		}
		return false;
	}

	/**
	 * Set a new base name, taken from the given file without its locale suffix.
	 *
	 */
	public static void setBaseName (File baseName) {
		DiagramRegistry.baseName = stripLocaleSuffix(baseName);
	}

	/**
	 * Return the name of the file without a locale suffix like '_ab',
	 * if present.
	 */
	private static String stripLocaleSuffix (File file) {
		String name = file.getName();
		int pos = name.length() - 3;
		if (name.endsWith(keys[6]))
			pos -= 4;
		if (name.endsWith(keys[4]))
			pos -= 4;
		if (name.charAt(pos) == '_' && Character.isLetter(name.charAt(pos + 1)) && Character.isLetter(name.charAt(pos + 2)))
			return name.substring(0, pos) + name.substring(pos + 3);
		for (int j = 0; j < name.length() - 3; j++) {
			char sep1 = name.charAt(j);
			char sep2 = name.charAt(j + 1);
			char sep3 = name.charAt(j + 2);
			if (sep1 == '_' && Character.isLetter(sep2) && Character.isLetter(sep3))
				return name.substring(0, j) + name.substring(j + 3);
		}
		return name;
	}



	/**
	 * Return the item with the given name.
	 *
	 * @param name The name of the item to lookup.
	 *
	 * @return The first item found with the given name, or null.
	 */
	public static Item findItem (String name) {
		if (name == null || name.isEmpty())
			return null;
		name = name.trim();
		if (name.isEmpty())
			return null;
		Item it = DiagramRegistry.getDefaultCatalog().getNode(name);
		if (it != null) return it;
		for (Category4 pm: Category4.values()) {
			NodeTree tree = DiagramRegistry.getCatalog(pm);
			it = null;
			if (tree != null)
				it = tree.getNode(name);
			if (it != null) return it;
		}
		return null;
	}

	static
	{
		String[] decoded = new String[13];
		int count = 0;
		int[] mask = {9, 10, 108, 12, 98, 113, 49};
		// two encoded blocks, each a sequence of length-prefixed strings
		String data = "";
		int length = data.length();
		int size = 7;
		int key = 90;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += size;
			if (pos < length) {
				size = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			length = data.length();
			size = 3;
			key = 64;
			pos = -1;
			lastBlock = true;
		}
		keys = decoded;
		DiagramRegistry.title = keys[2];
		baseName = keys[12];
		version = keys[10];
		label = String.format(keys[1], title, version);
		
		recentItems = new ArrayList<>();
		validItems = new ArrayList<>();
		registry = new GroupLoader();
	}
}

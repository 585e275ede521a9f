/*
 * Keeps named lists of parsed objects, one HashMap per kind, plus entry lists filed under a topic
 * and a name, and string property maps filed by name. The find methods return the stored list
 * itself, or null when nothing is filed under the name, and the put methods remove the name when
 * given a null list. Lists are stored as passed, so later changes by the caller show through find.
 */
package app.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists of parsed objects, looked up by name.
 */
public class LookupIndex {
	
	List<TreeNode5> findNodes(String s) {
		return nodesByName.get(s);
	}
	
	List<Column> findAttributes(String s) {
		return attributesByName.get(s);
	}
	
	List<Section> findSections(String s) {
		return sectionsByName.get(s);
	}
	
	List<SeriesItem> findSeriesItems(String s) {
		return seriesItemsByName.get(s);
	}
	
	List<MindMapNode> findItems(String s) {
		return itemsByName.get(s);
	}
	
	List<AssetNode> findAssets(String s) {
		return assetsByName.get(s);
	}
	
	List<Resource> findResources(String s) {
		return resourcesByName.get(s);
	}
	
	List<Item> findClauses(String s) {
		return clausesByName.get(s);
	}
	
	// A null list removes the entry
	
	void putNodes(String prop, List<TreeNode5> list) {
		// A non-null list replaces any list already filed under prop; find on a removed name then
		// returns null.
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			nodesByName.remove(prop);
			if(zn != null)
				return;
		}
		nodesByName.put(prop, list);
	}
	
	void putSections(String prop, List<Section> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			sectionsByName.remove(prop);
			if(zn != null)
				return;
		}
		sectionsByName.put(prop, list);
	}
	
	void putSeriesItems(String prop, List<SeriesItem> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			seriesItemsByName.remove(prop);
			if(zn != null)
				return;
		}
		seriesItemsByName.put(prop, list);
	}
	
	void putItems(String prop, List<MindMapNode> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			itemsByName.remove(prop);
			if(zn != null)
				return;
		}
		itemsByName.put(prop, list);
	}
	
	void putAssets(String prop, List<AssetNode> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			assetsByName.remove(prop);
			if(zn != null)
				return;
		}
		assetsByName.put(prop, list);
	}
	
	void putResources(String prop, List<Resource> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			resourcesByName.remove(prop);
			if(zn != null)
				return;
		}
		resourcesByName.put(prop, list);
	}
	
	void putClauses(String prop, List<Item> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		if(list == null) {
			clausesByName.remove(prop);
			if(zn != null)
				return;
		}
		clausesByName.put(prop, list);
	}
	
	/**
	 * The table for a topic is created on first use, even when the call only removes a name, so a
	 * topic never filled before gains an empty table.
	 */
	void putEntries(Topic sc, String blockName, List<TreeNode4> list) {
		Strings[] zn = ConfigSource.defaultStrings();
		Map<String, List<TreeNode4>> tab = entriesByScope.get(sc);
		if(tab == null) {
			tab = new HashMap<String, List<TreeNode4>>();
			entriesByScope.put(sc, tab);
		}
		if(list == null) {
			tab.remove(blockName);
			if(zn != null)
				return;
		}

		tab.put(blockName, list);
	}
	
	/**
	 * Replaces any map filed under gen; a null map is stored as given, so getProperties then
	 * returns null, while getValue replaces it with a new empty map.
	 */
	public void putProperties(String gen,
			Map<String, String> properties) {
		
		propertiesByName.put(gen, properties);
	}
	
	public Map<String, String> getProperties(String gen) {
		return propertiesByName.get(gen);
	}
	
	/** The values filed under the name; an empty set is filed on first use. */
	public Map<String, String> getValue(String name) {
		// The stored map itself is returned, so getValue("a").put("k", "v") makes
		// getProperties("a") return a map holding k=v.
		return propertiesByName.computeIfAbsent(name, k -> new HashMap<String, String>());
	}

	/**
	 * Shares storage with getValue and getProperties, so a section and a value set under the same
	 * name are the same map.
	 */
	public Map<String, String> getSection(String name) {
		return getValue(name);
	}

	private final Map<String, List<TreeNode5>> nodesByName = new HashMap<String, List<TreeNode5>>();

	private final Map<String, List<Column>> attributesByName
		= new HashMap<String, List<Column>>();

	private final Map<String, List<Section>> sectionsByName = new HashMap<String, List<Section>>();

	private final Map<String, List<SeriesItem>> seriesItemsByName = new HashMap<String, List<SeriesItem>>();

	private final Map<String, List<MindMapNode>> itemsByName = new HashMap<String, List<MindMapNode>>();

	private final Map<String, List<AssetNode>> assetsByName
		= new HashMap<String, List<AssetNode>>();

	private final Map<String, List<Resource>> resourcesByName = new HashMap<String, List<Resource>>();

	private final Map<String, List<Item>> clausesByName = new HashMap<String, List<Item>>();

	/**
	 * Entry lists by topic and name.
	 */
	private final Map<Topic, Map<String, List<TreeNode4>>> entriesByScope
		= new HashMap<Topic, Map<String, List<TreeNode4>>>();

	private final Map<String, Map<String, String>> propertiesByName
		= new HashMap<String, Map<String, String>>();
}

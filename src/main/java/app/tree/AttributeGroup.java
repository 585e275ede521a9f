/*
 * Keeps two views of a group of attributes: a list of Column objects read from a ConfigSource,
 * which backs count, items and formatItem, and four parallel lists filled through addEntry, where
 * the same index i holds one attribute's name, alias, key list and key-to-Score map. Lookups scan
 * names in order with a case-insensitive match, so the first matching entry wins. When no name
 * matches, each getter falls back to an empty string, an empty collection or Score.ANY. describe
 * returns the class's fixed title passed through Strings.resolve.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttributeGroup extends ItemGroup {
	
	/**
	 * Builds the Column list from the source's columns; the four lookup lists start empty and are
	 * filled only by later addEntry or addEntries calls.
	 */
	AttributeGroup(ConfigSource source) {
		super(source.getElementNode());
		
		this.attributes = source.toColumnList(source.getColumns());
		this.names = new ArrayList<>();
		this.aliases = new ArrayList<>();
		this.keyLists = new ArrayList<>();
		this.valueMaps = new ArrayList<>();
	}

	/**
	 * Holds the attributes of one group: for each attribute its name, its alias,
	 * its keys and the value registered for each key.
	 *
	 * Populated by {@link TypeRegistry} and {@link FileSchema} when a template is loaded.
	 */
    private final List<String> names;
    /**
     * Index i maps each key registered for names.get(i) to its Score; registering the same key
     * again replaces the Score here, while keyLists keeps both copies of the key.
     */
    private final List<Map<String, Score>> valueMaps;
    private final List<List<String>> keyLists;
    private final List<String> aliases;

    /**
     * Creates a group with no Columns, so count is zero and items is empty; attributes can still
     * be registered through addEntry.
     */
    public AttributeGroup() {
        this.names = new ArrayList<>();
        this.aliases = new ArrayList<>();
        this.keyLists = new ArrayList<>();
        this.valueMaps = new ArrayList<>();
        this.attributes = new ArrayList<Column>();
    }

    /**
     * Each array gives a name at index 0 and an alias at index 1, and every row gets an empty key
     * list and value map so the four lists keep the same length; a row shorter than two elements
     * throws ArrayIndexOutOfBoundsException, and a repeated name is kept, with lookups finding the
     * first one.
     */
    public AttributeGroup(List<String[]> attributes) {
        this.names = new ArrayList<>();
        this.aliases = new ArrayList<>();
        this.keyLists = new ArrayList<>();
        this.valueMaps = new ArrayList<>();
        this.attributes = new ArrayList<Column>();
        Strings[] registry = TreeNode4.getRegistry();
        Iterator<String[]> it = attributes.iterator();
        while (it.hasNext()) {
            String[] strings = it.next();
            this.names.add(strings[0]);
            this.aliases.add(strings[1]);
            this.keyLists.add(new ArrayList<>());
            this.valueMaps.add(new HashMap<>());
            if (registry == null) {
                return;
            }
        }
    }

    /**
     * Registers every key in keys through addEntry, taking each value from valueMap; a key missing
     * from valueMap is registered with a null Score, which getValue later reports as Score.ANY. A
     * null or empty name does nothing, and keys must not be null.
     */
    public void addEntries(String name, String alias, List<String> keys, Map<String, Score> valueMap) {
        Strings[] registry = TreeNode4.getRegistry();
        if (name == null || name.isEmpty()) {
            return;
        }
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            addEntry(name, alias, key, valueMap.get(key));
            if (registry == null) {
                return;
            }
        }
    }

    /**
     * Registers one key and its value for an attribute, adding the attribute
     * with the given alias if it is not known yet.
     *
     * @param attribute The attribute being registered.
     * @param profile   The alias stored for a newly added attribute.
     * @param key       The key being registered.
     * @param value     The value for the key.
     */
    public void addEntry(String attribute, String profile, String key, Score value) {
        Strings[] registry = TreeNode4.getRegistry();
        if (attribute == null || attribute.isEmpty()) {
            return;
        }
        // Scans for an existing attribute, ignoring case; on a match the key joins that
        // attribute's list and map, and the profile argument is not used.
        int i = 0;
        while (true) {
            if (i < this.names.size()) {
                boolean matches = attribute.equalsIgnoreCase(this.names.get(i));
                if (registry == null) {
                    break;
                } else if (matches) {
                    this.keyLists.get(i).add(key);
                    this.valueMaps.get(i).put(key, value);
                    return;
                } else {
                    i++;
                }
            } else {
                // No match: the attribute is appended with its alias, and the lines after the loop
                // append a key list and value map holding just this key, keeping index i aligned
                // across the four lists. Example: with names [Color], addEntry("size", "s", "xl",
                // v) puts "size" at index 1 with keys [xl] and map {xl=v}.
                this.names.add(attribute);
                this.aliases.add(profile);
                break;
            }
        }
        List<String> keys = new ArrayList<>();
        keys.add(key);
        this.keyLists.add(keys);
        Map<String, Score> valueMap = new HashMap<>();
        valueMap.put(key, value);
        this.valueMaps.add(valueMap);
    }

    /**
     * Returns the live list; callers must not modify it, or it falls out of step with aliases,
     * keyLists and valueMaps.
     */
    public List<String> getNames() {
        return this.names;
    }

    /**
     * Returns the alias of the first name matching key case-insensitively, an empty string for a
     * null alias, and an empty string when nothing matches; key must not be null while names is
     * nonempty.
     */
    public String getAlias(String key) {
        Strings[] registry = TreeNode4.getRegistry();
        int i = 0;
        while (true) {
            if (i < this.names.size()) {
                if (registry == null) {
                    return key;
                } else if (key.equalsIgnoreCase(this.names.get(i))) {
                    String alias = this.aliases.get(i);
                    if (alias == null) {
                        alias = "";
                    }
                    return alias;
                } else {
                    i++;
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the live key list of the first name matching key, ignoring case, which may hold the
     * same key more than once; an unknown name gives an immutable empty list.
     */
    public List<String> getKeys(String key) {
        Strings[] registry = TreeNode4.getRegistry();
        int i = 0;
        while (i < this.names.size()) {
            if (key.equalsIgnoreCase(this.names.get(i))) {
                List<String> items = this.keyLists.get(i);
                return items == null ? Collections.emptyList() : items;
            }
            i++;
            if (registry == null) {
                break;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the live key-to-Score map of the first matching name, or an immutable empty map when
     * none matches.
     */
    public Map<String, Score> getValueMap(String name) {
        Strings[] registry = TreeNode4.getRegistry();
        int position = 0;
        while (position < this.names.size()) {
            if (name.equalsIgnoreCase(this.names.get(position))) {
                Map<String, Score> map = this.valueMaps.get(position);
                return map == null ? Collections.emptyMap() : map;
            }
            position++;
            if (registry == null) {
                break;
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Score.ANY covers three cases: no attribute matches name, the attribute has no map, or the
     * key was never registered or was registered with a null Score. Example: after
     * addEntry("Color", a, "red", s), getValue("COLOR", "red") gives s and getValue("color",
     * "blue") gives Score.ANY.
     */
    public Score getValue(String name, String key) {
        Strings[] registry = TreeNode4.getRegistry();
        int position = 0;
        while (position < this.names.size()) {
            if (name.equalsIgnoreCase(this.names.get(position))) {
                Map<String, Score> map = this.valueMaps.get(position);
                if (map == null) {
                    return Score.ANY;
                }
                Score value = map.get(key);
                return value == null ? Score.ANY : value;
            }
            position++;
            if (registry == null) {
                break;
            }
        }
        return Score.ANY;
    }
	
	@Override
	public String describe() {
		return Strings.resolve(title);
	}

	@Override
	public int count() {
		return attributes.size();
	}

	@Override
	public List<Column> items() {
		// Returns a copy, so callers can change the result without altering this group's Columns.
		List<Column> result = new ArrayList<Column>(attributes.size());
		result.addAll(attributes);
		return result;
	}

	@Override
	String formatItem(Object item) {
		// Columns show by name; any other object falls back to toString, so a null item throws
		// NullPointerException.
		if(item instanceof Column) {
			Column attr = (Column) item;
			return attr.getName();
		}
		return item.toString();
	}

	private final List<Column> attributes;
	private static final String title;

	static {
		// XOR-decode the title in place
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 8;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 33;
				break;
			case 3:
				mask = 40;
				break;
			case 4:
				mask = 102;
				break;
			case 5:
				mask = 50;
				break;
			default:
				mask = 36;
				break;
			}
			chars[index] = (char) (chars[index] ^ (52 ^ mask));
			index++;
		} while(index < chars.length);
		title = new String(chars).intern();
	}
}

/*
 * Holds one node of a configuration tree that is either a keyed map or an ordered list, fixed at
 * creation by the factory methods, with nested nodes stored as values. Typed getters convert
 * stored Boolean, Integer, Double and String values and fall back to a default when a value is
 * missing or cannot be converted. Path lookups walk nested nodes one segment at a time, while
 * searchNode and searchString scan a whole subtree depth-first. serialize renders the tree as text
 * through recursive writeTo calls, using scalarToString for scalars and appendQuoted for other
 * non-node values.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConfigNode {
	
	/**
	 * Set only by ofMap and null on list nodes, so the put methods do nothing there and the
	 * key-based getters that do not catch exceptions throw NullPointerException.
	 */
	private KeyValueMap map;
    /**
     * Set only by ofList and ofArray; holds raw objects, either scalars or nested ConfigNode
     * values.
     */
    private List list;
    
    /**
     * Private, so every node comes from a factory, and each factory sets exactly one of map and
     * list.
     */
    private ConfigNode() {
	    super();
    }
    
    public static ConfigNode ofMap(){
    	ConfigNode n = new ConfigNode();
    	n.map = new KeyValueMap();
    	return n;
    }
    
    public static ConfigNode ofList(){
    	ConfigNode n = new ConfigNode();
    	n.list = new ArrayList();
    	return n;
    }
    
    public static ConfigNode ofArray(String...keys){
    	ConfigNode n = new ConfigNode();
    	// Copying into a new ArrayList keeps the list growable, so add works on the result; the
    	// list from Arrays.asList alone is fixed-size.
    	n.list = new ArrayList(Arrays.asList(keys));
    	return n;
    }
    
    /**
     * Boxes the value to Integer, so getInt returns it unchanged; like put and putDouble, it is
     * silently ignored on list nodes.
     */
    public void putInt(String key, int value){
	    if (map == null)
		    return;
	    map.put(key, value);
    }
    
    public void putDouble(String key, double value){
	    if (map == null)
		    return;
	    map.put(key, value);
    }
    
    public void put(String key, Object value){
	    if (map == null)
		    return;
	    map.put(key, value);
    }
    
    /**
     * Ignored on map nodes.
     */
    public void add(Object value){
	    if (list == null)
		    return;
	    list.add(value);
    }
    
    public int size(){
	    if (map != null)
		    return map.size();
	    if (list != null)
		    return list.size();
    	return 0;
    }
    
    public Collection<String> keys(){
	    return map.keys();
    }
    
    public Object get(String key){
    	return map.get(key);
    }
    
    public String getString(String key){
    	return asString(map.get(key), null);
    }
    
    /**
     * There is no default here: a bad index throws IndexOutOfBoundsException, and a map node
     * throws NullPointerException.
     */
    public String getStringAt(int index){
    	return asString(list.get(index), null);
    }
    
    public String getStringOr(String key, String defaultValue){
    	return asString(map.get(key), defaultValue);
    }
    
    /**
     * Renders Boolean, Integer and Double with String.valueOf and passes a String through; any
     * other type, such as a nested ConfigNode, yields defaultValue, so getString on a subtree
     * returns null. Example: Integer 7 gives "7" and Double 2.0 gives "2.0".
     */
    private String asString(Object value, String defaultValue){
    	if (value == null)
    		return defaultValue;
    	try {
	    	if (value instanceof Boolean)
	    		return String.valueOf((boolean)(Boolean)value);
	    	if (value instanceof Integer)
	    		return String.valueOf((int)(Integer)value);
	    	if (value instanceof Double)
	    		return String.valueOf((double)(Double)value);
    	} catch (Exception e) {
    		return defaultValue;
    	}
    	if (value instanceof String)
    		return (String)value;
	    return defaultValue;
	}
    
    public boolean getBoolean(String key, boolean defaultValue){
    	return asBoolean(map.get(key), defaultValue);
    }
    
    /**
     * Only Boolean and String values can change the result; Integer and Double fall back to
     * defaultValue rather than treating 0 as false.
     */
    private boolean asBoolean(Object value, boolean defaultValue){
    	if (value == null)
    		return defaultValue;
    	try {
	    	if (value instanceof Boolean)
	    		return (boolean)(Boolean)value;
	    	if (value instanceof Integer)
	    		return defaultValue;
	    	if (value instanceof Double)
	    		return defaultValue;
    	} catch (Exception e) {
    		return defaultValue;
    	}
    	if (value instanceof String){
    		// Lowercasing makes the prefix tests in parseBoolean ignore case.
    		String s = ((String)value).toLowerCase();
    		return parseBoolean(s, defaultValue);
    	}
    	return defaultValue;
    }

	/**
	 * Tests the prefixes in order and returns on the first match, so an earlier prefix wins when
	 * several fit.
	 */
	private boolean parseBoolean(String s, boolean defaultValue) {
		if (s.startsWith(""))
		    return true;
		if (s.startsWith(""))
		    return false;
		if (s.startsWith(""))
		    return true;
		if (s.startsWith(""))
		    return false;
		if (s.startsWith(C[12]))
		    return true;
		if (s.startsWith(C[14]))
		    return false;
		if (s.startsWith(""))
		    return true;
		if (s.startsWith(""))
		    return false;
		return defaultValue;
	}
    
    public int getInt(String key, int defaultValue){
    	return asInt(map.get(key), defaultValue);
    }
    
    /**
     * Boolean maps to 1 or 0. Double is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. A
     * String must be a plain integer: "2.5" throws NumberFormatException inside the try and yields
     * defaultValue.
     */
    private int asInt(Object value, int defaultValue){
    	if (value == null)
    		return defaultValue;
    	try {
	    	if (value instanceof Boolean)
	    		return ((boolean)(Boolean)value) ? 1 : 0;
	    	if (value instanceof Integer)
	    		return (int)(Integer)value;
	    	if (value instanceof Double)
	    		return (int)(double)(Double)value;
	    	if (value instanceof String)
	    		return Integer.parseInt((String)value);
    	} catch (Exception e) {
    		return defaultValue;
    	}
	    return defaultValue;
	}
    
public double getDouble(String key, double defaultValue){
    	return asDouble(map.get(key), defaultValue);
    }
    
    /**
     * Uses the same conversion order as asInt but keeps fractions: "2.5" parses to 2.5, and an
     * unparseable string falls back to defaultValue.
     */
    private double asDouble(Object value, double defaultValue){
    	if (value == null)
    		return defaultValue;
    	try {
	    	if (value instanceof Boolean)
	    		return ((boolean)(Boolean)value) ? 1 : 0;
	    	if (value instanceof Integer)
	    		return (int)(Integer)value;
	    	if (value instanceof Double)
	    		return (double)(Double)value;
	    	if (value instanceof String)
	    		return Double.parseDouble((String)value);
    	} catch (Exception e) {
    		return defaultValue;
    	}
	    return defaultValue;
	}
    
    /**
     * A non-node value makes the cast throw ClassCastException, which is caught to return null; on
     * a list node the NullPointerException from map is caught the same way.
     */
    public ConfigNode getNode(String key) {
    	try {
	        return (ConfigNode)map.get(key);
        } catch (Exception e) {
	        return null;
        }
    }
    
    public String getStringPath(String...path){
    	return resolveString(0, path);
    }

	/**
	 * Walks path from index. Two fixed segment values are skipped, a list node hands off to its
	 * first element, the last segment is read with getString, and any other segment descends into
	 * the child under that key. Example: ("a","b") on a map whose child a holds b="x" gives "x". A
	 * missing key, wrong type, empty list or path that runs out throws inside the try and yields
	 * null.
	 */
	private String resolveString(int index, String...path){
	    try {
	    	String key = path[index];
    		if (key.equals(C[6]))
    			return resolveString(index + 1, path);
	        if (key.equals(C[3]))
	        	return resolveString(index + 1, path);
	        if (list != null)
	        	return ((ConfigNode)list.get(0)).resolveString(index, path);
	        if (index == path.length - 1)
	        	return getString(key);
	        return ((ConfigNode)map.get(key)).resolveString(index + 1, path);
        } catch (Exception e) {
	        return null;
        }
    }
    
    public ConfigNode getNodePath(String...path){
    	return resolveNode(0, path);
    }
    
    /**
     * Mirrors resolveString, with its own two skipped segment values and getNode at the last
     * segment, so a final segment that names a scalar gives null.
     */
    private ConfigNode resolveNode(int index, String...path){
	    try {
	    	String key = path[index];
	        if (key.equals(C[13]))
	        	return resolveNode(index + 1, path);
	        if (key.equals(C[10]))
	        	return resolveNode(index + 1, path);
	        if (list != null)
	        	return ((ConfigNode)list.get(0)).resolveNode(index, path);
	        if (index == path.length - 1)
	        	return getNode(key);
	        return ((ConfigNode)map.get(key)).resolveNode(index + 1, path);
        } catch (Exception e) {
	        return null;
        }
    }
    
    public String toString(){
	    if (map != null)
	    	return map.toString();
		if (list != null)
    		return list.toString();
    	return C[3];
    }

	/**
	 * Filled once by the static initializer below and read at fixed positions throughout the
	 * class.
	 */
	private static final String[]C;
	// Decodes the string table: each chunk is xored with a stage key and a 7-step mask.
	static{
		// Holds 16 entries; count is the next free slot.
		String[] table = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// After each chunk, the char at the new position gives the next chunk's length, so the
		// packed text alternates lengths and payloads.
		char chunkLength = 3;
		int pos = -1;
		outer:
		while (true) {
			int key = 112;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int k = 0;
				do {
					int mask;
					switch (k % 7) {
					case 0:
						mask = 10;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 1;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 7;
						break;
					}
					// Each char is xored with the stage key combined with a mask picked by
					// position modulo 7, so the mask pattern repeats every 7 chars.
					chars[k] = (char) (chars[k] ^ (key ^ mask));
					k++;
				} while (k < chars.length);
				String decoded = new String(chars).intern();
				// Stage -1 reads the first packed text; when it runs out, the second one is read
				// with key 79 as stage 0, whose end assigns C.
				switch (stage) {
				case 0:
					table[count++] = decoded;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					C = table;
					break outer;
				default:
					table[count++] = decoded;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = 2;
					pos = -1;
					break;
				}
				key = 79;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
	
	/**
	 * One StringBuilder is shared by all the recursive writeTo calls.
	 */
	public String serialize(){
		StringBuilder sb = new StringBuilder();
		writeTo(sb);
		return sb.toString();
	}
	
	/**
	 * Writes map entries as key, separator and value, and list elements in order. Scalars go
	 * through scalarToString, nested nodes recurse, and other values are quoted by appendQuoted.
	 * Entries and elements are written only while the flag read from Node.getFlag() is true; when
	 * it is false, the loops exit before writing any.
	 */
	private void writeTo(StringBuilder sb) {
		boolean b=Node.getFlag();
		int i=0;
		if (map != null){
			sb.append("");
			Iterator it=KeyValueMap.getKeyList(map).iterator();
			while(true){
				if(it.hasNext()){
					String key=(String)it.next();
					if(b){
						// i counts the entries written, so the separator goes before every entry
						// except the first.
						if(0<i++)
							sb.append("");
						sb.append("").append(key).append(C[1]);
						Object val=map.get(key);
						// Null, Boolean, Integer and Double come back as text; anything else gives
						// null and is handled below.
						String text=scalarToString(val);
						if(text!=null){
							sb.append(text);
						}
						if(text==null||!b){
							if(val instanceof ConfigNode){
								ConfigNode cn=(ConfigNode)val;
								cn.writeTo(sb);
								if(!b)
									appendQuoted(sb, val.toString());
							} else {
								// Strings and any other non-node value are written from their
								// toString, quoted and escaped.
								appendQuoted(sb, val.toString());
							}
						}
						if(b)continue;
						sb.append("");
					}
				} else {
					sb.append("");
				}
				if(!b)break;
				return;
			}
		}
		if (list != null){
			sb.append("");
			for (Object val: list) {
				if(!b)return;
				if(i++ > 0)
					sb.append("");
				String text=scalarToString(val);
				if(text!=null){
					sb.append(text);
				}
				if(text==null||!b){
					if(val instanceof ConfigNode){
						ConfigNode cn=(ConfigNode)val;
						cn.writeTo(sb);
						if(!b)
							appendQuoted(sb, val.toString());
					} else {
						appendQuoted(sb, val.toString());
					}
				}
				if(!b)break;
			}
			sb.append("");
		}
	}

	/**
	 * Null maps to a fixed token, and booleans to one of two fixed tokens; numbers use
	 * String.valueOf, so Double 1.5 gives "1.5". A null return tells callers the value needs
	 * quoting or recursion.
	 */
	static String scalarToString(Object val) {
		if ((Object)val == null) {
		    return C[5];
		}
		if (val instanceof Boolean) {
		    return ((boolean)(Boolean)val) ? C[15] : C[2];
		}
		if (val instanceof Integer) {
		    return String.valueOf((int)(Integer)val);
		}
		if (val instanceof Double) {
		    return String.valueOf((double)(Double)val);
		}
		return null;
	}

	/**
	 * Wraps val in double quotes and backslash-escapes quotes and backslashes. Control characters
	 * below space are written as a fixed prefix plus four hex digits. A null val writes a fixed
	 * token with no quotes.
	 */
	static void appendQuoted(StringBuilder sb, String val){
		boolean b=Node.getFlag();
		if (val == null) {
		    sb.append(C[4]);
		    return;
		}
		sb.append('"');
		for (char c: val.toCharArray()) {
			if(!b)return;
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				if(b)
					break;
			default:
				if (c < ' ') {
					// hex.length() - 4 must not be negative, so the prefix and hex digits together
					// need at least four characters; char 10 alone gives only "a".
					String hex=new StringBuilder().append(C[0]).append(Integer.toHexString(c)).toString();
					sb.append(C[8]).append(hex.substring(hex.length() - 4));
					if(!b)
						sb.append(c);
				} else {
					sb.append(c);
				}
			}
			if(!b)break;
		}
		sb.append('"');
	}

	/**
	 * Converts each element of the child list with asString, using a fixed table entry for null
	 * elements and unconvertible ones such as nodes. A missing key, a non-node value or a map
	 * child throws, giving an immutable empty list.
	 */
	public List<String> getStringList(String key) {
		boolean b=Node.getFlag();
		try {
			ConfigNode n = (ConfigNode)map.get(key);
			List<String> result = new ArrayList();
			for (Object value: n.list) {
				if(!b)return result;
				result.add(asString(value, C[5]));
			}
			return result;
        } catch (Exception e) {
            return Collections.emptyList();
        }
	}
	
	/**
	 * Works like getStringList, but duplicates collapse and the HashSet keeps no order.
	 */
	public Set<String> getStringSet(String key) {
		boolean b=Node.getFlag();
		try {
			ConfigNode n = (ConfigNode)map.get(key);
			Set<String> result = new HashSet();
			for (Object value: n.list) {
				if(!b)return result;
				result.add(asString(value, C[5]));
			}
	        return result;
        } catch (Exception e) {
	        return Collections.emptySet();
        }
	}
	
	/**
	 * Keeps only ConfigNode elements and skips scalars, with the same empty fallback on any
	 * failure.
	 */
	public List<ConfigNode> getNodeList(String key) {
		try {
			ConfigNode n = (ConfigNode)map.get(key);
			List<ConfigNode> result = new ArrayList();
			for (Object value: n.list)
				if (value instanceof ConfigNode)
					result.add((ConfigNode)value);
			return result;
        } catch (Exception e) {
	        return Collections.emptyList();
        }
	}

	public boolean hasKey(String key) {
		if (map == null)
            return false;
        return map.containsKey(key);
	}

	/**
	 * Returns the child's own map, so changes write through. Gives null when the child is missing,
	 * is not a node, or is a list node.
	 */
	public KeyValueMap getMapAt(String key) {
		try {
	        return ((ConfigNode)map.get(key)).map;
        } catch (Exception e) {
	        return null;
        }
	}

	/**
	 * A direct reference; null on list nodes.
	 */
	public KeyValueMap getMap() {
		return map;
	}

	public List getList() {
		return list;
	}

	/**
	 * Returns the child's list itself, without checking element types.
	 */
	public List<ConfigNode> getListOf(String key) {
		try {
	        return ((ConfigNode)map.get(key)).list;
        } catch (Exception e) {
	        return null;
        }
	}

	/**
	 * Appends a small map with the two values to a list stored under the key plus a fixed suffix,
	 * creating that list on first use. Nothing happens on list nodes or when both values are null.
	 * v1 is stored only when non-null, but v2 is stored even if null.
	 */
	public void putPair(String key, String v1, String v2) {
		if (map == null)
		    return;
		if(v1==null&&v2==null)
			return;
		ConfigNode cn=getOrCreateNode(key+C[9]);
        ConfigNode cv=ConfigNode.ofMap();
		cn.add(cv);
        if(v1!=null)
        	cv.put(C[11],v1);
        cv.put(C[7],v2);
	}

	/**
	 * Reuses the existing child only if it is a list node; a missing key, a scalar or a map child
	 * is replaced by a new empty list node under the same key.
	 */
	private ConfigNode getOrCreateNode(String key) {
		try{
			ConfigNode n=(ConfigNode)map.get(key);
			if(n.list!=null)
				return n;
		} catch (Exception e) {
		}
		ConfigNode n=ConfigNode.ofList();
		map.put(key, n);
		return n;
	}

	public ConfigNode findNode(String key) {
		try {
	        return (ConfigNode)map.get(key);
        } catch (Exception e) {
	        return null;
        }
	}
	
	/**
	 * Searches depth-first: a node stored directly under key in a map wins, then map children are
	 * searched in insertion order, then list elements. Returns the first match or null and
	 * swallows exceptions. The flag from Node.getFlag() ends the loops early when it is false.
	 */
	public static ConfigNode searchNode(String key, ConfigNode node){
		boolean b=Node.getFlag();try{
		if(node==null) return null;
		boolean cond;
		search:
		{
		if(node.isMap()){
		    Object val=node.get(key);
		    if(val instanceof ConfigNode){
			    return (ConfigNode)val;
			}
			for(String k: node.keys()){
			    Object v=node.get(k);
			    cond=v instanceof ConfigNode;
			    if(!b)break search;
		        if(cond){
			        ConfigNode n=searchNode(key,(ConfigNode)v);
					if(n!=null){
					    return n;
					}
				}
			}
		}
		cond=node.isList();
		}
		if(cond){
			for(Object val: node.list){
			    if(!b)return null;
			    if(val instanceof ConfigNode){
			        ConfigNode n=searchNode(key,(ConfigNode)val);
					if(n!=null){
					    return n;
					}
				}
			}
		}
		}catch(Exception ex){
		}
		return null;
	}
	
	/**
	 * Uses the same traversal as searchNode but matches a String value; its flag comes from
	 * Node.isFlagClear(), and the loops stop when that flag is true.
	 */
	public static String searchString(String key, ConfigNode node){
		boolean b=Node.isFlagClear();try{
		if(node==null){
			return null;
		}
		boolean cond;
		search:
		{
		if(node.isMap()){
		    Object val=node.get(key);
		    if(val instanceof String){
			    return (String)val;
			}
			for(String k: node.keys()){
			    Object v=node.get(k);
			    cond=v instanceof ConfigNode;
			    if(b)break search;
		        if(cond){
			        String n=searchString(key,(ConfigNode)v);
					if(n!=null){
					    return n;
					}
				}
			}
		}
		cond=node.isList();
		}
		if(cond){
			for(Object val: node.list){
			    if(b)return null;
			    if(val instanceof ConfigNode){
			        String n=searchString(key,(ConfigNode)val);
					if(n!=null){
					    return n;
					}
				}
			}
		}
		}catch(Exception ex){
		}
		return null;
	}

	public boolean isMap() {
	    return map!=null;
	}
	
	public boolean isList() {
	    return list!=null;
	}

	/** A new node holding named values. */
	public static ConfigNode createObject() {
		return ofMap();
	}

	/** A new node holding a list of values. */
	public static ConfigNode createArray() {
		return ofList();
	}

	public String getText(String key) {
		return getString(key);
	}

	public String getString(String key, String defaultValue) {
		return getStringOr(key, defaultValue);
	}

	public boolean has(String key) {
		return hasKey(key);
	}

	/** The texts of the list under the key; empty when there is none. */
	public List<String> getList(String key) {
		return getStringList(key);
	}

	public List<String> getValues(String key) {
		return getStringList(key);
	}

	public List<ConfigNode> getObjects(String key) {
		return getNodeList(key);
	}

	/** Puts a message under the key: the text, then the value it is about. */
	public void putMessage(String key, String text, String value) {
		// A null value stores the text alone; otherwise text and value are joined, so "bad port"
		// and "80" give "bad port: 80".
		put(key, value == null ? text : text + ": " + value);
	}
}

package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a node within a category tree, managing its subordinate items,
 * methods, views, and contextual relationships.
 */
public class TreeNode5 {
	
	

	private static int nextId = 0;
	private final int id = nextId++;

	private boolean frozen;
	 
	public final DocumentViewer owner;
	/** The owner, under the names its users know it by. */
	public final DocumentViewer map;
	public final DocumentViewer viewer;

	/** The fixed categories that levels and clauses fall into when no other is given. */
	public static final TreeNode5 IMPACT = new TreeNode5(null, "IMPACT", Strings.lookup("category.impact"));
	public static final TreeNode5 PREV = new TreeNode5(null, "PREV", Strings.lookup("category.prev"));
	public static final TreeNode5 RISK = new TreeNode5(null, "RISK", Strings.lookup("category.risk"));
	public static final TreeNode5 ADM = new TreeNode5(null, "ADM", Strings.lookup("category.adm"));
	private final MindMapNode primaryLink;	
	private final MindMapNode secondaryLink;	
	private String name;
	private String description;
	private String note = "";

	private final ItemSelection2 tags;
	private final NameSet settings = new NameSet(DiagramRegistry.getSecondaryProvider());
	private String cachedString = null;
	private String cachedPath = null;
	private final List<TreeNode5> children = new ArrayList<>();
	private final List<PrimaryBinding> primaryBindings = new ArrayList<>();
	private final List<SecondaryBinding> secondaryBindings = new ArrayList<>();
	private List<TreeNode5> savedChildren;

	private TreeNode5 parent = null;

	private ResourceIndex scope;
	private ResourceIndex savedScope;
	
	private EntryType securityLevel = EntryType.SYSTEM_HIGH;

	private final Set<NameNode> keys  = new HashSet<>();
	private final Set<NameNode> inheritedKeys = new HashSet<>();
	private final Map<Integer, GroupSelectionState> valueViews= new HashMap<>();
	private final Map<Integer, ItemSelectionState> methodViews = new HashMap<>();

	private Tier tier;
	
	private Resources2 typeRef;
	private Layout  sourceRef;

	private ScoreTable view = null;
	private final Map<Topic, Solver> xeCache = new HashMap<>();
	
	private final List<MindMapNode> edges = new ArrayList<>();

	private Measure [] values;
	private final BitSet computed = new BitSet();
	

	private final Map<NameNode, MindMapNode> keyLinks= new HashMap<>();
	private static Strings[] flags;

	/**
	 * Constructs a new instance.
	 *
	 * @param owner the owner of this node.
	 * @param name the name of this category.
	 * @param description a textual description.
	 */
	public TreeNode5(DocumentViewer owner, String name, String description) {
		this.owner = owner;
		this.map = owner;
		this.viewer = owner;
		this.name = name;
		this.description = description;
		tags = new ItemSelection2(owner);
		primaryLink = new MindMapNode(this);
		secondaryLink = new MindMapNode(this);
	}

	/**
	 * Returns the name of this category.
	 */
	/** Whether the category only stands in for one that was not found, as {@link #isNodePlaceholder}. */
	public boolean isUnresolved() {
		return isNodePlaceholder(this);
	}

	/** The category's own bindings to items. */
	public List<PrimaryBinding> getPrimaryBindings() {
		return primaryBindings;
	}

	/** The bindings the category shares with the others. */
	public List<SecondaryBinding> getSecondaryBindings() {
		return secondaryBindings;
	}

	public String getName() {
		if (frozen) {
			DebugLog.log(strings[0]);
		}

		return name;
	}

	/**
	 * Returns the name or, when requested, a code name built from the index.
	 */
	public String getDisplayName(boolean useCodeName) {
		if (frozen) {
			DebugLog.log(strings[2]);
		}

		if (name.equalsIgnoreCase(strings[6])) {
			return name;
		}

		if (useCodeName) {
			int i = owner.getPluginList().indexOf(this);

			return strings[7] + i;
		}

		return name;
	}

	/** The category's key in a written document: its code name when local, else its name. */
	public String getId(boolean local) {
		return getDisplayName(local);
	}

	/**
	 * Sets the name of this category.
	 */
	public void setName(String name) {
		if (name == null) {
			return;
		}

		if (name.equalsIgnoreCase(strings[10])) {
			return;
		}

		if (this.name.equals(name)) {
			return;
		}

		if (!isEditable()) {
			return;
		}

		owner.getPlugins().renameNode(this, name);

		this.name = name;
		clearCache();
	}

	/**
	 * Invalidates cached lookup strings.
	 */
	public void clearCache() {
		cachedString = null;
		cachedPath = null;
	}

	/**
	 * Returns the description of this category.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of this category.
	 */
	public void setDescription(String description) {
		if (description != null) {
			if (!this.description.equals(description)) {
				if (!isEditable()) {
					return;
				}

				this.description = description;
				clearCache();
			}
		}
	}

	/**
	 * Returns a string representation of this category.
	 */
	@Override
	public String toString() {
		if (cachedString == null) {
			cachedString = String.format(strings[9], name, description);
		}

		return cachedString;
	}

	/**
	 * Returns the display text of this category, indented by its depth.
	 */
	public String getPath() {
		Strings[] trace = getFlags();
		if (cachedPath == null) {
			int depth = getDepth();

			if (depth <= 1) {
				cachedPath = String.format(strings[21], this);

				if (trace != null) {
					String indent = String.format(strings[16], (depth - 1) * 5);
					cachedPath = String.format(indent, "", this);
				}
			} else {
				// Use depth-based indentation syntax
				String indent = String.format(strings[16], (depth - 1) * 5);
				cachedPath = String.format(indent, "", this);
			}
		}

		return cachedPath;
	}

	/**
	 * Returns the note attached to this category.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * Sets the note attached to this category.
	 */
	public void setNote(String note) {
		if (this.note.equals(note)) {
			return;
		}

		if (!isEditable()) {
			return;
		}

		if (note == null) {
			note = "";
		}

		this.note = note.trim();
	}

	/**
	 * Returns the parent category, or {@code null} if this is a root.
	 */
	public TreeNode5 getParent() {
		return parent;
	}

	/**
	 * Sets the parent category.
	 */
	public void setParent(TreeNode5 parent) {
		this.parent = parent;
		clearCache();
	}

	/**
	 * Returns the list of child categories.
	 */
	public List<TreeNode5> getChildren() {
		return children;
	}

	/**
	 * Collects all categories in this subtree into the provided list.
	 *
	 * @param categories the list to fill.
	 */
	public void collectSubtree(List<TreeNode5> categories) {
		categories.add(this);

		for (TreeNode5 child : children) {
			child.collectSubtree(categories);
		}
	}

	/**
	 * Computes and returns the depth of this node in the tree.
	 */
	public int getDepth() {
		if (parent == null) {
			return 1;
		}

		return 1 + parent.getDepth();
	}

	/**
	 * Tests whether this category descends from the given one.
	 */
	public boolean isDescendantOf(TreeNode5 category) {
		if (category == null) {
			return false;
		}

		if (category == this) {
			return true;
		}

		if (parent == null) {
			return false;
		}

		return parent.isDescendantOf(category);
	}

	/**
	 * Returns the {@link TreeNode4} view selection state.
	 */
	public ItemSelectionState getMethodView(TreeNode4 node) {
		if (node == null) {
			return null;
		}

		ItemSelectionState view = methodViews.get(node.getIndex());

		if (view == null) {
			view = new ItemSelectionState(node, this);
			methodViews.put(node.getIndex(), view);
		}

		return view;
	}

	/**
	 * Returns the property view selection state.
	 */
	public GroupSelectionState getPropertyView(Item node) {
		if (node == null) {
			return null;
		}

		GroupSelectionState view = valueViews.get(node.getIndex());

		if (view == null) {
			view = new GroupSelectionState(node, this);
			valueViews.put(node.getIndex(), view);
		}

		return view;
	}

	/**
	 * Saves the current state for later restoration.
	 */
	public void saveState() {
		Strings[] trace = getFlags();
		savedScope = scope;

		if (savedChildren == null) {
			savedChildren = new ArrayList<>(children.size());
		}

		savedChildren.clear();
		savedChildren.addAll(children);

		for (TreeNode5 child : children) {
			child.saveState();

			if (trace != null) {
				break;
			}
		}
	}

	/**
	 * Restores the previously saved state.
	 */
	public void restoreState() {
		scope = savedScope;
		Strings[] trace = getFlags();
		children.clear();
		children.addAll(savedChildren);

		for (TreeNode5 child : children) {
			child.setParent(this);

			if (trace != null) {
				break;
			}

			if (trace != null) {
				continue;
			}
		}

		for (TreeNode5 child : children) {
			child.restoreState();

			if (trace != null) {
				break;
			}
		}
	}

	/**
	 * Returns {@code true} if this category is locked.
	 */
	public boolean isLocked() {
		return hasLockedEdge();
	}

	private boolean hasLockedEdge() {
		Strings[] trace = getFlags();
		for (MindMapNode edge : getEdges()) {
			boolean leaf = edge.isLeaf();

			if (trace != null) {
				return leaf;
			}

			if (leaf) {
				return true;
			}

			if (trace != null) {
				break;
			}
		}

		return false;
	}

	/**
	 * Clears internal view caches.
	 */
	public void clearViews() {
		view = null;
		xeCache.clear();
	}

	/**
	 * Returns the set of dynamic keys associated with this category.
	 */
	public Set<NameNode> getKeys() {
		Strings[] trace = getFlags();
		Set<NameNode> result;

		if (keys.isEmpty()) {
			Iterator<MindMapNode> it = getEdges().iterator();

			while (it.hasNext()) {
				MindMapNode hint = it.next();

				result = keys;

				if (trace != null) {
					return result;
				}

				result.addAll(hint.getFlags().getResolved());

				if (trace != null) {
					continue;
				}
			}
		}

		result = keys;
		return result;
	}

	/**
	 * Returns the set of inherited keys from assigned hints.
	 */
	public Set<NameNode> getInheritedKeys() {
		Strings[] trace = getFlags();
		if (inheritedKeys.isEmpty()) {
			for (MindMapNode hint : owner.getRegistry().getNodes()) {
				if (hint.isDeleted() && trace == null) {
					continue;
				}

				Project accum = hint.getFlags();

				if (accum.isEmpty() && trace == null) {
					continue;
				}

				TreeNode5 category = hint.getSource();
				category.inheritedKeys.addAll(accum.getResolved());

				for (MindMapNode child : hint.getDependents()) {
					category = child.getSource();
					category.inheritedKeys.addAll(accum.getResolved());

					if (trace != null) {
						break;
					}

					if (trace != null) {
						continue;
					}
				}

				if (trace != null) {
					break;
				}
			}
		}

		return inheritedKeys;
	}

	/**
	 * Returns the preferred hint node to represent this category.
	 */
	public NameNode getPreferredKey() {
		Strings[] trace = getFlags();

		Set<NameNode> keys = getInheritedKeys();

		boolean flag;
		Iterator<NameNode> it;
		List<NameNode> nodes = NodeLoader.getNodes();
		Strings[] guard = trace;
		
		
		it = nodes.iterator();
		search:
		while (true) {

			while (true) {
				NameNode node;
				if (!it.hasNext()) {
					break;
				}

				node = it.next();
				boolean trap = keys.contains(node);

				if (guard != null) {
					flag = trap;
					break search;
				}

				if (trap) {
					return node;
				}

				if (guard == null) {
					continue;
				}
			}
			
			flag = nodes.isEmpty();
			break;
		}
		
		if (flag) {
			return null;
		}

		return nodes.get(nodes.size() - 1);
	}

	/**
	 * Returns the raw weight for the given property.
	 */
	public double getWeight(Column col) {
		Measure m = getValue(col);

		if (m == null) {
			return 0d;
		}

		return m.getValue();
	}

	/**
	 * Returns the {@link Measure} value for the given property.
	 */
	public Measure getValue(Column col) {
		try {
			if (values == null) {
				ensureValues();
			}

			try {
				return values[col.getIndex()];
			} catch (Exception ex) {
				return Measure.EMPTY;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Ensures all property values are computed.
	 */
	private void ensureValues() {
		Strings[] trace = getFlags();
		if (AppEdition.isProfessionalMode()) {
			fillValuesByLevel();
			Column df = ItemRegistry.getDefaultItem();
			computed.set(df.getIndex());

			if (trace == null) {
				return;
			}
		}

		fillValues();

		for (int i = 0; i < ItemRegistry.count(); ++i) {
			computed.set(i, Measure.isPositive(values[i]));

			if (trace != null) {
				break;
			}
		}
	}

	/**
	 * Fills the values.
	 */
	private void fillValues() {
		Strings[] trace = getFlags();
		if (values == null) {
			values = new Measure[ItemRegistry.count()];
		}

		for (Column crit : ItemRegistry.getItems()) {
			values[crit.getIndex()] = computeValue(crit);

			if (trace != null) {
				break;
			}
		}
	}

	/**
	 * Computes the default Value for a property.
	 */
	private Measure computeValue(Column col) {
		Strings[] trace = getFlags();

		List<MindMapNode> edges = new ArrayList<>();


		boolean point = false;
		Iterator<MindMapNode> it;

		
		it = this.owner.getRegistry().getAllNodes().iterator();
		while (true) {
			if (it.hasNext()) {
				MindMapNode node = it.next();

				boolean condition = node.isInSource(this);

				if (trace != null) {
					point = condition;
					break;
				}

				if (condition && !node.isSet(col)) {
					edges.add(node);
				}

				if (trace == null) {
					continue;
				}
			}
			
			
			point = this.owner.isModeOne();
			break;
			
		}
		
		

		if (!point) {
			double d=0d;
			int count = 0;


			Iterator<MindMapNode> it2 = edges.iterator();
			while (true) {
				if (it2.hasNext()) {
					MindMapNode v = it2.next();
					Setting setting = v.getStyle(col);

					if (trace != null) {
						break;
					}

					if (setting != null) {
						d += setting.resolveValue().getValue();
						++count;
					}

					if (trace != null) {
						continue;
					}
				}

				if (count == 0) {
					return Measure.EMPTY;
				}

				break;
			}

			return Measure.cachedOf(this.owner, d);
		}

		Measure best = Measure.EMPTY;
		it = edges.iterator();

		while (it.hasNext()) {
			MindMapNode v = it.next();

			Setting setting = v.getStyle(col);

			if (setting != null) {
				best = Measure.max(this.owner, best, setting.resolveValue());
			}

			if (trace != null) {
				break;
			}
		}

		return best;
	}

	/**
	 * Returns the value of this category for the given priority level.
	 */
	public Measure valueAt(Key mi) {
	    Strings []trace = getFlags();

	    ensureValues();

	    // MAX level maps directly to the last stored value
	    if (mi == Key.MAX) {
	        return values[values.length - 1];
	    }

	    List<Key> levels = owner.getPreferences().getItems();

	    int pr = mi.getRank();
	    Measure value = Measure.EMPTY;

	    int i = 0;
	    while (i < owner.getPreferences().size()) {

	        if (levels.get(i).getRank() > pr) {
	            return value;
	        }

	        value = values[i];

	        ++i;

	        if (trace != null) {
	            break;
	        }
	    }

	    return value;
	}

	/**
	 * Fills all values for each priority level.
	 */
	private void fillValuesByLevel() {
	    Strings []trace = getFlags();
	    Sequence levels = owner.getPreferences();

	    if (values == null || values.length != levels.size()) {

	        values = new Measure[levels.size()];

	    }

	    int i = 0;

	    while (i < values.length) {

	        values[i] = computeValueAt(levels.get(i));

	        ++i;

	        if (trace != null) {
	            break;
	        }
	    }
	}

	/**
	 * Computes the default importance value for a category
	 * at a given preference level.
	 */
	private Measure computeValueAt(Key level) {
	    Strings []trace = getFlags();
	    Column col = ItemRegistry.getDefaultItem();

	    List<MindMapNode> edges = new ArrayList<>();

	    boolean point = false;

	    Iterator<MindMapNode> it = owner.getRegistry().getAllNodes().iterator();

	    while (true) {

	        if (!it.hasNext()) {
	            point = owner.isModeOne();
	            break;
	        }

	        MindMapNode node = it.next();

	        boolean condition = node.isInSource(this);

	        if (trace != null) {
	            point = condition;
	            break;
	        }

	        if (condition && !node.isSet(col)) {

	            edges.add(node);

	        }

	        if (trace == null) {
	            continue;
	        }
	    }

	    if (!point) {

	        double d = 0d;
	        int count = 0;

	        Iterator<MindMapNode> it2 = edges.iterator();

	        while (true) {

	            if (!it2.hasNext()) {
	                point = count > 0;
	                break;
	            }

	            MindMapNode v = it2.next();

	            Setting setting = v.getStyleFor(level);

	            boolean active = Setting.hasPositiveAmount(setting);

	            if (trace != null) {
	                point = active;
	                break;
	            }

	            if (active) {

	                d += setting.resolveValue().getValue();

	                ++count;

	            }

	            if (trace != null) {
	                continue;
	            }
	        }

	        if (point) {

	            return Measure.cachedOf(this.owner, d);

	        }

	        return Measure.EMPTY;
	    }

	    Measure best = Measure.EMPTY;

	    Iterator<MindMapNode> it2 = edges.iterator();

	    while (it2.hasNext()) {

	        MindMapNode v = it2.next();

	        Setting setting = v.getStyleFor(level);

	        if (Setting.hasPositiveAmount(setting)) {

	            best = Measure.max(this.owner, best, setting.resolveValue());

	        }

	        if (trace != null) {
	            break;
	        }
	    }

	    return best;
	}

	/**
	 * Writes this item to the specified XML writer.
	 *
	 * @param w the XML writer.
	 * @param secure if {@code true}, writes code names and leaves out description and note.
	 */
	public void writeTo(CompactXmlWriter w, boolean secure) {
		Strings[] trace = getFlags();
		w.beginObject(strings[23]);
		
		
		Strings[] guard = trace;
		w.putString("", getDisplayName(secure));
		
		w.putBoolean(strings[12], isPlaceholder());
		TreeNode5 parentCategory = getParent();
		
		if (parentCategory != null) {
			w.putString(strings[1], parentCategory.getDisplayName(secure));
		}


		ReportWriter7.writeFiles(w, strings[20], scope);
		if (securityLevel != null) {
			w.beginObject(strings[22]);
			w.writeText(securityLevel.getText());
			w.endElement(strings[18]);
			
		}

		if (!secure) {
			w.writeString(strings[8], getDescription());
			w.objectElement(strings[17], getNote());
		}

		tags.writeTo(w, secure);
		settings.writeTo(w);
		DependencyLink defaultEntry = owner.getCatalog().getDefaultEntry();

		List<DependencyLink> entries = owner.getCatalog().getEntries();

		Iterator<DependencyLink> it = entries.iterator();
		while (true) {
			
			DependencyLink en;
			
			boolean test;
			while (it.hasNext()) {
				en = it.next();
				
				
				if (guard != null) {
					return;
				}
				
				if (en == defaultEntry) {
					if (guard == null) {
						continue;
					}
				}

				test = en.appliesTo(this);
				
				if (!test) {
					if (guard == null) {
						continue;
					}
				}
				
				w.beginObject(strings[13]);
				w.putString(strings[19], en.getDisplayName(secure));
				w.endObject();
			}
			break;
			
		}

		
		w.endObject();
	}

	/**
	 * Returns the scope of this category.
	 */
	public ResourceIndex getOwnScope() {
		return this.scope;
	}

	/**
	 * Returns the cascade scope.
	 */
	public ResourceIndex getScope() {
		if (scope != null) {
			return scope;
		}

		if (parent != null) {
			return parent.getScope();
		}

		return this.owner.getTargetOrDefault();
	}

	/**
	 * Sets the scope and logs the new value.
	 */
	public void setScope(ResourceIndex value) {
		if (!isEditable()) {
			return;
		}

		scope = value;

		if (value != null) {
			Log.logFormatted(LogLevel.INFO, strings[11], getName(), value.toString());
		}
	}

	/**
	 * Returns the security level of this category.
	 */
	public EntryType getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * Sets the security level.
	 */
	public void setSecurityLevel(EntryType value) {
		if (securityLevel.equals(value)) {
			return;
		}

		if (!isEditable()) {
			return;
		}

		securityLevel = value;
	}

	/**
	 * Returns the view for this category.
	 */
	public ScoreTable getView() {
		if (this.view == null) {
			this.view = new ScoreTable(DiagramRegistry.getDefaultCatalog(), this);
		}

		return this.view;
	}

	/**
	 * Returns the tier of this category.
	 */
	public Tier getTier() {
		Strings[] trace = getFlags();
		if (this.tier != null) {
			return this.tier;
		}

		if (AppEdition.isProfessionalMode()) {
			this.tier = Tier.VOID;

			if (trace != null) {
				computeTier();
			}
		} else {
			computeTier();
		}

		return this.tier;
	}

	/**
	 * Computes the tier of this category.
	 */
	private void computeTier() {
	    Strings[] trace = getFlags();

	    boolean hasBasic = false;
	    boolean hasMedium = false;
	    boolean hasHigh = false;

	    // 1) Inspect direct settings (cheap early exit)
	    Iterator<NameNode> it = settings.iterator();

	    while (it.hasNext()) {
	        NameNode ns = it.next();

	        hasBasic |= ns.getName().equalsIgnoreCase(strings[3]);
	        hasMedium |= ns.getName().equalsIgnoreCase(strings[4]);
	        hasHigh |= ns.getName().equalsIgnoreCase(strings[15]);

	        if (trace != null) {
	            break;
	        }
	    }

	    if (hasHigh) {
	        tier = Tier.ALTA;
	        return;
	    }

	    if (hasMedium) {
	        tier = Tier.MEDIA;
	        return;
	    }

	    if (hasBasic) {
	        tier = Tier.BASICA;
	        return;
	    }

	    // 2) Compute maximum normalized value for edges and columns
	    Measure max = owner.getListener();
	    Iterator<MindMapNode> edgeIt = getEdges().iterator();

	    while (edgeIt.hasNext()) {
	        MindMapNode edge = edgeIt.next();

	        for (Column col : ItemRegistry.getItems()) {

	            Measure m = edge.getRawStyle(col);

	            max = Measure.max(owner, max, m);

	            if (trace != null) {
	                break;
	            }
	        }
	        if (trace != null) {
	            break;
	        }
	    }

	    // 3) Promote based on observed precision
	    if (max.getPrecision() > 5) {
	        tier = Tier.ALTA;
	        if (trace == null) return;
	    }

	    if (max.getPrecision() > 2) {
	        tier = Tier.MEDIA;
	        if (trace == null) return;
	    }

	    if (max.getPrecision() > 0) {
	        tier = Tier.BASICA;
	        if (trace == null) return;
	    }

	    // 4) Fallback
	    tier = Tier.VOID;
	}
	
	/*
	 * Assigns the provided item set.
	 */
	public void setTags(Set<LabeledItem> items) {
		if (items == null) {
			return;
		}

		if (tags.getItems().equals(items)) {
			return;
		}

		if (!isEditable()) {
			return;
		}

		tags.clear();
		tags.addAll(items);
	}

	public ItemSelection2 getTags() {
		return tags;
	}

	/**
	 * Assigns the provided settings picks.
	 */
	public void setSettings(NameSet picks) {
		if (picks == null) {
			return;
		}

		if (settings.equals(picks)) {
			return;
		}

		if (!isEditable()) {
			return;
		}

		settings.clear();
		settings.addAll(picks);
	}

	public NameSet getSettings() {
		return settings;
	}

	/**
	 * Returns the sources associated with the category.
	 */
	public Collection<MindMapNode> getEdges() {
		Strings[] trace = getFlags();
		if (edges.isEmpty()) {
			for (MindMapNode hint : owner.getRegistry().getNodes()) {
				if (hint.isDeleted() && trace == null) {
					continue;
				}

				if (hint.getSource() == this) {
					edges.add(hint);
				}

				if (trace != null) {
					break;
				}
			}
		}

		return edges;
	}

	/**
	 * Returns the rank derived from the category's tier.
	 */
	public Score getTierRank() {
		if (getEdges().isEmpty()) {
			return Score.NA;
		}

		return getTier().getLevel();
	}

	public DocumentViewer getOwner() {
		return owner;
	}

	public boolean isEditable() {
		if (!DocumentViewer.isAllowed(owner)) {
			return false;
		}
		if (tags.canModify()) {
			return true;
		}

		MessageDialogs.warnOnceInOwner(owner, this);
		return false;
	}

	/**
	 * Returns {@code true} if any inherited key is in the given set.
	 */
	public boolean hasInheritedKey(Set<NameNode> hints) {
		Strings[] trace = getFlags();
		Iterator<NameNode> it = getInheritedKeys().iterator();

		while (it.hasNext()) {
			NameNode hint = it.next();

			boolean contains = hints.contains(hint);

			if (trace != null) {
				return contains;
			}

			if (contains) {
				return true;
			}

			if (trace != null) {
				continue;
			}
		}

		return false;
	}

	/**
	 * Returns {@code true} if this category has any of the given keys.
	 */
	public boolean hasKey(Set<NameNode> hints) {
		Strings[] trace = getFlags();
		Iterator<NameNode> it = getKeys().iterator();

		boolean ans;
		while (it.hasNext()) {
			NameNode hint = it.next();

			ans = hints.contains(hint);

			if (trace != null) {
				return ans;
			}

			if (ans) {
				return true;

			}

			if (trace != null) {
				continue;
			}
		}

		return false;
	}

	/**
	 * Returns a resolved inherited status for a property.
	 *
	 * @param p the property to check.
	 */
	public boolean canUseProperty(Item p) {
		if (p.isEnabled()) {
			return false;
		}

		if (p instanceof ItemLink) {
			p = ((ItemLink) p).getTarget();

			if (p == null) {
				return false;
			}
		}

		return getResolver().getStatus(p) != Answer.NO;
	}

	/**
	 * Returns a resolved inherited status for a method.
	 *
	 * @param node the method to check.
	 */
	public boolean canUseMethod(TreeNode4 node) {
		if (node == null) {
			return true;
		}

		if (node.isEnabled()) {
			return false;
		}

		if (node instanceof NodeLink) {
			node = ((NodeLink) node).getTarget();
		}

		return getResolver().getStatus(node) != Answer.NO;
	}

	/**
	 * Returns {@code true} if this category has no keys.
	 */
	public boolean hasNoKeys() {
		return getKeys().isEmpty();
	}

	/**
	 * Freezes this category subtree.
	 */
	public void freeze() {
		Strings[] trace = getFlags();
		if (frozen) {
			DebugLog.log(strings[14]);
		}

		frozen = true;

		for (TreeNode5 sub : getChildren()) {
			sub.freeze();

			if (trace != null) {
				break;
			}
		}
	}

	/**
	 * Unfreezes this category subtree.
	 */
	public void unfreeze() {
		frozen = false;
		Strings[] trace = getFlags();

		for (TreeNode5 sub : getChildren()) {
			sub.unfreeze();

			if (trace != null) {
				break;
			}
		}
	}

	public boolean isFrozen() {
		return frozen;
	}

	/** How the item stands in the section: see {@link #countMatches}. */
	public int evaluate(TreeItem item, Section s) {
		return countMatches(item, s);
	}

	public int apply(TreeItem item, Section s) {
		return countMatches(item, s);
	}

	public int getStatus(TreeItem item, Section s) {
		return countMatches(item, s);
	}

	/**
	 * Returns 0 when nothing applies, 1 when the context allows the match
	 * and 2 when it does not.
	 */
	public int countMatches(TreeItem tree, Section s) {
		if (hasNoKeys()) {
			return 0;
		}

		if (owner.getStatus().count() == 0) {
			return 0; 
		}

		Item node = tree.getNode();

		if (node != null) {
			return countPropertyMatches(node, s);
		}

		TopicNode topicNode = tree.getBlock();

		if (topicNode != null) {
			return countMethodMatches(topicNode, s);
		}

		return 0;
	}

	private int countPropertyMatches(Item node, Section s) {
		if (node.getHooks().length == 0) {
			return 0;
		}

		if (owner.getContext().allows(this, s, (TreeItem) node)) {
			return 1;
		}

		return 2;
	}

	private int countMethodMatches(TopicNode method, Section s) {
		if (method.getAncestors().length == 0) {
			return 0;
		}

		if (owner.getContext().allows(this, s, (TreeItem) method)) {
			return 1;
		}

		return 2;
	}

	/**
	 * Returns the score view for the given node.
	 */
	public Rating getPropertyResult(Item node) {
		return getView().get(node);
	}

	/**
	 * Returns the score view for the given method.
	 */
	public Rating getMethodResult(TreeNode4 method) {
		return getView().get(method.getNode());
	}

	/**
	 * Returns the cascading instance for the given action.
	 */
	public Solver getFilter(Topic process) {
		Strings[] trace = getFlags();
		block: {
			if (AppEdition.isProfessionalMode()) {
				Layout so = owner.getLayout();

				if (sourceRef ==null || sourceRef != so) {
					sourceRef = so;
					xeCache.clear();
				}

				if (trace == null) {
					break block;
				}
			}

			Resources2 rs = owner.getRenderer();

			if (typeRef == null || typeRef != rs) {
				typeRef = rs;
				xeCache.clear();
			}
		}

		Solver filter = xeCache.get(process);

		if (filter == null) {
			filter = new Solver(process, this);
			xeCache.put(process, filter);
		}

		return filter;
	}

	/**
	 * Returns the given resolver or falls back to default.
	 */
	public SelectionState2 resolve(SelectionState2 handler) {
		if (handler != null) {
			return handler;
		}

		return owner.getTimer().getResolver().resolveFor(this);
	}

	/**
	 * Returns the existing resolver.
	 */
	public SelectionState2 getResolver() {
		return owner.getTimer().getResolver().resolveFor(this);
	}

	/** The answers given for the category's items: its selection state. */
	public SelectionState2 getAnswers() {
		return getResolver();
	}

	/**
	 * Clears all cached data of this category.
	 */
	public void reset() {
		edges.clear();
		this.keys.clear();
		this.inheritedKeys.clear();
		tier = null;
		owner.flushQueue();
		computed.clear();
		this.values = null;
		clearViews();
	}
	
	/**
	 * Returns whether this is a placeholder; always {@code false} here.
	 */
	public boolean isPlaceholder() {
		return false;
	}
	
	/*
	 * Helper for convert to boolean: true if placeholder, false otherwise.
	 */
	public static boolean isNodePlaceholder(TreeNode5 node) {
	    return node.isPlaceholder();
	}
	
	/**
	 * Checks if a string starts with a fixed prefix.
	 */
	public static boolean isPrefixed(String name) {
	    return (name != null) && !name.isEmpty() && name.startsWith(strings[5]);
	}

	/** Whether any child is a category of its own rather than a placeholder. */
	public boolean hasExposedChildren() {
		for (TreeNode5 child : children) {
			if (!child.isPlaceholder()) {
				return true;
			}
		}
		return false;
	}

	public boolean accepts(Item item) {
		return canUseProperty(item);
	}

	/** The labeled items (tags) of the owner, which the usage rules may keep as roots. */
	public ItemRegistry2 getLayout() {
		return owner.getLogger();
	}

	public Solver createFilter(Topic process) {
		return getFilter(process);
	}

	public Solver createSolver(Topic process) {
		return getFilter(process);
	}

	/** The node at the start of the category's links. */
	public MindMapNode getSource() {
		return primaryLink;
	}

	public MindMapNode getAnchor() {
		return primaryLink;
	}

	/** The node at the end of the category's links. */
	public MindMapNode getTarget() {
		return secondaryLink;
	}

	public MindMapNode getLinks() {
		return primaryLink;
	}
	
	public MindMapNode getPrimaryLink() {
		return primaryLink;
	}
	

	public MindMapNode getSecondaryLink() {
		return secondaryLink;
	}

	/**
	 * Returns the available property views.
	 */
	public Collection<GroupSelectionState> getPropertyViews() {
		return valueViews.values();
	}
	
	/**
	 * Returns the available method views.
	 */
	public Collection<ItemSelectionState> getMethodViews() {
		return methodViews.values();
	}

	private static final String[] strings;


	public static void setFlags(Strings[] value) {
		flags = value;
	}

	public static Strings[] getFlags() {
		return flags;
	}

	public Collection<TreeNode5> getDescendants() {
		Set<TreeNode5> list = new HashSet<>();
		addDescendants(list, this);
		return list;
	}


	private void addDescendants(Set<TreeNode5> list, TreeNode5 source) {
		Strings [] trace = getFlags();
		list.add(source);
		Strings[] guard = trace;

		Iterator<TreeNode5> it = source.getChildren().iterator();
		while (it.hasNext()) {
			TreeNode5 child = it.next();
			addDescendants(list, child);

			if (guard != null) {
				break;
			}

			if (guard != null) {
				continue;
			}
		}
	}
	
	static {
		// Decodes the packed string table: two groups of length-prefixed chunks,
		// each chunk XOR-ed with the group key and a rotating mask.
		String[] decoded = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000f';
		int pos = -1;
		int key = 79;
		boolean lastGroup = false;
		setFlags((Strings[]) null);

		while (true) {
			pos++;
			char[] letters = packed.substring(pos, pos + chunkLength).toCharArray();

			int x = 0;
			do {
				int mask;

				switch (x % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 64;
					break;
				}

				letters[x] = (char) (letters[x] ^ (key ^ mask));
				x++;
			} while (x < letters.length);

			decoded[count++] = new String(letters).intern();

			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}

			if (lastGroup) {
				break;
			}

			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			pos = -1;
			key = 1;
			lastGroup = true;
		}

		strings = decoded;
	}
	

	/** Builds the score view of the category before its results are read. */
	public void prepare() {
		getView();
	}

	/** The method view of an item that is a tree node; null for another item. */
	public ItemSelectionState getMethodView(TreeItem node) {
		return node instanceof TreeNode4 ? getMethodView((TreeNode4) node) : null;
	}
}

package app.tree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A named resource of a given kind, with a summary, notes, values, relations and tags.
 */
public class Resource
{
    private static int nextId;
    private static int mode;
    private static final String[] strings;
    /**
	 * Default kinds of resource.
	 */
    public final static List<Category4> defaultKinds;

    static
    {
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setMode(103);
        char chunk = '\u0004';
        int pos = -1;
        int key = 34;
        boolean lastPart = false;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < dataLength)
            {
                chunk = data.charAt(pos);
                continue;
            }
            if (lastPart) break;
            // continue with the second encoded block
            data = "";
            dataLength = "".length();
            chunk = '\u0004';
            pos = -1;
            key = 14;
            lastPart = true;
        }
        strings = decoded;
        defaultKinds = Arrays.asList( new Category4[] { Category4.LOG, Category4.PHYS } );
        nextId = 1;
    }
    
    public static Category4 parseKind(String k)
    {
        if ((k == null) || (k.isEmpty())) return null;
        if (k.equalsIgnoreCase(strings[8]))
        {
            return Category4.LOG;
        }
        else
        {
            if (k.equalsIgnoreCase(strings[1]))
            {
                return Category4.PHYS;
            }
            else
            {
                if (k.equalsIgnoreCase(strings[15]))
                {
                    return Category4.TEMPEST;
                }
                else
                {
                    return (k.length() > 1) ? parseKind(k.substring(0, 1)) : null;
                }
            }
        }
    }
    
    public static String kindLabel(Category4 cat)
    {
        if (cat == Category4.PHYS)
        {
            return Strings.getString(strings[12]);
        }
        else
        {
            if (cat == Category4.TEMPEST)
            {
                return Strings.getString(strings[7]);
            }
            else
            {
                return Strings.getString(strings[9]);
            }
        }
    }

    private int serial;

    public final Category4 kind;
    public final DocumentViewer store;

    private String title;
    private String summary;
    private String notes = "";
    private final ItemSelection2 values;
    private final NameSet relations;
    private final Set<ScopeNode> tags = new HashSet<>();

    private List<PathNode> links;
    private String cachedText = null;
    private long timestamp = Long.MIN_VALUE;

    /**
	 * Resources are bound with specific resource kinds.
	 * @param k
	 * @param store
	 * @param title
	 * @param words
	 */
    public Resource(Category4 k, DocumentViewer store, String title, String words)
    {
        this.serial = nextId++;
        this.kind = k;
        this.store = store;
        this.title = title;
        this.summary = words;
        this.values = new ItemSelection2(store);
        this.relations = new NameSet(DiagramRegistry.getRegistry().getGroupTree());
    }

    
    public Category4 getKind()
    {
        return this.kind;
    }

    
    public String getTitle()
    {
        return this.title;
    }

    public String label(boolean full)
    {
        if (full)
        {
            int i = this.store.getChannel(this.kind).getEntries().indexOf(this);
            if (this.kind == Category4.PHYS)
            {
                return strings[14] + i;
            }
            else if (this.kind == Category4.TEMPEST)
            {
                return strings[10] + i;
            }
            else
            {
                return strings[17] + i;
            }
        }
        else
        {
            return title;
        }
    }

    public void setTitle(String name)
    {
        if (name == null) return;
        if (title.equals(name)) return;
        if (! isEditable()) return;
        this.title = name;
        this.cachedText = null; //force update
    }
    
    
    public String getSummary()
    {
        return summary;
    }

    
    public void setSummary(String summary)
    {
        if ((summary != null) && ! this.summary.equals(summary))
        {
            if (! isEditable()) return;
            this.summary = summary;
            this.cachedText = null; //force update
        }
    }
    
    
    /**
	 * This method returns title and summary. 
	 */
    @Override
    public String toString()
    {
        if (cachedText == null)
        {
            cachedText = String.format(strings[16], title, summary);
        }
        return cachedText;
    }

    
    /**
	 * @return notes
	 */
    public String getNotes()
    {
        return notes;
    }


    public void setNotes(String notes)
    {
        if (this.notes.equals(notes)) return;
        if (! isEditable()) return;
        if (notes == null) notes = "";
        this.notes = notes.trim();
    }


    public void setValues(Set<LabeledItem> nbvs)
    {
        if (nbvs == null) return;
        if (values.getItems().equals(nbvs)) return;
        if (! isEditable()) return;
        values.clear();
        values.addAll(nbvs);
    }


    public ItemSelection2 getValues()
    {
        return values;
    }

    
    public boolean isEditable()
    {
        if (! DocumentViewer.isAllowed(store)) return false;
        if (values.canModify()) return true;
        MessageDialogs.warnOnceInOwner(store, this);
        return false;
    }
    

    void setRelations(NameSet other)
    {
        if (other == null) return;   // check for parameter
        if (this.relations.equals(other)) return;
        if (! isEditable()) return;
        this.relations.clear();
        this.relations.addAll(other);
        this.cachedText = null; //force update
    }
    

    /**
     * Returns all mind maps to which the resource is attached. 
     * @return List of maps.
     */
    public Collection<MindMapNode> findContainers()
    {
        Collection<MindMapNode> target = new ArrayList<MindMapNode>();
        for (MindMapNode mn: store.getRegistry().getAllNodes())
        {
            if (mn.getTracks(kind).contains(this)) target.add(mn);
        }
        return target;
    }
    

    public NameSet getRelations()
    {
        return this.relations;
    }


    public Set<ScopeNode> getTags()
    {
        return this.tags;
    }


    public String summarize()
    {
        StringBuilder sb = new StringBuilder("");
        for (NameNode mn: this.relations.getRegistry().getNodeList())
        {
            if (this.relations.contains(mn)) 
            {
                if (sb.length() > 1) 
                {
                    sb.append(strings[22]);
                }
                sb.append(mn.getName());
            }
        }
        for (ScopeNode zn: ScopeLoader.getFlattened())
        {
            if (tags.contains(zn))
            {
                if (sb.length() > 1) 
                {
                    sb.append(strings[4]);
                }
                sb.append(zn.getName());
            }
        }
        sb.append('}');
        return sb.toString();
    }
    
    
    
    /**
     * Builds and caches the link paths starting from the relations of this resource. 
     * @return Registered links of all types
     */
    public List<PathNode> getLinks()
    {
        if (this.links != null) return this.links;
        this.timestamp = Clock.now();
        this.links = new ArrayList<PathNode>();
        for (NameNode nb: this.relations)
        {
            collectLinks(PathNode.create(nb, this), links, store.getBackend(kind));
        }
        return this.links;
    }
    
    
    /**
	 * Adds the given path to the list and extends it recursively through the
	 * resources linked to this one.
	 * @param current The path to add
	 * @param stack2 The list of collected paths
	 * @param linkset Registry of links with current kind
	 */
    private void collectLinks(PathNode current, List<PathNode> stack2, LinkRegistry linkset)
    {
        if (current == null) return;
        stack2.add(current);
        for (CellLink cell: linkset.getLinks())
        {
            // check other side of the link
            Resource dst = cell.other(this);
            if (dst == null) continue;
            // already contains this resource
            if (current.hasNode(dst)) continue;
            if (dst.getRelations().contains(current.getSource())) continue;

            Collection<BoundEntry> cur = cell.collectSegments(current);
            BoundEntry ins = current.getSegment();

            for (BoundEntry se: cur)
            {
                // check whether link is consistent with current segment
                if ((ins == null) ||     // start
                    (ins.getItem() == se.getItem()) // match item instance
                    )
                {
                    Collection<PathNode> children = PathNode.createChildren(current, cell, se, dst);
                    for (PathNode pn: children)
                    {
                        dst.collectLinks(pn, stack2, linkset);
                    }
                }
            }
        }
    }

    
    /**
	 * Writes this resource with the given {@link CompactXmlWriter}.
	 */
    public void writeTo(CompactXmlWriter xs, boolean full)
    {
        xs.beginObject(strings[28]);
        xs.putInt(strings[2], getSerial());
        xs.putObject(strings[20], kind);
        xs.putString("", label(full));
        if (! full)
        {
            xs.writeString(strings[6], getSummary());
            xs.objectElement(strings[27], getNotes());
        }
         
        this.values.writeTo(xs, full);
        this.relations.writeTo(xs);
        for (ScopeNode node: this.tags)
        {
            xs.writeString(strings[3], node.getName());
        }
        for (MindMapNode m: store.getRegistry().getAllNodes())
        {
            if (m.isDeleted()) continue;
            if (m.hasChildren()) continue;
            if (m.getTracks(kind).contains(this))
            {
                xs.beginObject("");
                xs.putString("", m.formatName(full));
                xs.endObject();
            }
        }
        xs.endObject();
    }

    public void save(ParamBatch pb) throws SQLException
    {
        pb.setTruncatedString(strings[0], String.format(
                strings[5], kind.name(), getTitle()));
        saveField(pb, strings[23], getSummary());
        saveField(pb, strings[26], getNotes());
        saveField(pb, strings[18], String.valueOf(getSerial()));
        for (LabeledItem nb: this.values)
        {
            saveField(pb, strings[21], nb.getKey());
        }
        for (NameNode nb: this.relations)
        {
            saveField(pb, strings[25], nb.getName());
        }
        for (ScopeNode zn: this.tags)
        {
            saveField(pb, strings[13], zn.getName());
        }
        for (MindMapNode mn: this.store.getRegistry().getAllNodes())
        {
            if (mn.isDeleted()) continue;
            if (mn.hasChildren()) continue;
            if (mn.getTracks(kind).contains(this))
            {
                saveField(pb, strings[19], mn.getLabel());
            }
        }
    }


    /**
	 * Helper function used for generating arguments; empty values are skipped.
	 * @param pb Parameter batch
	 * @param key Key string
	 * @param value Value string
	 * @throws SQLException Inherited from the calling context
	 */
    private void saveField(ParamBatch pb, String key, String value) throws SQLException
    {
        if (value == null || value.isEmpty()) return;
        pb.setTruncatedString(strings[3], key); 
        pb.setTruncatedString(strings[24], value);
        pb.addBatchAlways();
    }
    
    
    /**
     * Restore the resources as they were recorded previously, when current state got saved. 
     * References to mind maps also get restored if these maps can be found.
     * @param index Resource index
     * @param rsec Source node
     */
    public static void load(EntryRegistry index, Node rsec)
    {
        DocumentViewer src = index.getContext();
        Category4 k = index.getMode();
        String title = rsec.getAttr("");
        String summary = ""; 
        if (rsec.findElementByName(strings[6]) != null)
        {
            summary = rsec.findElementByName(strings[6]).getNodeName();
        }
        Resource item = index.findEntry(title);
        if (item == null)
        {
            item = new Resource(k, src, title, summary);
            index.addEntry(item);
        }
            
        if (rsec.findElementByName(strings[27]) != null)
        {
            item.setNotes(rsec.findElementByName(strings[27]).getNodeName());
        }
        item.getRelations().readFrom(title, rsec);
        // add tags to the resources
        for (Node tn: rsec.getElementsByName(strings[3]))
        {
            String tz = tn.getNodeName();
            ScopeNode zn = Lookup.findScope(tz);
            if (zn != null) item.getTags().add(zn);
        }
        item.getValues().readFrom(rsec);
        
        // query for mindmaps node lists and attach the resource to them
        Node maps = rsec.findElementByName(strings[11]);
        if (maps == null)
        {
            maps = rsec;
        }
        for (Node tn: maps.getElementsByName(""))
        {
            String id = tn.getAttr("");
            if ((id != null) && (! id.isEmpty()))
            {
                MindMapNode m = Lookup.findMap(src, id);
                if (m != null) m.addTrack(item);
            }
        }
    }

    public void clearLinks()
    {
        this.links = null;
    }

    
    public int getSerial()
    {
        return this.serial;
    }


    public void setSerial(int serial)
    {
        this.serial = serial;
    }
    
    
    public static void setMode(int i)
    {
        Resource.mode = i;
    }
    
    
    public static int getMode()
    {
        return Resource.mode;
    }
    
    
    public static int checkMode()
    {
        if (getMode() == 0) return 121;
        return 0;
    }


    /** The mode, as the entry views read it. */
    public static int getState()
    {
        return getMode();
    }


    public static int getCheck()
    {
        return checkMode();
    }
}

package app.tree;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeTableModel extends AbstractTableModel implements DataModel2 {

    private final DocumentViewer   config;
    private final BindingIndex      valueSource;

    private int columnCount;
    private final Column[]            columns;
    private final String[]          columnNames;
    public final String[]          columnKeys;
    private final JTree      tree;
    private final Section context;
    private static final String[] texts;

    // Decodes the packed, XOR-masked string table in chunks
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while( true) {
            pos++;
            char[] chars = packed.substring( pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch( j % 7) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (96 ^ key));
                j++;
            } while( j < chars.length);
            decoded[count++] = new String( chars).intern();
            if( (pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt( pos);
                continue;
            }
            break;
        }
        texts = decoded;
    }

    TreeTableModel(DocumentViewer config,
                   Section context,
                   BindingIndex valueSource,
                   ExtTree tree) {
        this.config = config;
        this.valueSource = valueSource;
        this.context = context;
        this.tree = tree;
        this.columnCount = 1;
        columnCount += config.getRules().size();
        columns = new Column[columnCount];

        int mode = Engine.getMode();

        columnNames = new String[columnCount];
        columnNames[0] = Strings.translate( texts[2]);
        columnKeys = new String[columnCount];
        int i = 1;

        for (Column stat : config.getRules()) {
            columns[i] = stat;
            columnNames[i] = stat.getName();
            columnKeys[i++] = stat.getKey();
            if( mode==0)
                break;
        }
    }

    @Override
    public Object valueAt( int row) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getPathForRow( row).
                                                                  getLastPathComponent();
        return node.getUserObject();
    }
    @Override
    public int getColumnCount() {
        return columnCount;
    }
    // First column of treetable should be visual representation of tree
    @Override
    public Class getColumnClass( int col) {
        if( col==0)
            return JTree.class;
        return config.isModeTwo() ? String.class : ColorScale.class;
    }
    @Override
    public String getColumnName( int column) {
        return columnNames[column];
    }
    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }
    @Override
    public Object getValueAt( int row, int col) {
        Object nodeInfo = valueAt( row);
        Object value = null;
        try {
            Column stat = columns[col];
            if( stat==null)
                return null;
            if( nodeInfo instanceof DocumentViewer)
                value = readValue( stat);
            else if( nodeInfo instanceof MindMapNode)
                value = readGroupValue( (MindMapNode)nodeInfo,stat);
            else if( nodeInfo instanceof DependencyScope)
                value = readItemValue( (DependencyScope)nodeInfo,stat);
            else if( nodeInfo instanceof ScopedMember)
                value = readPairValue( (ScopedMember)nodeInfo,stat);
            else if( nodeInfo instanceof SlotBinding)
                value = readTripleValue( (SlotBinding)nodeInfo,stat);
            else if( nodeInfo instanceof LinkBinding)
                value = readQuadValue( (LinkBinding)nodeInfo,stat);
            else if( nodeInfo instanceof DefinitionLink)
                value = readMarkerValue( (DefinitionLink)nodeInfo,stat);
            else
                DebugLog.log( texts[1], nodeInfo.getClass());
        }
        catch( Exception xe) {
            AppLog.logDetails( xe, texts[0], null, nodeInfo);
        }
        return value;
    }
    private Object readValue( Column stat) {
        if( config.isModeOne()) {
            return valueSource.findBinding( null, null, null, stat);
        } else {
            Measure measure = valueSource.findLink( null, null, null, stat);
            return measure==null || measure.getValue()==0.0 ? null : measure;
        }
    }
    private Object readGroupValue( MindMapNode nodeThing, Column stat) {
        if( config.isModeOne()) {
            return valueSource.findBinding( nodeThing, null, null, stat);
        } else {
            Measure measure = valueSource.findLink( nodeThing, null, null, stat);
            return measure==null || measure.getValue()==0.0 ? null : measure;
        }
    }
    private Object readItemValue( DependencyScope itemStat, Column stat) {
        if( stat != itemStat.getPort())
            return null;
        MindMapNode nodeThing = itemStat.getNode();
        if( config.isModeOne()) {
           return valueSource.findBinding( nodeThing, null, null, stat);
        } else {
            Measure measure = valueSource.findLink( nodeThing, null, null, stat);
            return measure==null || measure.getValue()==0.0 ? null : measure;
        }
    }
    private Object readPairValue( ScopedMember groupStat, Column stat) {
        MindMapNode nodeThing = groupStat.getNode();
        MindMapNode targetThing = groupStat.getMember();
        Column portC = groupStat.getPort();
        if( config.isModeOne()) {
            return valueSource.findBinding( nodeThing, targetThing, null, portC, stat);
        } else {
            Measure measure = valueSource.findLinkWithPort( nodeThing, targetThing, null, portC, stat);
            return measure==null || measure.getValue()==0.0 ? null : measure;
        }
    }
    private Object readTripleValue( SlotBinding groupStat, Column stat) {
        MindMapNode nodeThing = groupStat.getNode();
        MindMapNode targetThing = groupStat.getTarget();
        Column portC = groupStat.getPort();
        AssetNode linkThing = groupStat.getSlot();
        if( config.isModeOne()) {
            return valueSource.findBinding( nodeThing, targetThing, linkThing, portC, stat);
        } else {
            Measure measure = valueSource.findLinkWithPort( nodeThing, targetThing, linkThing, portC, stat);
            return measure==null || measure.getValue()==0.0 ? null : measure;
        }
    }
    private Object readQuadValue( LinkBinding groupStat, Column stat) {
        MindMapNode nodeThing = groupStat.getNode();
        MindMapNode targetThing = groupStat.getTarget();
        Column portC = groupStat.getPort();
        AssetElement linkNode = groupStat.getLink();
        if( config.isModeOne()) {
            return valueSource.findBindingWithLink( nodeThing, targetThing, linkNode, portC, stat);
        } else {
            Measure measure = valueSource.findLinkWithLink( nodeThing, targetThing, linkNode, portC, stat);
            return measure==null || measure.getValue()==0.0 ? null : measure;
        }
    }
    private Object readMarkerValue( DefinitionLink category, Column stat) {
        Card rating = category.getDefinition();
        if( config.isModeOne()) {
            if( rating.getCategory() == stat)
                return rating.rate( context);
            return Rating2.BLANK;
        } else {
            if( rating.getCategory() == stat)
                return rating.bonusWith( context);
            return Measure.EMPTY;
        }
    }
}

package app.tree;

import java.util.HashMap;
import java.util.Map;

//==========================================================================

/**
 * ScoreTable maps items to ratings for a particular key.
 */

public class ScoreTable
    {
    //~ Instance fields ......................................................

    private final NodeTree owner;
    private final TreeNode5 key;
    private final Map<Item, Rating> entries = new HashMap<Item, Rating>( );

    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[4];
        int count = decode( "", '\t', 38, decoded, 0 );
        decode( "", '\u000b', 27, decoded, count );
        MESSAGES = decoded;
    }

    //~ Constructors .........................................................

    public ScoreTable(NodeTree owner, TreeNode5 key) {
        this(owner, key, newCollector(key.getOwner()));
        }

    //-----------------------------------------------------------------------
    public ScoreTable(NodeTree owner, TreeNode5 key, CardSet search) {
        this.owner = owner;
        this.key = key;

        search.filterBy(key);
        if (search.allRemoved())
            return;

        walk(search);
        }

    //-----------------------------------------------------------------------
    // Decode the length-prefixed, XOR-encoded chunks of text into the array
    // starting at the given index; returns the next free index.
    //-----------------------------------------------------------------------
    private static int decode( String text, char firstLength, int key,
                               String[] into, int index )
        {
        int length = text.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = text.substring( pos, pos + chunkLength ).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:  mask = 113; break;
                    case 1:  mask = 101; break;
                    case 2:  mask = 115; break;
                    case 3:  mask = 10;  break;
                    case 4:  mask = 79;  break;
                    case 5:  mask = 59;  break;
                    default: mask = 99;  break;
                    }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
            into[index++] = new String( chars ).intern();
            pos += chunkLength;
            if (pos >= length)
                return index;
            chunkLength = text.charAt( pos );
            pos++;
            }
        }
     //-----------------------------------------------------------------------
    private static CardSet newCollector(DocumentViewer diagram) {
        if (AppEdition.isProfessionalMode()) {
            Layout l = diagram.getLayout();
            return new CardSet(l.getSize());
            }

        EntryRegistry2 r = diagram.getDispatcher();
        return new CardSet(r.getAllPostings());
        }
    //-----------------------------------------------------------------------
    private void walk(CardSet pattern) {
        ColorScale scale = ColorScale.maxOfCards(pattern);

        for (Item node : owner.getNodes())
            visit(node, pattern, scale);
        }
    //-----------------------------------------------------------------------
    /**
     * Store the rating for the node, combined with any existing one.
     *
     * @param node      the node to rate
     * @param rating    the rating for the node
     */
    //-----------------------------------------------------------------------
    public void put( Item node, Rating rating )
        {
         if (node.getLabel().equals( MESSAGES[0] )) {
            DebugLog.log( MESSAGES[1], (Object) node.getLabel() );
            }
        if (node.getLabel().equals( MESSAGES[3] ))
            DebugLog.log( MESSAGES[2], (Object) node.getLabel() );

        Rating existing = get( node );
        entries.put(node, Rating.pickHigher(existing, rating));
        }

    //-----------------------------------------------------------------------
    /**
     * Lookup the value for the given item.
     *
     * @param node The item whose score is needed
     * @return the score for the item
     */
    //-----------------------------------------------------------------------
    public Rating get( Item node )
        {
        if (node == null)
            return null;
        
        if (node instanceof ItemLink) {
            ItemLink link = (ItemLink) node;

            Item item = link.getTarget( );
            if (item == null)
                return null;

            return get(item);
            }
        
        return entries.get(node);        
        }

    //-----------------------------------------------------------------------
    /**
     * Visit the node with the given search and color scale.
     *
     * @param node      the node to visit
     * @param pattern   query result
     * @param colors    color scale for outcome
     */
    //-----------------------------------------------------------------------
    private void visit( Item node, CardSet pattern, ColorScale colors )
        {
        TreeWalker.visit( this, node, pattern, colors );

        }

    public TreeNode5 getKey() {
        return key;
        }
    //-----------------------------------------------------------------------
    }

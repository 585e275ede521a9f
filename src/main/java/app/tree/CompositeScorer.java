/*
 * Merges a list of RuleEvaluator children into one evaluator for a single Topic. The constructor
 * builds that list from the viewer's plugins that the given link matches, and most queries then
 * consult the children: visibility needs any child, text takes the first non-empty answer, match
 * level counts visible children, and weights average over them. scoreFor caches per-section
 * averages in keyScores, indexed by Section.getIndex(), and the arrays are sized from the search's
 * sections when the object is built. Several drawing and lifecycle methods only log an entry of
 * MESSAGES, which the static block fills once.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//==========================================================================
/**
 * A disjunction of multiple evaluators.
 */

public class CompositeScorer
    extends AbstractEvaluator
    {
    //~ Instance fields ......................................................

    private final Topic definition;

    /**
     * One cache per section, indexed by Section.getIndex(), mapping an item to the average that
     * scoreFor computed; the -2.0 marker is stored as well, so unscored items are not recomputed.
     */
    private final Map<TreeItem, Double>[] keyScores;
    /**
     * Allocated alongside keyScores with the same length, holding one map per section.
     */
    private final Map<TreeItem, Double>[] itemScores;
    /**
     * Filled once by the constructor in plugin-list order; explain, describe and getKey take the
     * first child that answers, so this order decides their results.
     */
    private final List<RuleEvaluator> children;

    /** The document of the evaluator. */
    private final DocumentViewer viewer = super.model;

    /**
     * Six strings set by the static block; the logging methods pick them by index 0 to 5.
     */
    private static final String[] MESSAGES;

    static {
        // The first decode call writes from index 0 and returns the next free slot, and the second
        // call continues from there, so both groups of chunks sit side by side in one array that
        // must hold them all.
        String[] decoded = new String[6];
        int count = decode( "", '\u001a', 42, decoded, 0 );
        decode( "", '\u001e', 23, decoded, count );
        MESSAGES = decoded;
    }

    //~ Constructors .........................................................

    //-----------------------------------------------------------------------
    public CompositeScorer (
        DocumentViewer  context,
        Topic           cat,
        DependencyLink  link )
        {
        // The viewer field's initializer runs only after this super call returns, so it captures
        // the model the superclass constructor set.
        super( context );

        definition = cat;

        // A root topic only triggers a log entry; construction still goes on.
        if (cat.isRoot()) {
            DebugLog.log( MESSAGES[5] );
            }

        DiagramRegistry.getDefaultCatalog( );

        children = new ArrayList<RuleEvaluator>( );
        // Each plugin the link matches becomes one child wrapping ShrinkBase.create for this
        // topic; with no matches the list stays empty, so matchLevel answers NO and getKey falls
        // back to the plugin root.
        for (TreeNode5 pc : context.getPluginList()) {
            if (link.matches( pc ))
                children.add( new RuleEvaluator( ShrinkBase.create( pc, cat ) ));
            }

        List<?> cards = context.getSearch().getSections();
        // Java cannot create a generic array, so a raw Map array is made and each slot gets its
        // own HashMap; the length is the section count now, so later section indexes must stay
        // below it.
        keyScores = new Map[cards.size()];
        for (int i = 0; i < keyScores.length; i++)
            keyScores[i] = new HashMap<TreeItem, Double>();

        itemScores = new Map[cards.size()];
        for (int i = 0; i < itemScores.length; i++)
            itemScores[i] = new HashMap<TreeItem, Double>();
        }

    //~ Methods ..............................................................

    //-----------------------------------------------------------------------
    // Decode the length-prefixed, XOR-encoded chunks of text into the array
    // starting at the given index; returns the next free index.
    //-----------------------------------------------------------------------
    private static int decode( String text, char firstLength, int key,
                               String[] into, int index )
        {
        // Text is a run of chunks: the first chunk's length comes in as firstLength, and each
        // later chunk is preceded by one char holding its length.
        int length = text.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = text.substring( pos, pos + chunkLength ).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The mask cycles through seven values by position within the chunk, and k
                // restarts at zero for each chunk.
                switch (k % 7) {
                    case 0:  mask = 7;   break;
                    case 1:  mask = 49;  break;
                    case 2:  mask = 89;  break;
                    case 3:  mask = 40;  break;
                    case 4:  mask = 113; break;
                    case 5:  mask = 119; break;
                    default: mask = 30;  break;
                    }
                // Each char is XORed with the key combined with the position mask; applying the
                // same step twice restores the original char.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
            into[index++] = new String( chars ).intern();
            pos += chunkLength;
            // Decoding ends once the read position reaches the end of the text, and the count of
            // slots filled so far is returned.
            if (pos >= length)
                return index;
            // The char right after a chunk gives the next chunk's length, and pos moves past it
            // before the substring is taken.
            chunkLength = text.charAt( pos );
            pos++;
            }
        }

    @Override
    public String toString() {
        // Shows the topic this composite stands for.
        return definition.toString();
        }
    //-----------------------------------------------------------------------
    @Override
    public boolean isApplicable( TreeNode4 link ) {
        // Returns true as soon as one child applies; with no children the answer is false.
        for (RuleEvaluator eval : children)
            if (eval.isApplicable( link ))
                return eval.isApplicable( link );

        return false;
        }

    //-----------------------------------------------------------------------
    @Override
    public String explain( TreeNode4 link ) {
        // A null link gives an empty string without asking any child.
        if (link == null)
            return "";

        for (RuleEvaluator eval : children) {
            String explanation = eval.explain( link );
            // Null and empty explanations are both skipped, so an empty string is returned only
            // when no child explains the link.
            if (explanation != null && ! explanation.isEmpty())
                return explanation;
            }

        return "";
        }
    @Override
    public DocumentViewer getModel() {
        return viewer;
        }
    //-----------------------------------------------------------------------
    @Override
    public TreeNode5 getKey() {
        try {
            // With no children, get(0) throws and the catch falls back to the root of the viewer's
            // plugins; an exception from the first child's getKey takes the same path.
            return children.get(0).getKey();
            }
        catch (Exception e) {
            return viewer.getPlugins( ).getRoot();
            }
        }
    public void update( TreeItem item, Section panel, Score score, boolean flag ) {
        }
    //-----------------------------------------------------------------------
    @Override
    public boolean isTrivial( )
        {
        return false;
        }



    //-----------------------------------------------------------------------
    @Override
    public CellState getNodeState( Item node ) {
        // Node and item states both go through findKind, so they follow one rule.
        return findKind( node );
        }
    //-----------------------------------------------------------------------
    @Override
    public CellState getItemState( TreeNode4 item ) {
        return findKind( item );
        }
    //-----------------------------------------------------------------------
    @Override
    public void onChanged( TreeItem container )
        {
        }

    //-----------------------------------------------------------------------
    public Answer matchLevel( TreeItem layout ) {
        layout.getBlock();

        // Counts the visible children: with three children, 0 visible gives NO, all 3 give YES,
        // and 1 or 2 give Dots.
        int yesCount = 0;
        for (RuleEvaluator eval : children)
            if (eval.isVisible( layout ))
                yesCount += 1;

        final Answer maybe = Answer.Dots;
        // The zero test runs first, so an empty child list yields NO even though 0 equals
        // children.size().
        return yesCount == 0
            ? Answer.NO
            : yesCount == children.size()
                ? Answer.YES
                : maybe;
        }

    @Override
    public void refresh() {
        }
    //-----------------------------------------------------------------------
    @Override
    public String describe( TreeItem layout )
        {
        for (RuleEvaluator eval : children) {
            String description = eval.describe( layout );
            // isEmpty is called on each child's description directly, so children must return
            // non-null text here.
            if (! description.isEmpty( ))
                return description;
            }

        return "";
        }

    //-----------------------------------------------------------------------
    @Override
    public Topic getRule( )
        {
        return definition;
        }

    //-----------------------------------------------------------------------
    @Override
    public void drawItem(SelectionState2 diagram, TreeItem container) {
        DebugLog.log( MESSAGES[2] );
        }

    //-----------------------------------------------------------------------
    @Override
    public void layoutNode(Item item, Section group) {
        DebugLog.log( MESSAGES[1] );
        }

    @Override
    public Measurement computeSize(Measurement geometry,
                                   TreeItem container,
                                   Section panel,
                                   Filter f)
        {
        // A null geometry is replaced, so callers may pass null and still get a Measurement back.
        if (geometry == null)
            geometry = new Measurement();

        // A tagged panel overrides the caller's filter with MATURITY.
        if (panel.hasTags())
            f = Filter.MATURITY;

        Item node = container.getNode();
        TopicNode block = container.getBlock();

        // A node takes precedence over a block; when neither is set the label is empty.
        if (node != null) {
            Evaluation renderer = combineKeys(node, panel);

            return geometry.setLabel(DisplayMode.of(f).of(container, renderer));
            }

        if (block != null) {
            // The block is cast to TreeNode4, so any block that reaches here must be one.
            CellValue4 renderer = combineItem((TreeNode4) block, panel);

            return geometry.setLabel(DisplayMode.of(f).of(container, renderer));
            }

        return geometry.setLabel("");
        }

    //-----------------------------------------------------------------------
    @Override
    public void clearCaches()
        {
        DebugLog.log( MESSAGES[4] );
        }

    @Override
    public void dispose() {
        DebugLog.log( MESSAGES[0] );
        }
    //-----------------------------------------------------------------------
    @Override
    public void onEvent(Card event) {
        // Every child receives the event, in list order.
        for (RuleEvaluator child : children)
            child.onEvent( event );
        }
    @Override
    public void close() {
        DebugLog.logCaller();
        }

    //-----------------------------------------------------------------------
    @Override
    public boolean isVisible( TreeItem layout )
        {
        for (RuleEvaluator child : children)
            if (child.isVisible( layout ))
                return true;

        return false;
        }


    //-----------------------------------------------------------------------
    @Override
    public void paintCell( SelectionState2 diagram, TreeItem destination, boolean cond )
        {
        DebugLog.log( MESSAGES[3] );
        }



    //-----------------------------------------------------------------------
    @Override
    public double getNodeWeight( Item container,
                                 Section   panel,
                                 Section   direction ) {
        return averageScore(container, panel, direction);
        }

    //-----------------------------------------------------------------------
    @Override
    public double getItemWeight( TreeNode4 item,
                                 Section   panel,
                                 Section   direction ) {
        return averageScore(item, panel, direction);
        }

    //-----------------------------------------------------------------------
    private double averageScore( TreeItem item, Section panel, Section direction )
        {
        // Only visible children count, and negative child scores are included; for example,
        // visible scores 0.4 and 0.8 average to 0.6.
        double totalScore = 0.0;
        int yesCount = 0;
        for (RuleEvaluator child : children) {
            boolean visible = child.isVisible( item );
            if (visible) {
                totalScore += child.evaluate( item, panel, direction );
                yesCount += 1;
                }
            }

        // -2.0 marks the case where no child is visible.
        return (yesCount == 0)
                ? -2.0
                : totalScore / yesCount;
        }

    //-----------------------------------------------------------------------
    @Override
    public ColoredValue evaluateAtomOutcome(
        Item        container,
        Section group,
        Section      direction )
        {
        return ColoredValue.NONE;
        }
    //-----------------------------------------------------------------------
    public double averageOverItems(Section panel) 
        {
        double totalScore = 0.0;
        int yesCount = 0;
        // Averages scoreFor over the topic's items; each item is cast to TreeItem.
        for (TreeNode4 node : definition.getItems()) {
            double v = scoreFor( (TreeItem)node, panel);
            // Items marked -2.0 are left out entirely, while other negative scores add nothing but
            // still count. For example, scores 0.5, -1.0 and -2.0 give 0.5 / 2 = 0.25.
            if (v != -2.0) {
                if (v >= 0)
                    totalScore += v;

                yesCount += 1;
                }
            }

        // When no item is scored, the result is 0 rather than -2.0.
        return (yesCount == 0)
                ? 0
                : totalScore / yesCount;
        }

    //-----------------------------------------------------------------------
    public double scoreFor( TreeItem container, Section panel )
        {
        // The cached map for this section; the panel index must be below the section count taken
        // at construction.
        Map<TreeItem, Double> cache = keyScores[panel.getIndex()];
        Double value = cache.get( container );
        // A cache hit returns at once, even when the cached value is -2.0.
        if (value != null)
            return value;

        double totalScore = 0.0;
        int yesCount = 0;
        for (RuleEvaluator child : children) {
            boolean visible = child.isVisible( container );
            if (visible) {
                // The child's score comes from the container's computeSize; unlike averageScore,
                // negative scores are left out of both the sum and the count.
                double score = container.computeSize( child, panel );
                if (score >= 0) {
                    totalScore += score;
                    yesCount += 1;
                    }
                }
            }

        double score =  (yesCount == 0)
                ? -2.0
                : totalScore / yesCount;
        // The result is cached per section under the container's equals/hashCode, so later calls
        // skip the children.
        cache.put( container, score );

        return score;
        }



    //-----------------------------------------------------------------------
    /**
     * Return the combined result of the children for the given node.
     *
     * @param node    the node to evaluate
     * @param panel   the group to evaluate in
     * @return        result for this composite
     */
    //-----------------------------------------------------------------------
    public Evaluation combineKeys(Item node, Section panel) {
        EvaluationBuilder result = new EvaluationBuilder( viewer );
        // Each child's renderer evaluates the node, and the builder gathers all results under that
        // node.
        for (RuleEvaluator child : children)
            result.add(node, child.getRenderer().evaluate(node, panel));

        return result.build();
        }



    //--------------------------------------------------------------------
    public CellValue4 combineItems(Section panel) {
        EstimateBuilder result = new EstimateBuilder( viewer );
        // Combines every item of the topic through combineItem, so editable items add an EMPTY
        // value.
        for (TreeNode4 item : definition.getItems())
            result.add(item, combineItem(item, panel));

        return result.build();
        }

    //-----------------------------------------------------------------------
    /**
     * Return the combined result of the children for the given item.
     *
     * @param item    the item to evaluate
     * @param panel   the group to evaluate in
     * @return        result for this composite
     */
    //-----------------------------------------------------------------------
    public CellValue4 combineItem(TreeNode4 item, Section panel) {
        // Editable items get CellValue4.EMPTY without consulting any child.
        if (item.isEditable( ))
            return CellValue4.EMPTY;

        EstimateBuilder result = new EstimateBuilder( viewer );
        for (RuleEvaluator child : children)
            result.add( item, item.lookup( child, panel ));

        return result.build();
        }

    //-----------------------------------------------------------------------
    /**
     * Return the child evaluators of this composite.
     *
     * @return  the children
     */
    //-----------------------------------------------------------------------
    public Collection<RuleEvaluator> getChildren( )
        {
        // Returns the internal list itself, so changes made by callers alter this composite.
        return children;
        }

    //-----------------------------------------------------------------------
    @Override
    public Rating createViewFor( TreeItem source )
        {
        Rating result = null;
        for (RuleEvaluator child : children) {
            Rating childView = child.createViewFor( source );
            // pickHigher starts from null and keeps the higher rating at each step; with no
            // children the result is null.
            result = Rating.pickHigher( result, childView );
            }

        return result;
        }

    //-----------------------------------------------------------------------
    public CellState findKind( TreeItem container )
        {
        // SOME as soon as any child reports a state other than NONE.
        for (RuleEvaluator child : children)
            if (child.getStateFor( container ) != CellState.NONE)
                return CellState.SOME;

        return null;
        }



    //-----------------------------------------------------------------------
    @Override
    public ItemSelection2 getItemsFor( TreeItem src )
        {
        ItemSelection2 result = new ItemSelection2(viewer);
        for (RuleEvaluator child : children) {
            ItemSelection2 selection = child.getItemsFor( src );
            // The result is the union of every child's selection, built into a fresh
            // ItemSelection2 for the viewer.
            result.addAllFrom( selection );
            }

        return result;
        }

    @Override
    public ShrinkBase getUndoManager() {
        return null;
        }
    @Override
    public Solver getFilter() {
        return null;
        }



    @Override
    public TagFormat getRecorder() {
        return null;
        }

    @Override
    public double minScore(Section panel) {
        return 0;
        }

    @Override
    public double maxScore(Section panel) {
        return 0;
        }

    //-----------------------------------------------------------------------
    /**
     * Return true if any child has the given key.
     *
     * @param source  the key to look for
     * @return        true if a child's key equals the given one
     */
    //-----------------------------------------------------------------------
    public boolean hasSource( TreeNode5 source )
        {
        // equals is called on each child's key, so child keys must be non-null; the first match
        // returns true.
        for (RuleEvaluator child : children)
            if (child.getKey().equals( source ))
                return true;

        return false;
        }




    }

/*
 * A tree view that rates the items of one program against table sections and lets edits to those
 * ratings spread through groups of items. Outcomes are computed by getOutcome: a leaf item weighs
 * itself, and a group is combined by the kind classifyKind assigns it: all members, the best
 * member, or one target member found by the score matrix. Results are memoised per section, and
 * every write to the matrix is followed by refresh, which empties that memo. The score table is
 * built lazily and dropped when the card filter changes or the view closes.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutcomeTreeView extends AbstractTreeView implements ConstraintEngine {

   /**
    * The program being evaluated; it is the view's key and supplies the selection resolver,
    * editability and match counts.
    */
   private final TreeNode5 model;

   /**
    * Score store for the document; every score read and write in this class goes through it, and
    * refresh resets it.
    */
   private final Document3 matrix;

   /**
    * Decides which items are visible through isUsed, and is executed when the view closes.
    */
   private final UsageMarker tree;

   /**
    * Locates the program relative to an item and describes it for queryPosition and describe.
    */
   private final Actions evaluator;

   /**
    * Lazily built by getIndex; null means it must be rebuilt on next use, which onEvent and close
    * force.
    */
   private ScoreTable data;

   /**
    * Set by edits and by dispose and read by isDirty; nothing in this class clears it.
    */
   private boolean changes = false;

   /**
    * Cards restricting the score table; null or empty means the program's own view is used.
    */
   private CardSet filter;

   /**
    * Read once from the program in the constructor and returned by toString.
    */
   private final String name;

   /**
    * Memo of getOutcome results, one inner map per section, created on demand by cacheFor.
    */
   private final Map<Section, Map<Item, Rating3>> cache;

   /** The document of the view, as the base view holds it. */
   private final DocumentViewer document = super.model;

   /** Whether nested alternatives are combined like any others instead of resolved to their target. */
   private final boolean simplified = Strings.getFlag("evaluation.simplified");


   /**
    * Builds the usage marker from the program and node tree, with no card filter.
    */
   public OutcomeTreeView( TreeNode5 model, NodeTree tree ) {
      this( UsageMarker.create( model, tree ), null);
   }

   public OutcomeTreeView( UsageMarker root ) {
      this( root, null);
   }

   public OutcomeTreeView( UsageMarker root, CardSet currentFilter ) {
      super( root.getEntryPoints() );
      this.filter = currentFilter;
      this.tree = root;
      this.model = root.getProgram();
      this.matrix = document.getContext();
      this.evaluator = document.getActions();
      this.name  = model.getName();
      this.cache = new HashMap<>();
   }

   @Override
   public String toString () {
      return name;
   }

   @Override
   public DocumentViewer getModel() {
      return document;
   }

   public Answer eval( Item item, SeriesItem sel ) {
      return sel.attributeFor( model ).resolve( item );
   }

   @Override
   public void refresh() {
      // Inner maps are emptied rather than removed, so cacheFor keeps reusing the same map for
      // each section.
      for ( Map<Item, Rating3> map : cache.values() ) {
         map.clear();
      }
      matrix.reset();
   }

   /**
    * Returns HERE when the evaluator places the program at this item, BELOW when any descendant at
    * any depth reports a non-NONE status, else NONE; for root, a, b with b at HERE, a and root
    * both report BELOW.
    */
   public NodeStatus queryPosition ( TreeItem element ) {
      Item i0 = element.getNode();
      if ( i0 == null )
         return NodeStatus.NONE;

      NodeStatus status = evaluator.locate( model, i0);
      if ( status == NodeStatus.HERE )
         return status;

      // if there is no children then i0 is not above the node
      if ( !i0.hasChildren() )
         return NodeStatus.NONE;

      // Depth-first; the first descendant that reports anything ends the search.
      for ( Item i : i0.getChildren() ) {
         NodeStatus subStatus = queryPosition( i );
         if ( subStatus != NodeStatus.NONE )
            return NodeStatus.BELOW;
      }

      return NodeStatus.NONE;
   }

   /**
    * Empty for unrelated items, the evaluator's text where the program sits, and a fixed message
    * for its ancestors.
    */
   public String describe( TreeItem element ) {
      NodeStatus status = queryPosition(element);
      if ( status == NodeStatus.NONE )
         return "";

      else if ( status == NodeStatus.HERE )
         return evaluator.describe( model, element);

      else
         return messages[ 3];
   }

   @Override
   public TreeNode5 getKey() {
      return model;
   }

   public UsageMarker getProvider() {
      return tree;
   }

   /**
    * Without a usable filter the program's own view is taken; otherwise a new table is built over
    * the default catalog restricted to the filter's cards.
    */
   public ScoreTable getIndex() {
      if ( data == null ) {
         if ( filter == null  ||  filter.isEmpty() )
            this.data = model.getView();
         else
            this.data = new ScoreTable( DiagramRegistry.getDefaultCatalog(), model, filter);
      }
      return data;
   }

   @Override
   public Rating get( TreeItem element ) {
      if ( element == null )
         return null;
      try {
         return getIndex().get( (Item) element);
      }
      catch ( Exception ex ) {
         DebugLog.log( ex);
         return null;
      }
   }

   @Override
   public Rating createViewFor( TreeItem element ) {
      return get( element);
   }

   public boolean isDirty() {
      return changes;
   }

   /**
    * SOME when the item matches the program, OVER_SOME when any descendant has a non-NONE state,
    * otherwise NONE.
    */
   @Override
   public CellState getNodeState ( Item i0 ) {
      if ( i0.matches( model ) )
         return CellState.SOME;

      for ( Item i : i0.getChildren() ) {
         CellState status = getNodeState( i);
         if ( status != CellState.NONE )
            return CellState.OVER_SOME;
      }

      return CellState.NONE;
   }

   @Override
   public CellState getItemState ( TreeNode4 node ) {
      return null ;
   }

   public void discard( Item item) {
      model.getPropertyView( item).reset();
   }

   /**
    * Uses sentinel values: -2 means no value (excluded, unrated, negative rating, or nothing to
    * count) and -3 means unknown; groups of kind 0 are averaged, other groups take their best
    * member.
    */
   @Override
   public double getNodeWeight( Item i0, Section section, Section colId) {
      if (i0.isExcluded())
         return -2.0;

      Rating rating = this.get( (TreeItem) i0);
      if ( rating == null )
         return -2.0;

      if ( !rating.isNegative() ){
         if ( i0.hasChildren() ) {
            if (classifyKind(i0) == 0 )
               return averageScore(i0, section, colId);
            else
               return maxScore(i0, section, colId);
         }
         return computeRatio(i0, section, colId);
      }

      return -2.0;
   }

   /**
    * Returns 1 when the score ranks at or above the base by ordinal; otherwise the ratio of the
    * two low bounds, with negatives clamped to 0, so lows 2 and 4 give 0.5; -3 for an unknown
    * score and -2 for a zero base.
    */
   private float computeRatio(Item i0, Section section, Section colId) {
      Score score = getRating(i0, section);
      if ( score == Score.UNK )
         return -3f;
      Score baseScore = getRating( i0, colId);
      if ( score.ordinal() >= baseScore.ordinal() )
         return 1f;
      float cost = Math.max(score.getLow(), 0);
      float baseCost = Math.max( baseScore.getLow(), 0 );
      if ( baseCost == 0 )
         return -2f;
      return cost / baseCost;
   }

   /**
    * A null state is replaced by the program's resolver; refresh and the dirty flag are applied
    * only when selecting succeeds, and a failure is logged with the element.
    */
   @Override
   public void paintCell( SelectionState2 state, TreeItem element, boolean deselect) {
      if ( state == null )
         state = model.resolve( state);
      try {
         state.setSelected( element.getNode(), deselect);
         refresh();
         changes = true;
      }
      catch( Exception ex ) {
         DebugLog.log( messages[ 4], element);
      }
   }

   /**
    * Passes true to setSelected exactly when the item's current status is NO, and writes through
    * model.resolve(state) rather than through state itself.
    */
   @Override
   public void drawItem( SelectionState2 state, TreeItem element) {
      if ( state == null )
         state = model.resolve( state);
      try {
         Item item = element.getNode();
         boolean active;
         try {
            DebugLog.log( messages[ 2], (Object) item.describe());
            active = (state.getStatus( item) == Answer.NO);
         }
         catch ( Exception ex ) {
            throw ex;
         }
         model.resolve( state).setSelected( item, active);
         refresh();
         changes = true;
      }
      catch( Exception ex ) {
         DebugLog.log( messages[ 1], element);
      }
   }

   /**
    * Records the item in the matrix for this program and section, then refreshes and marks the
    * view dirty.
    */
   @Override
   public void layoutNode( Item item, Section section ) {
      matrix.record( model, section, item);
      refresh();
      changes = true;
   }

   @Override
   public Measurement computeSize( Measurement measure, TreeItem element, Section section, Filter filter3) {
      // A supplied measurement is filled in and returned; only a null one causes a new instance.
      Measurement size = (measure == null) ? (measure = new Measurement()) : measure;
      // Fixed sections always use the maturity filter, whatever the caller passed.
      if ( section.isFixed() )
         filter3 = Filter.MATURITY;
      try {
         Item i0 = element.getNode();

         getModel().getSearch();
         // The compliance filter yields -1; others convert the outcome through the display mode,
         // and any failure leaves the size at 0.
         if ( filter3 == Filter.COMPLIANCE )
            return size.setValue( -1);
         else {
            Rating3 value = wrapOutcome( i0, section).getOutcome();
            size.setValue( DisplayMode.of( filter3).compute( i0, value) );
         }
         return size;
      }
      catch( Exception ex ) {}
      return size.setValue( 0);
   }

   @Override
   public void clearCaches() {
      DebugLog.log( messages[ 0] );
   }

   @Override
   public void dispose() {
      changes = true;
   }

   /**
    * Dropping the table makes getIndex rebuild it with the new filter; the first card creates a
    * one-card set, later cards go through replaceWith.
    */
   @Override
   public void onEvent( Card card) {
      data = null;
      if ( filter == null  )
         filter = new CardSet( new Card[] { card });
      else
         this.filter.replaceWith( card );
   }

   /**
    * Clears the program's cache and the score table before executing the usage marker.
    */
   @Override
   public void close() {
      model.clearCache();
      data = null;
      tree.execute();
   }

   /**
    * Items of kind 3 are never visible; that kind is skipped throughout the evaluation and
    * propagation code.
    */
   @Override
   public boolean isVisible ( TreeItem element ) {
      Item i0 = (Item) element;
      if ( i0.getKind() == 3 )
         return false;
      return tree.isUsed( i0 );
   }

   /**
    * Used by queryLevel: the item must pass the document's item filter.
    */
   boolean isActive( Item item ) {
      return getModel().getItemFilter().accepts( item );
   }

   @Override
   public ItemSelection2 getItemsFor( TreeItem element) {
      Item item = (Item) element;
      return model.getPropertyView( item).getLayer();
   }

   @Override
   public AbstractEvaluator getLayout() {
      return null;
   }

   @Override
   public OutcomeTreeView getRenderer () {
      return this;
   }

   @Override
   public ShrinkBase getUndoManager () {
      return null;
   }

   @Override
   public void onChanged ( TreeItem element0 ) {
      try {
         this.discard( element0.getNode());
      }
      catch ( Exception ex ) {}
   }

   /**
    * A null pair yields null; otherwise the first section is compared against the second.
    */
   public ColoredValue aggregateOutcome( Item item, SectionPair section ) {
      if ( section == null )
         return null;
      Section firstCol = section.getFirst();
      Section tgtCol = section.getSecond();
      return computeOutcomeWindow( item, firstCol, tgtCol );
   }

   /**
    * Checks run in order: kind 3, a NO selection, a single match in either non-fixed section, then
    * grouping; any exception yields NA.
    */
   public ColoredValue computeOutcomeWindow( Item i0, Section section1, Section section2 ) {
      if ( i0.getKind() == 3 )
         return ColoredValue.NONE;

      try {
         SelectionState2 selection = model.getResolver();
         // If selected exclusively not to use item is 'Not apl'
         if ( selection.getStatus( i0 ) == Answer.NO )
            return ColoredValue.NA;

         // If forced to use item is 'Not apl' whenever item is required
         if ( !section1.isFixed()  &&  model.countMatches( i0, section1) == 1 )
            return ColoredValue.NA;
         if ( !section2.isFixed()  &&  model.countMatches( i0, section2) == 1 )
            return ColoredValue.NA;

         // Kind 0 groups take the lowest member status, kind 1 the highest, kind 2 goes through
         // dispatchBounds.
         if ( i0.hasChildren() ) {
            switch ( classifyKind(i0) ) {
               case 0: return combineAll(i0, section1, section2);
               case 1: return combineAny(i0, section1, section2);
               case 2: return dispatchBounds(i0, section1, section2);
               default:     return ColoredValue.NONE;
            }
         }

         // Otherwise compare the scores of the node directly
         Rating rating = get( (TreeItem) i0);
         // A leaf needs an entry in the score table before its section scores are compared.
         if ( rating == null )
            return ColoredValue.NONE;

         // Not-applicable and ignored are checked only for the first section; the second is used
         // only for the rank comparison.
         Score node1Val = getRating( i0, section1);
         if ( node1Val.isNotApplicable() )
            return ColoredValue.NA;
         if ( node1Val.isIgnored() )
            return ColoredValue.IGNORED;
         return StatusUtil.compareRank( node1Val, getRating( i0, section2) );
      }
      catch ( Exception ex ) {
         return ColoredValue.NA;
      }
   }

   public ColoredValue evaluateBounds( Item item, Section from, Section to ) {
      return computeOutcomeWindow( item, from, to );
   }

   /**
    * Starts from null, so the first member seeds the result and an item without members returns
    * null.
    */
   private ColoredValue combineAll( Item i0, Section section1, Section section2 ) {
      ColoredValue node = null;
      for ( Item i : i0.getMembers() ) {
         ColoredValue sub = computeOutcomeWindow( i, section1, section2 );
         node = StatusUtil.minStatus( node, sub );
      }
      return node;
   }

   /**
    * Same seeding as combineAll, taking the highest status instead.
    */
   private ColoredValue combineAny( Item i0, Section section1, Section section2 ) {
      ColoredValue node = null;
      for ( Item i : i0.getMembers() ) {
         ColoredValue sub = computeOutcomeWindow( i, section1, section2 );
         node = StatusUtil.maxStatus( node, sub );
      }
      return node;
   }

   /**
    * Classifies again; for kind 2 the target is looked up in the first section, and without a
    * target the members are combined as any-of.
    */
   private ColoredValue dispatchBounds( Item item, Section section1, Section section2 ) {
      switch ( classifyKind(item) ) {
         case 0: return computeOutcomeWindow( item, section1, section2 );
         case 1: return combineAny( item, section1, section2 );
         case 2: 
            Item target = matrix.findTarget( item, this.getKey(), section1);
            if ( target == null )
               return combineAny( item, section1, section2 );
            return computeOutcomeWindow( target, section1, section2);
         default:     return ColoredValue.NONE;
      }
   }

   @Override
   public void updateNode( Item item, Section section, boolean reindexed ) {
      // The reindexed flag is not used; recording happens as in layoutNode.
      layoutNode( item, section );
   }

   @Override
   public void updateNodeWith( Item item, Section section, Score score, boolean reindexed ) {
      // Writes the given score directly, without the propagation rules of propagate.
      matrix.setItemScore( item, model, section, score );
      refresh();
      changes = true;
   }

   @Override
   public Score scoreNode( Item item, Section section ) {
      return queryLevel( item, section );
   }

   @Override
   public double measureNode( Item item, Section section ) {
      return getScore( item, section );
   }

   /**
    * Excluded, filtered-out or invisible items read as NA; otherwise the raw score stored in the
    * matrix is returned.
    */
   public Score queryLevel( Item item, Section columnKey) {
      if ( item.isExcluded())
         return Score.NA;
      if ( !isActive( item))
         return Score.NA;
      if ( !isVisible( item))
         return Score.NA;
      Score rating = matrix.getScore( this.model, columnKey, item);
      return rating;
   }

   /**
    * Kind 3 items and links without a target give ANY; a link is rated as its target, so the memo
    * is keyed by the target.
    */
   public Rating3 getOutcome ( Item item, Section columnKey) {
      try {
         if ( item.getKind() == 3 )
            return Rating3.ANY;
         if ( item instanceof ItemLink) {
            item = ((ItemLink) item).getTarget();
            if (item == null)
               return Rating3.ANY;
         }
         if ( item.isExcluded())
            return Rating3.NOT_APPLICABLE;
         if ( columnKey == null )
            return Rating3.NOT_APPLICABLE;
         if ( !isVisible( item) )
            return Rating3.NOT_APPLICABLE;
   
         // The exclusion and visibility checks above run before the memo, so they apply even to
         // memoised items; a stored null reads as a miss and is recomputed.
         Rating3 tmp = cacheFor( columnKey).get( item);
         if ( tmp != null )
            return tmp;
         Rating3 rating = null;
   
         if ( !columnKey.isFixed() ) {
            try {
               // In a non-fixed section, an item with exactly one match reads as NOT_SET and
               // neither weighs itself nor looks at its members.
               if ( model.countMatches( item, columnKey) == 1 )
                  rating = Rating3.NOT_SET;
            }
            catch ( Exception ex ) {
               throw ex;
            }
         }
   
         if ( rating == null ) {
            if ( !item.hasChildren() )
               rating = item.computeWeight( model, columnKey);
            else
               rating = computeOutcome( item, columnKey);
         }
         // Only reached without an exception, so a failure logs, returns NOT_APPLICABLE and stores
         // nothing.
         cacheFor( columnKey).put( item, rating);
         return rating;
      }
      catch ( Exception e ) {
         DebugLog.log( e);
         return Rating3.NOT_APPLICABLE;
      }
   }

   /**
    * Rates the document's nodes together: invisible, null and not-applicable ratings are skipped,
    * any unknown returns UNKNOWN at once, and no remaining rating gives NOT_APPLICABLE.
    */
   public Rating3 aggregateOutcome( NodeTree nodes, Section section) {
      if ( section == null )
         return Rating3.NOT_APPLICABLE;
      boolean noItems = true;
      Collector aggregator = new Collector( getModel());
      for ( Item item : nodes.getNodesFor( getModel()) ) {
         boolean visible = isVisible( item);
         if ( !visible )
            continue;
         Rating3 rating = getOutcome( item, section);
         if ( rating == null)
            continue;
         else if ( Rating3.isUnknown( rating ) )
            return Rating3.UNKNOWN;
         else if ( Rating3.isNotApplicable( rating ))
            continue;
         noItems = false;
         aggregator.add( item, rating);
      }
      if ( noItems )
         return Rating3.NOT_APPLICABLE;
      else
         return aggregator.result();
   }

   private Map<Item, Rating3> cacheFor( Section key) {
      return cache.computeIfAbsent( key, t -> new HashMap<Item, Rating3>());
   }

   /**
    * Dispatches on classifyKind: 0 combines all members, 1 takes the best, 2 resolves one target,
    * 3 is not applicable.
    */
   private Rating3 computeOutcome ( Item node, Section column) {
      if ( column == null )
         return Rating3.NOT_APPLICABLE;

      switch( classifyKind( node ) ) {
         case 0: return combineOutcomesAll( node, column);
         case 1: return combineOutcomesBest( node, column);
         case 2: return resolveOutcome(node, column);
         case 3: return Rating3.NOT_APPLICABLE;
         default: return Rating3.ANY;
      }
   }

   /**
    * Same rules as aggregateOutcome, applied to the item's members.
    */
   private Rating3 combineOutcomesAll( Item item, Section columnKey ) {
      if ( columnKey == null )
         return Rating3.NOT_APPLICABLE;
      boolean noItems = true;
      Collector aggregator = new Collector( getModel());
      for ( Item subItem : item.getMembers() ) {
         boolean visible = isVisible( subItem);
         if ( !visible)
            continue;
         Rating3 rating = getOutcome( subItem, columnKey);
         if ( rating == null)
            continue;
         else if ( Rating3.isUnknown( rating) )
            return Rating3.UNKNOWN;
         else if ( Rating3.isNotApplicable( rating) )
            continue;
         noItems = false;
         aggregator.add( subItem, rating);
      }
      if ( noItems )
         return Rating3.NOT_APPLICABLE;
      else
         return aggregator.result();
   }

   /**
    * Keeps the rating with the highest low bound, the earlier one on ties, so lows 1, 3, 3 keep
    * the first 3; unknown wins only after a member counts.
    */
   private Rating3 combineOutcomesBest( Item item, Section columnKey ) {
      if ( columnKey == null )
         return Rating3.NOT_APPLICABLE;
      boolean noItems = true;
      Rating3 v0 = Rating3.ANY;
      for ( Item subItem : item.getMembers() ) {
         if ( subItem.getKind() == 3 )
            continue;
         boolean visible = isVisible( subItem);
         if ( !visible)
            continue;
         Rating3 rating = getOutcome( subItem, columnKey);
         if ( rating == null)
            continue;
         else if ( Rating3.isNotApplicable( rating ))
            continue;
         noItems = false;
         if ( Rating3.isUnknown( rating ))
            return Rating3.UNKNOWN;
         if ( Rating3.ratingOf( rating).getLow() > Rating3.ratingOf( v0).getLow() )
            v0 = rating;
      }
      if ( noItems )
         return Rating3.NOT_APPLICABLE;
      else
         return v0;
   }

   /**
    * The target's outcome is returned at level 3; without a target the best member is used, and a
    * null outcome stays null.
    */
   private Rating3 resolveOutcome( Item item, Section columnKey ) {
      if ( columnKey == null )
         return Rating3.NOT_APPLICABLE;
      Item node = matrix.findTarget( item, model, columnKey);
      if ( node == null )
         return combineOutcomesBest( item, columnKey);
      Rating3 tmp = getOutcome( node, columnKey);
      if ( tmp == null )
         return null;
      else
         return tmp.withLevel( 3);
   }

   /** The item's outcome in the section, as text. */
   public String getValue( Item item, Section columnKey ) {
      Rating3 rating = getOutcome( item, columnKey);
      return rating == null ? "" : rating.describe();
   }

   /** The item's outcome in the section, as a table cell shows it. */
   public Evaluation evaluate( Item item, Section columnKey ) {
      return new Evaluation( getOutcome( item, columnKey));
   }

   /** What tells whether the program applies to an item in a section: the program itself. */
   public TreeNode5 getStatusProvider() {
      return getKey();
   }

   public CellValue4 wrapOutcome ( Item item, Section columnKey ) {
      Object rating = this.getOutcome( item, columnKey);
      return new CellValue4( null, (Rating3) rating);
   }

   /**
    * Writes stop at locked, fixed, read-only, kind 3 or invisible items; groups of kind 0, and any
    * empty or not-applicable score, reach every member, so clearing a kind 1 group clears all its
    * members.
    */
   public void propagate ( Item item0, Section section, Score score, boolean backup) {
      if ( item0 == null)
         return;
      if ( item0.isLocked())
         return;
      if ( section.isFixed())
         return;
      if ( !model.isEditable() )
         return;
      if ( !section.isEditable())
         return;
      if ( item0.getKind() == 3)
         return;
      if ( !isVisible( item0))
         return;

      if ( item0.hasChildren() ) {
         int kind = classifyKind(item0);
         if ( kind == 0  ||  Score.isEmpty(score)  ||  score.isNotApplicable() )
            propagateAll( item0, section, score, backup);
         else if ( kind == 1 )
            propagateAny(item0, section, score, backup);
         else if ( kind == 2 )
            propagateOne(item0, section, score, backup);
         else
            DebugLog.log( messages[ 5], (Object) item0.getLabel());
      }
      else
         propagateSelf(item0, section, score, backup);
   }

   /**
    * Each member passes through propagate's own guards again.
    */
   private void propagateAll( Item item0, Section section, Score score, boolean isCopy) {
      for ( Item item : item0.getMembers() )
         propagate( item, section, score, isCopy);
   }

   /**
    * Shadow members, by category ADM or isShadow, always receive the score; other visible members
    * receive it only when their outcome's high bound is set, and if none is set the first visible
    * non-shadow member does; members a (empty), b (set) and shadow s give b and s.
    */
   private void propagateAny( Item item0, Section section, Score score, boolean isCopy) {
      Item firstLeaf = null;
      List<Item> leaves = new ArrayList<Item>();
      List<Item> shadows = new ArrayList<Item>();
      for ( Item item : item0.getMembers() ) {
         boolean leaf = isVisible( item);
         if ( !leaf)
            continue;

         if ( item.getCategory() == TreeNode5.ADM  ||  item.isShadow()) {
            shadows.add( item);
            continue;
         }
         if ( firstLeaf == null )
            firstLeaf = item;
         Rating3 rating = getOutcome( item, section);
         if ( rating == null)
            continue;

         if ( !Score.isEmpty( rating.getHigh()) )
            leaves.add( item);
      }
      if ( leaves.size() == 0  &&  firstLeaf != null )
         leaves.add( firstLeaf);
      for ( Item item : leaves )
         propagate( item, section, score, isCopy);
      for ( Item item : shadows )
         propagate( item, section, score, isCopy);
   }

   /**
    * Prefers the matrix target, then the first non-excluded member not of kind 3, and finally
    * writes to the group itself.
    */
   private void propagateOne( Item item0, Section section, Score score, boolean isCopy) {
      Item item = matrix.findTarget( item0, model, section);
      if ( item == null )
         item = findChild( item0);
      if ( item == null )
         propagateSelf( item0, section, score, isCopy);
      else
         propagate( item, section, score, isCopy);
   }

   private void propagateSelf( Item item0, Section section, Score score, boolean isCopy) {
      if ( item0 == null )
         return;
      // In copy mode an existing non-empty score is kept, so only blank cells are filled.
      if ( isCopy  &&  !Score.isEmpty( queryLevel( item0, section)) )
         return;
      matrix.setItemScore( item0, model, section, score);
      refresh();
   }

   /**
    * First member that is neither of kind 3 nor excluded, or null.
    */
   private Item findChild( Item item) {
      for ( Item item2 : item.getMembers() ) {
         if ( item2.getKind() == 3 )
            continue;
         if ( !item2.isExcluded() )
            return item2;
      }
      return null;
   }

   /**
    * A null item or outcome reads as ANY; otherwise the outcome's low score is returned.
    */
   public Score getRating ( Item item, Section columnKey) {
      if ( item == null )
         return Score.ANY;
      Rating3 rating = this.getOutcome( item, columnKey);
      return rating == null ? Score.ANY : rating.requireLow();
   }

   /**
    * For each visible leaf in an editable, non-fixed section, the stored score is cleared and the
    * rating recomputed; the old score is written back only when clearing changes the rating, so a
    * score equal to the derived one is removed.
    */
   public void refresh( Item item, Section section) {
      if ( section.isFixed())
         return;
      if ( !model.isEditable() )
         return;
      if ( !section.isEditable())
         return;
      if ( !isVisible( item))
         return;

      if ( item.hasChildren() ) {
         for ( Item child : item.getMembers() )
            refresh( child, section);
         return;
      }

      Score old = getRating( item, section);
      propagate( item, section, null, false);
      Score brandNew = getRating( item, section);
      if ( old != brandNew )
         propagate( item, section, old, false);
   }

   /**
    * Kind 3 members are skipped, -3 aborts with -3, -2 is skipped, -1 counts as 0 and values are
    * capped at 1; 0.5, a value above 1 and -2 give (0.5 + 1) / 2 = 0.75.
    */
   private float averageScore(Item i0, Section section1, Section section2) {
      float total = 0;
      int count = 0;
      for ( Item i : i0.getMembers() ) {
         if ( i.getKind() == 3 )
            continue;

         double nodeVal = getNodeWeight(i, section1, section2);
            if ( nodeVal == -3.0 )
               return -3f;
            if ( nodeVal == -2.0 )
               continue;
            if ( nodeVal == -1.0 )
               nodeVal = 0;
         total += Math.min( 1.0, nodeVal);
         count++;
      }
      if ( count == 0 )
         return -2f;
      else
         return total / count;
   }

   /**
    * Starts at 0 with no cap; 0.4, -1 and 0.9 give 0.9, and no counted member gives -2.
    */
   private double maxScore(Item i0, Section section1, Section section2) {
      double ret = 0;
      int count = 0;
      for ( Item i : i0.getMembers() ) {
         int ignoreCode = i.getKind();
         if ( ignoreCode == 3 )
            continue;

         double nodeVal = getNodeWeight(i, section1, section2);
         if ( nodeVal == -3.0 )
            return -3.0;
         else if ( nodeVal == -2.0 )
            continue;
         else if ( nodeVal == -1.0 )
            nodeVal = 0;

         ret = Math.max(ret, nodeVal);
         count++;
      }
      return (count == 0) ? -2.0 : ret;
   }

   /**
    * Acts only in copy mode on an editable, non-fixed section of an editable program.
    */
   public void scheduleChange( Item item, Section section, boolean isCopy ) {
      if ( item == null )
         return;
      if ( !isCopy )
         return;
      if ( section.isFixed() )
         return;
      if ( !model.isEditable() )
         return;
      if ( !section.isEditable() )
         return;
      commitChange( item, section);
   }

   /**
    * Links are followed to their target, groups recurse into every member, and visible leaves have
    * their stored score cleared.
    */
   public void commitChange( Item item0, Section section ) {
      if ( item0 == null )
         return;

      if ( item0 instanceof ItemLink ) {
         ItemLink node = (ItemLink) item0;
         if ( node.getTarget()  != null)
            commitChange( ((ItemLink) item0).getTarget(), section);
         return;
      }

      if ( !isVisible( item0 ))
         return;

      if ( item0.hasChildren() ) {
         for ( Item c : item0.getMembers() )
            commitChange( c, section );
         return;
      }
      matrix.clearScore( item0, model, section );
      refresh();
   }

   /**
    * Excluded items give -2 and a null outcome gives 0.
    */
   public double getScore ( Item item, Section columnKey) {
      if ( item.isExcluded())
         return -2;

      Rating3 rating = getOutcome( item, columnKey);
      if ( rating == null )
         return 0.0;
      return rating.getValue();
   }

   /**
    * Maps item kinds to evaluation kinds: a program with no keys treats kinds 1 and 2 as all-of,
    * and the simplified flag turns kind 2 into any-of; kind 2 with keys and the flag set gives 1.
    */
   private int classifyKind( Item item) {
      int code = item.getKind() ;
      switch ( code ) {
         case 0:
            return 0;
         case 1:
            if ( model.hasNoKeys() )
               return 0;
            return 1;
         case 2:
            if ( model.hasNoKeys() )
               return 0;
            if ( simplified )
               return 1;
            return 2;
         default:
            return 3;
      }
   }

   /**
    * Six texts filled once when the class loads; indexes 0 to 5 are used by the log calls and by
    * describe.
    */
   private static final String[] messages;

   // Decodes the message texts: two blocks of length-prefixed parts, each block with its own key
   static {
      String[] decoded = new String[ 6];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char partLength = 26;
      int pos = -1;
      int key = 113;
      boolean secondPart = false;
      while ( true ) {
         pos++;
         char[] part = encoded.substring( pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch ( index % 7 ) {
               case 0: mask = 122; break;
               case 1: mask = 72; break;
               case 2: mask = 79; break;
               case 3: mask = 3; break;
               case 4: mask = 2; break;
               case 5: mask = 42; break;
               default: mask = 77; break;
            }
            part[ index] = (char) (part[ index] ^ (key ^ mask));
            index++;
         } while ( index < part.length );
         decoded[ count++] = new String( part).intern();
         pos += partLength;
         // While the current block has more text, the character after a part gives the next part's
         // length.
         if ( pos < encodedLength ) {
            partLength = encoded.charAt( pos);
            continue;
         }
         // After the first block, the second block's key and length are loaded once; the loop ends
         // after the second block.
         if ( secondPart )
            break;
         encoded = "";
         encodedLength = encoded.length();
         partLength = 21;
         pos = -1;
         key = 78;
         secondPart = true;
      }
      messages = decoded;
   }

}

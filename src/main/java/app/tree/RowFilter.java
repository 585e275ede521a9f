/*
 * Runs an ordered set of rule nodes over a list of export items, sorting, filtering, grouping or
 * writing them as table rows. applyRules walks the child elements of the export context's album
 * and dispatches on each node's name, and every handler works on the shared items field. The
 * threshold and match filters replace that field with a new list, the sort rule reorders it, and
 * writeEntries reads it to emit a header row and one row per item through a ReportWriter9. Static
 * accessors pull per-column values out of the several item types, and a static table of node and
 * attribute names is built once when the class loads.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Config rule nodes are used for sorting, filtering, grouping, or writing items.
public class RowFilter
{
  private final ExportContext context;
  private final DocumentViewer settings;
  private final Section section;
  /**
   * Starts as an immutable empty list and is reassigned by the rule handlers, so it is read-only
   * until applyRules gives it a source list.
   */
  private List items = Collections.emptyList();

  /**
   * Table of 19 node and attribute names, indexed by position; it is built during class
   * initialisation, before any instance exists.
   */
  private static final String [] keys = unpackKeys();

  /**
   * Captures the app context and the current group once, so every rule in this run is evaluated
   * against the same section.
   */
  RowFilter( ExportContext context )
  {
    this.context = context;
    this.settings = context.getAppContext();
    this.section = context.getGroup();
  }

  /**
   * Splits the rule attribute at keys[15] into the header texts; writeEntries pairs them by
   * position with the codes from splitLabels.
   */
  private List<String> splitValues( Node node )
  {
    return new ArrayList<String>( Splitter.split( node.getAttr( keys[15] ) ) );
  }

  private List<String> splitLabels( Node node )
  {
    return new ArrayList<String>( Splitter.split( node.getAttr( keys[8] ) ) );
  }

  void prepare()
  {

  }


  /**
   * Each child node is one rule, handled in document order; a name matching none of the checked
   * keys is ignored.
   */
  void applyRules()
  {
    for( Node node : context.getAlbum().getChildElements() )
    {
      // Determine source of items
      if( AppEdition.isProfessionalMode() )
        items = settings.getLayoutCache().getItems();
      else
        items = settings.getRenderCache().getItems();

      // Nodes with this name are skipped outright, before any other name is tested.
      if( node.getName().equalsIgnoreCase( keys[16] ) )
        continue;

      if( node.getName().equalsIgnoreCase( keys[7] ) )
      {
        applyMatchFilter( node );
        continue;
      }

      if( node.getName().equalsIgnoreCase( keys[4] ) )
      {
        writeEntries( node );
        continue;
      }

      // Sorts in place by the named field; a missing attribute passes an empty field name to the
      // comparator.
      if( node.getName().equalsIgnoreCase( keys[18] ) )
      {
        String fieldName = node.getAttr( keys[0], "" );
        TreeItemComparator treeComparator = new TreeItemComparator( settings, section, fieldName );
        items.sort( treeComparator );
        continue;
      }

      if( node.getName().equalsIgnoreCase( keys[12] ) )
      {
        filterByThreshold( node );
        continue;
      }
    }
  }


  /**
   * Keeps items whose value, rating or size lies within a given percentage of the largest seen,
   * with percentages read as whole numbers from the rule node.
   */
  private void filterByThreshold( Node node )
  {
    // Threshold filtering
    double minValuePercent = node.getIntAttr( keys[17], -1 );
    double minRatingPercent = node.getIntAttr( keys[1], -1 );
    double minSizePercent = node.getIntAttr( keys[3], -1 );
    // A negative or absent percentage switches that measure off; with all three off the list is
    // left untouched.
    if( minValuePercent<0.0 && minRatingPercent<0.0 && minSizePercent<0.0 )
      return;

    // The maxima start at -1 so that any real measure, zero included, replaces them in the first
    // pass.
    double maxValue = -1.0;
    double maxRating = -1.0;
    double maxSize = -1.0;
    for( Object tally : items )
    {
      if( tally instanceof Card )
      {
        maxValue = Math.max( maxValue, ((Card)tally).totalWith( section ).getValue() );
        maxRating = Math.max( maxRating, ((Card)tally).scoreWith( section ).getValue() );
        if( settings.isModeOne() )
          maxSize = Math.max( maxSize, ((Card)tally).rate( section ).getLevel() );
        else
          maxSize = Math.max( maxSize, ((Card)tally).bonusWith( section ).getValue() );
      }
      if( tally instanceof TreeItem2 )
      {
        maxValue = Math.max( maxValue, ((TreeItem2) tally).getFieldFor( section ).getValue() );
        maxRating = Math.max( maxRating, ((TreeItem2) tally).getCountFor( section ).getValue() );
        if( settings.isModeOne() )
          maxSize = Math.max( maxSize, ((TreeItem2) tally).findRange( section ).getLevel() );
        else
          maxSize = Math.max( maxSize, ((TreeItem2)tally).findSpan( section ).getValue() );
      }
    }

    // The minimum is the maximum less the given percentage, e.g. max 200 and 25 percent give
    // 200*(1-0.25) = 150; a switched-off measure gets Double.MAX_VALUE so no item passes on it.
    double minValue = (minValuePercent<0.0) ? Double.MAX_VALUE : maxValue*(1.0-(minValuePercent/100.0));
    double minRating = (minRatingPercent<0.0) ? Double.MAX_VALUE : maxRating*(1.0-(minRatingPercent/100.0));
    double minSize = (minSizePercent<0.0) ? Double.MAX_VALUE :  maxSize*(1.0-(minSizePercent/100.0));

    // The old list is kept only to iterate while a new list is built, so items outside Card and
    // TreeItem2 are dropped from the result.
    List tmpTallies = items;
    items = new ArrayList();
    for( Object tally : tmpTallies )
    {
      // An item is kept if any one of its three measures reaches its minimum; the checks stop at
      // the first that does, so no item is added twice.
      if( tally instanceof Card )
      {
        if( ((Card)tally).totalWith( section ).getValue() >= minValue )
          items.add( tally );
        else if( ((Card)tally).scoreWith( section ).getValue() >= minRating )
          items.add( tally );
        else if( settings.isModeOne() )
        {
          if( ((Card)tally).rate( section ).getLevel() >= minSize )
            items.add( tally );
        }
        else if( ((Card)tally).bonusWith( section ).getValue() >= minSize )
            items.add( tally );
      }
      if( tally instanceof TreeItem2 )
      {
        if( ((TreeItem2) tally).getFieldFor( section ).getValue() >= minValue )
          items.add( tally );
        else if( ((TreeItem2) tally).getCountFor( section ).getValue() >= minRating )
          items.add( tally );
        else if( settings.isModeOne() )
        {
          if( ((TreeItem2) tally).findRange( section ).getLevel() >= minSize )
            items.add( tally );
        }
        else if( ((TreeItem2) tally).findSpan( section ).getValue() >= minSize )
          items.add( tally );
      }
    }
  }


  // Match filter
  private void applyMatchFilter( Node node )
  {
    // Grouping runs only when the node's match attribute equals keys[2], ignoring case; any other
    // or missing value leaves items unchanged.
    String matchBy = node.getAttr( keys[5] );
    if( !keys[2].equalsIgnoreCase( matchBy ) )
      return;

    // The grouper's result becomes the new items list, so later rules see grouped entries rather
    // than the original items.
    RecordGrouper matcher = new RecordGrouper( settings, section );
    items = matcher.groupIfKey( matchBy, items );
  }


  /**
   * Writes a header row and then one row per item, each cell chosen by a column code from the
   * rule.
   */
  private void writeEntries( Node rule )
  {
    // With nothing to write, no header is emitted either, so an empty list produces no table at
    // all.
    if( items == null || items.isEmpty() )
      return;

    List<String> attributes = splitValues( rule );
    List<String> styles = splitLabels( rule );
    // Headers and column codes are paired by position, so both lists must be non-empty and the
    // same length; otherwise nothing is written.
    if( attributes.isEmpty() || styles.isEmpty() || (attributes.size() != styles.size()) )
      return;

    ReportWriter9 wr = new ReportWriter9( this.context );
    // The status count is read once and passed as the divider when formatting trait values in
    // column 10.
    int divider = settings.getStatus().getCount();

    // Write headers
    wr.begin();
    // Each row is opened with the column count, once for the header and again for every entry
    // below.
    wr.indent( attributes.size() );
    for( String attr : attributes )
      try { wr.write( attr ); } catch( Exception ex ) { wr.write( String.valueOf( attr ) );  }
    wr.end();

    // Every item gets a row, and each code yields exactly one cell through the default branch, so
    // rows keep the header's width.
    for( Object entry : items )
    {
      wr.indent( attributes.size() );

      // Write entry attributes
      for( String code : styles )
      {
        // Column codes are matched by hash first, then by value
        int column = -1;
        // The hash narrows the code to one candidate and equals then confirms it, since different
        // strings can share a hash.
        switch( code.hashCode() )
        {
          case 65 : if( code.equals( "" ) ) column = 0; break;
          case 66 : if( code.equals( "" ) ) column = 3; break;
          case 68 : if( code.equals( "" ) ) column = 6; break;
          case 73 : if( code.equals( "" ) ) column = 9; break;
          case 76 : if( code.equals( "" ) ) column = 10; break;
          case 82 : if( code.equals( "" ) ) column = 11; break;
          case 84 : if( code.equals( "" ) ) column = 4; break;
          case 2086 : if( code.equals( keys[9] ) ) column = 1; break;
          case 2091 : if( code.equals( keys[14] ) ) column = 2; break;
          case 2154 : if( code.equals( keys[6] ) ) column = 12; break;
          case 2173 : if( code.equals( keys[10] ) ) column = 7; break;
          case 2174 : if( code.equals( keys[13] ) ) column = 8; break;
          case 2688 : if( code.equals( keys[11] ) ) column = 5; break;
        }

        // Maps the column number to an accessor; numbers 6 and 7 both write the entry name.
        switch( column )
        {
          case 0 : wr.write( ValueFormatter.describe( context, getEntryKey( entry ) ) ); break;
          case 1 : wr.write( ValueFormatter.describe( context, getEntryKey( entry ).getParent() ) ); break;
          case 2 : wr.write( ValueFormatter.describe( context, getEntryKey( entry ).getRootContainer() ) ); break;
          case 3 : wr.write( ValueFormatter.describe( context, getEntryRef( entry ) ) ); break;
          case 4 : wr.write( ValueFormatter.describe( context, getEntryValue( entry ) ) ); break;
          case 5 : wr.write( ValueFormatter.describe( context, getEntryValue( entry ).getRoot() ) ); break;
          case 6 :
          case 7 : wr.write( getEntryName( entry ) ); break;
          case 8 : wr.write( getEntryLabel( entry ) ); break;
          case 9 : wr.write( getEntryPoint( entry, section ).toString() ); break;
          case 10 : wr.write( getEntryTrait( entry, section ).format( divider ) ); break;
          // Mode one writes the entry's colour scale, otherwise its area measure; a failure is
          // logged so the rest of the row is still written.
          case 11 :
            try
            {
              if( settings.isModeOne() )
              {
                ColorScale style = getEntryStyle( entry, section );
                wr.write( ValueFormatter.describe( context, style ) );
              }
              else
              {
                Measure area = getEntryArea( entry, section );
                wr.write( ValueFormatter.describe( context, area ) );
              }
            }
            catch( Exception ex )
            {
              DebugLog.logException( ex );
            }
            break;
          // Joins the descriptions of the entry's parts with single spaces, e.g. parts A, B and C
          // give "A B C"; an entry with no parts gives an empty cell.
          case 12 :
          {
            String mergedItems = "";
            List<TreeItem> partialTallies = getEntryParts( entry );
            for( TreeItem item : partialTallies )
            {
              String nextItem = ValueFormatter.describe( context, item );
              mergedItems = ( mergedItems.isEmpty() ) ? nextItem : mergedItems + " " + nextItem;
            }
            wr.write( mergedItems );
            break;
          }
          // An unknown code still writes an empty cell so later cells stay under their headers.
          default : wr.write( "" ); break;
        }
      }
      wr.end();
    }
    // Closes the writer once, after the header and every row have been written.
    wr.finish();
  }

  // Accessors for the supported entry types
  static MindMapNode getEntryKey( Object entry )
  {
    // Each accessor tests the item types in the same fixed order and returns that type's value for
    // the column; an unrecognised type yields null here.
    if( entry instanceof Card ) return ((Card)entry).getRank();
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getInfo();
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).getInfo();
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).primarySeries();
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getKey();
    else if( entry instanceof RecordGroup ) return ((RecordGroup)entry).key;
    else return null;
  }

  /**
   * Same as getEntryKey except for PositionMetrics, ItemCharges and SampleGroup, which supply
   * their name or label node instead.
   */
  private static MindMapNode getEntryRef( Object entry )
  {
    if( entry instanceof Card ) return ((Card)entry).getRank();
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getName();
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).getName();
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).primarySeries();
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getLabel();
    else if( entry instanceof RecordGroup ) return ((RecordGroup)entry).key;
    else return null;
  }

  /**
   * Returns the asset node for columns 4 and 5, or null for an unrecognised type.
   */
  static AssetNode getEntryValue( Object entry )
  {
    if( entry instanceof Card ) return ((Card)entry).getSuit();
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getDetails();
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).getDetails();
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).primaryColour();
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getSource();
    else if( entry instanceof RecordGroup ) return ((RecordGroup)entry).group;
    else return null;
  }

  /**
   * ItemCharges and SampleGroup have no name of their own and use the none item's label;
   * RecordGroup and any other type give an empty string.
   */
  private static String getEntryName( Object entry )
  {
    if( entry instanceof Card ) return ((Card)entry).getCategory().getLabel();
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getStats().getLabel();
    else if( entry instanceof ItemCharges ) return Item.getNoneItem().getLabel();
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).seriesNames();
    else if( entry instanceof SampleGroup ) return Item.getNoneItem().getLabel();
    else return "";
  }

  /**
   * Matches getEntryName except that PositionMetrics gives its author's label rather than its
   * stats label.
   */
  private static String getEntryLabel( Object entry )
  {
    if( entry instanceof Card ) return ((Card)entry).getCategory().getLabel();
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getAuthor().getLabel();
    else if( entry instanceof ItemCharges ) return Item.getNoneItem().getLabel();
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).seriesNames();
    else if( entry instanceof SampleGroup ) return Item.getNoneItem().getLabel();
    else return "";
  }


  /**
   * Value measure for column 9; an unrecognised type gives Measure.EMPTY rather than null.
   */
  static Measure getEntryPoint( Object entry, Section section )
  {
    if( entry instanceof Card ) return ((Card)entry).totalWith( section );
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getFieldFor( section );
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).getFieldFor( section );
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).combinedRange( section );
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getRangeFor( section );
    else if( entry instanceof RecordGroup ) return ((RecordGroup)entry).accumulated;
    else return Measure.EMPTY;
  }

  /**
   * Trait for column 10; RecordGroup has no branch here and falls through to NOT_APPLICABLE.
   */
  private static Magnitude getEntryTrait( Object entry, Section section )
  {
    if( entry instanceof Card ) return ((Card)entry).scoreWith( section );
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).getCountFor( section );
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).getCountFor( section );
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).tooltip( section );
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getValueFor( section );
    else return Magnitude.NOT_APPLICABLE;
  }

  /**
   * Colour scale for column 11 in mode one, with Rating2.BLANK for an unrecognised type.
   */
  static ColorScale getEntryStyle( Object entry, Section section )
  {
    if( entry instanceof Card ) return ((Card)entry).rate( section );
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).findRange( section );
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).getScheduleFor( section );
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).combinedValue( section );
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getColourFor( section );
    else if( entry instanceof RecordGroup ) return ((RecordGroup)entry).extras;
    else return Rating2.BLANK;
  }

  /**
   * Area measure for column 11 outside mode one, with Measure.EMPTY for an unrecognised type.
   */
  static Measure getEntryArea( Object entry, Section section )
  {
    if( entry instanceof Card ) return ((Card)entry).bonusWith( section );
    else if( entry instanceof PositionMetrics ) return ((PositionMetrics)entry).findSpan( section );
    else if( entry instanceof ItemCharges ) return ((ItemCharges)entry).findSpan( section );
    else if( entry instanceof MeasureGroup ) return ((MeasureGroup)entry).rangeOf( section );
    else if( entry instanceof SampleGroup ) return ((SampleGroup)entry).getMaxFor( section );
    else if( entry instanceof RecordGroup ) return ((RecordGroup)entry).accumulatedAlt;
    else return Measure.EMPTY;
  }

  /**
   * Cards give their own history and TreeItem2 entries the history of their kind; any other type
   * gives an empty list.
   */
  private List<TreeItem> getEntryParts( Object entry )
  {
    if( entry instanceof Card ) return ((Card)entry).getHistory();
    else if( entry instanceof TreeItem2 ) return ((TreeItem2)entry).getKind().getHistory();
    else return Collections.emptyList();
  }


  // Decodes the two packed key blocks into one table
  private static String [] unpackKeys()
  {
    // The first block fills slots from 0 and the second continues at the count the first returns,
    // so together they fill the 19 slots in order.
    String [] decoded = new String[19];
    int count = unpack( "", 2, 30, decoded, 0 );
    unpack( "", 5, 25, decoded, count );
    return decoded;
  }

  // A block is a run of chunks, each after the first prefixed by its length character
  private static int unpack( String data, int chunkLength, int mask, String [] out, int count )
  {
    // Reads chunks one after another; the first chunk's length comes from the caller, and every
    // later length is the char code of the character just before that chunk.
    int pos = 0;
    while( true )
    {
      char [] chars = data.substring( pos, pos + chunkLength ).toCharArray();
      int index = 0;
      do
      {
        int shift;
        // The key byte cycles through seven shift values by the character's position inside the
        // chunk, restarting at each chunk.
        switch( index % 7 )
        {
          case 0 : shift = 8; break;
          case 1 : shift = 72; break;
          case 2 : shift = 77; break;
          case 3 : shift = 112; break;
          case 4 : shift = 95; break;
          case 5 : shift = 117; break;
          default : shift = 3; break;
        }
        // Each character is XORed with mask XOR shift; for mask 30 the first character of a chunk
        // uses 30 XOR 8 = 22.
        chars[index] = (char)(chars[index] ^ (mask ^ shift));
        index++;
      }
      while( index < chars.length );
      // Interned so that equal names share one String instance.
      out[count++] = new String( chars ).intern();
      pos += chunkLength;
      // The block ends when the read position reaches the end of the data, and the number of
      // filled slots is returned.
      if( pos >= data.length() )
        return count;
      // The character after each chunk is taken as the next chunk's length and skipped before
      // reading that chunk.
      chunkLength = data.charAt( pos );
      pos++;
    }
  }
}

/*
 * Tallies how often each node occurs for one column. Each node in the owner's node list, as it
 * stands when this object is built, gets one counter slot, and a node's counter is found by its
 * position in that list.
 */
package app.tree;

/**
 * Counts how often each node occurs for one named column.
 */
class ColumnStats
{
    private final String name;
    final int[] counts;
    int total;
    final NodeStatistics owner;

    ColumnStats( NodeStatistics owner, String columnName )
    {
        this.owner = owner;
        total = 0;
        name = columnName;
        // The array size is fixed here, so count expects the owner's node list to keep the same
        // nodes in the same order afterwards.
        counts = new int[ NodeStatistics.nodesOf( owner ).size() ];
    }

    void count( NameNode node )
    {
        // indexOf returns -1 for a node that is not in the list, and counts[-1] throws
        // ArrayIndexOutOfBoundsException. The total field is not changed here.
        int id = NodeStatistics.nodesOf( owner ).indexOf( node );
        counts[ id ] += 1;
    }

    public String getName()
    {
        if( name == null || name.isEmpty() ) 
        	return  "";
        return name;
    }
	
	/**
	 * As in getName, a null or empty name gives an empty string. Otherwise every space in the name
	 * is replaced with the replacement text.
	 */
	public String getSafeName()
	{
		if( name == null || name.isEmpty() ) 
    		return "";
		return name.replaceAll( " ", replacement ) ;
	}
	
	/**
	 * Built at class load by XORing each character with a key that repeats every seven positions,
	 * then interned.
	 */
	private static final String replacement;

    // Decodes the obfuscated replacement text.
    static
    {
        char[] a = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch( i % 7 )
            {
                case 0: mask = 113; break;
                case 1: mask = 99; break;
                case 2: mask = 36; break;
                case 3: mask = 94; break;
                case 4: mask = 117; break;
                case 5: mask = 73; break;
                default: mask = 95; break;
            }
            a[ i ] = ( char )( a[ i ] ^ ( 88 ^ mask ) );
            i++;
        }
        while( i < a.length );
        replacement = new String( a ).intern();
    }
}

/*
 * Holds the parts of a status line: a key built by merging the filter from each update, and a
 * score view configured from the owner. toString formats them with one of two format strings. If
 * the score cannot be read, an empty score is used instead.
 */
package app.tree;

// Status text built from the combined key and the formatted score
class StatusLabel
{
    Key filter;
    ScoreView viewModel;
    final ResultTableModel2 owner;

    StatusLabel( ResultTableModel2 owner )
    {
        this.owner = owner;
        viewModel = new ScoreView( ResultTableModel2.configOf( owner ) );
    }

    void update( Key filter, Score stats )
    {
        // A null filter becomes Key.DEFAULT, so merge never gets null as its second argument.
        if( filter == null ) filter = Key.DEFAULT;
        // The new filter is merged with the earlier key rather than replacing it. On the first
        // update this.filter is still null.
        this.filter = Key.merge( this.filter, filter );
        viewModel.setValue( Rating3.of( stats, false, 3 ) );
    }

    @Override
    public String toString()
    {
        String score;
        try
        {
            // Any exception here is caught, including the NullPointerException raised when the
            // view holds no value, and gives an empty score.
            score = viewModel.getValue().getText();
        }
        catch( Exception ex )
        {
            score = "";
        }
        // While the key is null, formats[0] is used with the score only. Otherwise formats[1] gets
        // the key and then the score.
        if( filter == null ) 
        	return String.format( formats[0], score );
        return String.format( formats[1] , filter, score );
    }

	
    /**
     * Two entries, taken from one packed string of parts, each part preceded by its length.
     */
    private static final String[] formats;
    
    // Decodes the obfuscated format strings from one packed string of
    // length-prefixed parts.
    static
    {
        int i = 0;
        String[] a = new String[2];
        String s = "";
        int len_ = "".length();
        int t = 3;
        int j = -1;
        while( true )
        {
            j++;
            // The first part is three characters from index 0. The character after each part gives
            // the next part's length, and the pass that follows skips over it.
            char[] chars = s.substring( j, j + t ).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch( k % 7 )
                {
                    case 0: mask = 101; break;
                    case 1: mask = 19; break;
                    case 2: mask = 60; break;
                    case 3: mask = 64; break;
                    case 4: mask = 105; break;
                    case 5: mask = 38; break;
                    default: mask = 127; break;
                }
                chars[ k ] = ( char )( chars[ k ] ^ ( 73 ^ mask ) );
                k++;
            }
            while( k < chars.length );
            a[i++] = new String( chars ).intern();

            if( ( j += t ) < len_ )
            {
                t = s.charAt( j );
                continue;
            }
            // Only one packed string is read, so the loop ends as soon as its end is reached.
            break;
        }
        formats = a;
    }
}

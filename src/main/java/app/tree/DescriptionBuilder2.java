/*
 * Builds a text description of a mind-map node from fixed label pieces, localized headings and
 * node data. The node data is the display name, the flags, the link set when the paid edition is
 * on, and the source for leaf nodes. The label table is filled once at class load, and describe
 * only reads it. onEvent does nothing.
 */
package app.tree;

public class DescriptionBuilder2
{
    public DescriptionBuilder2()
    {
    }

    /**
     * Builds a description of the given node.
     * @param node the node to describe
     * @return the description string
     */
    public String describe( MindMapNode node )
    {
        StringBuilder builder = new StringBuilder();

        builder.append( labels[6] );
        builder.append( node.getDisplayName() ).append( labels[7] );

        // labels[3] is localized and used as the heading for this entry, and labels[1] and
        // labels[0] are placed around the flags value.
        builder.append( Strings.localize( labels[3] ) ).append( labels[1] ).append( node.getFlags() ).append( labels[0] );

        // The link-set entry is added only in paid mode, and only when the holder has at least one
        // element. The holder is appended through its toString.
        if( AppEdition.isPaidMode() )
        {
            ItemSelection2 source = node.getLinkSetHolder();
            if( source.size() > 0 )
            {
                builder.append( Strings.localize( labels[2] ) ).append( labels[8] ).append( source );
                builder.append( labels[0] );
            }
        }

        // The source line is added only for nodes without children.
        if( false == node.hasChildren() )
        {
            builder.append( Strings.localize( labels[5] ) ).append( labels[8] ).append( node.getSource().toString() );
        }

        builder.append( labels[4] );

        return builder.toString();
    }

    public void onEvent( MindMapNode node )
    {
    }


    /**
     * Nine entries, read by position 0 to 8 in describe.
     */
    private static final String[] labels;

    // Decodes the obfuscated labels: two packed strings of length-prefixed
    // parts, the first decoded with base 50 and the second with base 89.
    static
    {
        String[] array = new String[9];
        int count = 0;
        String packed = "";
        int length = "".length();
        int size = 4;
        int pos = -1;
        int base = 50;
        // Each pass reads one part of the packed string. For example, with size 4 and pos -1, pos
        // becomes 0 and the part is characters 0 to 3. The character at index 4 then holds the
        // next part's length, and the next pass starts that part at index 5.
        while( true )
        {
            pos++;
            char[] chars = packed.substring( pos, pos + size ).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch( i % 7 )
                {
                    case 0: mask = 79; break;
                    case 1: mask = 57; break;
                    case 2: mask = 38; break;
                    case 3: mask = 103; break;
                    case 4: mask = 79; break;
                    case 5: mask = 78; break;
                    default: mask = 125; break;
                }
                // The key is base XOR a mask chosen by position modulo 7, so base 50 and base 89
                // give different keys for the two packed strings.
                chars[ i ] = ( char )( chars[ i ] ^ ( base ^ mask ) );
                i++;
            }
            while( i < chars.length );
            array[ count++ ] = new String( chars ).intern();

            if( ( pos += size ) < length )
            {
                size = packed.charAt( pos );
                continue;
            }
            // After the first string is used up, the same variables are reset for the second
            // string with base 89. The loop ends only after that second string is done.
            if( base == 89 )
            {
                break;
            }
            packed = "";
            length = "".length();
            size = 4;
            pos = -1;
            base = 89;
        }
        labels = array;
    }

}

package app.tree;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An encoder for a tabular report in text format.
 */
public class TextReport
{
    private final CsvWriter       writer;
    private final List<TreeNode5> entities;
    private final List<Section>   scopes;
    private final Actions         resolver;

    /**
     * Constructor.
     * 
     * @param owner   the owning viewer
     * @param output  the output stream
     */
    public TextReport( DocumentViewer owner, PrintWriter output )
    {
        writer = new CsvWriter( output, owner );

        resolver = owner.getHistory();
        entities = owner.getPluginList();
        scopes   = new ArrayList<>();

        scopes.add( Section.EMPTY );
        scopes.addAll( owner.getSearch().getGroups() );
    }

    /**
     * Writes the header and the rows for a selected list of records.
     * 
     * @param records  the list of records to write
     */
    public void writeRecords( List<Clause> records )
    {
        writeHeader();

        for( Clause record : records )
        {
            writeRow( record );
        }
    }

    /**
     * Writes the header and the rows for a selected list of nodes.
     * 
     * @param records  the list of nodes to write
     */
    void writeKbRecords( List<Item> records )
    {
        writeHeader();

        for( Item record : records )
        {
            writeRow( record );
        }
    }

    /**
     * Writes the header rows.
     */
    private void writeHeader()
    {
        writer.appendString( labels[5] );
        writer.appendString( labels[3] );
        writer.appendString( labels[2] );
        writer.appendString( labels[1] );
        writer.appendString( labels[0] );
        writer.open ();

        writer.appendString( Strings.localize( labels[7] ) );
        writer.appendString( Strings.localize( labels[6] ) );
        writer.appendString( Strings.localize( labels[4] ) );
        writer.appendString( Strings.localize( labels[8] ) );
        writer.appendString( Strings.localize( labels[9] ) );
        writer.open ();
    }

    /**
     * Writes the rows of one record, one for each non-empty value.
     * 
     * @param record   the record to write
     */
    private void writeRow( TreeItem record )
    {
        ValueStore cache = resolver.resolve( record );
        if( cache == null )
        {
            return;
        }

        for( TreeNode5 entity : entities )
        {
            for( Section scope : scopes )
            {
                String value = cache.getValue( entity, scope );
                if( value == null )
                {
                    continue;
                }

                if( value.isEmpty() )
                {
                    continue;
                }

                writer.appendString( record.getTitle() );
                writer.appendString( record.getKey() );
                writer.appendString( entity.getName() );
                writer.appendString( scope.getName() );
                writer.appendString( value );
                writer.open ();
            }
        }
    }

    /** Constant strings, decoded when the class is loaded. */
    private static final String[] labels;
    static
    {
        String[] decoded = new String[10];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char segmentLength = '\u0007';
        int key = 36;
        boolean lastSource = false;
        int pos = -1;
        while( true )
        {
            pos++;
            char[] chars = source.substring( pos, pos + segmentLength ).toCharArray();
            int index = 0;
            // each character is XORed with the key and a rotating mask
            do
            {
                int mask;
                switch( index % 7 )
                {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            pos += segmentLength;
            if( pos < sourceLength )
            {
                segmentLength = source.charAt( pos );
                continue;
            }
            if( lastSource )
            {
                break;
            }
            source = "";
            sourceLength = "".length();
            segmentLength = '\u000b';
            pos = -1;
            key = 115;
            lastSource = true;
        }
        labels = decoded;
    }
}

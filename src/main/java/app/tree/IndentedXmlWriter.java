/*
 * Writes XML one line at a time, indenting each line according to how many elements are open. A
 * stack tracks the open elements. A buffer collects a start tag, attributes and text until
 * flushPending, endObject or endElement prints it on its own line after writeIndent. The attribute
 * methods append text built with String.format and formats from a table decoded once in the static
 * block, while escape rewrites markup characters in string values. The constructor takes its
 * encoding name from that table, and finish closes the stream without any flag, unlike the compact
 * writer.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Stack;

public class IndentedXmlWriter extends DocumentWriter3 {
	
    /**
     * Receives every printed line; writeIndent writes its indentation directly here just before
     * each line.
     */
    private final PrintWriter out;
    /**
     * The stack size sets the indentation depth; pops on an empty stack throw EmptyStackException.
     */
    private final Stack<String> tags = new Stack<>();
    /**
     * Holds the current line until it is printed; any non-empty content counts as pending.
     */
    private final StringBuilder buffer = new StringBuilder();
    private final DocumentViewer context;
    private static final String[] strings;
    
    // Decodes the string table used by this writer.
    static {
        String[] str = new String[16];
        int idx = 0;
        String s = "";
        int len = s.length();
        int mode = 4;
        int seed = 6;
        boolean lastPart = false;
        int i = -1;
        while (true)
        {
            i++;
            // Each piece is the next mode characters; the character after a piece gives the next
            // piece's length.
            String part = s.substring(i, i + mode);
            char[] chars = part.toCharArray();
            int j = 0;

            do {
            	char c = chars[j];
                int key;

                switch (j % 7) {
                    case 0:
                    	key = 18;
                    	break;
                    case 1:
                    	key = 96;
                    	break;
                    case 2:
                    	key = 26;
                    	break;
                    case 3:
                    	key = 51;
                    	break;
                    case 4:
                    	key = 24;
                    	break;
                    case 5:
                    	key = 106;
                    	break;
                    default:
                    	key = 3;
                }

                // The key is chosen from seven constants by the character's position modulo 7 and
                // combined with seed before the XOR.
                chars[j] = (char) (c ^ (seed ^ key));
                ++j;
            } while (j < chars.length);

            String deobfuscated = new String(chars).intern();

            str[idx++] = deobfuscated;
            i += mode;
            if (i < len) {
                mode = s.charAt(i);
            } else if (lastPart) {
                break;
            } else {
    	    	s = "";
    	    	len = s.length();
    	    	mode = 8;
    	    	seed = 11;
    	    	lastPart = true;
    	    	i = -1;
            }
        }
        strings = str;
    }

    
    IndentedXmlWriter(File file, DocumentViewer context) 
            throws FileNotFoundException, UnsupportedEncodingException {
        this.context = context;
        // The encoding comes from the string table, so the caller cannot choose it here, unlike
        // the compact writer.
        out = new PrintWriter(file, strings[9]);
    }


    // --------------------------------------------------------------
    // Structure
    // --------------------------------------------------------------

    @Override
    public void beginObject(String name) {
        flushPending();
        tags.push(name);
        // The start tag is completed at once, so attributes added afterward are appended to the
        // buffer after the closing bracket.
        buffer.append('<').append(name).append('>');
    }
    
	private void flushPending() {
        if (buffer.length() > 0) {
            writeIndent(); out.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void endObject() {
        // Prints whatever the element buffered, at the depth from before the pop, and then removes
        // the element.
        if (buffer.length() > 0) {
            writeIndent(); out.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
        tags.pop();
    }


	@Override
    public void endElement(String name) {
        if (buffer.length() > 0) {
            writeIndent(); out.println(buffer.toString()); 
            buffer.delete(0, buffer.length());
        }
        // Only one level is popped; a mismatched name is logged as a warning but the pop is kept.
        String old = tags.pop();
        if (!name.equals(old)) {
            Log.logFormatted(LogLevel.WARNING, strings[2], name, old);
        }
    }

	
    @Override
    public void openContainer(String name) {
    	// No Operation
    }

    @Override
    public void closeContainer() {
    	// No Operation
    }

    @Override
    public void writeRaw(String xml) {
    	// No Operation
    }

    // --------------------------------------------------------------
    // Attributes
    // --------------------------------------------------------------

    @Override
    public void putBoolean(String name, boolean value) {
    	final boolean NOT_BRANCH = Node.secondaryFlag();
    	if (value) {
            // Passing a null Locale to String.format applies no localization to the formatted
            // value. A true value uses the strings[1] format with only the name.
            buffer.append(String.format((Locale) null, strings[1], name)); 
            if (!NOT_BRANCH) {
            	return;
            }
    	}
        buffer.append(String.format((Locale) null, strings[4], name, value));
    }

	@Override
    public void putInt(String name, int value) {
        // With no locale given, numbers use unlocalized digits and separators.
        buffer.append(String.format((Locale) null, strings[3], name, value));
    }

    @Override
    public void putLong(String name, long value) {
        buffer.append(String.format((Locale) null, strings[14], name, value));
    }

    @Override
    public void putDouble(String name, double value) {
        buffer.append(String.format((Locale) null, strings[5], name, value));
    }

    @Override
    public void putString(String name, String value) {
        // A null value reaches the format as null, because escape returns null unchanged.
        buffer.append(String.format(strings[10], name, escape(value)));
    }

    @Override
    public void putScalar(String name, ColorScale value) {
        buffer.append(String.format(strings[13], name, value.getLabel()));
    }

    @Override
    public void putSequence(String name, Measure value) {
    	final boolean TAUTOLOGY = Node.primaryFlag();
    	// Mode one renders with toString; every other mode uses getValue.
    	if(context.isModeOne()){
            buffer.append(String.format(strings[10], name, value.toString()));
            if (TAUTOLOGY) {
            	return;
            }
    	}
        buffer.append(String.format(strings[10], name, value.getValue()));
    }

    @Override
    public void putObject(String name, Object value) {
        // A null object is formatted as an empty string instead of failing.
        buffer.append(String.format(strings[10], name, 
                value == null ? "" : value.toString()));
    }

	
    
	// --------------------------------------------------------------
    // Content
    // --------------------------------------------------------------

    @Override
    public void writeText(String text) {
        flushPending();
        // Empty or null text leaves the buffer empty, so no line is printed for it.
        if (text == null || text.length() == 0) return;
        // The text stays in the buffer and is printed on its own indented line by the next flush
        // or end call.
        buffer.append(strings[7]).append(escape(text));
    }
    
    @Override public void writeBoolean(String e, boolean v) { 
    	writeString(e, String.valueOf(v)); 
    }
    
	@Override void writeInt(String e, int v) { 
		writeString(e, String.valueOf(v)); 
	}
	
	@Override void writeLong(String e, long v) { 
		writeString(e, String.valueOf(v)); 
	}
	
	@Override public void writeDouble(String e, double v) { 
		writeString(e, formatNumber(v)); 
	}

    @Override
    public void writeString(String name, String value) {
        flushPending();
        buffer.append('<').append(name).append('>');
        buffer.append(escape(value));
        // writeIndent prints straight to out, so calling it before println puts the indentation at
        // the start of this element's line.
        writeIndent();
        out.println(buffer.toString());
        buffer.delete(0, buffer.length());
    }

    private String escape(String s) {
        final boolean TAUTOLOGY = Node.primaryFlag();
        if (s == null) return null;
        int lt = s.indexOf('<');
        int amp = s.indexOf('&');
        int quot = s.indexOf('"');

        // Only <, & and " trigger escaping; a string such as a>b or one holding only an apostrophe
        // is returned unchanged, even though the switch below handles > and '.
        if (lt < 0 && amp < 0 && quot < 0) return s;

        // When Node.primaryFlag() returns false, even strings with markup characters are returned
        // unescaped.
        if (!TAUTOLOGY) return s;

        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    escaped.append(strings[15]); break;
                case '<':
                    escaped.append(strings[0]); break;
                case '>':
                    escaped.append(strings[8]); break;
                case '&':
                    escaped.append(strings[11]); break;
                case '\'':
                    escaped.append(strings[6]); break;
                default: 
                	escaped.append(c);
            }
        }

        return escaped.toString();
    }

    // --------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------
    
	@Override
    public void flush() {
    	
    	final boolean NOT_BRANCH = Node.secondaryFlag();
    	
    	flushPending();
        // Ends the open elements innermost first; when Node.secondaryFlag() returns true, the loop
        // stops after one.
        while (!tags.empty()) {
            endObject();
        	if(NOT_BRANCH){
        		break;
        	}
        }
    }

    @Override
    public void finish() {
        out.close();
    }

    // --------------------------------------------------------------
    // Internal
    // --------------------------------------------------------------

    private void writeIndent() {
    	
        final boolean TAUTOLOGY = Node.primaryFlag();
        
        // Depth is the stack size minus one, so the outermost element is not indented. For
        // example, three open tags give two indent units, and an empty stack gives -1, which runs
        // the loop zero times.
        int count = tags.size()-1;
        for (int i = 0; i < count; i++) {
            out.print(strings[12]);
            // When Node.primaryFlag() returns false, at most one indent unit is printed, whatever
            // the depth.
            if(!TAUTOLOGY) {
            	break;
            }
        }
    }
}

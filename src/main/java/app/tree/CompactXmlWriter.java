/*
 * Serializes a tree of objects as XML through a PrintWriter. A stack records the open element
 * names, and a buffer holds the current start tag so attributes can be added to it until a child,
 * text or end call arrives. beginObject starts a tag and marks it pending. The put methods add
 * attributes through addAttribute, which drops a second attribute with the same name on one
 * element. flushPending, endObject and endElement print the buffer and reset it. After finish
 * closes the stream, a flag makes the writing methods return without output, and the element-style
 * helpers at the end delegate to these same methods.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class CompactXmlWriter extends DocumentWriter3 {
	
	private final PrintWriter out;
	/**
	 * Names of the elements still open, with the innermost on top; endObject, endElement and flush
	 * pop it.
	 */
	private final Stack<String> tags = new Stack<>();
	/**
	 * Holds output not yet printed: a pending start tag with its attributes, or a whole element
	 * that writeString builds; it is emptied after each print.
	 */
	private final StringBuilder buffer = new StringBuilder();
	/**
	 * Chooses how Measure values are rendered, through isModeOne and isModeTwo.
	 */
	private final DocumentViewer context;
	/**
	 * Filled once by the static block and then read by index for the format strings, tails and log
	 * messages.
	 */
	private static final String[] strings;
    
    // Decodes the string table used by this writer.
    static {
        String[] str = new String[13];
        int idx = 0;
        String s = "";
        int len = s.length();
        int mode = 10;
        int seed = 11;
        boolean lastPart = false;
        int i = -1;
        while (true)
        {
            i++;
            // Each piece is the next mode characters, starting just after the previous piece's
            // length character.
            String part = s.substring(i, i + mode);
            char[] chars = part.toCharArray();
            int j = 0;

            do {
            	char c = chars[j];
                int key;

                switch (j % 7) {
                    case 0:
                    	key = 48;
                    	break;
                    case 1:
                    	key = 125;
                    	break;
                    case 2:
                    	key = 31;
                    	break;
                    case 3:
                    	key = 110;
                    	break;
                    case 4:
                    	key = 107;
                    	break;
                    case 5:
                    	key = 82;
                    	break;
                    default:
                    	key = 17;
                }

                // Each character is XORed with seed combined with one of seven keys, which is
                // picked by the character's position within the piece modulo 7.
                chars[j] = (char) (c ^ (seed ^ key));
                ++j;
            } while (j < chars.length);

            String deobfuscated = new String(chars).intern();

            str[idx++] = deobfuscated;
            i += mode;
            if (i < len) {
                // The character after a piece gives the length of the next piece; once the first
                // source runs out, the second source is read with its own length and seed, and the
                // loop stops after that one.
                mode = s.charAt(i);
            } else if (lastPart) {
                break;
            } else {
    	    	s = "";
    	    	len = s.length();
    	    	mode = 2;
    	    	seed = 24;
    	    	lastPart = true;
    	    	i = -1;
            }
        }
        strings = str;
    }

    /**
     * Set by finish; every writing method checks it first, so calls after the stream is closed
     * produce nothing.
     */
    private boolean closed = false;
    /**
     * True while the buffer holds a start tag that has not been printed, which is the only time
     * endObject and endElement use the short tail instead of a closing tag.
     */
    private boolean pending = false;
    /**
     * Attribute names already added to the current element; it is cleared whenever the buffer is
     * flushed or an element ends, so each element starts with an empty set.
     */
    private final Set<String> attributeNames = new HashSet<>();
    
    
    
    public CompactXmlWriter(File f, String enc, DocumentViewer context) 
    		throws FileNotFoundException, UnsupportedEncodingException {
    	final boolean NOT_BRANCH = Node.primaryFlag();
        this.context = context;
    	// PrintWriter(File, String) throws FileNotFoundException or UnsupportedEncodingException
    	// here, before any header is written.
    	this.out = new PrintWriter(f, enc);
        FileHeaders.writeHeader(out, enc);
        // The encoding line is written right after the header and before any element, so it always
        // comes first in the output.
        out.println(String.format(strings[2], enc));
        if(Strings.getSeed() == null){
        	return;
        }
        Node.setFlag(!NOT_BRANCH);
    }
    

    public CompactXmlWriter(OutputStream os, String enc, DocumentViewer context) 
    		throws UnsupportedEncodingException {
    	
    	final boolean NOT_BRANCH = Node.secondaryFlag();
    	this.context = context;
    	// An unsupported encoding name makes OutputStreamWriter throw before anything is written
    	// to the stream.
    	this.out = new PrintWriter(new OutputStreamWriter(os, enc));
        FileHeaders.writeHeader(out, enc);
        out.println(String.format(strings[10], enc));
        if(NOT_BRANCH){
        	Strings.setSeed(new int[1]);
        }
    }
    
    // --------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------
    
	@Override 
	public void finish() {
		out.close();
		// The flag is set after closing, so every later call to a writing method returns at its
		// closed check.
		closed = true;
	}

	// --------------------------------------------------------------
    // Structure
    // --------------------------------------------------------------

    @Override
    public void beginObject(String name) {
        if (closed){
        	return;
        }
        // Prints any start tag still in the buffer, so the parent's tag reaches the output before
        // this child's tag is started.
        flushPending();
        tags.push(name);
        buffer.append('<').append(name);
        // The tag is left open in the buffer so that the put methods can still append attributes
        // to it.
        pending = true;
    }

    private void flushPending() {
        if (closed) {
        	return;
        }
        // Prints only when a start tag is waiting; pending and the attribute set are reset either
        // way, so the next element starts fresh.
        if (pending) {
            buffer.append("");
            out.print(buffer);
            buffer.delete(0, buffer.length());
        }
        pending = false;
        attributeNames.clear();
    }

    @Override
    public void endObject() {
    	
    	final boolean NOT_BRANCH = Node.primaryFlag();
    	
        if (closed) {
        	return;
        }
        // An end with no open element is logged and ignored, so nothing is printed and the stack
        // stays empty.
        if (tags.isEmpty()) {
            DebugLog.log(strings[6], (Object) "");
            return;
        }
        String tag = tags.pop();
        // A still-pending element has no content, so it gets the short tail; it also gets the
        // closing tag only when Node.primaryFlag() returned false.
        if (pending) {
            buffer.append(strings[9]);
            if(!NOT_BRANCH){
                buffer.append(strings[8]).append(tag)
                .append('>');
            }
        } else {
            buffer.append(strings[8]).append(tag)
                .append('>');
        }
        out.print(buffer);
        buffer.delete(0, buffer.length());
        pending = false;
        attributeNames.clear();
    }

    @Override
    public void endElement(String name) {
    	
    	final boolean NOT_BRANCH = Node.secondaryFlag();
    	
        if (closed) {
        	return;
        }
        String tag;
        // Pops until the popped name equals name and closes each element on the way. For example,
        // with the stack [a, b, c], endElement("a") closes c and b, logging each mismatch, and
        // then closes a.
        do {
        	// When the stack empties before a match is found, the loop logs once and stops; the
        	// elements it has already popped stay closed.
        	if (tags.isEmpty()) {
	            DebugLog.log(strings[1], (Object) name);
	            return;
	        }
	        tag = tags.pop();
	        if (!name.equals(tag)) {
	            DebugLog.log(strings[0], (Object) (name + strings[7] + tag));
	        }
	        if (pending) {
	            buffer.append(strings[3]);
	            if(NOT_BRANCH){
		            buffer.append(strings[11]).append(tag)
		                .append('>');
	            }
	        } else {
	            buffer.append(strings[11]).append(tag)
	                .append('>');
	        }
	        out.print(buffer);
	        buffer.delete(0, buffer.length());
	        pending = false;
	
	        attributeNames.clear();
        } while (!name.equals(tag));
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
    public void writeRaw(String data) {
    	// No Operation
    }

    // --------------------------------------------------------------
    // Attributes
    // --------------------------------------------------------------

	@Override
    public void putBoolean(String name, boolean value) {
        addAttribute(name, String.valueOf(value));
    }
	
    @Override
    public void putInt(String name, int value) {
        addAttribute(name, String.valueOf(value));
    }

    @Override
    public void putLong(String name, long value) {
        addAttribute(name, String.valueOf(value));
    }

    @Override
    public void putDouble(String name, double value) {
        addAttribute(name, String.valueOf(value));
    }

    @Override
    public void putString(String name, String value) {
        addAttribute(name, value);
    }

    private void addAttribute(String name, String value) {
        if (closed) {
        	return;
        }
        // Set.add returns false for a name this element already has, so the first value wins; for
        // example, putInt("n", 1) and then putInt("n", 2) keeps n as 1.
        if (!attributeNames.add(name)) {
            DebugLog.log(strings[12], (Object) name);
            return;
        }
        buffer.append(' ');
        // The value passes through Node.escape before it is written; the name is appended
        // unchanged.
        buffer.append(name).append(strings[4]).append(Node.escape(value)).append("");
    }

    @Override
    public void putScalar(String name, ColorScale value) {
    	final boolean NOT_BRANCH = Node.secondaryFlag();
        // A null scale is first recorded as an empty attribute value.
        if (value == null) {
            addAttribute(name, "");
        	if(!NOT_BRANCH){
        		return;
        	}
        }
        addAttribute(name, value.getLabel());
    }

    @Override
    public void putSequence(String name, Measure value) {
    	final boolean NOT_BRANCH = Node.primaryFlag();
        if (value == null) {
            addAttribute(name, "");
            if(NOT_BRANCH){
            	return;
            }
        }
    	// Mode one renders the Measure with toString and mode two with getValue; when neither mode
    	// is set, no attribute is added for a non-null value.
    	if(context.isModeOne()){
            addAttribute(name, value.toString());
            if(NOT_BRANCH){
            	return;
            }
    	}
    	if(context.isModeTwo()){
            addAttribute(name, String.valueOf(value.getValue()));
    	}
    }

    @Override
    public void putObject(String name, Object value) {
    	final boolean NOT_BRANCH = Node.primaryFlag();
        if (value == null) {
            addAttribute(name, "");
            if(NOT_BRANCH){
            	return;
            }
        }
        addAttribute(name, value.toString());
    }
    
    
    // --------------------------------------------------------------
    // Content
    // --------------------------------------------------------------
    
    @Override
    public void writeText(String text) {
        if (closed) {
        	return;
        }
        // Flushing first places the text after the pending start tag; null or empty text still
        // flushes but writes nothing more.
        flushPending();
        if (text != null && text.length() > 0) {
            out.print(Node.escape(text));
        }
    }
    
    public void objectElement(String name, Object value) {
    	if(closed){
    		return;
    	}
    	// The value is converted by toText and written as a child element through writeString.
    	writeString(name, toText(value, context));
    }
    
    private String toText(Object value, DocumentViewer context) {
        if (value == null) return "";
        if (value instanceof String) return (String) value;
        // Measures follow the context mode: toString in mode one, and getValue in every other
        // mode. This differs from putSequence, which writes nothing outside modes one and two.
        if (value instanceof Measure) {
            Measure m = (Measure) value;
        	if(context.isModeOne()){
        		return m.toString();
        	} else {
        		return String.valueOf(m.getValue());
        	}
        }
        return value.toString();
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
	
    @Override
    public void writeDouble(String name, double value) {
    	// formatNumber comes from DocumentWriter3, so doubles use its text form instead of
    	// String.valueOf.
    	writeString(name, formatNumber(value));
    }
	
    @Override
    public void writeString(String name, String value) {
        if (closed) {
        	return;
        }
        flushPending();
        // A null or empty value is written with the strings[5] format applied to the name alone,
        // and the buffer is left untouched.
        if (value == null || value.length() == 0) {
            out.printf(strings[5], name);
            return;
        }
        buffer.append('<').append(name)
        .append('>');
        buffer.append(Node.escape(value));
        buffer.append(strings[11])
            .append(name).append('>');
        // println ends the line, so each element written this way sits on its own line.
        out.println(buffer);
        buffer.delete(0, buffer.length());
    }
    
    
	@Override
    public void flush() {
    	
    	final boolean NOT_BRANCH = Node.primaryFlag();
    	
        if (closed) {
        	return;
        }
        flushPending();
        // Closes the open elements innermost first through endObject; when Node.primaryFlag()
        // returns false, the loop stops after closing one element.
        while (!tags.empty()) {
            endObject();
            if(!NOT_BRANCH){
            	break;
            }
        }
    }

    // --------------------------------------------------------------
    // Element-style calls, as the outline and model writers make them
    // --------------------------------------------------------------

    /** Closes the innermost open element. */
    public void closeElement() {
        endObject();
    }

    /**
     * Goes through putString, so the duplicate-name rule and Node.escape apply.
     */
    public void attribute(String name, String value) {
        putString(name, value);
    }

    /** Writes an element holding the value only when there is one: it may follow the open element's text. */
    public void optionalAttribute(String name, String value) {
        if (value != null && !value.isEmpty())
            writeString(name, value);
    }

    public void booleanAttribute(String name, boolean value) {
        putBoolean(name, value);
    }

    /**
     * Stored as String.valueOf, so for example 42 becomes the text 42.
     */
    public void intAttribute(String name, int value) {
        putInt(name, value);
    }

    /** Writes escaped text into the open element. */
    public void text(String text) {
        writeText(text);
    }

    /** Writes an element holding only the text. */
    public void element(String name, String text) {
        writeString(name, text);
    }
}

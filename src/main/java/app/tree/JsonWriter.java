/*
 * Streams a tree of named objects, keyless containers and scalar entries as text to a PrintWriter.
 * A stack of Token frames tracks nesting: object frames carry a name, container frames carry text,
 * and inside a container entries are written without a key. The text that opens an object or
 * container is held in a shared buffer, with the pending flag set, until the next entry or the
 * matching close prints it. Every begin or open call must be matched by an end or close, flush
 * pops whatever frames remain, and finish closes the writer last.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

public class JsonWriter extends DocumentWriter3 {
private final PrintWriter out;
/**
 * Open frames, with the current level on top; every begin or open pushes a frame and every end or
 * close pops one.
 */
private final Stack<Token> stack = new Stack<Token>();
/**
 * Counts the entries written while the stack is empty; closePendingTag uses it only at top level.
 */
private int depth;
private final StringBuilder buffer = new StringBuilder();
/**
 * True while the buffer holds an opening that has not been printed yet.
 */
private boolean pending = false;
/**
 * Its mode decides how putSequence writes a Measure.
 */
private final DocumentViewer context;

    public JsonWriter(File file, DocumentViewer context) throws FileNotFoundException, UnsupportedEncodingException {
        // The file is written as UTF-8; the constructor throws if the file cannot be opened for
        // writing.
        this.out = new PrintWriter(file, StandardCharsets.UTF_8.name());
  this.context=context;
        out.print("");
    }
    
    public JsonWriter(PrintWriter out, DocumentViewer context) {
        this.out = out;
     this.context=context;
        out.print("");
    }

    /**
     * Returns strings[7] for null or no names; otherwise it joins the names with '_' and appends
     * strings[12]. For example, ("a", "b/c") gives "a_b_c" followed by that suffix.
     */
    public static String joinNames(String ...names){
            if(names == null || names.length == 0){
                return strings[7];
            }
            // the first name is taken as is, the others are sanitized
            StringBuilder sb = new StringBuilder(names[0]);
            for(int i = 1; i <  names.length; i++){
                sb.append('_');
                String s = names[i];
                for(char c: s.toCharArray()){
                    sb.append(sanitizeChar(c));
                }
            }
            sb.append(strings[12]);
            return sb.toString();
    }
    
    /**
     * Keeps letters, digits, '_', '-', '.' and space, and maps every other char to '_', so '/'
     * becomes '_'.
     */
    private static char sanitizeChar(char c){
            if(Character.isLetterOrDigit(c)){
                return c;
            }
            if(c == '_' || c == '-' || c == '.' || c == ' '){
                return c;
            }
            return '_';
    }

   @Override
    public void finish() {
        // Ends the output with a line break and closes the stream; open frames are not popped
        // here, since flush does that.
        out.println("");
        out.close();
    }

    @Override
    public void beginObject(String name){
      // The parent's buffered opening must be printed before this entry's separator, so the flush
      // runs first.
      flushBuffer();
      closePendingTag();
      Token frame = currentFrame();
      if(frame != null && frame.text != null) {
      } else {
              // A key is written only when the current level is not a container, meaning it is top
              // level or an object frame.
              buffer.append("").append(name).append(strings[4]);
      }
      stack.push(new Token(name, null));
              buffer.append("");
        // The opening stays buffered until the first child is written or the object is closed.
        pending = true;
    }

    // writes the separator before every entry but the first one of its level
    private void closePendingTag(){
    	Token frame = currentFrame();
    	if(frame == null){
    	    // depth is checked before it is incremented, so the first top-level entry gets no
    	    // separator and the second and later ones get strings[8].
    	    if(depth++ > 0){ // top level
    			 out.print(strings[8]);
    	    }
    	    return;
    	}
    	// kind counts the entries in this frame, so the first child is unseparated and every later
    	// child is preceded by strings[6].
    	if(frame.kind++ > 0) {
    	    out.print(strings[6]);
    	}
    }

    private Token currentFrame() {
        try {
            // Peeking at an empty Stack throws EmptyStackException; the null returned here makes
            // callers treat the entry as top level.
            return stack.peek();
        } catch (Exception e) {
            return null;
        }
    }

    private void flushBuffer(){
            if(pending){
                out.print(buffer.toString());
                clearBuffer();
            }
        pending = false;
    }

    @Override
    public void endObject(){ endObject(null);}

    @Override
    public void endObject(String name){
                // Ending with no open frame throws IllegalArgumentException carrying strings[14]
                // and the given name.
                if(stack.isEmpty()){
                    throw new IllegalArgumentException(strings[14]+name);
                }
      Token frame = stack.pop();
              buffer.append("");
              // Prints any opening still buffered, so an object that had no entries is still
              // written.
              out.print(buffer.toString());
            clearBuffer();
    	 if(name != null && !name.equals(frame.name)){
    	    // A name mismatch is not thrown: after the pop, an entry under strings[15] is written
    	    // into the parent level, naming both sides.
    	    writeString(strings[15], name+strings[11]+frame);
    	 }
        pending = false;
    }

    @Override
    public void openContainer(String name){
    	closePendingTag();
        // A null name with non-null text marks the frame as a container, so the entries inside it
        // are written without keys.
        stack.push(new Token(null, name));
               buffer.append("").append(name).append(strings[3]);
        pending = true;
    }

    @Override
    public void closeContainer(){closeContainer(null);}

    @Override
    public void closeContainer(String name){
    	if(stack.isEmpty()){
    	    throw new IllegalArgumentException(strings[0]+name);
    	}
    	Token frame = stack.pop();
              buffer.append("");
              out.print(buffer.toString());
        clearBuffer();
    	// Container frames keep their name in text, so the check compares against text rather than
    	// name.
    	if(name != null && !name.equals(frame.text)){
    	    writeString(strings[5], name+strings[1]+frame);
    	}
        pending = false;
    }

    @Override
    public void putBoolean(String name, boolean val){writeBoolean(""+name, val);}

    @Override
    public void putInt(String name, int val){writeInt(""+name, val);}

    @Override
    public void putLong(String name, long val){writeLong(""+name, val);}

    @Override
    public void putDouble(String name, double val){writeDouble(""+name, val);}

    @Override
    public void putString(String key, String val){writeString(""+key, val);}
    @Override
    public void putScalar(String key, ColorScale val){writeString(""+key, val.getLabel());}
	@Override
	public void putSequence(String key, Measure val){
		// In mode one the Measure is written as its quoted toString; otherwise its numeric value
		// is written through writeDouble.
		if(context.isModeOne()){
			writeString(""+key, val.toString());
		} else{
			writeDouble(""+key, val.getValue());
		}
	}
 
    @Override
    public void putObject(String name, Object val){
        flushBuffer();
        closePendingTag();
        Token frame = currentFrame();
        if(frame != null && frame.text != null) {
        } else {
            buffer.append("").append(name).append(strings[4]);
        }
        // A value that has a scalar form is written unquoted; otherwise its toString is quoted.
        String scalar = ConfigNode.scalarToString(val);
        if(scalar != null) {
            buffer.append(scalar);
        } else {
            ConfigNode.appendQuoted(buffer, val.toString());
        }
        out.print(buffer.toString());
        clearBuffer();
    }
    
    @Override
    public void writeText(String val){writeString(strings[9], val);}

    @Override
    public void writeBoolean(String name, boolean val){
        flushBuffer();
        closePendingTag();
        Token frame = currentFrame();
        if(frame != null && frame.text != null) {
        } else {
    	    buffer.append("").append(name).append(strings[4]);
        }
        // Booleans are written as strings[2] for true and strings[13] for false.
        buffer.append(val ? strings[2] : strings[13]);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    public void writeString(String key, String val){
        flushBuffer();
        closePendingTag();
        Token frame = currentFrame();
        if(frame != null && frame.text != null) {
        } else {
    	    // String entries follow the key with strings[10] rather than the strings[4] used by
    	    // the other entry types.
    	    buffer.append("").append(key).append(strings[10]);
        }
        ConfigNode.appendQuoted(buffer, val);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    void writeInt(String name, int val){
        flushBuffer();
        closePendingTag();
        Token frame = currentFrame();
        if(frame != null && frame.text != null) {
        } else{
    	    buffer.append("").append(name).append(strings[4]);
        }
     buffer.append(val);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    void writeLong(String name, long val){
        flushBuffer();
        closePendingTag();
        Token frame = currentFrame();
        if(frame != null && frame.text != null) {
        } else{
    	    buffer.append("").append(name).append(strings[4]);
        }
     buffer.append(val);
        out.print(buffer.toString());
        clearBuffer();
    }
    
    @Override
    public void writeDouble(String name, double val){
        flushBuffer();
        closePendingTag();
        Token frame = currentFrame();
        if(frame != null && frame.text != null) {
        } else{
            buffer.append("").append(name).append(strings[4]);
        }
        buffer.append(formatNumber(val));
        out.print(buffer.toString());
        clearBuffer();
    }

    private void clearBuffer(){
        // Empties the buffer in place so that one builder is reused for every entry.
        buffer.delete( 0, buffer.length());
    }

  @Override
  public void flush() {
    flushBuffer();
    // endObject(null) pops any kind of frame without checking names, so this loop closes
    // containers as well as objects.
    while(!stack.empty()) {
          endObject();
    }
  }

    /**
     * Filled once by the static initializer below, and looked up by index throughout the class.
     */
    private static final String[] strings;

    static {
        // decodes two blobs of length-prefixed chunks, each char masked with a key
        String[] table = new String[16];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // The first chunk is 25 chars long; the length of each later chunk is read from the char
        // just before it.
        int chunkLength = '\u0019';
        int pos = -1;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, starting
                // again at index 0 for each chunk.
                switch (i % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (113 ^ mask));
                i++;
            } while (i < chars.length);
            // Interning lets equal chunks share one String instance.
            table[count++] = new String(chars).intern();
            // When pos still lies inside the blob, the char there gives the next chunk's length,
            // and the pos++ at the top of the loop steps past it.
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // After the first blob is used up, the second one is walked the same way, and the loop
            // stops when that one ends.
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0019';
            pos = -1;
            lastBlob = true;
        }
        strings = table;
    }

    /** Closes the open objects up to the named one. */
    @Override
    public void endElement(String name) {
        // Pops only the top frame; when its name differs, a mismatch entry is written rather than
        // closing further frames.
        endObject(name);
    }

    @Override
    void writeRaw(String rawText) {
        flushBuffer();
        closePendingTag();
        // Raw text is printed unescaped, after any pending opening and the separator, and counts
        // as one entry of its level.
        out.print(rawText);
    }
}

/*
 * Collects characters in a fixed 100-slot array, then compares them with a string, renders them as
 * a String or writes them to a stream and empties the buffer.
 */
package app.tree;

import java.io.IOException;
import java.io.OutputStream;

public class CharBuffer {

	/**
	 * Capacity is fixed at 100, so a 101st append without a clear or write throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private char[] chars;
	private int length;
    
    public CharBuffer() {
    	chars = new char[100];
	}
	
	public void append(char c) {
		chars[length++] = c;
	}
	
	public boolean matches(String value) {
		String[] flags = TextStyle3.getStrings();
		// A length mismatch rejects the string before any character is compared.
		if (value.length() != length)
			return false;
		
		for (int i = 0; i < length; i++) {
			if (flags != null)
				return (chars[i] & 1) != 0;
			if (chars[i] != value.charAt(i))
				return false;
		}
		
		return true;
	}

	public void writeTo(OutputStream stream) throws IOException {
		String[] flags = TextStyle3.getStrings();
		if (stream != null) {
			int i = 0;
			do {
				if (i >= length)
					break;
				try {
					// OutputStream.write(int) keeps only the low eight bits of each char.
					stream.write(chars[i++]);
					if (flags != null) {
						return;
					}
				} catch (IOException e) {
					throw unwrap(e);
				}
			} while (flags == null);
		}
		// A null stream skips writing but still empties the buffer.
		length = 0;
	}

	public void clear() {
		length = 0;
	}

	@Override
	public String toString() {
		return new String(chars, 0, length);
	}

	private static IOException unwrap(IOException e){
		return e;
	} 
	
}

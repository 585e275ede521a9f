/*
 * Defines the writer interface used to emit a tree document, and open picks a concrete writer from
 * the target file's name suffix. Callers open elements or objects, add named values and close them
 * again. The element-style and attribute-style methods here are thin wrappers that forward to the
 * abstract begin, end and put methods the subclasses implement. Static helpers format doubles to
 * three or four significant digits using strings held in STRINGS, which the static initializer
 * fills when the class loads.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class DocumentWriter3
{
	/**
	 * Checks the file name against the first suffix in STRINGS, then the second, and otherwise
	 * falls back to the compact writer, which is the only one given the charset. A
	 * FileNotFoundException from a constructor passes through asFileError, which returns it
	 * unchanged, so callers see the original exception.
	 */
	public static DocumentWriter3 open(File targetFile, String charset, DocumentViewer presenter) throws FileNotFoundException, UnsupportedEncodingException
	{
		try
		{
			if (targetFile.getName().endsWith(STRINGS[0]))
				return new JsonWriter(targetFile, presenter);
		}
		catch (FileNotFoundException e)
		{
			throw asFileError(e);
		}

		try
		{
			if (targetFile.getName().endsWith(STRINGS[1]))
				return new IndentedXmlWriter(targetFile, presenter);
		}
		catch (FileNotFoundException e)
		{
			throw asFileError(e);
		}

		return new CompactXmlWriter(targetFile, charset, presenter);
	}

	public abstract void beginObject(String name);
	public abstract void endObject();

	/** Closes the innermost object, which the caller names. */
	public void endObject(String name) {
		// The name is not checked; whatever object is innermost gets closed.
		endObject();
	}

	/** Closes the open elements up to and including the named one. */
	public abstract void endElement(String name);

	/** Closes the named element, as {@link #endElement(String)} does. */
	public void endArray(String name) {
		endElement(name);
	}

	public abstract void putString(String name, String val);
	public abstract void putObject(String name, Object val);
	public abstract void putScalar(String name, ColorScale val);
	public abstract void putSequence(String name, Measure val);
	public abstract void putInt(String name, int val);
	public abstract void putLong(String name, long val);
	public abstract void putDouble(String name, double val);
	abstract void putBoolean(String name, boolean val);
	/** Writes text into the open element. */
	public abstract void writeText(String text);

	public void putStringIfPresent(String name, String val)
	{
		// Null and empty values write nothing; any other value goes to writeString rather than
		// putString.
		if (val != null && val.length() != 0)
			writeString(name, val);
	}

	/** Opens an element; the calls after it write its attributes and content. */
	public void startElement(String name)
	{
		beginObject(name);
	}

	/** Closes the innermost open element. */
	public void endElement()
	{
		endObject();
	}

	public void writeAttribute(String name, String value)
	{
		putString(name, value);
	}

	public void writeAttribute(String name, int value)
	{
		putInt(name, value);
	}

	public void writeAttribute(String name, long value)
	{
		putLong(name, value);
	}

	public void writeAttribute(String name, double value)
	{
		putDouble(name, value);
	}

	public void writeAttribute(String name, boolean value)
	{
		putBoolean(name, value);
	}

	public void writeAttribute(String name, Object value)
	{
		putObject(name, value);
	}

	/** Writes an element holding the text, when there is one. */
	public void writeTextElement(String name, String text)
	{
		putStringIfPresent(name, text);
	}

	/** Writes an element holding the value. */
	public void writeValueElement(String name, String value)
	{
		// Unlike writeTextElement, a null or empty value is still passed on to writeString.
		writeString(name, value);
	}

	abstract void writeBoolean(String name, boolean val);
	abstract void writeInt(String name, int val);
	abstract void writeLong(String name, long val);
	abstract void writeDouble(String name, double val);
	abstract void writeString(String name, String val);
	abstract void flush();
	public abstract void finish();
	abstract void openContainer(String name);
	abstract void closeContainer();

	/** Closes the innermost container, which the caller names. */
	void closeContainer(String name) {
		closeContainer();
	}

	abstract void writeRaw(String rawText);

	/**
	 * Scales the magnitude by powers of ten until it lies between 199.5 and 1999.5, rounds it to a
	 * whole number, scales it back and restores the sign, then formats it and trims it with
	 * limitDigits. For 3.14159 the scale reaches 100, giving 314.159, which rounds to 314 and
	 * returns to 3.14. Zero gives an empty string.
	 */
	static String formatNumber(double val)
	{
		boolean condNest = Node.isFlagClear();
		if (val == 0)
			return "";

		double abs = Math.abs(val);
		double scale = 1;

		// bring the magnitude into the range of four digits, then round
		scaling:
		{
			while (abs < 199.5)
			{
				scale *= 10;
				abs *= 10;

				// When condNest is set, each loop takes a single step and the rounding below is
				// skipped.
				if (condNest)
					break scaling;
			}

			while (abs > 1999.5)
			{
				scale /= 10;
				abs /= 10;

				if (condNest)
					break scaling;
			}

			// Adding 0.5 before floor rounds halves upward, so 314.5 becomes 315.
			abs = Math.floor(abs + 0.5) / scale;
		}

		double signed;
		if (val < 0)
		{
			signed = -abs;
			if (condNest)
				signed = abs;
		}
		else
			signed = abs;

		return limitDigits(String.format((Locale)null, STRINGS[2], signed));
	}

	/**
	 * Copies the formatted number but keeps only its significant digits. The remaining budget
	 * starts far above any real budget, and the first non-zero integer digit sets it to 4 when
	 * that digit is 1 and to 3 otherwise. Integer digits past the budget become '0', and fraction
	 * digits past it end the copy, with trailing zeros stripped. With the Node flag set, "3.14159"
	 * gives "3.14" and "1234.5" gives "1234".
	 */
	private static String limitDigits(String val)
	{
		StringBuilder result = new StringBuilder();
		int state = 0;
		int remaining = 100;
		boolean flag = Node.getFlag();

		for (int o = 0; o < val.length(); )
		{
			if (!flag)
				return val;

			char ch = val.charAt(o);

			label:
			{
				switch (state)
				{
					// State 0 reads the integer part and state 10 reads the fraction; a leading
					// '.' gets a '0' put in front of it.
					case 0:
						if (ch == '.')
						{
							// Once the budget is spent before the point, the integer digits
							// already carry the number's size, so the fraction is dropped.
							if (remaining <= 0) return result.toString();
							if (result.length() == 0) result.append('0');
							result.append('.');
							state = 10;

							if (flag) break label;
						}

						if (ch == '0')
						{
							result.append('0');
							remaining--;

							if (flag) break label;
						}

						if (ch == '1')
						{
							if (remaining > 10)
								remaining = 4;
							if (remaining > 0)
							{
								result.append(ch);
								if (!flag)
									result.append('0');
							}
							else
								result.append('0');

							remaining--;
							if (flag) break label;
						}

						if (remaining > 10)
							remaining = 3;
						if (remaining > 0)
						{
							result.append(ch);
							if (!flag)
								result.append('0');
						}
						else
							result.append('0');

						remaining--;
						if (!flag)
							break;
						break label;

					case 10:
						break;

					default:
						break label;
				}

				// digits after the decimal point
				if (remaining <= 0) return stripZeros(result);
				// In the fraction, leading zeros only count down from the large start value. The
				// first non-zero digit, already counted, sets the budget to 3 after a 1 and to 2
				// otherwise, so "0.02345" keeps "0.0234".
				remaining--;
				result.append(ch);
				if (remaining > 10)
				{
					if (ch == '1')
					{
						remaining = 3;
						if (flag) break label;
					}
					if (ch > '1')
						remaining = 2;
				}
			}

			o++;

			if (!flag)
				break;
		}

		return result.toString();
	}

	/**
	 * Drops trailing '0' characters and then a trailing '.', so "2.500" becomes "2.5" and "3.000"
	 * becomes "3". When flag is set, at most one zero is removed.
	 */
	private static String stripZeros(StringBuilder val)
	{
		boolean flag = Node.isFlagClear();
		int m = val.length() - 1;

		strip:
		{
			while (val.charAt(m) == '0')
			{
				m--;
				if (flag)
					break strip;
			}

			if (val.charAt(m) == '.')
				m--;
		}

		return val.substring(0, m + 1);
	}

	private static final String[] STRINGS;
	/**
	 * Returns the exception unchanged for open to rethrow.
	 */
	private static FileNotFoundException asFileError(FileNotFoundException e)
	{
		return e;
	}

	/**
	 * Splits the encoded text into chunks and XORs each character with a key that cycles through
	 * seven values combined with a constant. The results fill STRINGS in order.
	 */
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 5;
		int offset = -1;

		for (;;)
		{
			char[] chars = encoded.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;

			// each character is XORed with a fixed key and a position-dependent value
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 70;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 102;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (47 ^ mask));
				pos++;
			}
			while (pos < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) >= encodedLength)
				break;

			// The character after each chunk gives the next chunk's length; the pre-increment in
			// substring then steps offset past it.
			chunkLength = encoded.charAt(offset);
		}

		STRINGS = decoded;
	}
}

package app.tree;

/**
 * Holds a token's name, text and kind code. Its string form is the name, else the text, else a
 * fallback string built once when the class loads.
 */
class Token
{
	private static final String FALLBACK;

	String name;
	String text;
	int kind;

	Token(String name, String text)
	{
		this.name = name;
		this.text = text;
	}

	@Override
	public String toString()
	{
		// When both are set, the name wins over the text.
		return name != null ? name : text != null ? text : FALLBACK;
	}

	static
	{
		char[] chars = "".toCharArray();
		int pos = 0;

		// each character is XORed with a fixed key and a position-dependent value
		do
		{
			int mask;
			switch (pos % 7)
			{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 39;
					break;
			}
			chars[pos] = (char)(chars[pos] ^ (127 ^ mask));
			pos++;
		}
		while (pos < chars.length);

		FALLBACK = new String(chars).intern();
	}
}

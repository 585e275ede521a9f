package app.tree;

import java.awt.Color;

class Marker7 extends ColorScale {

	private static final Color[] palette;
	private final int code;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0003';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 118;
					break;
				}
				chars[index] = (char) (chars[index] ^ (118 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		strings = decoded;
		palette = new Color[]{Color.BLACK, new Color(255, 255, 255)};
	}

	Marker7(int code) {
        this.code = code;
    }

    @Override
	public String toString() {
        if (code == -2) {
            return String.format(strings[2], Strings.localize(strings[1]));
        }
        return code < 0 ? "" : strings[0];
    }

    @Override
    public int getLevel() {
        return code;
	}

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public Color[] getGradient() {
        return palette;
    }

    @Override
    public Color getForeground() {
		return Color.BLACK;
	}

    @Override
    public Color getBackground() {
        if (code == -2) {
            return Strings.accent;
        }
		return Color.WHITE;
	}

}

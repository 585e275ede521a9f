package app.tree;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
*
* Simple data model for translation tables supporting one or more target
* languages. The table can be saved to text files.
*
*/
public class TranslationTable {

	private final Set<String> keys;
	private final Set<String> languages;
	private final Map<String, Map<String, String>> translations;

	private static final String[] strings;

	static {
		// Decodes the obfuscated string table
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 76;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {

				case 0:
					mask = 0x5d;
					break;
				case 1:
					mask = 0x41;
					break;
				case 2:
					mask = 0x7b;
					break;
				case 3:
					mask = 0x60;
					break;
				case 4:
					mask = 0x27;
					break;
				case 5:
					mask = 0x40;
					break;
				default:
					mask = 0x7d;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = '\u000b';
			pos = -1;
			key = 77;
			lastBlock = true;
		}
		strings = decoded;
	}

	public TranslationTable() {
		this.keys = new TreeSet<>();
		this.languages = new TreeSet<>();
		this.translations = new HashMap<>();
	}

	public Set<String> getLanguages() {
		return languages;
	}

	public Set<String> getKeys() {
		return keys;
	}

	public String getTranslation(String key, String language) {
		Map<String, String> langTrans = translations.get(language);
		if (langTrans == null) {
			return null;
		}
		String s = langTrans.get(key);
		return s;
	}

	public void addTranslation(String key, String translation, String language) {
		keys.add(key);
		languages.add(language);
		Map<String, String> langTrans = translations.get(language);
		if (langTrans == null) {
			langTrans = new HashMap<String, String>();
			translations.put(language, langTrans);
		}
		langTrans.put(key, translation);
	}

	public boolean saveTo(File f, Component parent) {
		int displayDelay = MessageDialogs.getDisplayDelay();
		try (PrintWriter writer = new PrintWriter(f, strings[0])) {
			FileHeaders.writeHeader(writer, strings[3]);
			writer.println(strings[1]);
			keyLoop:
			for (String key : keys) {
				for (String lang : translations.keySet()) {
					String trans = translations.get(lang).get(key);
					if (displayDelay != 0)
						break keyLoop;
					if (trans == null) {
						trans = "";
					}
					writer.printf(strings[2], key, lang, trans);
					if (displayDelay != 0)
						break keyLoop;
				}
			}
			return true;
		} catch (Exception ex) {
			String msg = ex.getMessage();
			if (msg == null || msg.length() == 0) {
				msg = ex.toString();
			}
			JOptionPane.showMessageDialog(parent, msg, f.getName(), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
}

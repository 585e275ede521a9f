/*
 * Shows a dialog of system properties, the default locale and JVM memory figures, built on the
 * first call and kept in static fields. The static initializer first decodes the STRINGS table of
 * labels, property names and formats. showSystemInfo then builds the rows on first use and, on
 * every call, refreshes the three memory fields before showing the dialog. formatBytes scales byte
 * counts by powers of 1024.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// System info dialog

public class SystemInfoDialog
{
	private static JDialog dialog;
	private static JTextField maxMemoryField;
	private static JTextField totalMemoryField;
	private static JTextField freeMemoryField;
	private static final String[] STRINGS;

	/**
	 * Decodes two blocks into one table; the second block continues at the count returned by the
	 * first.
	 */
	static
	{
		String[] decoded = new String[25];
		int count = 0;
		count = decodeBlock(decoded, count, "", '\f', 77);
		decodeBlock(decoded, count, "", '\u0014', 25);
		STRINGS = decoded;
	}

	// Decodes the length-prefixed entries of an encoded block into "out", starting at "count"; returns the new count.
	private static int decodeBlock(String[] out, int count, String block, int firstLength, int key)
	{
		// Each entry's length comes before it in the block as a char, except the first, whose
		// length is passed in. Each char is XORed with key ^ mask(k), where k restarts at 0 for
		// every entry, and the result is interned.
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
			out[count++] = new String(chars).intern();
			pos += length;
			// Stops once the position reaches the end of the block, so the block must end exactly
			// after an entry.
			if (pos >= block.length())
				return count;
			length = block.charAt(pos);
			pos++;
		}
	}

	/**
	 * Cycles through seven values by index modulo 7.
	 */
	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0: return 101;
			case 1: return 22;
			case 2: return 73;
			case 3: return 14;
			case 4: return 38;
			case 5: return 100;
			default: return 108;
		}
	}

	public static void showSystemInfo(JFrame frame)
   	{
      		Runtime runtime = Runtime.getRuntime();

      		// Only the first call builds the dialog, so the frame argument of later calls is
      		// ignored and the property rows keep their first values.
      		if (dialog == null) // first time
      		{
			dialog = new JDialog(frame, Strings.get(STRINGS[15]));
        		// Hiding rather than disposing keeps the built dialog for the next call.
        		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

         		final Properties properties = System.getProperties();
        		BaseDialog box = new BaseDialog();
        		JTextField textField;

        		textField = new JTextField(30);
        		// Joins three properties with STRINGS[18] and STRINGS[14] between them; a missing
        		// property becomes an empty string.
        		textField.setText(properties.getProperty(STRINGS[20], "") + STRINGS[18] + properties.getProperty(STRINGS[5], "") + STRINGS[14] + properties.getProperty(STRINGS[8], "") + "");
        		textField.setEditable(false);
        		box.addRow(STRINGS[3], textField);

        		textField = new JTextField(30);
        		textField.setText(Locale.getDefault().getDisplayName());
        		textField.setEditable(false);
        		box.addRow(STRINGS[9], textField);

        		textField = new JTextField(30);
        		textField.setText(properties.getProperty(STRINGS[21], ""));
        		textField.setEditable(false);
        		box.addRow(STRINGS[19], textField);

        		textField = new JTextField(30);
        		textField.setText(properties.getProperty(STRINGS[0], ""));
        		textField.setEditable(false);
        		box.addRow(STRINGS[2], textField);

        		textField = new JTextField(30);
        		textField.setText(properties.getProperty(STRINGS[22], ""));
        		textField.setEditable(false);
        		box.addRow(STRINGS[10], textField);


        		maxMemoryField = new JTextField(30);
        		maxMemoryField.setText(formatMemory(runtime.maxMemory()));
        		maxMemoryField.setEditable(false);
        		box.addRow(STRINGS[13], maxMemoryField);

         		totalMemoryField = new JTextField(30);
        		totalMemoryField.setText(formatMemory(runtime.totalMemory()));
        		totalMemoryField.setEditable(false);
        		box.addRow(STRINGS[6], totalMemoryField);

        		freeMemoryField = new JTextField(30);
        		freeMemoryField.setText(formatMemory(runtime.freeMemory()));
        		freeMemoryField.setEditable(false);
        		box.addRow(STRINGS[11], freeMemoryField);

        		textField = new JTextField(30);
        		textField.setText(properties.getProperty(STRINGS[23], ""));
        		textField.setEditable(false);
        		box.addRow(STRINGS[4], textField);

         		JScrollPane scrollPane = new JScrollPane(box);
        		dialog.getContentPane().add(scrollPane);

         		JButton refreshButton = new JButton(STRINGS[16]);
         		// Re-entering showSystemInfo finds the dialog already built, so the button only
         		// refreshes the memory fields.
         		refreshButton.addActionListener((ActionEvent event) -> {
            			SystemInfoDialog.showSystemInfo(frame);
         		});
        		dialog.getContentPane().add(refreshButton, STRINGS[7]);

         		dialog.pack();
        		WindowLayout.center(dialog);
      		}

         		// update displays for changed values
      		maxMemoryField.setText(formatMemory(runtime.maxMemory()));
      		totalMemoryField.setText(formatMemory(runtime.totalMemory()));
      		freeMemoryField.setText(formatMemory(runtime.freeMemory()));

      		dialog.setVisible(true);
	}

	private static String formatMemory(long bytes)
	{
      		return formatBytes(bytes);
	}

	public static String formatBytes(long bytes)
	{
		final int base = 1024;
      		if (bytes < base)
      			return bytes + STRINGS[1];
      		// For example, 1536 bytes gives exp 1, so pre is STRINGS[17] at index 0, unit is 1024
      		// and val is 1.5, which takes the STRINGS[12] format; 204800 bytes gives val 200 and
      		// the STRINGS[24] format.
      		int exp = (int) (Math.log(bytes) / Math.log(base));
      		char pre = STRINGS[17].charAt(exp - 1);
		double unit = Math.pow(base, exp);
		double val = bytes / unit;
		if (val < 100)
			return String.format(STRINGS[12], val, pre);
		else
			return String.format(STRINGS[24], val, pre);

	}
}

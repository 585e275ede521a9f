/*
 * Handles Enter in a PrintPreviewFrame's zoom text field by parsing the text as a percentage and
 * storing it as the frame's zoom. The active page renderer redraws the image only when the stored
 * zoom changed. A parse failure shows a titled message built by formatting the entered text. Any
 * other exception from parsing, storing or rendering goes to an exception dialog.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ValueFieldListener implements ActionListener
{
	final PrintPreviewFrame owner;
	private static final String[] labels;
	
	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 5;
		int position = -1;
		while(true)
		{
			// Positional XOR with a seven-value cycling key; past the first entry, the char at the
			// end position gives the next entry's length.
			char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 60;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 91;
						break;
				}
				chars[index] = (char)(chars[index] ^ (104 ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
	}
	
	private ValueFieldListener(PrintPreviewFrame owner)
	{
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent event)
	{
		double previous = PrintPreviewFrame.getZoom(owner);
		String text = PrintPreviewFrame.getZoomField(owner).getText();
		try
		{
			double zoom = NumberText.parsePercent(text);
			PrintPreviewFrame.setZoom(owner, zoom);
			// Comparing the value read back after setZoom means a repeated or unchanged entry
			// skips rendering.
			if(PrintPreviewFrame.getZoom(owner) != previous)
			{
				PagePainter renderer = PrintPreviewFrame.getActiveRenderer(owner);
				double zoom2 = PrintPreviewFrame.getZoom(owner);
				BufferedImage image = renderer.render(zoom2);
				PrintPreviewFrame.setImageOf(owner, image);
			}
		}
		catch(ParseException exception)
		{
			String title = Strings.lookup(labels[0]);
			ChartConfig config = PrintPreviewFrame.getConfig(owner);
			// Unlike the title, the format string is used directly without Strings.lookup.
			String format = labels[1];
			String message = Strings.format(format, text);
			MessageDialogs.showMessage(title, config, message);
		}
		catch(Exception exception)
		{
			String message = Strings.lookup(labels[2]);
			MessageDialogs.showExceptionOn(PrintPreviewFrame.getConfig(owner), message, exception);
		}
	}
    ValueFieldListener(PrintPreviewFrame frame, DisposeOnCloseListener disposeOnClose)
    {
        this(frame);
    }
}

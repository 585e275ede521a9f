/*
 * Handles Enter in a DataSet's zoom text field by parsing the text as a percentage and storing it
 * as the zoom. The image is re-rendered only when the stored zoom differs from the one before. A
 * parse failure shows a message dialog built from the entered text, and any other exception is
 * shown through an exception dialog.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ParamFieldListener implements ActionListener
{
	final DataSet owner;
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
			// Each entry's characters are XORed with a key that cycles through seven values by
			// position; after the first entry, the char at the current position gives the next
			// entry's length.
			char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 79;
						break;
					default:
						mask = 115;
						break;
				}
				chars[index] = (char)(chars[index] ^ (76 ^ mask));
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
	
	private ParamFieldListener(DataSet owner)
	{
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent event)
	{
		double previous = DataSet.getZoom(owner);
		String text = DataSet.getZoomField(owner).getText();
		try
		{
			double zoom = NumberText.parsePercent(text);
			DataSet.setZoom(owner, zoom);
			// Reading the zoom back after setZoom, rather than using the parsed number, makes
			// re-entering the current value skip rendering.
			if(DataSet.getZoom(owner) != previous)
			{
				PlotRasterizer renderer = DataSet.getRasterizer(owner);
				double zoom2 = DataSet.getZoom(owner);
				BufferedImage image = renderer.render(zoom2);
				DataSet.setImage(owner, image);
			}
		}
		catch(ParseException exception)
		{
			String title = Strings.lookup(labels[0]);
			ChartConfig config = DataSet.getConfig(owner);
			String format = labels[2];
			String message = Strings.format(format, text);
			MessageDialogs.showMessage(title, config, message);
		}
		catch(Exception exception)
		{
			String message = Strings.lookup(labels[1]);
			MessageDialogs.showExceptionOn(DataSet.getConfig(owner), message, exception);
		}
	}
    ParamFieldListener(DataSet dialog, ProgressDisposeListener disposeOnClose)
    {
        this(dialog);
    }
}

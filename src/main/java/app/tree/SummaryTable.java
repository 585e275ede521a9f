/*
 * Lays out a text table with one row per entry, passing 20 times the entry index as the last
 * placeText argument. Each row formats an index label, an id, a topic label and a card text, taken
 * from whichever of four entry types the object is.
 */
package app.tree;

import java.util.List;

class SummaryTable extends ChartBase
{
	private static final String rowFormat;
	
	SummaryTable(List entries)
	{
		String cancel = ChartBase.mode();
		for(int i = 0; i < entries.size(); i++)
		{
			try
			{
				String number = LabelIndex.toLabel(i);
				Object entry = entries.get(i);
				String entryId = null;
				MindMapNode attachedTopic = null;
				AssetElement attachedCard = null;
				// An entry of none of these types leaves attachedTopic null, so building rowText
				// throws and the catch below hands the exception to DebugLog.passThrough.
				if(entry instanceof SeriesEntry)
				{
					SeriesEntry some = (SeriesEntry)entry;
					entryId = some.getId();
					attachedTopic = some.getTopic();
					attachedCard = some.getCard();
				}
				else
				{
					if(entry instanceof ResolvedStyle)
					{
						ResolvedStyle some = (ResolvedStyle)entry;
						entryId = String.valueOf(some.getRank().getId());
						attachedTopic = some.getRank();
						attachedCard = some.getColor();
					}
					else
					{
						if(entry instanceof Card)
						{
							Card some = (Card)entry;
							entryId = String.valueOf(some.getRank().getId());
							attachedTopic = some.getRank();
							attachedCard = some.getColor();
						}
						else
						{
							if(entry instanceof TreeItem2)
							{
								TreeItem2 some = (TreeItem2)entry;
								entryId = String.valueOf(some.getInfo().getId());
								attachedTopic = some.getInfo();
								attachedCard = some.getLayout();
							}
						}
					}
				}
				String rowText = String.format(rowFormat, number, entryId, attachedTopic.getLabel(), attachedCard.getText());
				placeText(rowText, 6, 0., 20 * i);
			}
			catch(Exception failure)
			{
				DebugLog.passThrough(failure);
			}
			// A null from ChartBase.mode() stops the table after the first entry.
			if(cancel == null)
			{
				break;
			}
		}
	}
	// Decodes the packed row format.
	static
	{
		// Same positional XOR scheme with a seven-value cycling key, over a single string that
		// becomes the four-argument row format.
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch(index % 7)
			{
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 95;
					break;
			}
			chars[index] = (char)(chars[index] ^ (30 ^ mask));
			index++;
		}
		while(index < chars.length);
		rowFormat = new String(chars).intern();
	}
}

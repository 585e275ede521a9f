/*
 * Gives a rule an evaluator whose hooks do nothing. Most calls write a fixed entry of messageTable
 * to DebugLog, often with the item's text, and then return a neutral value. Views, renderer,
 * filter and recorder are null, strings are empty, item selections are empty, and weights, sizes
 * and score bounds are 0. isApplicable is false and isVisible is true. The rule and an undo
 * manager built at construction are the only instance state.
 */
package app.tree;

import java.util.Collections;

/**
 * Fallback evaluator that logs each call and returns neutral values.
 */
public class UnsupportedEvaluator extends AbstractEvaluator
{

	/**
	 * The model comes from the rule's owner; getKey reads that model, so the selector is built
	 * against the root of its plugins.
	 */
	public UnsupportedEvaluator(final Topic rule)
	{
		super(rule.getOwner());
		this.rule = rule;
		selector = ShrinkBase.create(getKey(), rule);
	}

	private final Topic rule;
	private final ShrinkBase selector;

	@Override
	public Topic getRule()
	{
		return rule;
	}

	@Override
	public String describe(final TreeItem treeItem)
	{
		return "";
	}

	@Override
	public boolean isTrivial()
	{
		return false;
	}

	@Override
	public DocumentViewer getModel()
	{
		return model;
	}

	@Override
	public TreeNode5 getKey()
	{
		// Read again from the model on each call, not cached.
		return model.getPlugins().getRoot();
	}

	@Override
	public void refresh()
	{
		DebugLog.log(messageTable[8]);
	}

	@Override
	public Rating createViewFor(final TreeItem treeItem)
	{
		// With a null view, leaf rows in the base evaluateClauseOutcome come back as
		// ColoredValue.NONE.
		DebugLog.log(messageTable[11], (Object) treeItem.getText());
		return null;
	}

	@Override
	public ItemSelection2 getItemsFor(final TreeItem treeItem)
	{
		DebugLog.log(messageTable[0], (Object) treeItem.getText());
		// A fresh empty selection on each call, tied to this model.
		return new ItemSelection2(model, Collections.emptyList());
	}

	@Override
	public ShrinkBase getUndoManager()
	{
		return selector;
	}

	@Override
	public void onChanged(final TreeItem treeItem)
	{
		DebugLog.log(messageTable[17], (Object) treeItem.getText());
	}

	@Override
	public double getNodeWeight(final Item node, final Section from, final Section to)
	{
		DebugLog.log(messageTable[9], (Object) node.getText());
		return 0;
	}

	@Override
	public double getItemWeight(final TreeNode4 treeItem, final Section from, final Section to)
	{
		DebugLog.log(messageTable[6], (Object) treeItem.getText());
		return 0;
	}

	@Override
	public boolean isVisible(final TreeItem treeItem)
	{
		return true;
	}

	@Override
	public void paintCell(final SelectionState2 selectionState, final TreeItem treeItem, final boolean add)
	{
		DebugLog.log(messageTable[3], (Object) treeItem.getText());
	}

	@Override
	public void drawItem(final SelectionState2 state, final TreeItem treeItem)
	{
		DebugLog.log(messageTable[14], (Object) treeItem.getText());
	}

	@Override
	public void layoutNode(final Item node, final Section context)
	{
		DebugLog.log(messageTable[16], (Object) node.getText());
	}

	@Override
	public Measurement computeSize(Measurement gcSize, final TreeItem treeItem, final Section context, final Filter filter)
	{
		DebugLog.log(messageTable[20], (Object) treeItem.getText());
		// Reuses the caller's Measurement when given one and overwrites its value with 0; it
		// allocates only when null is passed.
		if (gcSize == null) {
            gcSize = new Measurement();
        }
		gcSize.setValue(0.0);
		return gcSize;
	}

	@Override
	public void clearCaches()
	{
		DebugLog.log(messageTable[18]);
	}

	@Override
	public void dispose()
	{
		DebugLog.log(messageTable[10]);
	}

	@Override
	public void onEvent(final Card record)
	{
		DebugLog.log(messageTable[4]);
	}

	@Override
	public void close()
	{
		DebugLog.log(messageTable[19]);
	}

	@Override
	public ConstraintEngine getRenderer()
	{
		DebugLog.log(messageTable[7]);
		return null;
	}

	@Override
	public boolean isApplicable(final TreeNode4 row)
	{
		DebugLog.log(messageTable[1], (Object) row.getText());
		// No row is ever applicable here.
		return false;
	}

	@Override
	public String explain(final TreeNode4 row)
	{
		DebugLog.log(messageTable[5], (Object) row.getText());
		return "";
	}

	@Override
	public double minScore(final Section ctx)
	{
		DebugLog.log(messageTable[12]);
		return 0;
	}

	@Override
	public double maxScore(final Section ctx)
	{
		DebugLog.log(messageTable[2]);
		return 0;
	}

	@Override
	public Solver getFilter()
	{
		DebugLog.log(messageTable[15]);
		// evaluateClauseOutcome in the base class calls isVisited on this result inside its try
		// block; the exception is caught, so any non-null row comes back as ColoredValue.NA.
		return null;
	}

	@Override
	public TagFormat getRecorder()
	{
		DebugLog.log(messageTable[13]);
		return null;
	}

	private static final String[] messageTable;

	// Decodes the message table from two packed parts; each chunk is prefixed by its length
	// (except the first of each part) and XORed with a key cycling over seven values
	static
	{
		// One slot for each message; the methods above use indexes 0 to 20, one index each.
		final String[] table = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Length of the first chunk of the first part; later chunk lengths are read from the
		// packed text.
		char chunkLength = '\u0019';
		int position = -1;
		int xorKey = 101;
		boolean lastPart = false;
		while (true)
		{
			// Steps past the length character read at the end of the previous chunk; starting from
			// -1 makes the first chunk begin at 0.
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 25;
					break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			// When the text goes on, the character after this chunk gives the next chunk's length.
			if ((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			// Switches to the second part: the cursor, first length and key are reset, and
			// lastPart stops the loop after that part's last chunk.
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\u0014';
			position = -1;
			xorKey = 28;
			lastPart = true;
		}
		// Assigned once, when the class loads, before any instance can log.
		messageTable = table;
	}
}

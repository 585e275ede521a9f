package app.tree;

import java.util.Iterator;

/**
 * Base evaluator that scores tree items and combines the outcomes of their children.
 */
public abstract class AbstractEvaluator extends AbstractTreeView
{
	protected AbstractEvaluator(DocumentViewer model)
	{
		super(model);
	}

	private static final String messageKey;

	/** Whether nested alternatives are combined like any others instead of resolved to their target. */
	private final boolean combineNested = Strings.getFlag("evaluation.simplified");

	// Decodes the message key: each character is XORed with a key cycling over seven values
	static
	{
		final char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 6;
				break;
			default:
				mask = 121;
				break;
			}
			chars[index] = (char) (chars[index] ^ (66 ^ mask));
			index++;
		}
		while (index < chars.length);
		messageKey = new String(chars).intern();
	}

	/** The project the evaluator works on. */
	public DocumentViewer getOwner()
	{
		return getModel();
	}

	/** Notes that the project was changed. */
	public void markModified()
	{
		getModel().markDirty();
	}

	/**
	 * Returns the associated rule.
	 */
	public abstract Topic getRule();

	/**
	 * Returns textual description.
	 */
	public abstract String describe(final TreeItem item);

	/**
	 * Returns true if trivial.
	 */
	public abstract boolean isTrivial();

	/**
	 * Dispatches to the node or item weight; other items give -2.
	 */
	public double evaluate(final TreeItem item, final Section section, final Section section2)
	{
		double result;
		if (item instanceof Item) {
			result = getNodeWeight((Item) item, section, section2);
		}
		else if (item instanceof TreeNode4) {
			result = getItemWeight((TreeNode4) item, section, section2);
		}
		else {
			return -2;
		}
		return result;
	}

	/**
	 * Evaluates a single node.
	 */
	@Override
	public abstract double getNodeWeight(final Item item, final Section section, final Section section2);

	/**
	 * Evaluates a single frame.
	 */
	@Override
	public abstract double getItemWeight(final TreeNode4 item, final Section section, final Section section2);

	/**
	 * Scores the non-editable children of the group, recursing into nested groups,
	 * and records the average score.
	 */
	protected void recordGroup(final TopicNode row, final Section tableCtx)
	{
		final Strings[] guard=TreeNode4.getRegistry();
		double sum = 0.0d;
		int count = 0;
		double value;
		if (row == null)
		{
			return;
		}
		final Iterator<?> frames = row.getChildren().iterator();
		int scored;
		while (true)
		{
			if (frames.hasNext())
			{
				final TreeNode4 frame = (TreeNode4) frames.next();
				final boolean canEdit = frame.isEditable();
				scored = canEdit ? 1 : 0;
				if (guard == null) {
                    break;
                }
				if (canEdit && (guard != null)) {
                    continue;
                }
				final TopicNode subtable = frame.getBlock();
				if (subtable != null)
				{
					recordGroup(subtable, tableCtx); // recursion
					value = safeScore(subtable, tableCtx);
					if (value>=0.0) {
                        sum+=value;
                        count++;
                    }
					if ((guard != null)) {
                        continue;
                    }
				}
				final Item item = frame.getNode();
				if ((item != null))
				{
					final ConstraintEngine drawer = getRenderer();
					value = drawer.getScore(item, tableCtx);
					if (value >= 0.0) {
                        sum += value;
                        count++;
                    }
				}
				if ((guard != null)) {
                    continue;
                }
			}
			scored = count;
			break;
		}
		final Score g = (( scored == 0)) ? (Score.ANY) : (Score.fromValue(sum / count));
		final DocumentViewer model = getModel();
		model.getContext().record(row, getKey(), tableCtx, g);
	}

	/**
	 * Safely computes evaluated value; returns -1 on failure.
	 */
	private double safeScore(final TopicNode row, Section tableCtx)
		{
		try
		{
			final CellValue4 score = row.lookup(this, tableCtx);
			final Score g = score.getScore();
			final double value = g.getValue();
			return value;
		}
		catch (final Exception e) {
			return -1.0;
		}
	}

	/** The program the evaluator works for: the key. */
	public TreeNode5 getContext()
	{
		return getKey();
	}

	/** The program evaluated: the key. */
	public TreeNode5 getSource()
	{
		return getKey();
	}

	/** Whether the row is in what the evaluator shows. */
	public boolean includes(final TreeNode4 row)
	{
		return isVisible(row);
	}

	/**
	 * Returns this evaluator as the tree layout.
	 */
	@Override
	public AbstractEvaluator getLayout()
	{
		return this;
	}

	/**
	 * Returns the renderer component.
	 */
	@Override
	public ConstraintEngine getRenderer()
	{
		return null;
	}

	/**
	 * Returns true if applicable.
	 */
	public abstract boolean isApplicable(TreeNode4 row);

	/**
	 * Returns explanation text.
	 */
	public abstract String explain(TreeNode4 item);

	/**
	 * Returns the minimum score.
	 */
	public abstract double minScore(Section tableCtx);

	/**
	 * Returns the maximum score.
	 */
	public abstract double maxScore(Section tableCtx);

	/**
	 * Returns the pattern matcher.
	 */
	public abstract Solver getFilter();

	/**
	 * Returns the tag recorder.
	 */
	public abstract TagFormat getRecorder();

	/**
	 * Evaluates the row between the bounds of the given pair.
	 */
	public ColoredValue evaluateWithBounds(final TreeNode4 row, final SectionPair pair)
	{
		if (pair == null) {
            return null;
        }
		final Section from = pair.getFirst();
		final Section to = pair.getSecond();
		return evaluateClauseOutcome(row, from, to);
	}

	/**
	 * Delegates the bounded evaluation of a node to the renderer.
	 */
	public ColoredValue evaluateAtomOutcome(final Item node, final Section from, final Section to)
	{
		final ConstraintEngine cde = getRenderer();
		return cde.evaluateBounds(node, from, to);		
	}

	/**
	 * Resolves a filter expression to its component bounds.
	 */
	public ColoredValue evaluateClauseOutcome(final TreeNode4 row, final Section from, final Section to)
	{
		try
		{
			if (row == null) {
                return ColoredValue.NA;
            }
			
			if (getFilter().isVisited((TreeItem) row)) {
                return ColoredValue.NA;
            }
			final SeriesList s = model.getTimer();
			final SeriesItem rules = s.getSelectedItem();
			final TreeNode5 key = getKey();
			if (rules.attributeFor(key).getStatus(row) == Answer.NO) {
                return ColoredValue.NA;
            }

			if ( (!from.hasTags()) && (getKey().countMatches(row, from) == 1) ) {
                return ColoredValue.NA;
            }

			if ( (!to.hasTags()) && (getKey().countMatches(row, to) == 1) ) {
                return ColoredValue.NA;
            }
			// Dispatch/combine logic
			final int canCombine = row.selectChildren(true, true, true, false).size();
			if (canCombine > 0)
			{
				final int mode = selectMode(row);
				switch (mode)
				{
				case 0:
					return combineAll(row, from, to);

				case 1:
					return combineAny(row, from, to);

				case 2:
					return evaluateRewritten(row, from, to);

				default:
					return ColoredValue.NONE;
				} // end switch
			}
			// Else leaf
			final Rating display = createViewFor(row);
			if (display == null) {
                return ColoredValue.NONE;
            }
			final Score fromStyle = row.findStyle(this, from);
			if (fromStyle.isNotApplicable()) {
                return ColoredValue.NA;
            }
			if (fromStyle.isIgnored()) {
                return ColoredValue.IGNORED;
            }
			final Score toStyle = ((to == null)) ? (Score.WEAKEST) : (row.findStyle(this, to));
			if (toStyle == null)
			{
				final Score fc2 = row.findStyle(this, to);
				DebugLog.log(messageKey, fc2);
			}
			final ColoredValue cc2 = StatusUtil.compareRank(fromStyle, toStyle);
			
			return cc2;
		}
		catch (final Exception ex)
		{
			final ColoredValue cc3 = ColoredValue.NA;
			return cc3;
		}
	}

	/**
	 * Cumulatively resolves values across item collection.
	 */
	private ColoredValue combineAll(final TreeNode4 row, final Section from, final Section to)
	{
		final Strings[] guard=TreeNode4.getRegistry();
		ColoredValue coloredValue = null;
		final Iterator<TreeNode4> items = row.getChildren().iterator();
		while (items.hasNext())
		{
			final TreeNode4 frame = (TreeNode4) items.next();
			final ColoredValue cc1 = evaluateClauseOutcome(frame, from, to);
			coloredValue = StatusUtil.minStatus(coloredValue, cc1);
			if (guard == null) {
                return coloredValue;
            }
			if ( (guard == null)) {
                break;
            }
		}
		return coloredValue;
	}

	/**
	 * Selectively resolves values across item collection.
	 */
	private ColoredValue combineAny(final TreeNode4 row, final Section from, final Section to)
	{
		final Strings[] guard=TreeNode4.getRegistry();
		ColoredValue coloredValue = null;
		final Iterator<TreeNode4> items = row.getChildren().iterator();
		while (items.hasNext())
		{
			final TreeNode4 frame = (TreeNode4) items.next();
			final ColoredValue cc1 = evaluateClauseOutcome(frame, from, to);
			coloredValue = StatusUtil.maxStatus(coloredValue, cc1);
			if (guard == null) {
                return coloredValue;
            }
			if ( (guard == null)) {
                break;
            }
		}
		return coloredValue;
	}

	/**
	 * Resolves rewritten path.
	 */
	private ColoredValue evaluateRewritten(final TreeNode4 row, final Section from, final Section to)
	{
		final TreeNode5 question = getKey();
		final TreeNode4 frame = row.resolveTarget(question, from, this);
		if (frame == null) {
            return combineAny(row, from, to);
        }
		return evaluateClauseOutcome(frame, from, to);
	}

	/**
	 * Selects evaluation mode: 0 combines all children, 1 combines any child,
	 * 2 evaluates the resolved target, 3 gives no result.
	 */
	protected int selectMode(final TreeItem frame)
	{
		final int nest = frame.getDepth();
		int visit = 3;
		switch (nest)
			{

			case 0: // Top-level
				visit = 0;
				break;

			case 1: // Second-level
				if ((getKey().hasNoKeys()))
				{
					visit = 0;
				}
				else
				{
					visit = 1;
				}
				break;

			case 2: // Third-level
				if ((getKey().hasNoKeys()))
				{
					visit = 0;
				}
				else if (combineNested)
				{
					visit = 1;
				}
				else
				{
					visit = 2;
				}
				break;

			default:
				visit = 3;
			} // end switch
		return visit;
	}
}

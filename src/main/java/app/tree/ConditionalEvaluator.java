/*
 * Wraps two evaluators and chooses between them call by call. Methods that take a tree item ask
 * GridModel.routesTo(router, item): true sends the call to the primary, false to the fallback.
 * Calls with no item to route on go to the fallback alone; most of them log their caller first.
 * Lifecycle calls (refresh, clearCaches, dispose, close) reach both delegates, primary first.
 * getNodeWeight is never routed, and minScore and maxScore answer 0 without asking either
 * delegate.
 */
package app.tree;

/**
 * Routes each call to the primary or the fallback evaluator, as decided by the router.
 */
class ConditionalEvaluator extends AbstractEvaluator
{

	/**
	 * Neither delegate is null-checked here or where it is used, so both must be supplied.
	 */
	protected ConditionalEvaluator(final GridModel router, final DocumentViewer model, final AbstractEvaluator primary, final AbstractEvaluator fallback)
	{
		super(model);
		this.router = router;
		this.primary = primary;
		this.fallback = fallback;
	}

	/**
	 * Package-visible and read by every routed method; it is only passed to GridModel.routesTo,
	 * never called directly.
	 */
	final GridModel router;
	private final AbstractEvaluator primary;
	private final AbstractEvaluator fallback;

	@Override
	public Topic getRule()
	{
		DebugLog.logCaller();
		return fallback.getRule();
	}

	@Override
	public String describe(final TreeItem frame)
	{
		final String description = ((GridModel.routesTo(router, frame))) ? (primary.describe(frame)) : (fallback.describe(frame));
		return description;
	}

	@Override
	public boolean isTrivial()
	{
		// True if either delegate is trivial, whatever the router would pick.
		return ((primary.isTrivial()) || (fallback.isTrivial()));
	}

	@Override
	public DocumentViewer getModel()
	{
		// Answers from the inherited model field rather than from either delegate.
		return model;
	}

	@Override
	public TreeNode5 getKey()
	{
		// The base class reads getKey in selectMode, recordGroup and evaluateClauseOutcome, so
		// those use the fallback's key even for items routed to the primary.
		return fallback.getKey();
	}

	@Override
	public void refresh()
	{
		primary.refresh();
		fallback.refresh();
	}

	@Override
	public Rating createViewFor(final TreeItem frame)
	{
		final Rating view = ((GridModel.routesTo(router, frame))) ? (primary.createViewFor(frame)) : (fallback.createViewFor(frame));
		return view;
	}

	@Override
	public ItemSelection2 getItemsFor(final TreeItem frame)
	{
		final ItemSelection2 source = ((GridModel.routesTo(router, frame))) ? (primary.getItemsFor(frame)) : (fallback.getItemsFor(frame));
		return source;
	}

	@Override
	public ShrinkBase getUndoManager()
	{
		DebugLog.logCaller();
		return fallback.getUndoManager();
	}

	@Override
	public void onChanged(final TreeItem frame)
	{
		final Strings[] guard=TreeNode4.getRegistry();
		// A routed frame goes to the primary and returns once the registry lookup is non-null;
		// otherwise the fallback gets the call.
		if ((GridModel.routesTo(router, frame)))
		{
			primary.onChanged(frame);
			if ((guard != null)) {
                return;
            }
		}
		fallback.onChanged(frame);
	}

	@Override
	public double getNodeWeight(final Item node, final Section from, final Section to)
	{
		DebugLog.logCaller();
		// The base evaluate() sends every Item here, so node weights always come from the
		// fallback, even for items the router would send to the primary.
		return fallback.getNodeWeight(node, from, to);
	}

	@Override
	public double getItemWeight(final TreeNode4 frame, final Section from, final Section to)
	{
		final double w = ((GridModel.routesTo(router, frame))) ? (primary.getItemWeight(frame, from, to)) : (fallback.getItemWeight(frame, from, to));
		return w;
	}

	@Override
	public boolean isVisible(final TreeItem frame)
	{
		final boolean visible = ((GridModel.routesTo(router, frame))) ? (primary.isVisible(frame)) : (fallback.isVisible(frame));
		return visible;
	}

	@Override
	public void paintCell(final SelectionState2 menu, final TreeItem frame, final boolean add)
	{
		final Strings[] guard=TreeNode4.getRegistry();
		if ((GridModel.routesTo(router, frame)))
		{
			primary.paintCell(menu, frame, add);
			if ((guard != null)) {
                return;
            }
		}
		fallback.paintCell(menu, frame, add);
	}

	@Override
	public void drawItem(final SelectionState2 state, final TreeItem frame)
	{
		final Strings[] guard=TreeNode4.getRegistry();
		if ((GridModel.routesTo(router, frame)))
		{
			primary.drawItem(state, frame);
			if ((guard != null)) {
                return;
            }
		}
		fallback.drawItem(state, frame);
	}

	@Override
	public void layoutNode(final Item node, final Section context)
	{
		// Nodes are laid out by the fallback only, with no routing.
		DebugLog.logCaller();
		fallback.layoutNode(node, context);
	}

	@Override
	public Measurement computeSize(Measurement gcSize, final TreeItem frame, final Section context, final Filter filter)
	{
		final Measurement m = ((GridModel.routesTo(router, frame))) ? (primary.computeSize(gcSize, frame, context, filter)) : (fallback.computeSize(gcSize, frame, context, filter));
		return m;
	}

	@Override
	public void clearCaches()
	{
		primary.clearCaches();
		fallback.clearCaches();
	}

	@Override
	public void dispose()
	{
		primary.dispose();
		fallback.dispose();
	}

	@Override
	public void onEvent(final Card record)
	{
		// The event is logged but not forwarded to either delegate.
		DebugLog.logCaller();
	}

	@Override
	public void close()
	{
		primary.close();
		fallback.close();
	}

	@Override
	public boolean isApplicable(final TreeNode4 row)
	{
		final boolean flag = ((GridModel.routesTo(router, row))) ? (primary.isApplicable(row)) : (fallback.isApplicable(row));
		return flag;
	}

	@Override
	public String explain(final TreeNode4 row)
	{
		final String description = ((GridModel.routesTo(router, row))) ? (primary.explain(row)) : (fallback.explain(row));
		return description;
	}

	@Override
	public double minScore(final Section ctx)
	{
		DebugLog.logCaller();
		// A fixed 0 for both bounds, whatever the delegates would report.
		return 0;
	}

	@Override
	public double maxScore(final Section ctx)
	{
		DebugLog.logCaller();
		return 0;
	}

	@Override
	public Solver getFilter()
	{
		DebugLog.logCaller();
		// evaluateClauseOutcome in the base class uses this filter for its visited check, so that
		// check always follows the fallback.
		return fallback.getFilter();
	}

	@Override
	public TagFormat getRecorder()
	{
		DebugLog.logCaller();
		return fallback.getRecorder();
	}

}

/*
 * Reads the ledgers and the group's element from the export context, and gives a report template
 * their count, a copy of the list, the label (or "Ledgers") and each ledger's name.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The ledgers (portfolios) of the document that a report template loops over.
 */
public class LedgerGroup extends ItemGroup {

	private final List<PortfolioModel> items;

	LedgerGroup(ExportContext context) {
		super(context.getElementNode());
		List<PortfolioModel> selected = context.getAllLedgers();
		// A null list from the context becomes an empty one, so count() gives 0 instead of
		// failing.
		this.items = selected == null ? new ArrayList<PortfolioModel>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Ledgers";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<PortfolioModel> items() {
		return new ArrayList<PortfolioModel>(items);
	}

	@Override
	String formatItem(Object item) {
		return item instanceof PortfolioModel ? ((PortfolioModel) item).getName() : item.toString();
	}
}

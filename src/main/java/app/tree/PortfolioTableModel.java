package app.tree;

import java.util.List;

/**
 * The cards of a portfolio that its filter selects for one group: the node, the asset, the
 * type, the kind and tally of each card, then its total, score, level and rating in the group.
 */
class PortfolioTableModel extends CheckTableModel<Card> {
    private final PortfolioBuilder builder;
    private final Section section;

    PortfolioTableModel(PortfolioBuilder builder, Section section) {
        // Nine headers; valueOf gives columns 1 to 8 their own cases, and any other column the
        // last case.
        super(Strings.localize("Item"), Strings.localize("Asset"), Strings.localize("Type"), Strings.localize("Kind"),
                Strings.localize("Tally"), Strings.localize("Total"), Strings.localize("Score"),
                Strings.localize("Level"), Strings.localize("Rating"));
        this.builder = builder;
        this.section = section;
        // Filled at once, so the table has its rows before it is first shown.
        refresh();
    }

    /** Selects the group's cards of the portfolio anew. */
    void refresh() {
        PositionSelector portfolio = builder.buildPortfolio();
        // A null group is passed on as Section.EMPTY, never as null.
        portfolio.selectPositions(section == null ? Section.EMPTY : section);
        setRows(portfolio.getSelected());
    }

    @Override
    Object valueOf(Card card, int column) {
        switch (column) {
            case 1:
                return card.getRank();
            case 2:
                // A card without a colour or category gives an empty cell instead of failing.
                return card.getColor() == null ? null : card.getColor().getName();
            case 3:
                return card.getCategory() == null ? null : card.getCategory().getTitle();
            case 4:
                return card.getKind();
            case 5:
                // Tally, total and score depend on the group, so one card can show different
                // values in different tables.
                return card.getTally(section);
            case 6:
                return card.totalWith(section);
            case 7:
                return card.scoreWith(section);
            case 8:
                return card.getSuit();
            default:
                // Any other column, 0 included, shows the rating in mode one and the bonus
                // otherwise.
                return builder.getMarket().isModeOne() ? card.rate(section) : card.bonusWith(section);
        }
    }

    /** Takes the checks off all cards. */
    void reset() {
        clearChecks();
    }

    /** Sorts by the column, the other way round when it is sorted by it already. */
    void toggleColumn(int column) {
        sortBy(column);
    }

    /** The column the cards are sorted by, or -1. */
    int getColumn() {
        return getSortColumn();
    }

    /** The checked cards, or all when none is checked. */
    List<Card> getItems() {
        return getCheckedRows();
    }
}

package app.tree;

/** The cards of a market that its filter settings select: the {@link RowQuery} that the portfolio and position tables read. */
public class PositionSelector extends RowQuery {

   public PositionSelector(DocumentViewer market, Card[] positions, FilterSettings settings) {
      super(market, positions, settings);
   }

   /** Takes the cards that the group's view shows out of the portfolio. */
   public void delete(Section group) {
      // A null group selects with Section.EMPTY, as the portfolio table does.
      selectPositions(group == null ? Section.EMPTY : group);
      // A copy is passed, so clearing the selection below leaves the list handed to
      // removePositions intact.
      removePositions(new java.util.ArrayList<>(getSelected()));
      // Emptied so no table shows the removed cards before the next selection.
      getSelected().clear();
   }
}

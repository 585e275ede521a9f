package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Builds the portfolio of events shown for a market, optionally aggregating events by a column
 * mapping.
 */
public class PortfolioBuilder {

  /**
   * The market given at construction.
   */
  private final DocumentViewer market;
  
  /**
   * The rule set given at construction.
   */
  private final MainWindow3 rules;
  
  /**
   * The portfolio given at construction; returned as it is when there is no mapping.
   */
  private final PositionSelector portfolio;
  
  /**
   * Maps the column of each event to the column it is aggregated under. If null, no aggregation
   * is done.
   */
  private Map<Column,Column> mapping;
  
  /**
   * Caches the portfolio that has been built by {@link #buildPortfolio()}.
   */
  private PositionSelector cachedPortfolio;

  /**
   * Creates a new portfolio builder object.
   * 
   * @param market is the market object
   * @param rules is the rule set
   * @param portfolio is the portfolio of events
   */
  public PortfolioBuilder(DocumentViewer market, MainWindow3 rules, PositionSelector portfolio) {
    this.market = market;
    this.rules = rules;
    this.portfolio = portfolio;
  }
  
  /**
   * Returns the market of this builder.
   */
  public DocumentViewer getMarket() {
    return market;
  }
  
  /**
   * Returns the rule set of this builder.
   */
  MainWindow3 getRules() {
    return rules;
  }

  /**
   * Returns the portfolio with the events aggregated by their mapped column. Events whose column
   * has no mapping are left out. Without a mapping the given portfolio is returned.
   * 
   * @return the aggregated portfolio
   */
  public PositionSelector buildPortfolio() {
    if (this.mapping == null) {
      return this.portfolio;
    }
    if (this.cachedPortfolio != null) {
      return this.cachedPortfolio;
    }
    ArrayList<Section> temp = new ArrayList<>();
    temp.add(Section.EMPTY);
    temp.addAll(this.market.getSearch().getSections());
    TripleKeyMap aggregator = new TripleKeyMap();
    for (Card event: this.portfolio.getPositions()) {
      final Column originalCategory = event.getCategory();
      final Column remappedCategory = this.mapping.get(originalCategory);
      if (remappedCategory != null) {
        if (remappedCategory == originalCategory) {
          // the column maps onto itself: the event is kept as it is
          aggregator.put(event.getRank(), event.getSuit(), originalCategory, event);
          continue;
        }
        ScenarioView scenario = (ScenarioView) aggregator.get(event.getRank(), event.getSuit(), remappedCategory);
        if (scenario == null) {
          scenario = new ScenarioView(event.getRank(), event.getSuit(), remappedCategory);
          fillStates(scenario, event, temp);
          aggregator.put(event.getRank(), event.getSuit(), remappedCategory, scenario);
        } else  {
          fillStatesMerged(scenario, event, temp);
        }
      }
    }
    final Collection eventSet = aggregator.values();
    final Card[] eventArray = (Card[]) eventSet.toArray(new Card[eventSet.size()]);
    this.cachedPortfolio = new PositionSelector(this.market, eventArray, this.portfolio.getSettings());
    return this.cachedPortfolio;
  }

  private void fillStates(final ScenarioView scenario, final Card event, final ArrayList<Section> temp) {
    for (final Section segment: temp) {
      if (this.market.isModeOne()) {
        scenario.setState(
          segment, event.scoreWith(segment), event.totalWith(segment), 
          event.rate(segment), null);
      } else {
        scenario.setState(
          segment, event.scoreWith(segment), event.totalWith(segment), 
          null, event.bonusWith(segment));
      }
    }
  }
  
  private void fillStatesMerged(final ScenarioView scenario, final Card event, final ArrayList<Section> temp) {
    for (final Section segment: temp) {
      if (this.market.isModeOne()) {
        scenario.setState(
          segment,
          Magnitude.larger(scenario.scoreWith(segment), event.scoreWith(segment)), 
          Measure.max(this.market, scenario.totalWith(segment), event.totalWith(segment)), 
          Rating2.maxOf(scenario.rate(segment), event.rate(segment)), 
          null);
      } else {
        scenario.setState(
          segment,
          Magnitude.larger(scenario.scoreWith(segment), event.scoreWith(segment)), 
          Measure.max(this.market, scenario.totalWith(segment), event.totalWith(segment)), 
          null, 
          Measure.max(this.market, scenario.bonusWith(segment), event.bonusWith(segment)));
      }
    }
  }
}

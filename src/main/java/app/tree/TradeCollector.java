/*
 * Groups three lists, of slots, path nodes and key-item pairs, each created empty. Construction
 * requires a ListTag, and the static accessors return the live lists, so callers add to them
 * directly.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the lists of slots, events and listeners collected together.
 */
class TradeCollector {

  final private ArrayList<Slot> pricers = new ArrayList<>();

  final private List<PathNode> events = new ArrayList<>();

  final private List<KeyItemPair> listeners = new ArrayList<>();

  private TradeCollector() {
  }

  TradeCollector(ListTag tag) {
    this();
  }

  static List getEvents(final TradeCollector p) {
    return p.events;
  }

  static List getListeners(final TradeCollector p) {
    return p.listeners;
  }

  static ArrayList getPricers(final TradeCollector p) {
    return p.pricers;
  }
}

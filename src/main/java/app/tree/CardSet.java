package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection of {@code Card}s in which entries can be marked as removed
 * without being dropped from the underlying array.
 */
public class CardSet implements Iterable<Card> {
    /** {@code CardSet} with no cards in it. */
    public static final CardSet EMPTY = new EmptyCardSet(null);

    /**
     * Array of items in the collection,
     * not all of which may currently be represented.
     */
    private Card[] cards;

    /** Marks entries as removed from active collection. */
    private final BitSet removed;

    /** Position of each card in {@code cards}. */
    private final Map<Card, Integer> indexOf = new HashMap<>();

    public CardSet(Card[] cards) {
        this.cards = cards;
        removed = new BitSet(this.cards.length);
        rebuildIndex();
    }

    /**
     * Creates a set sharing the cards of {@code rhs},
     * with a copy of its removal marks.
     * @param rhs the set to be copied
     */
    public CardSet(CardSet rhs) {
        cards = rhs.cards;
        removed = (BitSet)rhs.removed.clone();
        rebuildIndex();
    }

    public CardSet(Collection<Card> cards) {
        this.cards = new Card[cards.size()];
        cards.toArray(this.cards);
        removed = new BitSet(this.cards.length);
        rebuildIndex();
    }

    /** Replaces the whole content by the single card {@code crd}. */
    public void replaceWith(Card crd) {
        cards = new Card[] { crd };
        removed.clear();
        rebuildIndex();
    }

    /** Recomputes the indices map for current content. */
    private void rebuildIndex() {
        indexOf.clear();
        for (int i = 0; i < cards.length; ++i) {
            indexOf.put(cards[i], i);
        }
    }

    /**
     * Produces iterator for this object.
     * @return an iterator which ignores {@code Card} items
     * that have been marked as removed
     */
    public Iterator<Card> iterator() {
        return new CardSetIterator(this, null);
    }

    /**
     *
     * @return number of elements that have not been "removed"
     */
    public int countRemaining() {
        return cards.length - removed.cardinality();
    }

    /**
     *
     * @return {@code countRemaining()} converted to a string
     */
    @Override
    public String toString() {
        return String.valueOf(countRemaining());
    }

    /**
     * Checks for all entries marked as removed.
     * @return currently {@code CardSet} is empty, ignoring cards such that
     *      {@code removed} is true
     */
    public boolean allRemoved() {
        return (cards.length <= removed.cardinality());
    }

    /** True when no card is active. */
    public boolean isEmpty() {
        return allRemoved();
    }

    /**
     * Marks the item as having been removed from this collection.
     * @param crd the target to be marked as removed
     */
    public void markRemoved(Card crd) {
        int index = indexOf.get(crd);
        removed.set(index);
    }

    /**
     * Keeps only the active cards whose rank comes from {@code cat}.
     * @param cat the kind to retain; {@code null} leaves the set unchanged
     * @return {@code this} object with any active elements
     *      marked {@code removed} if their rank does not come from {@code cat}
     */
    public CardSet filterBy(TreeNode5 cat) {
        if (cat == null) {
            return this;
        }
        for (int i = 0; i < cards.length; ++i) {
            Card crd = cards[i];
            if (removed.get(i)) {
                continue;
            } else if (!hasKind(crd, cat)) {
                removed.set(i);
            }
        }
        return this;
    }

    /**
     * Checks whether a card has the given suit.
     * @param crd the item to be checked
     * @param nd the suit to be checked for
     * @return {@code true} iff {@code crd} has suit {@code nd}
     */
    private boolean hasSuit(Card crd, AssetNode nd) {
        return (crd.getSuit() == nd);
    }

    /**
     *
     * @param crd
     * @param nodes
     * @return true iff {@code crd} has any of {@code nodes}
     *      as its suit
     */
    private boolean hasAnySuit(Card crd, Collection<AssetNode> nodes) {
        for (AssetNode nd : nodes) {
            if (hasSuit(crd, nd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether a card has the given rank.
     * @param crd the target for the check
     * @param cat the rank for which a check is desired
     * @return {@code true} iff {@code crd} has rank {@code cat}
     */
    private boolean hasRank(Card crd, MindMapNode cat) {
        return (crd.getRank() == cat);
    }

    /**
     *
     * @param crd
     * @param cats
     * @return true iff {@code crd} has any of {@code cats}
     *      as its rank
     */
    private boolean hasAnyRank(Card crd, Collection<MindMapNode> cats) {
        for (MindMapNode nd : cats) {
            if (hasRank(crd, nd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for membership in a kind.
     * @param crd the target for the check
     * @param cat the kind for which a check is desired
     * @return {@code true} iff the rank of {@code crd} comes from {@code cat}
     */
    private boolean hasKind(Card crd, TreeNode5 cat) {
        return (crd.getRank().getSource() == cat);
    }

    /**
     *
     * @param crd
     * @param cats
     * @return true iff the rank of {@code crd} comes from any of {@code cats}
     */
    private boolean hasAnyKind(Card crd, Collection<TreeNode5> cats) {
        for (TreeNode5 nd : cats) {
            if (hasKind(crd, nd)) {
                return true;
            }
        }
        return false;
    }

    /** Marks as removed every active card whose rank is not among {@code cats}. */
    public void removeRanks(Collection<MindMapNode> cats) {
        if (cats == null) {
            return;
        }
        for (int i = 0; i < cards.length; ++i) {
            Card crd = cards[i];
            if (removed.get(i)) {
                continue;
            } else if (!hasAnyRank(crd, cats)) {
                removed.set(i);
            }
        }
    }

    /** Marks as removed every active card whose kind is not among {@code cats}. */
    public void removeKinds(Collection<TreeNode5> cats) {
        if (cats == null) {
            return;
        }
        for (int i = 0; i < cards.length; ++i) {
            Card crd = cards[i];
            if (removed.get(i)) {
                continue;
            } else if (!hasAnyKind(crd, cats)) {
                removed.set(i);
            }
        }
    }

    /**
     * Marks as removed every active card whose category index
     * is not that of one of {@code cols}.
     */
    public void removeByIds(Collection<Column> cols) {
        if (cols == null) {
            return;
        } else if (cols.isEmpty()) {
            return;
        }
        BitSet targets = new BitSet();
        for (Column col : cols) {
            targets.set(col.getIndex());
        }
        for (int i = 0; i < cards.length; ++i) {
            Card crd = cards[i];
            if (removed.get(i)) {
                continue;
            } else if (targets.get(crd.getCategory().getIndex())) {
                continue;
            } else {
                removed.set(i);
            }
        }
    }

    /** Marks as removed every active card whose suit is not among {@code nodes}. */
    public void removeSuits(Collection<AssetNode> nodes) {
        if (nodes == null) {
            return;
        }
        for (int i = 0; i < cards.length; ++i) {
            Card crd = cards[i];
            if (removed.get(i)) {
                continue;
            } else if (!hasAnySuit(crd, nodes)) {
                removed.set(i);
            }
        }
    }

    /**
     * Extracts unique kinds for active {@code Card} elements.
     * @return {@code Set<TreeNode5>} containing each distinct value
     *      of {@code crd.getRank().getSource()} for elements {@code crd}
     *      which are currently not marked {@code removed}.
     */
    public Set<TreeNode5> kinds() {
        Set<TreeNode5> result = new HashSet<>();
        for (int i = 0; i < cards.length; ++i) {
            if (!removed.get(i)) {
                Card card = cards[i];
                TreeNode5 kind = card.getRank().getSource();
                result.add(kind);
            }
        }
        return result;
    }

    /**
     * Combines a list of {@code LedgerEntry}s into a {@code CardSet}.
     * @param context source of context for the operation
     * @param ledgs enumeration of the {@code LedgerEntry} list
     * @return union of all {@code Card} instances governed
     *      by any of {@code ledgs}
     */
    public static CardSet combine(DocumentViewer context,
                    PortfolioModel... ledgs) {
        context.getSearch().reset();
        List<Card> items = new ArrayList<>();
        for (PortfolioModel le : ledgs) {
            items.addAll(le.buildEvaluations());
        }
        return new CardSet(items);
    }

    static Card[] itemsOf(CardSet set) {
        return set.cards;
    }

    static BitSet removedOf(CardSet set) {
        return set.removed;
    }

}

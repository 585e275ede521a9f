package app.tree;

import java.util.Iterator;

/** Iterates through the entries. */
class CardSetIterator implements Iterator<Card> {
    /** Index of the next item to be emitted. */
    private int nextIndex;

    /** Index of the last item emitted. */
    private int index;

    /** Container for the retrieved elements. */
    final CardSet owner;

    private CardSetIterator(CardSet owner) {
        this.owner = owner;
        index = -1;
        nextIndex = -1;
        advance();
    }

    /**
     * Checks for another item.
     * @return {@code true} iff {@code this.next() } would return an item
     */
    @Override
    public boolean hasNext() {
        return (nextIndex >= 0);
    }

    /**
     * Returns the next active card.
     * @return the next {@code Card}, or {@code null} when none is left
     */
    @Override
    public Card next() {
        if (nextIndex < 0) {
            return null;
        }
        index = nextIndex;
        advance();
        return CardSet.itemsOf(owner)[index];
    }

    /**
     * Marks the card last returned by {@code next()} as removed.
     */
    @Override
    public void remove() {
        if (index >= 0) {
            CardSet.removedOf(owner).set(index);
        }
    }

    /**
     * Called to update {@code nextIndex} for the next call to {@code next()}.
     */
    private void advance() {
        for (nextIndex = index + 1; nextIndex < CardSet.itemsOf(owner).length;
                        ++nextIndex) {
            if (!CardSet.removedOf(owner).get(nextIndex)) {
                return;
            }
        }
        nextIndex = -1;
    }

    CardSetIterator(CardSet owner, AccessTag3 tag) {
        this(owner);
    }
}

package app.tree;

/** Traversable object with an empty sequence. */
class EmptyCardSet extends CardSet {
    private EmptyCardSet() {
        super(new Card[0]);
    }

    EmptyCardSet(AccessTag3 tag) {
        this();
    }
}

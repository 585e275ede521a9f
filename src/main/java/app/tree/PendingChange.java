/*
 * Records one queued section edit as a kind code and up to two sections, made only through the
 * three factories below.
 */
package app.tree;

class PendingChange {
    /**
     * 0 means replace, 1 means remove with second null, and 2 means swap.
     */
    int   kind;
    Section first;
    Section second;

    private PendingChange(int kind, Section first, Section second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    static PendingChange createReplace(Section first, Section second) {
        return new PendingChange(0, first, second);
    }

    static PendingChange createRemove(Section first) {
        return new PendingChange(1, first, null);
    }

    static PendingChange createSwap(Section left, Section right) {
        return new PendingChange(2, left, right);
    }
}

package app.tree;

/**
 * Accumulates events or candidates into a result. A
 * method getResult() is called afterwards.
 */
public interface Accumulator {

    void reset();

    void add(Card event, Section eventGroup);

    void add(TreeItem2 candidate, Section rateGroup);

    Object getResult();

    int getCount();
}

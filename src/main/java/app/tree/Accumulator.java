package app.tree;

/**
 * Accumulates events or candidates into a result. A
 * method getResult() is called afterwards.
 */
public interface Accumulator {

    void reset();

    void add(Event event, Group eventGroup);

    void add(Candidate candidate, Group rateGroup);

    Object getResult();

    int getCount();
}

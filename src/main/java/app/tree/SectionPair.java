/*
 * Holds two Section values, fixed at construction and returned unchanged by getFirst and
 * getSecond; neither is checked for null.
 */
package app.tree;

public class SectionPair {

    private final Section first;
    private final Section second;

    public SectionPair(Section first, Section second) {
        this.first = first;
        this.second = second;
    }

    public Section getFirst() {
        return first;
    }

    public Section getSecond() {
        return second;
    }

}

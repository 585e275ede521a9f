package app.tree;

import java.util.Comparator;

/**
 * Orders entries by descending priority.
 */
class PriorityComparator implements Comparator<ResourceEntry> {

    /**
     * Compares two entries by priority, higher priority first.
     *
     * @param o1 entry to be compared to o2
     * @param o2 entry to compare o1 to
     * @return priority of o2 minus priority of o1
     */
    @Override
    public int compare(final ResourceEntry o1, final ResourceEntry o2) {
        return ResourceEntry.getPriority(o2) - ResourceEntry.getPriority(o1);
    }
}

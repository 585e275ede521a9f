package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the value tables (samples) merged as a {@link SampleMerger} joins them: by their
 * node, target or asset. Amounts and counts add up over the samples; levels and spans take the highest.
 */
public class SampleGroup {
    private final DocumentViewer owner;
    private final TreeItem2 sample;
    /**
     * The constructor does not add the first sample to this list; the sums below cover only
     * samples passed to accept.
     */
    private final List<TreeItem2> samples = new ArrayList<>();

    SampleGroup(DocumentViewer owner, TreeItem2 sample) {
        this.owner = owner;
        this.sample = sample;
    }

    /** Adds a sample to the group. */
    void accept(TreeItem2 candidate) {
        // Duplicates are not checked, so accepting a sample twice counts it twice.
        samples.add(candidate);
    }

    /** The first sample: the one the group was made for. */
    TreeItem2 getSample() {
        return sample;
    }

    MindMapNode getInfo() {
        return sample.getInfo();
    }

    MindMapNode getName() {
        return sample.getName();
    }

    AssetNode getDetails() {
        return sample.getDetails();
    }

    /** The node the group's rows are keyed and labelled by. */
    MindMapNode getKey() {
        // The same node that getInfo and getCategory give.
        return sample.getInfo();
    }

    MindMapNode getCategory() {
        return sample.getInfo();
    }

    /** The target the group's rows point to. */
    MindMapNode getLabel() {
        // The same node that getName and getItem give.
        return sample.getName();
    }

    MindMapNode getItem() {
        return sample.getName();
    }

    AssetNode getSource() {
        return sample.getDetails();
    }

    String getDetail() {
        // A group without details gives an empty text.
        return sample.getDetails() == null ? "" : sample.getDetails().getDisplayName();
    }

    /** The samples' amounts in the section, added up. */
    Measure getRangeFor(Section section) {
        // An empty group gives Measure.EMPTY.
        Measure total = Measure.EMPTY;
        for (TreeItem2 s : samples) {
            // The owner is passed to every sum.
            total = Measure.sum(owner, total, s.getFieldFor(section));
        }
        return total;
    }

    /** The samples' counts in the section, added up. */
    Magnitude getValueFor(Section section) {
        // Counts add up as doubles; an empty group gives a magnitude of 0.
        double count = 0.0;
        for (TreeItem2 s : samples) {
            count += s.getCountFor(section).getValue();
        }
        return Magnitude.of(count);
    }

    /** The highest level of the samples in the section. */
    ColorScale getColourFor(Section section) {
        // Starts from NONE, so an empty group has no level.
        ColorScale level = ColorScale.NONE;
        for (TreeItem2 s : samples) {
            level = ColorScale.maxOf(level, s.findRange(section));
        }
        return level;
    }

    /** The widest span of the samples in the section. */
    Measure getMaxFor(Section section) {
        // An empty group gives Measure.EMPTY.
        Measure max = Measure.EMPTY;
        for (TreeItem2 s : samples) {
            max = Measure.max(owner, max, s.findSpan(section));
        }
        return max;
    }

    /** The samples' spans in the section, added up. */
    Measure getSpanFor(Section section) {
        // Unlike getMaxFor, this adds the spans: samples with spans 2 and 3 give 5 here and 3
        // there.
        Measure total = Measure.EMPTY;
        for (TreeItem2 s : samples) {
            total = Measure.sum(owner, total, s.findSpan(section));
        }
        return total;
    }
}

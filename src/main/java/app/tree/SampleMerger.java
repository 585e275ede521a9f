/*
 * Sorts incoming TreeItem2 samples into SampleGroups, with three flags choosing which fields must
 * match for a sample to join an existing group. A constructor sets the flags once, and addSample
 * combines them into a mode from 0 to 7. The first group whose chosen fields all equal the
 * sample's fields receives the sample; otherwise a new group is created and appended. getEntries
 * exposes the live list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class SampleMerger {

    /**
     * Flag A adds 4 to the mode and compares info, B adds 2 and compares name, and T adds 1 and
     * compares details.
     */
    private boolean hasFlagA;
    private boolean hasFlagB;
    private boolean hasFlagT;
    private final List<SampleGroup> entries;
    private final DocumentViewer owner;

    /**
     * Each 'A', 'B' or 'T' in the array sets its flag. Other characters are ignored, and repeats
     * have no further effect.
     */
    SampleMerger(DocumentViewer owner, char[] options) {

        this.entries = new ArrayList<>();
        this.owner = owner;
        for (char option : options) {
            if (option == 'A') {
                this.hasFlagA = true;
            }
            if (option == 'B') {
                this.hasFlagB = true;
            }
            if (option == 'T') {
                this.hasFlagT = true;
            }
        }
    }

    /**
     * Each condition is compared case-insensitively to decide which flags it sets.
     */
    public SampleMerger(DocumentViewer owner, List<String> conditions) {

        this.entries = new ArrayList<>();
        this.owner = owner;
        for (String condition : conditions) {
            if ("".equalsIgnoreCase(condition)) {
                this.hasFlagA = true;
            }
            if ("".equalsIgnoreCase(condition)) {
                this.hasFlagB = true;
            }
            if ("".equalsIgnoreCase(condition)) {
                this.hasFlagT = true;
            }
        }
    }

    public void addSample(TreeItem2 candidate) {

        // For example, flags A and T give 4 + 1 = 5, so groups must match on info and details but
        // not on name.
        int mode = 0;
        if (this.hasFlagA) {
            mode += 4;
        }
        if (this.hasFlagB) {
            mode += 2;
        }
        if (this.hasFlagT) {
            mode += 1;
        }
        SampleGroup target = null;
        for (SampleGroup group : this.entries) {
            switch (mode) {
                // Mode 0 sets no fields to compare, so every sample goes into the first existing
                // group.
                case 0 :
                    target = group;
                    break;
                case 1 :
                    if (group.getDetails().equals(candidate.getDetails())) {
                        target = group;
                    }
                    break;
                case 2 :
                    if (group.getName().equals(candidate.getName())) {
                        target = group;
                    }
                    break;
                case 3 :
                    if (group.getName().equals(candidate.getName())) {
                        if (group.getDetails().equals(candidate.getDetails())) {
                            target = group;
                        }
                    }
                    break;
                case 4 :
                    if (group.getInfo().equals(candidate.getInfo())) {
                        target = group;
                    }
                    break;
                case 5 :
                    if (group.getInfo().equals(candidate.getInfo())) {
                        if (group.getDetails().equals(candidate.getDetails())) {
                            target = group;
                        }
                    }
                    break;
                case 6 :
                    if (group.getInfo().equals(candidate.getInfo())) {
                        if (group.getName().equals(candidate.getName())) {
                            target = group;
                        }
                    }
                    break;
                case 7 :
                    if (group.getInfo().equals(candidate.getInfo())) {
                        if (group.getName().equals(candidate.getName())) {
                            if (group.getDetails().equals(candidate.getDetails())) {
                                target = group;
                            }
                        }
                    }
                    break;
                default :
                    break;
            }
            // The search stops at the first match, so an earlier group wins when several would
            // match.
            if (target != null) {
                break;
            }
        }
        // The candidate is passed to the new group's constructor and then also given to accept,
        // the same call an existing group receives.
        if (target == null) {
            target = new SampleGroup(this.owner, candidate);
            target.accept(candidate);
            this.entries.add(target);
        }
        else {
            target.accept(candidate);
        }
    }

    /**
     * Returns the internal list itself, so callers see later additions and can change the list.
     */
    public List<SampleGroup> getEntries() {

        return this.entries;
    }
}

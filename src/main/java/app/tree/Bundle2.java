package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a project, in their order: found by name or by place. The
 * views read the whole list under their own names.
 */
public class Bundle2 {

    /**
     * Every getter below returns this one live list, so changing a returned list changes the
     * project's sections.
     */
    private final List<Section> sections = new ArrayList<Section>();

    public List<Section> getSections() {
        return sections;
    }

    public List<Section> getValues() {
        return getSections();
    }

    public List<Section> getItems() {
        return sections;
    }

    public List<Section> getEntries() {
        return sections;
    }

    public List<Section> listSections() {
        return sections;
    }

    public List<Section> getFields() {
        return sections;
    }

    public List<Section> getGroups() {
        return sections;
    }

    public List<Section> getTags() {
        return sections;
    }

    public List<Section> getLayers() {
        return sections;
    }

    public List<Section> getResults() {
        return sections;
    }

    /** Writes the sections, in their order, into the project file. */
    public void writeTo(CompactXmlWriter writer, boolean anonymous) {
        writer.beginObject("sections");
        for (Section section : sections) {
            // Written in list order, so readFrom rebuilds the sections in the same order.
            section.write(writer, anonymous);
        }
        writer.endObject();
    }

    /** Reads the sections back, in their order, from the element {@link #writeTo} writes under the project element. */
    public void readFrom(Node project, DocumentViewer viewer) {
        // Appends after any sections already held rather than replacing them.
        for (Node node : project.findElementByName("sections").getChildElements()) {
            sections.add(new Section(node, viewer));
        }
    }

    public void add(Section section) {
        sections.add(section);
    }

    public List<Section> getAllSections() {
        return sections;
    }

    /** The sections that have no parent. */
    public List<Section> getRoots() {
        // A new list on each call; changing it leaves the sections alone.
        List<Section> roots = new ArrayList<Section>();
        for (Section section : sections) {
            if (section.getParent() == null) {
                roots.add(section);
            }
        }
        return roots;
    }

    /** The first section, or null when there is none. */
    public Section getDefaultSection() {
        return sections.isEmpty() ? null : sections.get(0);
    }

    public Section getRoot() {
        return getDefaultSection();
    }

    public Section getRegistry() {
        return getDefaultSection();
    }

    public List<Section> sectionsOf(Topic topic) {
        return forTopic(topic);
    }

    /** The section at the given place, or null when there is none there. */
    public Section get(int index) {
        // A place out of range, negative included, gives null instead of throwing.
        return index >= 0 && index < sections.size() ? sections.get(index) : null;
    }

    public Section getItem(int index) {
        return get(index);
    }

    public Section getSection(int index) {
        return get(index);
    }

    public Section find(int index) {
        return get(index);
    }

    /** The section of the given name, or null when there is none. */
    public Section find(String name) {
        for (Section section : sections) {
            // The first section with the name wins.
            if (section.getName().equals(name)) {
                return section;
            }
        }
        return null;
    }

    public Section get(String name) {
        return find(name);
    }

    /** Whether the section is one of the project's, as {@link #isAllowedGroup(Section)}. */
    public boolean isIncluded(Section section) {
        return isAllowedGroup(section);
    }

    /** Whether the given section is one of the project's. */
    public boolean isAllowedGroup(Section section) {
        return sections.contains(section);
    }

    /** Replaces the sections with the given ones. */
    public void setAll(List<Section> all) {
        // Copies the elements in; the given list itself is not kept.
        sections.clear();
        sections.addAll(all);
    }

    public void reset() {
        sections.clear();
    }

    /** All the project's sections, as the model files read them. */
    public List<Section> getAll() {
        return sections;
    }

    /** The sections the project defines: all but the empty one, which stands for none. */
    public List<Section> getDefined() {
        List<Section> defined = new ArrayList<Section>();
        for (Section s : sections) {
            // Compared by identity, so only Section.EMPTY itself is left out.
            if (s != Section.EMPTY) {
                defined.add(s);
            }
        }
        return defined;
    }

    /** The sections a workflow's results are given for: the project's defined ones. */
    public List<Section> getFor(Workflow workflow) {
        return getDefined();
    }

    public List<Section> all() {
        return sections;
    }

    public Section byName(String name) {
        return find(name);
    }

    /**
     * The defined sections that apply to a topic: those without tags, and those
     * tagged with one of the topic's tags; all defined ones for no topic.
     */
    public List<Section> forTopic(Topic topic) {
        List<Section> found = new ArrayList<Section>();
        for (Section s : getDefined()) {
            // A section with no tags applies to every topic; a null topic takes all the defined
            // sections.
            if (topic == null || !s.hasTags() || sharesTag(s, topic)) {
                found.add(s);
            }
        }
        return found;
    }

    private static boolean sharesTag(Section section, Topic topic) {
        for (TagName tag : topic.getTagSet()) {
            // Tags are matched by name, so one shared name is enough.
            if (section.hasTag(tag.getName())) {
                return true;
            }
        }
        return false;
    }
}

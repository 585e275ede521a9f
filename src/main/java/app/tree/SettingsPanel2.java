/*
 * Builds a white settings panel once, in the constructor. It holds header labels, the three
 * chained boxes of a CheckBoxGroup for PILAR and for NIST, the boxes of a CheckGroupPanel for each
 * valid recent topic, and three footer labels chosen by the current language. The two method
 * groups write the viewer's capability store on each click. The per-topic boxes reach the store
 * only through save, which copies every box state with the Internal setters and then calls reset.
 * Topic groups are kept by topic name, so the constructor must fill that map before buildPanel
 * looks the groups up by the same name.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SettingsPanel2 {

	private final ProfileSettings              store;
	private       JPanel                        panel;
	private final CheckBoxGroup                 pilarGroup;
	private final CheckBoxGroup                 nistGroup;
	/**
	 * Maps each topic name to its box group; two topics with the same name share the group created
	 * last, since put replaces the earlier one.
	 */
	private final Map<String, CheckGroupPanel>  entries = new HashMap<String, CheckGroupPanel>();
    private static final String[] STRINGS;

    static {
        // Builds the nineteen entries of STRINGS used for labels, format patterns, layout names
        // and the values compared with the current language; the rest of the class refers to them
        // only by index.
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 43;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is xor-ed with the part key and a seven-step rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 79;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public SettingsPanel2(DocumentViewer viewer) {

        store      = viewer.getCapabilities();
        pilarGroup = new CheckBoxGroup(store, Method.PILAR);
        nistGroup  = new CheckBoxGroup(store, Method.NIST);

        for (Topic tree : DiagramRegistry.getValidRecent()) {
            CheckGroupPanel group = new CheckGroupPanel(tree, store);
            entries.put(tree.getName(), group);
        }

        panel = buildPanel();
    }

    /**
     * Components are added in display order; the string given with a component is the name
     * Container.add passes to the FlowWrap layout manager.
     */
    private JPanel buildPanel() {

        JPanel content = new JPanel(new FlowWrap());

        content.setBackground(Color.WHITE);

        content.add("", new JLabel(String.format(STRINGS[13], Strings.translate(STRINGS[8]), DiagramRegistry.getTitle(), DiagramRegistry.getVersion(), DiagramRegistry.getBaseName())));
        content.add("", new JLabel(STRINGS[12] + Strings.translate(STRINGS[7])));

        content.add(STRINGS[1], new JLabel());
        addBox(content, CheckBoxGroup.getMainBox(pilarGroup));
        addBox(content, CheckBoxGroup.getSubBox(pilarGroup));
        addBox(content, CheckBoxGroup.getDetailBox(pilarGroup));

        content.add("", new JLabel(STRINGS[0] + Strings.translate(STRINGS[10])));

        content.add(STRINGS[9], new JLabel());
        addBox(content, CheckBoxGroup.getMainBox(nistGroup));
        addBox(content, CheckBoxGroup.getSubBox(nistGroup));
        addBox(content, CheckBoxGroup.getDetailBox(nistGroup));

        for (Topic topic : DiagramRegistry.getValidRecent()) {

            CheckGroupPanel group = entries.get(topic.getName());

            content.add("", new JLabel(topic.toString()));
            content.add(STRINGS[9], new JLabel());

            addBox(content, CheckGroupPanel.getMasterBox(group));

            // The child box is laid out only when the group reports enabled while the panel is
            // built; the panel is never rebuilt, yet save still writes the child box's state.
            boolean masterSelected = group.isEnabled();
            if (masterSelected) {
                addBox(content, CheckGroupPanel.getChildBox(group));
            }

            // Tag names of the topic; an item box is shown only when its label matches one of them
            // exactly.
            Set<String> itemTags = new HashSet<String>();

            for (TagName tag : topic.getTagSet()) {
                itemTags.add(tag.getName());
            }

            List<String> labels = sortedKeys(CheckGroupPanel.getItems(group).keySet());

            for (String label : labels) {

                OptionCheckBox option = CheckGroupPanel.getItems(group).get(label);

                if (option == null) {
                    continue;
                }

                // The default catalog item, matched ignoring case, is skipped while StatusRegistry
                // reports the topic as not enabled.
                if (label.equalsIgnoreCase(Catalog2.DEFAULT.getName())
                        && !StatusRegistry.isEnabled(topic)) {
                    continue;
                }

                if (!itemTags.contains(label)) {
                    continue;
                }

                addBox(content, option.checkBox);
            }
        }

        // Exactly one set of three footer labels is added: one set for the STRINGS[15] language,
        // one for STRINGS[4], and a third for any other language. Each branch returns right away.
        boolean firstLocale = LocaleSettings.getLanguage().equals(STRINGS[15]);

        if (firstLocale) {
            content.add(STRINGS[9], new JLabel(STRINGS[11]));
            content.add(STRINGS[9], new JLabel(STRINGS[5]));
            content.add(STRINGS[9], new JLabel(STRINGS[6]));
            return content;
        }

        if (LocaleSettings.getLanguage().equals(STRINGS[4])) {
            content.add(STRINGS[9], new JLabel(STRINGS[16]));
            content.add(STRINGS[9], new JLabel(STRINGS[17]));
            content.add(STRINGS[9], new JLabel(STRINGS[18]));
            return content;
        }

        content.add(STRINGS[9], new JLabel(STRINGS[14]));
        content.add(STRINGS[9], new JLabel(STRINGS[3]));
        content.add(STRINGS[9], new JLabel(STRINGS[2]));

        return content;
    }

    /**
     * Sorts the labels in natural String order and moves the default catalog name to the front.
     * Example: keys c, a, d with d as the default name sort to a, c, d and then become d, a, c.
     * The match here is exact, unlike the case-insensitive check in buildPanel.
     */
    private List<String> sortedKeys(Set<String> keySet) {

        List<String> keys = new ArrayList<String>(keySet);

        Collections.sort(keys);

        if (keys.remove(Catalog2.DEFAULT.getName())) {
            keys.add(0, Catalog2.DEFAULT.getName());
        }

        return keys;
    }

    private static void addBox(JPanel content, JCheckBox checkBox) {
        content.add(checkBox);
    }

    public JPanel getPanel() {
        return panel;
    }

	public void save() {
		// Walks every stored group, including item boxes that buildPanel left off the panel, so
		// their current selection is written as well.
		for(String key : entries.keySet()) {

			CheckGroupPanel group = entries.get(key);

			store.setFlagInternal (key, CheckGroupPanel.getMasterBox(group).isSelected());
			store.setEnabledInternal(key, CheckGroupPanel.getChildBox (group).isSelected());

			for(String label : CheckGroupPanel.getItems(group).keySet()) {
				OptionCheckBox opt = CheckGroupPanel.getItems(group).get(label);
				// Keys the value by the option's own label field, not by the map key it is stored
				// under.
				store.setValueInternal(key, opt.label, opt.checkBox.isSelected());
			}
		}
		// Called once, after every topic has been written.
		store.reset();
	}

	public void onClose() {
	}

    /**
     * Reports support with no condition checked.
     */
    public boolean isSupported() {
        return true;
    }
}

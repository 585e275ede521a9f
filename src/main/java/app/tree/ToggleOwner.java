package app.tree;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ToggleOwner extends JTree {
    private final List<Section> groups;
    private final DocumentViewer first;
    private final DocumentViewer second;
    private final DefaultMutableTreeNode rootNode;
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 40;
        boolean secondPart = false;

        // Entries are stored as length-prefixed chunks in two packed strings
        while(true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            position = -1;
            key = 114;
            secondPart = true;
        }

        messages = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;

        // The first character is processed before the length is checked
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 114;
                    break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);

        return new String(chars).intern();
    }

    public static ToggleOwner create(DocumentViewer first, DocumentViewer second) {
        List items = first.getSearch().getItems();
        return new ToggleOwner(items, first, second);
    }

    private ToggleOwner(List<Section> groups, DocumentViewer first, DocumentViewer second) {
        this.groups = groups;
        this.first = first;
        this.second = second;
        this.rootNode = buildTree();
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        model.setRoot(this.rootNode);
        TreeUtils.setAllExpanded(this, true);
        this.addMouseListener(new ToggleTreeHandler(this,  this));
        this.setCellRenderer(new ToggleNodeRenderer(this, null));
    }

    private DefaultMutableTreeNode buildTree() {
        String[] guard = Strings.load();
        String title = String.format(messages[2], Strings.translate(messages[3], CaseMode.Upper), this.first.toString());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
        Iterator groupIterator = this.groups.iterator();

        groupLoop:
        while(groupIterator.hasNext()) {
            Section group = (Section)groupIterator.next();
            JCheckBox checkBox = new JCheckBox(group.toString());
            checkBox.setSelected(true);
            checkBox.setBackground(Color.WHITE);
            ToggleNode groupToggle = new ToggleNode(this, 0, group, checkBox);
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupToggle);
            root.add(groupNode);
            ButtonGroup buttonGroup = new ButtonGroup();
            String header = String.format(messages[0], Strings.translate(messages[1], CaseMode.Upper), this.second.toString());
            if (guard == null) {
                return groupNode;
            }

            groupNode.add(new DefaultMutableTreeNode(header));
            Iterator optionIterator = this.second.getSearch().getItems().iterator();

            while(optionIterator.hasNext()) {
                Section option = (Section)optionIterator.next();
                JRadioButton radioButton = new JRadioButton(option.toString());
                radioButton.setSelected(option.getName().equals(group.getName()));
                radioButton.setBackground(Color.WHITE);
                buttonGroup.add(radioButton);
                ToggleNode optionToggle = new ToggleNode(this, 2, option, radioButton);
                groupNode.add(new DefaultMutableTreeNode(optionToggle));
                if (guard == null) {
                    continue groupLoop;
                }
            }

            if (guard == null) {
                break;
            }
        }

        return root;
    }

    public SectionChildIndex collectSelections(DocumentViewer scope) {
        SectionChildIndex result = new SectionChildIndex(scope);
        String[] guard = Strings.load();
        int groupIndex = 0;

        scan:
        while(true) {
            if (groupIndex < this.rootNode.getChildCount()) {
                try {
                    DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)this.rootNode.getChildAt(groupIndex);
                    ToggleNode groupToggle = (ToggleNode)groupNode.getUserObject();
                    if (groupToggle.button.isSelected() || guard == null) {
                        int optionIndex = 0;

                        do {
                            if (optionIndex >= groupNode.getChildCount()) {
                                break;
                            }

                            // The header child holds a plain string, so its cast fails and it is skipped
                            try {
                                DefaultMutableTreeNode optionNode = (DefaultMutableTreeNode)groupNode.getChildAt(optionIndex);
                                ToggleNode optionToggle = (ToggleNode)optionNode.getUserObject();
                                boolean selected = optionToggle.button.isSelected();
                                if (guard == null) {
                                    continue scan;
                                }

                                try {
                                    if (selected) {
                                        result.addChild(groupToggle.item, optionToggle.item);
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                            } catch (Exception ignored) {
                            }

                            ++optionIndex;
                        } while (guard != null);
                    }
                } catch (Exception ignored) {
                }

                ++groupIndex;
                if (guard != null) {
                    continue;
                }
            }

            return result;
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}

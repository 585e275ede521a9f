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

public class ListMappingTree extends JTree {
    private final List<TreeNode5> entries;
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
        int key = 120;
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
            chunkLength = '\u0002';
            position = -1;
            key = 31;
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
                    mask = 93;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 74;
                    break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);

        return new String(chars).intern();
    }

    public static ListMappingTree create(DocumentViewer first, DocumentViewer second) {
        List items = first.getPlugins().getItems();
        return new ListMappingTree(items, first, second);
    }

    private ListMappingTree(List<TreeNode5> entries, DocumentViewer first, DocumentViewer second) {
        this.entries = entries;
        this.first = first;
        this.second = second;
        this.rootNode = this.buildTree();
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        model.setRoot(this.rootNode);
        TreeUtils.setAllExpanded(this, true);
        this.addMouseListener(new ToggleTreeNodeHandler(this));
        this.setCellRenderer(new SimpleToggleNodeRenderer(null));
    }

    private DefaultMutableTreeNode buildTree() {
        String[] labels = Strings.load();
        String title = String.format(messages[3], Strings.translate(messages[2], CaseMode.Upper), this.first.toString());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
        Iterator entryIterator = this.entries.iterator();

        entryLoop:
        while(entryIterator.hasNext()) {
            TreeNode5 entry = (TreeNode5)entryIterator.next();
            JCheckBox checkBox = new JCheckBox(entry.toString());
            checkBox.setSelected(true);
            checkBox.setBackground(Color.WHITE);
            SimpleToggleNode entryToggle = new SimpleToggleNode(0, entry, checkBox);
            DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(entryToggle);
            root.add(entryNode);
            ButtonGroup buttonGroup = new ButtonGroup();
            String header = String.format(messages[0], Strings.translate(messages[1], CaseMode.Upper), this.second.toString());
            if (labels == null) {
                return entryNode;
            }

            entryNode.add(new DefaultMutableTreeNode(header));
            Iterator optionIterator = this.second.getPlugins().getItems().iterator();

            while(optionIterator.hasNext()) {
                TreeNode5 option = (TreeNode5)optionIterator.next();
                JRadioButton radioButton = new JRadioButton(option.toString());
                radioButton.setSelected(option.getName().equals(entry.getName()));
                radioButton.setBackground(Color.WHITE);
                buttonGroup.add(radioButton);
                SimpleToggleNode optionToggle = new SimpleToggleNode(2, option, radioButton);
                entryNode.add(new DefaultMutableTreeNode(optionToggle));
                if (labels == null) {
                    continue entryLoop;
                }
            }

            if (labels == null) {
                break;
            }
        }

        return root;
    }

    public ValueChildIndex collectSelections(DocumentViewer scope) {
        String[] labels = Strings.load();
        ValueChildIndex index = new ValueChildIndex(scope);
        int entryIndex = 0;

        scan:
        while(true) {
            if (entryIndex < this.rootNode.getChildCount()) {
                try {
                    DefaultMutableTreeNode entryNode = (DefaultMutableTreeNode)this.rootNode.getChildAt(entryIndex);
                    SimpleToggleNode entryToggle = (SimpleToggleNode)entryNode.getUserObject();
                    if (entryToggle.button.isSelected() || labels == null) {
                        int optionIndex = 0;

                        do {
                            if (optionIndex >= entryNode.getChildCount()) {
                                break;
                            }

                            // The header child holds a plain string, so its cast fails and it is skipped
                            try {
                                DefaultMutableTreeNode optionNode = (DefaultMutableTreeNode)entryNode.getChildAt(optionIndex);
                                SimpleToggleNode optionToggle = (SimpleToggleNode)optionNode.getUserObject();
                                boolean selected = optionToggle.button.isSelected();
                                if (labels == null) {
                                    continue scan;
                                }

                                try {
                                    if (selected) {
                                        index.addChild(entryToggle.item, optionToggle.item);
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                            } catch (Exception ignored) {
                            }

                            ++optionIndex;
                        } while (labels != null);
                    }
                } catch (Exception ignored) {
                }

                ++entryIndex;
                if (labels != null) {
                    continue;
                }
            }

            return index;
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}

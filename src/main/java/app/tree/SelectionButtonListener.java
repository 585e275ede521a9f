package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

class SelectionButtonListener implements ActionListener {
    private static final String[] texts;
    static {
        // Decodes the packed string table, first part then second part.
        String[] tbl0 = new String[5];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int ptr = -1;
        int key = 40;
        boolean lastPart = false;
        while (true) {
            ptr++;
            char[] c1 = packed.substring(ptr, ptr + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 101;
                    break;
                }
                c1[i] = (char) (c1[i] ^ (key ^ mask));
                i++;
            } while (i < c1.length);
            tbl0[idx++] = new String(c1).intern();
            if ((ptr += chunkLength) < packedLength) {
                chunkLength = packed.charAt(ptr);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            ptr = -1;
            key = 55;
            lastPart = true;
        }
        texts = tbl0;
    }

    private MindMapNode firstOf(final Set<MindMapNode> set) {
        return new ArrayList<MindMapNode>(set).get(0);
    }

    final FilterPanel dialog;

    SelectionButtonListener(FilterPanel d) {
        this.dialog = d;
        OutlineTree registry = FilterPanel.contextOf(dialog).getRegistry();
        final String s = AppPrefs.getContextNestedValue(FilterPanel.contextOf(dialog),
          texts[1], texts[2],
                null);
        if (s == null || s.length() == 0) return;

        FilterPanel.accessOf(dialog).phaseFilter.clear();
        for (final String id : Splitter.split(s, ',')) {
            final MindMapNode item = registry.findItem(id.trim());
            if (item == null)
                continue;
            FilterPanel.accessOf(dialog).phaseFilter.add(item);
        }
    }


    public String summaryText() {
        if (FilterPanel.accessOf(dialog).phaseFilter.size() == FilterPanel.contextOf(dialog).getRegistry().getItemCount())
            return Strings.get(texts[4]);
        if (FilterPanel.accessOf(dialog).phaseFilter.size() == 1)
            return "" + firstOf(FilterPanel.accessOf(dialog).phaseFilter).getId() + "";
        return String.valueOf(FilterPanel.accessOf(dialog).phaseFilter.size());
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Launch the selection dialog.
        SelectionTree tree = new SelectionTree(FilterPanel.contextOf(dialog),
                FilterPanel.accessOf(dialog).phaseFilter,
                false);
        final ScrollDialog dialog = new ScrollDialog(Strings.get(texts[0]), tree,
                this.dialog.getGraphicsConfiguration());
        if (dialog.showModal() != 0) return;

        // Update the current selection.
        FilterPanel.accessOf(this.dialog).phaseFilter.clear();
        FilterPanel.accessOf(this.dialog).phaseFilter.addAll(tree.getSelection());
      FilterPanel.getEditButton(this.dialog).setText(summaryText());

        // Save the current selection.
        final StringBuilder sb = new StringBuilder();
        for (final MindMapNode item : FilterPanel.accessOf(this.dialog).phaseFilter) {
            sb.append(item.getId());
            sb.append("");
        }
        AppPrefs.setContextNestedValue(
                FilterPanel.contextOf(this.dialog),
                texts[3],
                texts[2],
                sb.toString());
    }

}

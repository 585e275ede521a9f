/*
 * Presents a report section whose items are the resources gathered from an ExportContext at
 * construction, with a title decoded once when the class loads.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ListSection extends ItemGroup {
    private final List<Resource> items;
    private static final String title;

    static {
        // Decodes the section title.
        char[] chars = "".toCharArray();
        // Each char is XORed with 87 combined with one of seven keys chosen by its index modulo 7,
        // so index 8 uses the same key as index 1.
        int i = 0;
        do {
            int cipher;
            switch (i % 7) {
                case 0:
                    cipher = 11;
                    break;
                case 1:
                    cipher = 112;
                    break;
                case 2:
                    cipher = 39;
                    break;
                case 3:
                    cipher = 59;
                    break;
                case 4:
                    cipher = 5;
                    break;
                case 5:
                    cipher = 45;
                    break;
                default:
                    cipher = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (87 ^ cipher));
            i++;
        } while (i < chars.length);
        // The decoded text is interned and used as the lookup key that describe() passes to
        // Strings.get.
        title = new String(chars).intern();
    }

    ListSection(ExportContext renderer) {
        super(renderer.getOptions());
        // Items are collected once here, from the context's resources at construction, and kept
        // for count() and items().
        items = renderer.collectResources(renderer.getResources());
    }

    @Override
    public String describe() {
        return Strings.get(title);
    }

    @Override
    public int count() {
        return items.size();
    }

    @Override
    public List<Resource> items() {
        // Builds a fresh copy on each call, so a caller that adds or removes entries leaves this
        // section's list and count() unchanged.
        List copy = new ArrayList<>(items.size());
        copy.addAll(items);
        return copy;
    }

    @Override
    String formatItem(Object item) {
        // A Resource shows its title, and any other object falls back to toString(). A null item
        // reaches toString() and throws NullPointerException.
        if (item instanceof Resource)
            return ((Resource) item).getTitle();
        return item.toString();
    }
}

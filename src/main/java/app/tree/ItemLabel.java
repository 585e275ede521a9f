/*
 * Builds the display text for one attribute binding. toString reads the binding's template name
 * and asks the owner's assignment store for the binding's source and target sections, then fills
 * all three into one shared format pattern. A missing or root section gives an empty string, so
 * the pattern always gets three arguments.
 */
package app.tree;

class ItemLabel
{
    private final AttributeBinding item;
    final AssignmentBrowser owner;
    private static final String format;

    // Decodes the format pattern once at class load.
    static {
        final char[] charArray = "".toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 111;
                    break;
            }
            // Each character is XORed with 81 combined with a mask chosen by position modulo 7, so
            // position 7 reuses the mask of position 0.
            charArray[i] = (char)(charArray[i] ^ (81 ^ mask));
            i++;
        } while (i < charArray.length);
        format = new String(charArray).intern();
    }
    
    public ItemLabel(final AssignmentBrowser owner, final AttributeBinding item) {
        this.owner = owner;
        this.item = item;
    }
    
    static AttributeBinding getItem(final ItemLabel label) {
        return label.item;
    }

    @Override
    public String toString() {
        final String templateName = this.item.getTemplate().getName();
        final Section fromSection = AssignmentBrowser.getAssignmentStore(this.owner).getFromSection(this.item);
        final Section section = AssignmentBrowser.getAssignmentStore(this.owner).getToSection(this.item);
        String name;
        // A null or root section shows as empty text rather than by its name. The target section
        // below follows the same rule.
        if (fromSection == null || fromSection.isRoot()) {
            name = "";
        }
        else {
            name = fromSection.getName();
        }
        String name2;
        if (section == null || section.isRoot()) {
            name2 = "";
        }
        else {
            name2 = section.getName();
        }
        return String.format(ItemLabel.format, templateName, name, name2);
    }
}

package app.tree;

import javax.swing.Icon;

public class LabeledItem {
	
	private final DocumentViewer owner;
	private String key;
	private String value;
	private String note;
	private String label;
    private String formatted;
	private IconSpec icon;
	private boolean matched;

	public LabeledItem(DocumentViewer owner) {
        this.key = "";
        this.value = "";
        this.note = "";
        this.label = "";
        this.formatted = "";
        this.matched = false;
		this.owner = owner;
	}

	public LabeledItem(Node node, DocumentViewer owner) {
        this(owner);
        this.key = node.setAttr("", "");
		this.value = node.getNodeName();
        Node comment = node.findElementByName(texts[4]);
        if(comment != null) {
			this.note = comment.getNodeName();
		}
        Node iconNode = node.findElementByName(texts[10]);
        if(iconNode != null) {
			this.icon = IconSpec.fromName(iconNode.getNodeName());
		}
        this.formatted = String.format(texts[11], key, value);
        this.label = formatted.substring(0, key.length() + 2);
	}

	public void update(String key, String value) {
		if(!this.key.equals(key)) {
			owner.getReporter().recordKeyChange(this, key);
		}
		if(!this.value.equals(value)) {
			owner.getReporter().recordValueChange(this, value);
		}
		this.key = key;
		this.value = value;
		this.formatted = String.format(texts[6], key, value);
        this.label = formatted.substring(0, key.length() + 2);
        owner.getLogger().incrementVersion();
	}

	public String getKey() {
		return key;
	}
	
	public String getDisplayName(boolean positional) {
		if(positional) {
			int idx = owner.getLogger().indexOf(this);
			return texts[0] + idx;
		}
		return key;
	}

	public String getValue() {
		return value;
	}
	
	public String getFormatted() {
        return this.formatted;
    }

	@Override
	public String toString() {
        return this.formatted;
    }

	public void writeTo(CompactXmlWriter writer, boolean positional) {
        writer.beginObject(texts[9]);
        writer.putString("", getDisplayName(positional));
        if (!positional) {
            writer.writeText(value);
            writer.objectElement(texts[1], note);
        }
        if (icon != null) {
            writer.writeString(LabeledItem.texts[3], icon.toSpec());
        }
        writer.endObject();
	}

	public String getNote() {
		return note;
	}
	
	public void setNote(String note) {
        this.note = note == null ? "" : note.trim();
	}
	
	public boolean isEditable() {
		if(owner != null && !owner.isLoading()) {
			if(!DocumentViewer.isAllowed(owner)) {
				return false;
			} else if(Strings.isEnabled(texts[7]) && key.equals(texts[5])) {
				return false;
			}
			return (icon == null || matched);
		}
		return true;
	}
	
	public void setIconFromName(String iconName) {
        int[] flags = DocumentViewer.getFlags();
        if (isEditable()) {
            if (iconName == null || iconName.length() == 0) {
                setIcon((IconSpec) null);
                if (flags != null) {
                    return;
                }
            }
            setIcon(IconSpec.parse(iconName));
        } else {
            MessageDialogs.warnOnceInOwner(this.owner, this);
		}
	}
	
	public void setIcon(IconSpec icon) {
		if(isEditable()) {
			this.icon = icon;
            owner.getLogger().incrementVersion();
		} else {
            MessageDialogs.warnOnceInOwner(this.owner, this);
		}
	}
	
	public IconSpec getIcon() {
		return icon;
	}

	public boolean matchesFilter(String filter) {
		if(icon == null) {
			return true;
		}
		if(!matched) {
			matched |= (icon.matches(filter));
		}
		return (matched);
	}
	
	public void resetMatch() {
		matched = false;
	}
	
	public Icon getIconImage() {
		if(icon == null) {
			return null;
		}
		if(matched) {
			return activeIcon;
		}
		return inactiveIcon;
	}

	public DocumentViewer getOwner() {
		return owner;
	}
	
	public void setKey(String key) {
        update(key, value);
    }

	public void setValue(String value) {
        update(key, value);
    }

	/** Keeps a value given in a masked field: the project is marked as changed, so that it is saved. */
	public void storeValue(String value) {
		if (value.equals(this.value)) {
			owner.markDirty();
		}
	}

	private static final Icon activeIcon;
	private static final Icon inactiveIcon;
    private static final String[] texts;

    // decodes the two packed string tables, each with its own key
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0007';
        int pos = -1;
        int key = 25;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 104;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            pos = -1;
            key = 87;
            secondPart = true;
        }
        texts = decoded;
		activeIcon = Strings.loadIcon(texts[8]);
		inactiveIcon = Strings.loadIcon(texts[2]);
	}
	
}

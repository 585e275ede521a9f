/*
 * Links two leaf mind-map nodes with a percentage weight per registry column, indexed by
 * Column.getIndex() and sized by ItemRegistry.count(). Instances come from create, directly or
 * through fromConfig → createFromConfig → parse, or from the copy constructor. setAll, setWeights
 * and parse rewrite the weights and drop the cached description. describe and describeShort turn
 * the weights into text. getDistribution turns them into a Percentage, limited by the second
 * node's level, and caches it until the weights or that level change.
 */
package app.tree;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;

public class Callback
{
	private final MindMapNode first;
	private final MindMapNode second;
	/**
	 * Percent per column; 100 everywhere means an unrestricted link, and 0 excludes the column
	 * from the distribution.
	 */
	private final int[] weights;
	/**
	 * Cached result of getDistribution; null forces a rebuild, and FULL is set directly when every
	 * weight is 100.
	 */
	private Percentage cache;
	private String label;
	/**
	 * Cached describe() text; every weight mutator clears it.
	 */
	private String description;
	/**
	 * Level object used for the current cache, compared by reference in getDistribution.
	 */
	private Percentage lastBase;
	private static final String[] STRINGS;

	static {
		// Decodes the packed string table: each chunk is preceded by its length and XOR-masked with a key
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u001c';
		int offset = -1;
		int key = 24;
		boolean lastPart = false;
		// After the first packed segment is consumed, the loop switches to a second segment with
		// its own key and first chunk length, and lastPart stops it after that one.
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\u0010';
			offset = -1;
			key = 68;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Both nodes must be leaves, otherwise null is returned; the warning is logged only when
	 * neither node is the root.
	 */
	public static Callback create(MindMapNode firstNode, MindMapNode secondNode) {
		if (!firstNode.hasChildren() && !secondNode.hasChildren()) {
			return new Callback(firstNode, secondNode);
		} else {
			if (!firstNode.isRootNode() && !secondNode.isRootNode()) {
				Log.logFormatted(LogLevel.WARNING, STRINGS[2], firstNode.getLabel(), secondNode.getLabel());
			}

			return null;
		}
	}

	private Callback(MindMapNode firstNode, MindMapNode secondNode) {
		if (firstNode.hasChildren() || secondNode.hasChildren()) {
			DebugLog.logFormat(STRINGS[0], firstNode.getLabel(), secondNode.getLabel());
		}

		this.first = firstNode;
		this.second = secondNode;
		this.weights = new int[ItemRegistry.count()];
		// All weights start at 100, which is why cache can start as FULL without computing it.
		Arrays.fill(this.weights, 100);
		this.cache = Percentage.FULL;
	}

	/**
	 * Weights are copied into a new array, while cache and label are shared; lastBase starts null,
	 * so the first getDistribution call still recomputes against the new second node.
	 */
	public Callback(MindMapNode firstNode, MindMapNode secondNode, Callback source) {
		if (firstNode.hasChildren() || secondNode.hasChildren()) {
			DebugLog.logFormat(STRINGS[3], firstNode.getLabel(), secondNode.getLabel());
		}

		this.first = firstNode;
		this.second = secondNode;
		this.weights = new int[source.weights.length];
		System.arraycopy(source.weights, 0, this.weights, 0, this.weights.length);
		this.cache = source.cache;
		this.label = source.label;
	}

	/**
	 * The source name is tried under three attribute keys and the target under two, first non-null
	 * wins; a missing node on either side yields null.
	 */
	public static Callback fromConfig(DocumentViewer map, Node node) {
		String sourceName = node.setAttr(STRINGS[8], null);
		if (sourceName == null) {
			sourceName = node.setAttr(STRINGS[14], null);
		}

		if (sourceName == null) {
			sourceName = node.setAttr(STRINGS[5], null);
		}

		String targetName = node.setAttr(STRINGS[7], null);
		if (targetName == null) {
			targetName = node.setAttr(STRINGS[9], null);
		}

		MindMapNode sourceNode = Lookup.findNode(map, sourceName);
		if (sourceNode == null) {
			return null;
		} else {
			MindMapNode targetNode = Lookup.findNode(map, targetName);
			return targetNode == null ? null : createFromConfig(sourceNode, targetNode, node);
		}
	}

	/**
	 * Weight text is read non-localized, so parseValue uses plain Float/Integer parsing; the label
	 * comes from the named child element, if present.
	 */
	public static Callback createFromConfig(MindMapNode first, MindMapNode second, Node node) {
		String weightText = node.setAttr(STRINGS[12], null);
		if (weightText == null) {
			weightText = node.setAttr(STRINGS[16], null);
		}

		Callback callback = create(first, second);
		if (callback == null) {
			return null;
		} else {
			callback.parse(weightText, false);
			Node labelNode = node.findElementByName(STRINGS[13]);
			if (labelNode != null) {
				callback.label = labelNode.getNodeName();
			}

			return callback;
		}
	}

	public void setAll(int percent) {
		Arrays.fill(this.weights, percent);
		// Only a uniform 100 is known to equal FULL; any other value leaves the distribution to be
		// rebuilt.
		if (percent == 100) {
			this.cache = Percentage.FULL;
		} else {
			this.cache = null;
		}

		this.description = null;
	}

	public void setWeights(int[] weights) {
		// Copies exactly this.weights.length entries, so the argument must be at least that long.
		System.arraycopy(weights, 0, this.weights, 0, this.weights.length);
		this.cache = null;
		this.description = null;
	}

	public void parse(String text, boolean localized) {
		this.description = null;

		try {
			if (text != null && !text.isEmpty()) {
				// Weights are zeroed first, so columns not named in the text end at 0, e.g.
				// "A:50/B:25" gives A=50, B=25, all others 0; on an exception the entries set so
				// far stay.
				Arrays.fill(this.weights, 0);
				text = text.replaceAll("", "");
				int colonIndex = text.indexOf(':');
				// Without a colon the text is one value applied to every column through setAll.
				if (colonIndex < 0) {
					this.setAll(parseValue(text.trim(), localized));
				} else {
					Iterator parts = Splitter.split(text, '/').iterator();

					while(true) {
						if (!parts.hasNext()) {
							this.cache = null;
							break;
						}

						String part = (String)parts.next();
						int separator = part.indexOf(':');
						// A part lacking ':' gives separator -1, so substring throws and the
						// generic handler reports it.
						String name = part.substring(0, separator).trim();
						Column column = null;
						// Localized text is matched against display names ignoring case; otherwise
						// the registry lookup by name is used.
						if (localized) {
							Iterator columns = ItemRegistry.getItems().iterator();

							while(columns.hasNext()) {
								Column candidate = (Column)columns.next();
								if (candidate.getName().equalsIgnoreCase(name)) {
									column = candidate;
									break;
								}
							}
						} else {
							column = ItemRegistry.findItem(name);
						}

						if (column == null) {
							// An unknown column name warns and the loop continues with the next
							// part.
							MessageDialogs.showWarningWithOwner(text, this.first.map, Strings.compose(STRINGS[1], name));
						} else {
							this.weights[column.getIndex()] = parseValue(part.substring(separator + 1).trim(), localized);
						}
					}
				}
			} else {
				Arrays.fill(this.weights, 100);
				this.cache = Percentage.FULL;
			}
		} catch (ParseException e) {
			MessageDialogs.showWarningWithOwner(Strings.lookup(STRINGS[15]), this.first.map, Strings.compose(STRINGS[6], text));
		} catch (Exception e) {
			MessageDialogs.showExceptionInOwner(this.first.map, text, e);
		}

	}

	private int parseValue(String text, boolean localized) throws ParseException {
		if (text.endsWith("")) {
			text = text.substring(0, text.length() - 1);
			float value;
			if (localized) {
				value = NumberText.parseFloat(text);
			} else {
				value = Float.parseFloat(text);
			}

			return Math.round(value);
		} else if (localized) {
			// A decimal separator of the default locale marks a fractional value.
			if (text.indexOf((new DecimalFormatSymbols()).getDecimalSeparator()) > -1) {
				float value = NumberText.parseFloat(text);
				// Decimals under 1.01 are fractions: "0.5" → 50, "1.0" → 100, while "1.5" →
				// round(1.5) = 2.
				return value < 1.01 ? Math.round(100.0F * value) : Math.round(value);
			} else {
				return NumberText.parseInt(text);
			}
		} else if (text.contains("")) {
			float value = Float.parseFloat(text);
			return value < 1.01 ? Math.round(100.0F * value) : Math.round(value);
		} else {
			return Integer.parseInt(text);
		}
	}

	public MindMapNode getFirst() {
		return this.first;
	}

	public MindMapNode getSecond() {
		return this.second;
	}

	public int getWeight(Column item) {
		return this.weights[item.getIndex()];
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * Null or blank text clears the label; otherwise it is stored trimmed.
	 */
	public void setLabel(String text) {
		this.label = null;
		if (text != null) {
			text = text.trim();
			if (!text.isEmpty()) {
				this.label = text;
			}
		}

	}

	@Override
	public String toString() {
		return String.format(STRINGS[10], this.first.getShortName(), this.second.getShortName(), this.describe());
	}

	public String describe() {
		if (this.description != null) {
			return this.description;
		} else {
			// In professional mode only the default column's weight is described, as empty text at
			// 100.
			if (AppEdition.isProfessionalMode()) {
				Column defaultItem = ItemRegistry.getDefaultItem();
				int weight = this.weights[defaultItem.getIndex()];
				if (weight == 100) {
					this.description = "";
				} else {
					this.description = String.format(STRINGS[4], defaultItem.getName(), weight);
				}
			} else {
				// Every weight is compared against the first to detect a uniform value.
				boolean allEqual = true;
				int[] values = this.weights;
				int length = values.length;

				for(int index = 0; index < length; ++index) {
					int i = values[index];
					allEqual &= (i == this.weights[0]);
				}

				// Uniform 100 gives "", a uniform 40 gives "40", and mixed weights list each
				// positive column as name:value%.
				if (allEqual && this.weights[0] == 100) {
					this.description = "";
					return this.description;
				}

				if (allEqual) {
					this.description = this.weights[0] + "";
					return this.description;
				}

				StringBuilder builder = new StringBuilder();

				Iterator items = ItemRegistry.getItems().iterator();

				while(items.hasNext()) {
					Column item = (Column)items.next();
					int j = this.weights[item.getIndex()];
					if (j > 0) {
						if (builder.length() > 0) {
							builder.append(STRINGS[11]);
						}

						builder.append(item.getName()).append(':').append(j).append('%');
					}
				}

				this.description = builder.toString();
			}

			return this.description;
		}
	}

	/**
	 * Same rules as describe but uncached, with short names joined by '/', e.g. weights 50, 0, 25
	 * for A, B, C give "A:50%/C:25%".
	 */
	public String describeShort() {
		boolean allEqual = true;
		int[] values = this.weights;
		int length = values.length;

		int index;
		for(index = 0; index < length; ++index) {
			int i = values[index];
			allEqual &= (i == this.weights[0]);
		}

		if (allEqual && this.weights[0] == 100) {
			return "";
		} else if (allEqual) {
			return this.weights[0] + "";
		} else {
			StringBuilder builder = new StringBuilder();
			Iterator items = ItemRegistry.getItems().iterator();

			while(items.hasNext()) {
				Column item = (Column)items.next();
				index = this.weights[item.getIndex()];
				if (index > 0) {
					if (builder.length() > 0) {
						builder.append('/');
					}

					builder.append(item.getShortName()).append(':').append(index).append('%');
				}
			}

			return builder.toString();
		}
	}

	/**
	 * Forces the next getDistribution call to rebuild from the weights.
	 */
	void reset() {
		this.cache = null;
	}

	public Percentage getDistribution() {
		Percentage base = Percentage.FULL;
		// A root target places no limit; otherwise the target's level caps the distribution.
		if (!this.second.isRootNode()) {
			base = this.second.getFlags().getLevel();
		}

		// Reference comparison: a new level object, even an equal one, invalidates the cache.
		if (this.lastBase != base) {
			this.cache = null;
		}

		this.lastBase = base;
		if (this.cache == null) {
			int count = ItemRegistry.count();

			int[] counts = new int[count];
			Iterator items = ItemRegistry.getItems().iterator();

			while(true) {
				while(true) {
					Column item;
					// Columns already set on the second node are skipped, and in professional mode
					// so is every non-default column; skipped entries stay 0 in counts.
					do {
						do {
							if (!items.hasNext()) {
								// The collected weights become a Percentage, which is then
								// combined with the base level through andWith and cached.
								this.cache = Percentage.fromCounts(counts);
								this.cache = this.cache.andWith(base);
								return this.cache;
							}

							item = (Column)items.next();
						} while(AppEdition.isProfessionalMode() && !ItemRegistry.isDefaultItem(item));
					} while(this.second.isSet(item));

					int itemIndex = item.getIndex();
					counts[itemIndex] = this.weights[itemIndex];
				}
			}
		} else {
			return this.cache;
		}
	}
}

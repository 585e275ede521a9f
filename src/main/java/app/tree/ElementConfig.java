/*
 * Builds a configuration object from a node's attributes and later pushes its parsed values onto
 * an AttributeBinding. fromAttributes requires a name, reads each optional attribute only when its
 * presence key is found, and turns it into a typed value with that type's parse or create method.
 * It then reads five integers. Any failure ends in a warning naming the node and a null result.
 * writeTo applies the eleven values of the secondary settings bundle first, then each separately
 * set field. Attribute keys are indices into a string table filled once at class load.
 */
package app.tree;

class ElementConfig implements AttributeWriter {
	String name;
	TypeOneSettings primaryRef;
	TypeTwoSettings secondaryRef;
	Bonus headerRef;
	Penalty bodyRef;
	Aura footerRef;
	Curse styleRef;
	Rune scriptRef;
	Category5 firstHook;
	Category5 secondHook;
	Category5 thirdHook;
	Group linkRef;
	Rank2 metaRef;
	Roll extraRef;
	Magnitude bundleRef;
	/**
	 * All five integers come from getIntAttr, with -1 passed beside each key.
	 */
	int widthValue;
	int heightValue;
	int depthValue;
	int marginValue;
	int paddingValue;

	private ElementConfig() {
	}

	/**
	 * Callers must handle null: every exception in the body ends at the outer catch, which warns
	 * and returns null. An object that is returned always has a non-null name.
	 */
	static ElementConfig fromAttributes(Node node) {
		try {
			ElementConfig cfg = new ElementConfig();

			try {
				cfg.name = node.getAttr(strings[33]);
				if (cfg.name == null) {
					// A missing name aborts the whole read. The exception reaches the outer catch,
					// and the node yields null.
					throw new DetailedException(strings[19]);
				}
			} catch (Exception e) {
				// wrap returns its argument unchanged, so this rethrows the original exception to
				// the outer catch, as does every block below.
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[21])) {
					cfg.primaryRef = TypeOneSettings.create("", node.getAttr(strings[27]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[14])) {
					cfg.secondaryRef = TypeTwoSettings.create("", node.getAttr(strings[5]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[11])) {
					cfg.headerRef = Bonus.parse(node.getAttr(strings[20]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[7])) {
					cfg.bodyRef = Penalty.parse(node.getAttr(strings[25]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[28])) {
					cfg.footerRef = Aura.parse(node.getAttr(strings[29]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[26])) {
					cfg.styleRef = Curse.parse(node.getAttr(strings[13]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[8])) {
					cfg.scriptRef = Rune.parse(node.getAttr(strings[0]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[30])) {
					cfg.firstHook = Category5.parse(node.getAttr(strings[22]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[3])) {
					cfg.secondHook = Category5.parse(node.getAttr(strings[24]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[23])) {
					cfg.thirdHook = Category5.parse(node.getAttr(strings[34]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[1])) {
					cfg.linkRef = Group.parse(node.getAttr(strings[10]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[31])) {
					cfg.metaRef = Rank2.parse(node.getAttr(strings[12]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[6])) {
					cfg.extraRef = Roll.parse(node.getAttr(strings[18]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (node.hasAttr(strings[2])) {
					cfg.bundleRef = Magnitude.parse(node.getAttr(strings[32]));
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			// The integers are read after all the optional parts, so a parse failure above leaves
			// them unread and the node yields null.
			cfg.widthValue = node.getIntAttr(strings[16], -1);
			cfg.heightValue = node.getIntAttr(strings[9], -1);
			cfg.depthValue = node.getIntAttr(strings[4], -1);
			cfg.marginValue = node.getIntAttr(strings[15], -1);
			cfg.paddingValue = node.getIntAttr(strings[17], -1);
			return cfg;
		} catch (Exception e) {
			MessageDialogs.showWarning(e.getMessage(), node.toString());
			return null;
		}
	}

	@Override
	public String toString() {
		// Returns the name, which fromAttributes guarantees is non-null.
		return this.name;
	}

	@Override
	public void writeTo(AttributeBinding binding) {
		if (this.secondaryRef != null) {
			TypeTwoSettings currentSettings = this.secondaryRef;
			binding.applyBonus(currentSettings.getBonus());
			binding.applyPenalty(currentSettings.getPenalty());
			binding.applyAura(currentSettings.getAura());
			binding.applyCurse(currentSettings.getCurse());
			binding.applyRune(currentSettings.getRune());
			binding.applySocket(currentSettings.getPrimary());
			binding.applySocketAlt(currentSettings.getSecondary());
			binding.applySocketExtra(currentSettings.getTertiary());
			binding.applyStack(currentSettings.getMode());
			binding.applyEffect(currentSettings.getPhase());
			binding.applyRoll(currentSettings.getRoll());
		}

		if (this.headerRef != null) {
			binding.applyBonus(this.headerRef);
		}

		if (this.bodyRef != null) {
			binding.applyPenalty(this.bodyRef);
		}

		if (this.footerRef != null) {
			binding.applyAura(this.footerRef);
		}

		if (this.styleRef != null) {
			binding.applyCurse(this.styleRef);
		}

		if (this.scriptRef != null) {
			binding.applyRune(this.scriptRef);
		}

		if (this.firstHook != null) {
			// The hooks go through applyPrimary, applySecondary and applyTertiary, not the
			// applySocket methods used for the bundle's parts.
			binding.applyPrimary(this.firstHook);
		}

		if (this.secondHook != null) {
			binding.applySecondary(this.secondHook);
		}

		if (this.thirdHook != null) {
			binding.applyTertiary(this.thirdHook);
		}

		if (this.linkRef != null) {
			binding.applyGroup(this.linkRef);
		}

		if (this.metaRef != null) {
			binding.applyRank(this.metaRef);
		}

		if (this.extraRef != null) {
			binding.applyRoll(this.extraRef);
		}
	}

	private static Exception wrap(Exception cause) {
		return cause;
	}

	// String pool storage
	private static final String[] strings;

	// Decodes the string pool from two length-prefixed encoded blocks
	static {
		// There are 35 slots, filled in order from two encoded blocks. Keys elsewhere refer to
		// them by index.
		String[] tempStrings = new String[35];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = 6;
		int position = -1;
		int key = 117;
		boolean secondPart = false;

		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 25;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 106;
				}
				// Each character is XORed with key XOR a mask chosen by n % 7. For n = 0 in the
				// first block, that is 117 ^ 25 = 108.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);

			tempStrings[index++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				// The character after a segment holds the length of the next segment.
				segmentLength = data.charAt(position);
				continue;
			}
			// After the first block, the loop restarts on the second block with key 4 and first
			// length 2. Reaching the end of the second block stops it.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = 2;
			position = -1;
			key = 4;
			secondPart = true;
		}

		strings = tempStrings;
	}
}

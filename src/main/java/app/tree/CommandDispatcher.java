package app.tree;

import java.util.Map;

public class CommandDispatcher {
	private static final String[] stringTable;
	public static void dispatch(ConfigSource src) {
		 
		final ElementNode album = src.getAlbum();
		String dataset = ConfigHelper.getFirstValue(album, stringTable[22]);
		if ((dataset == null)) {
			dataset = album.getNodeName();
		}
		if ((dataset == null || dataset.isEmpty())) {
			dataset = src.getFallbackName();
		}
		
		final String command = album.getName().toLowerCase();
		final MindMapNode target = src.findCategory(ConfigHelper.getFirstValue(album, new String[] { stringTable[20], stringTable[10], stringTable[18] }));
		if ((target != null)) {
			dispatchCommand(src, dataset, command, target);
		}
	}
	private static void dispatchCommand(ConfigSource src, String dataset, String command, MindMapNode target) {
		 
		if (target == null) {
			src.emit(stringTable[8]);
			return;
		}
		if (command.equals(stringTable[24])) {
			src.emit(target.getLabel());
			return;
		}
		if (command.equals(stringTable[1])) {
			src.emit(target.getText());
			return;
		}
		if (command.equals(stringTable[4])) {
			src.emit(target.getRootContainer().getName());
			return;
		}
		if (command.equals(stringTable[17])) {
			src.emit(target.getParent().getLabel());
			return;
		}
		if (command.equals(stringTable[13])) {
			src.emit(ValueFormatter.describe(dataset, target));
			return;
		}
		if (command.equals(stringTable[15])) {
			writeInfo(src, target);
			return;
		}
		if (command.equals(stringTable[6])) {
			writeEntries(src, target);
			return;
		}
		if (command.equals(stringTable[5])) {
			writeLayerNames(src, target);
			return;
		}
		if (command.equals(stringTable[0])) {
			src.emit(target.getSource().toString());
			return;
		}
		if (command.equals(stringTable[3])) {
			writeTypeNames(src, target);
			return;
		}
		if (command.equals(stringTable[16])) {
			writeDescriptions(src, target);
			return;
		}
		if (command.equals(stringTable[23])) {
			writeNotes(src, target);
			return;
		}
		if (command.equals(stringTable[11])) {
			if (Features.isProfessionalMode()) {
				return;
			}
			src.emit(target.getStyleName());
			return;
		}
		if (command.equals(stringTable[19])) {
			writeAllEntries(src, target);
			return;
		}
		if (command.equals(stringTable[21])) {
			final NodeTree catalog = DiagramRegistry.getDefaultCatalog();
			new ReportWriter12(src, catalog).setTarget(target);
			return;
		}
		if ((command.equals(stringTable[9])) || (command.equals(stringTable[12]))) {
			new TargetHandler(src).handle(target);
			return;
		}
		final String msg = Strings.format(stringTable[27], 
				src.getAlbum().toString());
		Log.logAndRefreshMenu(LogLevel.ERROR, msg);

	}
	static void writeInfo(ConfigSource src, MindMapNode target) {
		 
		if (target.getNote() != null) {
			src.emit(target.getNote());

		}
		if (Features.isProfessionalMode()) {
			return;
		}
		if (!(ContentProfile.isEnabled(stringTable[2]))) {
			return;
		}
		final Map map = target.getAttributes().getMap(stringTable[14]);
		MapWriter.write(src, stringTable[14], map);

	}
	private static void writeEntries(ConfigSource src, MindMapNode target) {
		 
		final ReportSink sink = src.getSink();
		if ((sink == null)) {
			return;
		}
		final Attributes markers = target.getMarkerSet();
		if ((markers == null) || markers.size() <= 0) {
			return;
		}
		sink.beginBlock();
		for (final KeyValue entry : markers.getEntries()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			if ((value != null) && !value.isEmpty()) {
				sink.writeIndexed(1, String.format(stringTable[26], key,
						value));

			}
		}
		sink.endBlock();

	}
	private static void writeLayerNames(ConfigSource src, MindMapNode target) {
		 
		if ((!Features.isPaidMode())) {
			return;
		}
		final ReportSink sink = src.getSink();
		if (sink == null) {
			return;
		}
		final ItemSelection2 bindings = target.getLinkSetHolder();
		if (bindings == null || bindings.isEmpty()) {
			return;
		}
		sink.beginBlock();
		final DocumentViewer context = src.getContext();
		for (final LabeledItem edge : context.getLogger().getItems()) {
			if (bindings.contains(edge)) {
				sink.writeIndexed(1, edge.getKey());

			}
		}
		sink.endBlock();

	}
	private static void writeTypeNames(ConfigSource src, MindMapNode target) {
		 
		final ReportSink sink = src.getSink();
		if (sink == null) {
			return;
		}
		final Project flags = target.getFlags();
		sink.beginBlock();
		for (final NameNode prop : Registry.getPrimaryProvider().getSecondaryProvider()) {
			if (flags.contains(prop)) {
				sink.writeIndexed(2, prop.toString());

			}
		}
		sink.endBlock();

	}
	private static void writeDescriptions(ConfigSource src, MindMapNode target) {
		 
		final OutputWriter out = new OutputWriter(src);
		final DocumentViewer context = src.getContext();
		if (context.getStatus().isDebug()) {
			return;
		}
		final Map partners = target.getIncomingLinks();
		final int size = partners.size();
		if (size <= 0) {
			return;
		}
		out.flush();
		final OutlineTree registry = context.getRegistry();
		for (final MindMapNode partner : registry.getAllCategories()) {
			if (!partner.isFolded()) {
				final Callback callback = (Callback) partners.get(partner);
				if (!(callback == null)) {
					final String prefix = callback.describe();
					if ((prefix.isEmpty())) {
						out.writeIndented(2, partner.toString());

					} else {
						out.writeIndented(2, String.format(
								stringTable[25], partner, prefix));

					}
				}
			}
		}
		out.close();

	}
	private static void writeNotes(ConfigSource src, MindMapNode target) {
		 
		final OutputWriter out = new OutputWriter(src);
		final DocumentViewer context = src.getContext();
		if (context.getStatus().isDebug()) {
			return;
		}
		final Map linksMap = target.getOutgoingLinks();
		final int size = linksMap.size();
		if (size <= 0) {
			return;
		}
		out.flush();
		final OutlineTree registry = context.getRegistry();
		for (final MindMapNode dst : registry.getAllCategories()) {
			if (!dst.isFolded()) {
				final Callback callback = (Callback) linksMap.get(dst);
				if (!(callback == null)) {
					final String text = callback.describe();
					if ((text.isEmpty())) {
						out.writeIndented(2, dst.toString());

					} else {
						out.writeIndented(2, String.format(stringTable[7], dst,
								text));

					}
				}
			}
		}
		out.close();

	}
	private static void writeAllEntries(ConfigSource src, MindMapNode target) {
		 
		final ReportSink sink = src.getSink();
		if (sink == null) {
			return;
		}
		sink.beginBlock();
		for (final Resource feature : src.collectResources(src.getResources())) {
			if (target.hasTrack(feature)) {
				sink.writeIndexed(1, feature.toString());

			}
		}
		sink.endBlock();

	}
	static {
		// Decodes the XOR-encoded string table, block by block.
		final String[] output = new String[28];
		int count = 0;
		String input = "";
		int length = "".length();
		char blockSize = '\f';
		int pos = -1;
		decode: while (true) {
			int key = 116;
			pos++;
			String block = input.substring(pos, pos + blockSize);
			int stage = -1;
			while (true) {
				final char[] chars = block.toCharArray();
				final int n = chars.length;
				int j = 0;
				do {
					final int salt;
					switch (j % 7) {
					case 0:
						salt = 111;
						break;
					case 1:
						salt = 121;
						break;
					case 2:
						salt = 18;
						break;
					case 3:
						salt = 8;
						break;
					case 4:
						salt = 23;
						break;
					case 5:
						salt = 7;
						break;
					default:
						salt = 35;
						break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ salt));
					j++;
				} while (j < n);
				final String decoded = new String(chars).intern();
				switch (stage) {
				case 0:
					output[count++] = decoded;
					if ((pos += blockSize) < length) {
						blockSize = input.charAt(pos);
						break;
					}
					break decode;
				default:
					output[count++] = decoded;
					if ((pos += blockSize) < length) {
						blockSize = input.charAt(pos);
						continue decode;
					}
					input = "";
					length = "".length();
					blockSize = '\u0006';
					pos = -1;
					break;
				}
				key = 87;
				pos++;
				block = input.substring(pos, pos + blockSize);
				stage = 0;
			}
		}
		stringTable = output;

	}
}

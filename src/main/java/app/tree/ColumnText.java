package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Texts of the columns and sections that the exports and queries write. */
class ColumnText {

	/** The heading of a section: its name. */
	static String headerOf(Section section) {
		return section.getName();
	}

	/** The line under a section's heading: its value. */
	static String footerOf(Section section) {
		return section.getValue();
	}

	// ── the query handlers' requests and answers ──────────────────────────────

	/** Request keys: the category a query is about, the sections, and the filters of the cards. */
	static final String CATEGORY = "category";
	static final String SECTIONS = "sections";
	static final String RANKS = "ranks";
	/**
	 * KINDS reads the list under "categories"; CATEGORY names a single category.
	 */
	static final String KINDS = "categories";
	static final String COLUMNS = "columns";
	static final String ASSETS = "assets";
	static final String ATTRIBUTES = "attributes";
	/** Answer keys: the status code of a failed request and its message. */
	static final String STATUS = "status";
	static final String MESSAGE = "message";

	/** Answers with the status code, in the answer and in the answer's properties. */
	static void sendError(Map<String, String> params, ConfigNode response, int status) {
		// The status goes into the properties as text and into the answer as a number.
		params.put(STATUS, String.valueOf(status));
		response.put(STATUS, status);
	}

	/** True, after answering "not found", when there is no document to query. */
	static boolean isHandled(DocumentViewer context, Map<String, String> params, ConfigNode response) {
		// Only a missing document is answered; a present one lets the request go on.
		if (context != null)
			return false;
		sendError(params, response, ResultCodes.statusNotFound);
		return true;
	}

	/** True, after answering "bad request", when the document may not be changed. */
	static boolean isLocked(Map<String, String> params, ConfigNode response, DocumentViewer context) {
		if (DocumentViewer.isWritable(context))
			return false;
		// The message names the document when there is one, and null otherwise.
		response.putMessage(MESSAGE, "read-only", context == null ? null : context.getName());
		sendError(params, response, ResultCodes.statusBadRequest);
		return true;
	}

	/** True, after answering "bad request", when a value the request needs is missing or empty. */
	static boolean isMissing(Map<String, String> params, ConfigNode response, Object value, String name) {
		// Only null, an empty collection or an empty string counts as missing. A string of spaces,
		// or any other non-null value, passes.
		boolean missing = value == null || (value instanceof Collection && ((Collection<?>) value).isEmpty())
				|| (value instanceof String && ((String) value).isEmpty());
		if (!missing)
			return false;
		response.putMessage(MESSAGE, "missing", name);
		sendError(params, response, ResultCodes.statusBadRequest);
		return true;
	}

	/** Answers "not implemented" for an operation the handler does not know. */
	static void reportUnknown(Map<String, String> params, ConfigNode response, String operation) {
		response.putMessage(MESSAGE, "unknown operation", operation);
		sendError(params, response, ResultCodes.statusNotImplemented);
	}

	static boolean rejectsCommand(DocumentViewer context, Map<String, String> params, ConfigNode response) {
		return isHandled(context, params, response);
	}

	static boolean rejectsSession(Map<String, String> params, ConfigNode response, DocumentViewer context) {
		return isLocked(params, response, context);
	}

	static boolean isMissingValue(Map<String, String> params, ConfigNode response, String value, String name) {
		return isMissing(params, response, value, name);
	}

	static void reportUnknownCommand(Map<String, String> params, ConfigNode response, String operation) {
		reportUnknown(params, response, operation);
	}

	static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** The outline nodes the request lists; none when it lists none. */
	static List<MindMapNode> selectedNodes(DocumentViewer context, ConfigNode request) {
		List<MindMapNode> nodes = readSelection(context, request);
		// An absent key and a list with no known labels both come back as a new empty list, so
		// callers cannot tell them apart here.
		return nodes == null ? new ArrayList<>() : nodes;
	}

	static Section findSection(DocumentViewer context, ConfigNode request, String key, Section fallback) {
		return resolveSection(context, request, key, fallback);
	}

	static boolean isEmpty(List<String> list) {
		return list == null || list.isEmpty();
	}

	/** The category the request names, or null. */
	static TreeNode5 resolveLens(DocumentViewer context, ConfigNode request) {
		String name = request.getText(CATEGORY);
		// Without the key the answer is null, and the plugins are not asked.
		return name == null ? null : context.getPlugins().getNode(name);
	}

	/** The section named under the key, the fallback when the key is absent, or null for an unknown name. */
	static Section resolveSection(DocumentViewer context, ConfigNode request, String key, Section fallback) {
		// An absent key yields the fallback, but a present, unknown name yields null, not the
		// fallback.
		if (!request.has(key))
			return fallback;
		return Lookup.findSection(context, request.getText(key));
	}

	/** The known sections the request lists. */
	static List<Section> readSections(DocumentViewer context, ConfigNode request) {
		List<Section> out = new ArrayList<>();
		// Unknown names are dropped; the order follows the request's list.
		for (String name : request.getList(SECTIONS)) {
			Section s = Lookup.findSection(context, name);
			if (s != null)
				out.add(s);
		}
		return out;
	}

	/** The outline nodes the request keeps the cards to; null to keep every card. */
	static List<MindMapNode> readSelection(DocumentViewer context, ConfigNode request) {
		// A present key whose labels are all unknown gives an empty list, which differs from null.
		if (!request.has(RANKS))
			return null;
		List<MindMapNode> out = new ArrayList<>();
		for (String label : request.getList(RANKS)) {
			MindMapNode n = context.getRegistry().findItem(label);
			if (n != null)
				out.add(n);
		}
		return out;
	}

	/** The categories the request keeps the cards to; null to keep every card. */
	static List<TreeNode5> readScope(DocumentViewer context, ConfigNode request) {
		if (!request.has(KINDS))
			return null;
		List<TreeNode5> out = new ArrayList<>();
		for (String name : request.getList(KINDS)) {
			TreeNode5 n = context.getPlugins().getNode(name);
			if (n != null)
				out.add(n);
		}
		return out;
	}

	/** The columns the request keeps the cards to; null to keep every card. */
	static List<Column> readOptions(DocumentViewer context, ConfigNode request) {
		if (!request.has(COLUMNS))
			return null;
		List<String> names = request.getList(COLUMNS);
		List<Column> out = new ArrayList<>();
		// The order follows the document's columns, not the request. A name listed twice still
		// adds its column once.
		for (Column c : context.getColumns()) {
			if (names.contains(c.getName()))
				out.add(c);
		}
		return out;
	}

	/** The assets the request keeps the cards to; null to keep every card. */
	static List<AssetNode> readLimits(ConfigNode request) {
		if (!request.has(ASSETS))
			return null;
		List<AssetNode> out = new ArrayList<>();
		for (String key : request.getList(ASSETS)) {
			AssetNode a = AssetRegistry.find(key);
			if (a != null)
				out.add(a);
		}
		return out;
	}

	/** The document's card whose outline node, asset and column match what the entry names; null when none does. */
	static Card parseCard(DocumentViewer context, ConfigNode entry) {
		String rank = entry.getText(RANKS);
		String asset = entry.getText(ASSETS);
		String column = entry.getText(COLUMNS);
		// An absent key matches any card, so a request with none of the keys gets the first
		// posting. A card lacking the part a key names never matches.
		for (Card card : context.getDispatcher().getAllPostings()) {
			if (rank != null && (card.getRank() == null || !rank.equals(card.getRank().getLabel())))
				continue;
			if (asset != null && (card.getSuit() == null || !asset.equals(card.getSuit().getKey())))
				continue;
			if (column != null && (card.getCategory() == null || !column.equals(card.getCategory().getName())))
				continue;
			return card;
		}
		return null;
	}

	static String formatAnswer(Answer answer) {
		return answer == null ? "" : answer.name();
	}

	static String formatItem(Item item) {
		return item == null ? "" : item.getFullName();
	}

	static String formatSection(Section section) {
		return Section.isAbsent(section) ? "" : section.getName();
	}

	static String formatKind(int kind) {
		return String.valueOf(kind);
	}

	static String formatSource(Node source) {
		return source == null ? "" : source.getName();
	}

	static String formatCellState(CellState state) {
		return state == null ? "" : state.name();
	}

	/** Puts the labels of the selection's items under the attributes key. */
	static void putAttributes(ConfigNode obj, ItemSelection2 selection) {
		ConfigNode list = ConfigNode.createArray();
		if (selection != null) {
			// String.valueOf writes "null" for a null item. A null selection still puts an empty
			// list under the key.
			for (LabeledItem item : selection)
				list.add(String.valueOf(item));
		}
		obj.put(ATTRIBUTES, list);
	}

	// ── the node command handler's checks and answers ──────────────────────────────

	/** Answer key of a node's tags. */
	static final String TAGS = "tags";

	static boolean checkAvailable(DocumentViewer context, Map<String, String> params, ConfigNode response) {
		return isHandled(context, params, response);
	}

	/**
	 * The three checkAvailable overloads differ in what they check, told apart only by argument
	 * order and type. Document first is isHandled, document last is isLocked, and two strings is
	 * isMissing.
	 */
	static boolean checkAvailable(Map<String, String> params, ConfigNode response, DocumentViewer context) {
		return isLocked(params, response, context);
	}

	static boolean checkAvailable(Map<String, String> params, ConfigNode response, String value, String name) {
		return isMissing(params, response, value, name);
	}

	/** Answers "bad request" for a command or a name the request gives that the document doesn't know. */
	static void reportError(Map<String, String> params, ConfigNode response, String name) {
		response.putMessage(MESSAGE, "unknown", name);
		sendError(params, response, ResultCodes.statusBadRequest);
	}

	/** Answers with the status code for what the request names. */
	static void reportError(Map<String, String> params, ConfigNode response, int status, String name) {
		// The caller picks the status; the message is tagged "refused".
		response.putMessage(MESSAGE, "refused", name);
		sendError(params, response, status);
	}

	/** Puts the keys of the selection's items under the tags key. */
	static void copyTags(ConfigNode obj, ItemSelection2 selection) {
		ConfigNode list = ConfigNode.createArray();
		if (selection != null) {
			// A null selection still puts an empty list under the key.
			for (LabeledItem item : selection)
				list.add(item.getKey());
		}
		obj.put(TAGS, list);
	}

	// ── the row and table exports' checks and answers ──────────────────────────────

	static boolean checkViewer(DocumentViewer context, Map<String, String> params, ConfigNode response) {
		return isHandled(context, params, response);
	}

	static List<Section> getSections(DocumentViewer context, ConfigNode request) {
		return readSections(context, request);
	}

	static Section getSection(DocumentViewer context, ConfigNode request, String key, Section fallback) {
		return resolveSection(context, request, key, fallback);
	}

	/** Answers "bad request" for a parameter the request lacks or gives wrong: its name, and the value when there is one. */
	static void reportParamError(Map<String, String> params, ConfigNode response, String value, String name) {
		// Name "limit" with value "x" gives "limit=x"; a null or empty value gives "limit" alone.
		response.putMessage(MESSAGE, "bad parameter", isNullOrEmpty(value) ? name : name + "=" + value);
		sendError(params, response, ResultCodes.statusBadRequest);
	}

	// ── the table and report exports of the export handler ──────────────────────────────

	static boolean isRequestRejected(DocumentViewer context, Map<String, String> params, ConfigNode response) {
		return isHandled(context, params, response);
	}

	static boolean runQuick(DocumentViewer context, Map<String, String> params, ConfigNode response) {
		return isHandled(context, params, response);
	}

	static void sendUnknown(Map<String, String> params, ConfigNode response, String operation) {
		reportUnknown(params, response, operation);
	}

	/** Answers "bad request" with the message: the name the request got wrong, and its value when there is one. */
	static void sendError(Map<String, String> params, ConfigNode response, String value, String name) {
		// Unlike the three-argument sendError, this one always answers "bad request" through
		// reportParamError.
		reportParamError(params, response, value, name);
	}

	static void emit(Map<String, String> params, ConfigNode response, String value, String name) {
		reportParamError(params, response, value, name);
	}

	/** Answers "bad request" with the text: a step the report doesn't know, or the failure it was asked to report. */
	static void emit(Map<String, String> params, ConfigNode response, String text) {
		response.putMessage(MESSAGE, "failed", text);
		sendError(params, response, ResultCodes.statusBadRequest);
	}

	/** True, after answering "not found", when the request names no known topic. */
	static boolean tryRespond(Map<String, String> params, ConfigNode response, Topic topic) {
		// A known topic lets the request go on; only a null one is answered.
		if (topic != null)
			return false;
		sendError(params, response, ResultCodes.statusNotFound);
		return true;
	}

	static TreeNode5 resolveNode(DocumentViewer context, ConfigNode request) {
		return resolveLens(context, request);
	}

	static List<Section> selectedGroups(DocumentViewer context, ConfigNode request) {
		return readSections(context, request);
	}

	static List<Section> rows(DocumentViewer context, ConfigNode request) {
		return readSections(context, request);
	}

	static Section resolveGroup(DocumentViewer context, ConfigNode request, String key, Section fallback) {
		return resolveSection(context, request, key, fallback);
	}

	/** The categories the request keeps the report to; null for all. */
	static List<TreeNode5> selectedItems(DocumentViewer context, ConfigNode request) {
		return readScope(context, request);
	}

	static boolean isBlank(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	/** Request keys of the range the card totals are kept to, and of the one the scores are kept to. */
	static final String MINIMUM = "minimum";
	static final String MAXIMUM = "maximum";
	static final String MINIMUM_SCORE = "minimumScore";
	static final String MAXIMUM_SCORE = "maximumScore";

	/** The range the request keeps the card totals to; null when it gives neither end. */
	static Range resolveRange(DocumentViewer context, ConfigNode request) {
		return readRange(request, MINIMUM, MAXIMUM);
	}

	/** The range the request keeps the card scores to; null when it gives neither end. */
	static Range resolveExcludeRange(DocumentViewer context, ConfigNode request) {
		return readRange(request, MINIMUM_SCORE, MAXIMUM_SCORE);
	}

	private static Range readRange(ConfigNode request, String lowKey, String highKey) {
		// Null only when both keys are absent; one key alone still gives a range.
		if (!request.has(lowKey) && !request.has(highKey))
			return null;
		// A missing end becomes an infinity, so minimum 5 alone gives 5 up to positive infinity.
		return new Range(request.getDouble(lowKey, Double.NEGATIVE_INFINITY),
				request.getDouble(highKey, Double.POSITIVE_INFINITY));
	}

	static String labelOf(Item item) {
		return item.getLabel();
	}

	static String labelOf(TreeNode4 node) {
		return node.getTitle();
	}

	/** The names of an answer's values: its own name, as the answers are written. */
	static List<String> answerValues(Answer answer) {
		List<String> values = new ArrayList<>();
		// Holds at most one name, and none for a null answer.
		if (answer != null)
			values.add(answer.name());
		return values;
	}

	/** The code of a cell's state in an exported table: its place among the states. */
	static int stateCode(CellState state) {
		// Uses the ordinal, so reordering CellState's constants changes the exported codes; null
		// gives -1.
		return state == null ? -1 : state.ordinal();
	}
}

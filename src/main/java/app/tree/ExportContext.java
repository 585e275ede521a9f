package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of an export while it walks its template: the project, the
 * writer the output goes to, the template element being done, the values
 * given to the export, the named lists chosen for it and the text written
 * for the current element. A context made for a child element sees the
 * values, lists and writer of its parent.
 */
public class ExportContext {

	/* Shared by the parts of the program that run exports; set once. */
	private static final Strings[] localizers = new Strings[0];

	private final ExportContext parent;
	private final DocumentViewer viewer;
	private final ChainWriter writer;
	private final ElementNode element;
	private final Map<String, String> values = new HashMap<>();
	private final Map<String, List<?>> lists = new HashMap<>();
	private final StringBuilder output = new StringBuilder();
	private String key;
	private String label;
	private MindMapNode category;

	/** The context of a whole export: its project, writer and given values. */
	public ExportContext(DocumentViewer viewer, ChainWriter writer, Map<String, String> variables) {
		this.parent = null;
		this.viewer = viewer;
		this.writer = writer;
		this.element = null;
		if (variables != null) {
			values.putAll(variables);
		}
	}

	/** The context of one element of the template, inside another context. */
	public ExportContext(ExportContext parent, ElementNode element) {
		this.parent = parent;
		this.viewer = parent.viewer;
		this.writer = parent.writer;
		this.element = element;
	}

	public static Strings[] getLocalizers() {
		return localizers;
	}

	public static Strings[] loadStrings() {
		return localizers;
	}

	public static Strings[] getStrings() {
		return localizers;
	}

	public static Strings[] getStringArray() {
		return localizers;
	}

	public static Strings[] getFlags() {
		return localizers;
	}

	public static Strings[] flags() {
		return localizers;
	}

	public static Strings[] controlFlags() {
		return localizers;
	}

	// ── project and writer ──────────────────────────────

	public DocumentViewer getViewer() {
		return viewer;
	}

	public DocumentViewer getAppContext() {
		return viewer;
	}

	public DocumentViewer getAnalysis() {
		return viewer;
	}

	public DocumentViewer getContext() {
		return viewer;
	}

	public ChainWriter getWriter() {
		return writer;
	}

	public ChainWriter getSink() {
		return writer;
	}

	public CsvWriter getCsvWriter() {
		return writer instanceof CsvWriter ? (CsvWriter) writer : null;
	}

	public HtmlTableWriter getHtmlWriter() {
		return writer instanceof HtmlTableWriter ? (HtmlTableWriter) writer : null;
	}

	// ── template element ──────────────────────────────

	public ElementNode getElement() {
		return element;
	}

	public ElementNode getAlbum() {
		return element;
	}

	public ElementNode getConfigElement() {
		return element;
	}

	public ElementNode getConfig() {
		return element;
	}

	public ElementNode getSettings() {
		return element;
	}

	/** The element of the outermost context below the whole export. */
	public ElementNode getRootElement() {
		ExportContext c = this;
		while (c.parent != null && c.parent.element != null) {
			c = c.parent;
		}
		return c.element;
	}

	/** An attribute of the nearest element that has it. */
	private String attribute(String name) {
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.element != null && c.element.hasAttr(name)) {
				return c.element.getAttr(name);
			}
		}
		return null;
	}

	public String getDefaultName() {
		return attribute("name");
	}

	public String getDefaultTitle() {
		return attribute("title");
	}

	public String getClassFormat() {
		return attribute("classFormat");
	}

	public String getMemberFormat() {
		return attribute("memberFormat");
	}

	public String getMethodFormat() {
		return attribute("methodFormat");
	}

	public String getParamFormat() {
		return attribute("paramFormat");
	}

	// ── values ──────────────────────────────

	/** A value given to the export or set on the way, else an attribute of the template. */
	public String getValue(String name) {
		for (ExportContext c = this; c != null; c = c.parent) {
			String v = c.values.get(name);
			if (v != null) {
				return v;
			}
		}
		return attribute(name);
	}

	/** The text written for the current element. */
	public String getOutput() {
		return output.toString();
	}

	public void setOutput(String text) {
		output.setLength(0);
		output.append(text);
	}

	public void setText(String text) {
		setOutput(text);
	}

	public void append(String text) {
		output.append(text);
	}

	public void putValue(String text) {
		append(text);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The key and category the current element is about. */
	public void setKeyAndCategory(String key, MindMapNode category) {
		this.key = key;
		this.category = category;
	}

	/** The key set here or in an outer context. */
	public String currentKey() {
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.key != null) {
				return c.key;
			}
		}
		return label;
	}

	public String getCurrentKey() {
		return currentKey();
	}

	/** The key of the outermost context that has one. */
	public String getRootKey() {
		String k = null;
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.key != null) {
				k = c.key;
			}
		}
		return k;
	}

	public MindMapNode getCategory() {
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.category != null) {
				return c.category;
			}
		}
		return null;
	}

	// ── topics ──────────────────────────────

	public Topic findTopic(String name) {
		return name == null ? null : Topic.findByName(name);
	}

	/** The topic the template names in its attribute "topic". */
	public Topic getTopic() {
		return findTopic(attribute("topic"));
	}

	public Topic getCurrentTopic() {
		return getTopic();
	}

	/** The topic of a name, else the template's. */
	public Topic getTopic(String name) {
		Topic t = findTopic(name);
		return t != null ? t : getTopic();
	}

	public Topic loadTopic(String name) {
		return getTopic(name);
	}

	/** The node of a topic stored under a key. */
	public TreeNode4 findNode(Topic topic, String key) {
		return topic == null ? null : topic.getItem(key);
	}

	// ── named lists ──────────────────────────────

	private List<?> list(String kind, String name) {
		for (ExportContext c = this; c != null; c = c.parent) {
			List<?> l = c.lists.get(kind + ":" + name);
			if (l != null) {
				return l;
			}
		}
		return new ArrayList<>();
	}

	public void setSections(String name, List<?> list) {
		lists.put("section:" + name, list);
	}

	public void setTargets(String name, List<?> list) {
		lists.put("target:" + name, list);
	}

	public void setSeriesItems(String name, List<?> list) {
		lists.put("series:" + name, list);
	}

	public void putSection(String name, List<SeriesItem> list) {
		setSeriesItems(name, list);
	}

	public List<?> getSectionGroup(String name) {
		return list("section", name);
	}

	public List<?> getTargetGroup(String name) {
		return list("target", name);
	}

	public List<?> getSeriesItemGroup(String name) {
		return list("series", name);
	}
}

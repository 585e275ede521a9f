package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a read XML document: its attributes, text and child elements
 * (the counterpart of what {@link CompactXmlWriter} writes).
 */
public class XmlElement {

	private final Element element;

	public XmlElement(Element element) {
		this.element = element;
	}

	public boolean hasAttribute(String name) {
		return element.hasAttribute(name);
	}

	/** The attribute's value, or null where the element has none. */
	public String getAttributeValue(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getAttribute(String name, String defaultValue) {
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}

	public int getIntAttribute(String name, int defaultValue) {
		String value = getAttributeValue(name);
		if (value == null)
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		String value = getAttributeValue(name);
		if (value == null)
			return defaultValue;
		value = value.trim();
		if (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes"))
			return true;
		if (value.equalsIgnoreCase("false") || value.equals("0") || value.equalsIgnoreCase("no"))
			return false;
		return defaultValue;
	}

	/** Whether the attribute is present and true. */
	public boolean isSet(String name) {
		return getBooleanAttribute(name, false);
	}

	/** The element's own text, without that of its child elements. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		return text.toString().trim();
	}

	/** The child elements named like one of the names, in document order. */
	public List<XmlElement> findChildren(String[] names) {
		List<String> wanted = Arrays.asList(names);
		List<XmlElement> result = new ArrayList<XmlElement>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && wanted.contains(n.getNodeName()))
				result.add(new XmlElement((Element) n));
		}
		return result;
	}

	public List<XmlElement> getChildren(String name) {
		return findChildren(new String[] { name });
	}

	/** The first child element named like one of the names, or null. */
	public XmlElement findChild(String[] names) {
		List<XmlElement> found = findChildren(names);
		return found.isEmpty() ? null : found.get(0);
	}

	public XmlElement getChild(String name) {
		return findChild(new String[] { name });
	}
}

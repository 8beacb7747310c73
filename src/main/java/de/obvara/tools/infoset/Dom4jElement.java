package de.obvara.tools.infoset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * An {@link IElement} on a dom4j element. Templates and values of attributes are the same text.
 */
public class Dom4jElement extends AbstractElement {

	/**
	 * The dom4j form of the element: its own for a dom4j based one, else a copy.
	 */
	public static Element toDom4j(IElement element) {
		// A dom4j-backed element is returned as is, not copied, so changes made to the result show
		// up in the source.
		if (element instanceof Dom4jElement) {
			return ((Dom4jElement) element).getElement();
		}
		Element result = DocumentHelper.createElement(element.getName());
		// Attributes whose value is null are skipped, and a null text is not set, so the copy's
		// text stays empty.
		for (Iterator<String> it = element.attributeNames(); it.hasNext();) {
			String name = it.next();
			String value = element.attributeValue(name, null);
			if (value != null) {
				result.addAttribute(name, value);
			}
		}
		if (element.getText() != null) {
			result.setText(element.getText());
		}
		for (Iterator<IElement> it = element.elementIterator(); it.hasNext();) {
			// Children are converted the same way, in order, and attached to the copy.
			result.add(toDom4j(it.next()));
		}
		return result;
	}

	private final Element element;

	public Dom4jElement(Element element) {
		this.element = element;
	}

	@Override
	public String asXML() {
		return element.asXML();
	}

	@Override
	public IAttribute attribute(String name) {
		// Returns null for a missing attribute; otherwise returns a view that reads the element
		// each time it is asked.
		if (element.attribute(name) == null) {
			return null;
		}
		return new IAttribute() {
			// Tracks the current name, so reads after a rename still find the attribute.
			private String tmpName = name;

			@Override
			public Object getData() {
				return getValue();
			}

			@Override
			public String getName() {
				return tmpName;
			}

			@Override
			public String getTemplate() {
				return getValue();
			}

			@Override
			public String getValue() {
				return element.attributeValue(tmpName);
			}

			@Override
			public void setName(String newName) {
				// Renaming removes the old attribute and adds one with the same value under the
				// new name; an existing attribute of that name gets its value overwritten.
				Attribute attribute = element.attribute(tmpName);
				element.remove(attribute);
				element.addAttribute(newName, attribute.getValue());
				tmpName = newName;
			}
		};
	}

	@Override
	public Object attributeData(String name, Object defaultValue) {
		String value = element.attributeValue(name);
		// Data is the raw text, not a typed value; the default is used only when the attribute is
		// missing.
		return value == null ? defaultValue : value;
	}

	@Override
	public Iterator<String> attributeNames() {
		return element.attributes().stream().map(Attribute::getName).iterator();
	}

	@Override
	public String attributeTemplate(String name) {
		return element.attributeValue(name);
	}

	@Override
	public String attributeValue(String name, String defaultValue) {
		return element.attributeValue(name, defaultValue);
	}

	@Override
	public IElement element(String name) {
		Element child = element.element(name);
		return child == null ? null : new Dom4jElement(child);
	}

	@Override
	public Iterator<IElement> elementIterator() {
		// Each call wraps the current children in new objects, so two calls give distinct wrappers
		// for the same child.
		return wrap(element.elements());
	}

	@Override
	public Iterator<IElement> elementIterator(String name) {
		return wrap(element.elements(name));
	}

	@Override
	public void elementRemove(IElement child) {
		element.remove(toDom4j(child));
	}

	@Override
	public void elementsClear() {
		// Iterates a copy of the child list, so removals cannot disturb the iteration.
		for (Element child : new ArrayList<>(element.elements())) {
			element.remove(child);
		}
	}

	@Override
	public String elementText(String path) {
		Element current = element;
		// Each step takes the first child of that name, and after a miss the remaining steps are
		// skipped. On <x><a><b>t</b></a></x>, "a/b" gives "t" and "a/c" gives null.
		for (String name : path.split("/")) {
			current = current == null ? null : current.element(name);
		}
		return current == null ? null : current.getText();
	}

	public Element getElement() {
		return element;
	}

	@Override
	public String getName() {
		return element.getName();
	}

	@Override
	public String getPath() {
		return element.getPath();
	}

	@Override
	public String getText() {
		return element.getText();
	}

	@Override
	public boolean hasAttribute(String name) {
		return element.attribute(name) != null;
	}

	@Override
	public boolean hasAttributes() {
		return element.attributeCount() > 0;
	}

	@Override
	public boolean hasElements() {
		return !element.elements().isEmpty();
	}

	@Override
	public boolean hasElements(String name) {
		// True when at least one child of that name exists.
		return element.element(name) != null;
	}

	@Override
	public IElement newElement(String name) {
		// The new child is appended to this element before it is wrapped, so it is part of the
		// tree at once.
		return new Dom4jElement(element.addElement(name));
	}

	@Override
	public void setAttributeTemplate(String name, String value) {
		// Templates and values are stored the same way: an existing attribute's text is replaced,
		// and in dom4j a null value removes the attribute.
		element.addAttribute(name, value);
	}

	@Override
	public void setAttributeValue(String name, String value) {
		element.addAttribute(name, value);
	}

	@Override
	public void setName(String name) {
		element.setName(name);
	}

	@Override
	public void setText(String text) {
		element.setText(text);
	}

	private Iterator<IElement> wrap(List<Element> elements) {
		// The cast gives the stream the IElement type that the iterator must have.
		return elements.stream().map(e -> (IElement) new Dom4jElement(e)).iterator();
	}
}

/*
 * Exposes Spring environment properties as a read-only element tree, treating each dot in a
 * property name as a step into a nested element and the last segment as an attribute. On first
 * access the root adapter, which has no parent, loads typed values from every enumerable property
 * source into a map that its descendants share. Each adapter derives its own attribute and element
 * names from its parent's subset of names. Child adapters are created afresh on every lookup
 * rather than cached, and the element's mutating methods throw UnsupportedOperationException.
 */
package de.obvara.spring.tools;

import de.obvara.tools.infoset.AbstractElement;
import de.obvara.tools.infoset.IAttribute;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.OutputFormat;
import de.obvara.tools.infoset.XMLWriter;
import de.obvara.tools.stream.StreamTools;

import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.PropertySource;

/**
 * A read only {@link IElement} view on the properties of a Spring Environment.
 */
public class SpringPropertiesElementAdapter extends AbstractElement {

	/**
	 * Attribute view bound only to a name; data and value are looked up through the enclosing
	 * adapter on each call, and the template is simply the value. Renaming it changes which
	 * property later calls read.
	 */
	public class SpringPropertiesAttributeAdapter implements IAttribute {

		private String name;

		public SpringPropertiesAttributeAdapter(String name) {
			this.name = name;
		}

		@Override
		public Object getData() {
			return attributeData(name, null);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getTemplate() {
			return attributeTemplate(name);
		}

		@Override
		public String getValue() {
			return attributeValue(name, null);
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

	}

	private final ConfigurableEnvironment environment;

	private final String path;

	private final String name;

	private Set<String> attributes;

	private Set<String> elements;

	/**
	 * Values are kept as Object, as the environment returns them, and converted to text only in
	 * attributeValue.
	 */
	private Map<String, Object> properties;

	private Set<String> subset;

	private final IPathCanonicalizer canonicalizer;

	/**
	 * Null for the root, which alone scans the environment; children read parent.subset, so the
	 * parent's initNode must have run, which every method that creates a child ensures by calling
	 * it first.
	 */
	private final SpringPropertiesElementAdapter parent;

	protected SpringPropertiesElementAdapter(ConfigurableEnvironment environment,
			IPathCanonicalizer canonicalizer,
			String path,
			String name) {
		super();
		this.environment = environment;
		this.parent = null;
		this.path = path;
		this.name = name;
		this.properties = new HashMap<>();
		this.canonicalizer = canonicalizer;
	}

	protected SpringPropertiesElementAdapter(ConfigurableEnvironment environment,
			SpringPropertiesElementAdapter parent,
			String path,
			String name) {
		super();
		this.environment = environment;
		this.parent = parent;
		this.path = path;
		this.name = name;
		this.properties = parent.properties;
		this.canonicalizer = parent.canonicalizer;
	}

	@Override
	public String asXML() {
		StringWriter writer = null;
		// Any failure while writing yields the literal text <error> instead of an exception; the
		// writer is closed in every case.
		try {
			writer = new StringWriter();
			XMLWriter xmlWriter = new XMLWriter(writer, OutputFormat.createPrettyPrint());
			xmlWriter.write(this);
			return writer.toString();
		} catch (Exception e) {
			return "<error>";
		} finally {
			StreamTools.close(writer);
		}
	}

	@Override
	public IAttribute attribute(String name) {
		initNode();
		String tmpName = canonicalizer.canonicalize(name);
		if (attributes.contains(tmpName)) {
			return new SpringPropertiesAttributeAdapter(tmpName);
		}
		return null;
	}

	@Override
	public Object attributeData(String name, Object defaultValue) {
		initNode();
		String tmpName = canonicalizer.canonicalize(name);
		Object value = properties.get(prefixed(tmpName));
		// A property present in the map with a null value is treated as absent and replaced by the
		// default.
		return value == null ? defaultValue : value;
	}

	@Override
	public Iterator<String> attributeNames() {
		initNode();
		return attributes.iterator();
	}

	@Override
	public String attributeTemplate(String name) {
		return attributeValue(name, null);
	}

	@Override
	public String attributeValue(String name,
			String defaultValue) {
		initNode();
		String tmpName = canonicalizer.canonicalize(name);
		Object value = properties.get(prefixed(tmpName));
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof String) {
			return (String) value;
		}
		// Non-string values go through the environment's conversion service, e.g. an Integer 8080
		// becomes the text 8080.
		return environment.getConversionService().convert(value, String.class);
	}

	@Override
	public IElement element(String name) {
		initNode();
		String tmpName = canonicalizer.canonicalize(name);
		if (elements.contains(tmpName)) {
			return new SpringPropertiesElementAdapter(environment, this, prefixed(tmpName), tmpName);
		}
		return null;
	}

	@Override
	public Iterator<IElement> elementIterator() {
		initNode();
		// Each iteration step builds a new child adapter, so repeated iterations yield distinct
		// objects that each initialize lazily.
		return elements.stream()
				.map(e -> (IElement) new SpringPropertiesElementAdapter(environment, this, prefixed(e), e))
				.iterator();
	}

	@Override
	public Iterator<IElement> elementIterator(String name) {
		initNode();
		String tmpName = canonicalizer.canonicalize(name);
		if (elements.contains(tmpName)) {
			return Collections.singleton((IElement) new SpringPropertiesElementAdapter(environment, this,
					prefixed(tmpName), tmpName)).iterator();
		}
		return Collections.emptyListIterator();
	}

	@Override
	public void elementRemove(IElement targetElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void elementsClear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String elementText(String path) {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getText() {
		// Elements carry no text; all data lives in attributes.
		return null;
	}

	@Override
	public boolean hasAttribute(String attributeName) {
		initNode();
		String tmpName = canonicalizer.canonicalize(attributeName);
		return attributes.contains(tmpName);
	}

	@Override
	public boolean hasAttributes() {
		initNode();
		return !attributes.isEmpty();
	}

	@Override
	public boolean hasElements() {
		initNode();
		return !elements.isEmpty();
	}

	@Override
	public boolean hasElements(String elementName) {
		initNode();
		String tmpName = canonicalizer.canonicalize(elementName);
		return elements.contains(tmpName);
	}

	/**
	 * Runs once per adapter, guarded by attributes being null. The prefix is the path plus a dot,
	 * or empty at the root. With path server, the key server.ssl.enabled gives element ssl and
	 * server.port gives attribute port.
	 */
	protected void initNode() {
		if (attributes != null) {
			return;
		}
		String tmpPrefix = prefixed("");
		attributes = new HashSet<>();
		elements = new HashSet<>();
		subset = new HashSet<>();
		if (parent == null) {
			for (PropertySource<?> propertySource : environment.getPropertySources()) {
				if (propertySource instanceof EnumerablePropertySource) {
					for (String key : ((EnumerablePropertySource<?>) propertySource).getPropertyNames()) {
						String tmpKey = canonicalizer.canonicalize(key);
						if (tmpKey.startsWith(tmpPrefix)) {
							// Values are fetched through the environment rather than the source,
							// so when several sources define the key the highest-precedence one
							// wins and placeholders are resolved.
							Object value = environment.getProperty(key, Object.class);
							properties.put(tmpKey, value);
							subset.add(tmpKey);
						}
					}
				}
			}
			initSubset(subset, tmpPrefix);
		} else {
			initSubset(parent.subset, tmpPrefix);
		}
	}

	protected void initSubset(Set<String> tmp,
			String tmpPrefix) {
		for (String tmpKey : tmp) {
			if (tmpKey.startsWith(tmpPrefix)) {
				String tmpRest = tmpKey.substring(tmpPrefix.length());
				int pos = tmpRest.indexOf('.');
				if (pos >= 0) {
					elements.add(tmpRest.substring(0, pos));
				} else {
					attributes.add(tmpRest);
				}
				// Every matching name is also kept here, giving this adapter's children the
				// narrowed set they filter.
				subset.add(tmpKey);
			}
		}
	}

	@Override
	public IElement newElement(String name) {
		throw new UnsupportedOperationException();
	}

	protected String prefixed(String name) {
		return path.isEmpty() ? name : path + "." + name;
	}

	@Override
	public void setAttributeTemplate(String name,
			String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAttributeValue(String name,
			String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setName(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setText(String text) {
		throw new UnsupportedOperationException();
	}

}

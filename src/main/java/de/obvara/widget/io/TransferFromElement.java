package de.obvara.widget.io;

import de.obvara.tools.function.Throwing;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Deserialize an object from an {@link IElement} based XML description.
 * 
 * Search for properties first as "sub elements", fall back to "attributes".
 * 
 */
/*
 * When an {@link IElement} implementation is used, an xml serialization is used. For xml serialization, the fields are
 * mapped to sub elements, if possible this behavior is preferred, falling back to attributes if no subelement exists.
 */
public class TransferFromElement implements ITransferFromGenericAdapter {

	private IElement element;
	private Map<Class<?>, Throwing.Specific.Function<IElement, ?, ObjectCreationException>> factories;

	public TransferFromElement(
			IElement element,
			Map<Class<?>, Throwing.Specific.Function<IElement, ?, ObjectCreationException>> factories) {
		this.element = element;
		this.factories = factories;
	}

	/**
	 * A registered factory builds the whole object without a transferFromGeneric call. Otherwise
	 * the class is instantiated reflectively and reads from a child adapter with the same
	 * factories.
	 */
	protected <T extends ITransferSupport> T createObject(IElement objectElement, Class<T> clazz)
			throws TransferException {
		try {
			T object;
			if (factories != null && factories.get(clazz) != null) {
				object = (T) factories.get(clazz).apply(objectElement);
			} else {
				object = ObjectTools.createObject(clazz, clazz);
				object.transferFromGeneric(new TransferFromElement(objectElement, factories));
			}
			return object;
		} catch (ObjectCreationException ex) {
			throw new TransferException(ex);
		}
	}

	@Override
	public <T extends ITransferSupport> Collection<T> getCollectionProperty(String name, String typeName,
			Class<T> clazz) throws TransferException {
		// Children are matched by the element name typeName, and name is not used. This mirrors
		// TransferToXml, which writes one element per item. No match gives null, not an empty
		// list.
		Iterator<IElement> iterator = element.elementIterator(typeName);
		if (!iterator.hasNext()) {
			return null;
		}
		List<T> list = new ArrayList<>();
		while (iterator.hasNext()) {
			IElement childObjectElement = iterator.next();
			T childObject = createObject(childObjectElement, clazz);
			list.add(childObject);
		}
		return list;
	}

	@Override
	public <T extends ITransferSupport> T getObjectProperty(String name, Class<T> clazz) throws TransferException {
		// A child element takes precedence over an attribute of the same name. An attribute value
		// is treated as a reference and passed to a String constructor of clazz.
		IElement objectElement = element.element(name);
		T object;
		if (objectElement == null) {
			// support plain references (QNames, IDs...)
			String objectString = element.attributeValue(name, null);
			if (objectString == null) {
				return null;
			}
			try {
				object = ObjectTools.createObject(clazz, clazz, new Class<?>[] { String.class },
						new Object[] { objectString });
			} catch (ObjectCreationException ex) {
				throw new TransferException(ex);
			}
		} else {
			object = createObject(objectElement, clazz);
		}
		return object;
	}

	@Override
	public String getStringProperty(String name) {
		// A sub element (as TransferToXml writes it) takes precedence over an attribute.
		IElement propertyElement = element.element(name);
		return propertyElement == null ? element.attributeValue(name, null) : propertyElement.getText();
	}
}

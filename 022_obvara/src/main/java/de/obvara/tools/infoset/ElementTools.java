package de.obvara.tools.infoset;

import de.obvara.tools.reflect.FieldException;

import java.util.Iterator;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.propertyeditors.ClassEditor;

/**
 * Element helpers.
 */
public final class ElementTools {

	/**
	 * The attribute (else the child element text) of the name as a boolean, the default if there is
	 * neither.
	 */
	public static boolean getBool(IElement element, String name, boolean defaultValue) {
		String value = element.attributeValue(name, null);
		if (value == null) {
			value = element.elementText(name);
		}
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * Sets each writable bean property of the object that the element has an attribute of the same
	 * name for, converting the text to the property's type.
	 * 
	 * @param classLoader
	 *          the class loader for class valued properties, <code>null</code> for the object's own
	 */
	public static void setProperties(Object object, IElement element, ClassLoader classLoader)
			throws FieldException {
		BeanWrapper wrapper = new BeanWrapperImpl(object);
		wrapper.registerCustomEditor(Class.class, new ClassEditor(
				classLoader != null ? classLoader : object.getClass().getClassLoader()));
		for (Iterator<String> it = element.attributeNames(); it.hasNext();) {
			String name = it.next();
			if (wrapper.isWritableProperty(name)) {
				try {
					wrapper.setPropertyValue(name, element.attributeValue(name, null));
				} catch (BeansException e) {
					throw new FieldException("can't set property '" + name + "'", e);
				}
			}
		}
	}

	private ElementTools() {
	}
}

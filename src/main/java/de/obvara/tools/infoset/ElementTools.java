package de.obvara.tools.infoset;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.ClassTools;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import java.util.Iterator;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.propertyeditors.ClassEditor;

/**
 * Element helpers.
 */
public final class ElementTools {

	/**
	 * The functor the element describes (see {@link #createObject(IElement, Class, Object, IArgs)}),
	 * living in <code>context</code>; <code>null</code> for a <code>null</code> element.
	 */
	public static IFunctor createFunctor(Object context, IElement element, IArgs args, Object provider)
			throws ObjectCreationException {
		return element == null ? null : (IFunctor) createObject(element, IFunctor.class, context, provider, args);
	}

	/**
	 * The object of the class named by the "class" attribute, loaded by the class loader of the
	 * provider (if it is an {@link IClassLoaderSupport}). An {@link IFactory} that is not itself
	 * expected creates the object from the args with the element as "configuration". Else the
	 * provider becomes the context of an {@link IContextSupport}, and the object is configured from
	 * the element: an {@link IElementConfigurable} itself, any other by its attributes as properties.
	 */
	public static Object createObject(IElement element, Class<?> expectedType, Object provider, IArgs args)
			throws ObjectCreationException {
		return createObject(element, expectedType, provider, provider, args);
	}

	private static Object createObject(IElement element, Class<?> expectedType, Object context, Object provider,
			IArgs args) throws ObjectCreationException {
		String className = element.attributeValue("class", null);
		if (className == null) {
			throw new ObjectCreationException("attribute 'class' missing in '" + element.getName() + "'");
		}
		ClassLoader classLoader = provider instanceof IClassLoaderSupport
				? ((IClassLoaderSupport) provider).getClassLoader() : null;
		Object object = ObjectTools.createObject(Object.class, ClassTools.createClass(className, Object.class,
				classLoader));
		try {
			if (object instanceof IFactory && !expectedType.isInstance(object)) {
				IArgs factoryArgs = args == null ? Args.create() : args;
				factoryArgs.put("configuration", element);
				object = ((IFactory<?>) object).createInstance(factoryArgs);
			} else {
				if (object instanceof IContextSupport) {
					((IContextSupport) object).setContext(context);
				}
				if (object instanceof IElementConfigurable) {
					((IElementConfigurable) object).configure(element);
				} else {
					setProperties(object, element, classLoader);
				}
			}
		} catch (ConfigurationException | FieldException e) {
			throw new ObjectCreationException("can't configure '" + className + "'", e);
		}
		if (!expectedType.isInstance(object)) {
			throw new ObjectCreationException("'" + className + "' gives no " + expectedType.getName());
		}
		return object;
	}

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
	 * name for, converting the text to the property's type. A property of a type that no text
	 * converts to (e.g. the parent object, where the attribute names the parent) is left alone.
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
				} catch (ConversionNotSupportedException e) {
					// not a text valued property
				} catch (BeansException e) {
					throw new FieldException("can't set property '" + name + "'", e);
				}
			}
		}
	}

	private ElementTools() {
	}
}

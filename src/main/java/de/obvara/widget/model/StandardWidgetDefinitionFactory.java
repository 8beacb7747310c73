/*
 * Builds WidgetDefinitions from configuration elements and marks itself as their factory. It
 * remembers each definition it built so the owner can later remove and dispose them all. The
 * context set through setContext supplies the class loader and the message bundle, with this
 * class's own loader and bundle as fallbacks.
 */
package de.obvara.widget.model;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A standard implementation of a {@link IWidgetDefinitionFactory}.
 * 
 */
public class StandardWidgetDefinitionFactory implements
		IWidgetDefinitionFactory, IClassLoaderSupport {

	private Object context;

	private IMessageBundle messageBundle;

	private IWidgetDefinitionContainer widgetRegistry;

	private final List<IWidgetDefinition> widgets = new ArrayList<IWidgetDefinition>();

	public StandardWidgetDefinitionFactory() {
	}

	public IWidgetDefinition createWidgetDefinition(
			IWidgetDefinitionContainer parent, IElement element)
			throws ObjectCreationException {
		String id = element.attributeValue("id", null);
		// The id may be null if the element has no "id" attribute; it is passed on unchanged.
		WidgetDefinition widget = new WidgetDefinition(parent, id);
		widget.setFactory(this);
		try {
			// Any configuration failure is wrapped in an ObjectCreationException. In that case the
			// widget is not recorded in the list.
			widget.configure(element);
		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
		widgets.add(widget);
		return widget;
	}

	public ClassLoader getClassLoader() {
		// A context that supplies its own class loader wins; otherwise this class's loader is
		// used.
		if (context instanceof IClassLoaderSupport) {
			return ((IClassLoaderSupport) context).getClassLoader();
		}
		return getClass().getClassLoader();
	}

	/**
	 * @return the context
	 */
	public Object getContext() {
		return context;
	}

	public IMessageBundle getMessageBundle() {
		return messageBundle;
	}

	public IWidgetDefinitionContainer getWidgetRegistry() {
		return widgetRegistry;
	}

	public List<IWidgetDefinition> getWidgets() {
		// Returns a copy, so callers can remove and dispose widgets while iterating without
		// touching the factory's own list.
		return new ArrayList<IWidgetDefinition>(widgets);
	}

	/**
	 * @param context
	 *            the context to use
	 */
	public void setContext(Object context) throws ConfigurationException {
		this.context = context;
		// The message bundle follows the context when it offers one; otherwise the bundle for this
		// class is looked up.
		if (context instanceof IMessageBundleSupport) {
			setMessageBundle(((IMessageBundleSupport) context)
					.getMessageBundle());
		} else {
			setMessageBundle(MessageTools.getMessageBundle(getClass()));
		}
	}

	public void setMessageBundle(IMessageBundle messageBundle) {
		this.messageBundle = messageBundle;
	}

	public void setWidgetRegistry(IWidgetDefinitionContainer widgetRegistry) {
		this.widgetRegistry = widgetRegistry;
	}

}

package de.obvara.widget.model;

import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.IAccessSupport;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.widget.io.ITransferSupport;

import java.util.List;
import java.util.Map;

/**
 * A representation of a widget definition.
 * 
 */
public interface IWidgetDefinition extends IWidgetDefinitionContainer,
		IAccessSupport, IPresentationSupport, ITransferSupport {

	/**
	 * Use the {@link IWidgetDefinitionVisitor} to process a widget definition
	 * entity.
	 * 
	 * @param visitor
	 * @return
	 */
	public Object accept(IWidgetDefinitionVisitor visitor);

	/**
	 * Dispose the transient resources associated with this widget definition.
	 */
	public void dispose();

	/**
	 * The callback handler registered under the given method name.
	 */
	public IMethodHandler getCallback(String methodName);

	/**
	 * All callback handlers of this definition, keyed by method name.
	 */
	public Map<String, IMethodHandler> getCallbacks();

	/**
	 * The direct children of this element.
	 * 
	 * @return
	 */
	public List<IWidgetDefinition> getChildren();

	/**
	 * The effective class loader to be used upon this framework element.
	 * 
	 * @return A class loader for this framework element
	 */
	public ClassLoader getClassLoader();

	/**
	 * Return the original widget definition factory
	 * 
	 * @return The widget definition factory.
	 */
	public IWidgetDefinitionFactory getFactory();

	/**
	 * The id of this widget definition.
	 * 
	 * @return The id of this widget definition.
	 */
	public String getId();

	/**
	 * The direct parent of this element.
	 * 
	 * @return
	 */
	public IWidgetDefinitionContainer getParent();

	/**
	 * The name of the parent of this element.
	 * 
	 * @return
	 */
	public String getParentName();

	/**
	 * Additional named properties of this definition, keyed by name.
	 */
	public Map<String, Object> getProperties();

	/**
	 * The name under which this widget is registered.
	 * 
	 * @return
	 */
	public String getRegisterName();

	public String getStyle();

	/**
	 * The qualified name of this type of widget.
	 * 
	 * @return
	 */
	public String getType();

	/**
	 * Is this widget composite?
	 * 
	 * @return <code>true</code> if any presentations must include an outer
	 *         (form) container.
	 */
	public boolean isComposite();

	public boolean isEmpty();

	public boolean isItem();

	public boolean isStyle(String itemType);

}

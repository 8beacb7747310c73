/*
 * Applies configured deactivations to widget definitions. configure reads an optional condition
 * functor and the path of each "deactivate" element. A visit then disposes every listed definition
 * found below the visited node, provided the condition holds. Children are not visited, so only
 * paths under the node the script is applied to are searched. The context should be set before
 * configure, because the condition functor is created with it.
 */
package de.obvara.widget.common;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.event.wrapper.RequestEvent;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetDefinitionContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WidgetScript extends CommonWidgetDefinitionVisitor implements
		IElementConfigurable, IContextSupport {

	private static final ILogger Log = PACKAGE.Log;

	private IFunctor condition;

	private List deactivate = new ArrayList();

	private Object context;

	public WidgetScript() {
		super();
	}

	@Override
	protected void basicVisitBefore(IWidgetDefinition widgetDefinition) {
		// A false condition, or one whose evaluation failed, leaves every definition in place.
		if (!evaluateCondition()) {
			return;
		}
		for (Iterator i = deactivate.iterator(); i.hasNext();) {
			String path = (String) i.next();
			deactivateWidget(path, widgetDefinition);
		}
	}

	@Override
	protected void basicVisitChildren(IWidgetDefinition widgetDefinition) {
	}

	@Override
	public void configure(IElement element) throws ConfigurationException {
		try {
			// If creating the condition functor fails, configure returns before reading commands,
			// so the script then deactivates nothing.
			IElement eCondition = element.element("condition");
			IFunctor condition = ElementTools.createFunctor(getContext(),
					eCondition, null, getContext());
			setCondition(condition);
		} catch (ObjectCreationException e) {
			Log.log(Level.WARN, "error creating codeexit", new Object[] { e });
			return;
		}
		IElement eCommands = element.element("commands");
		if (eCommands == null) {
			// Without a commands element, the deactivate elements are read directly from the
			// configured element itself.
			Log.log(Level.WARN, "element 'commands' missing");
			eCommands = element;
		}
		readCommands(eCommands);
	}

	protected void deactivateWidget(String path,
			IWidgetDefinitionContainer registry) {
		// A path that is not found is logged and skipped, so the remaining paths are still
		// processed.
		IWidgetDefinition widget = registry.getWidgetDefinition(path);
		if (widget == null) {
			Log.warn("WidgetDeactivator: widget path '" + path + "' not found");
			return;
		}
		widget.dispose();
	}

	protected boolean evaluateCondition() {
		if (getCondition() == null) {
			return true;
		}
		// The condition is called with no receiver. It gets the request event as a facade under
		// "event" and unwrapped under both "jevent" and "jEvent".
		RequestEvent event = new RequestEvent(this);
		Args args = Args.create();
		args.put("event", FacadeTools.createFacade(event)); //$NON-NLS-1$
		args.put("jevent", event); //$NON-NLS-1$
		args.put("jEvent", event); //$NON-NLS-1$
		try {
			// The functor must return a Boolean. Only FunctorException is caught here and counted
			// as false.
			return (Boolean) getCondition().perform(
					new FunctorCall(null, args));
		} catch (FunctorException e) {
			Log.log(Level.WARN, "error evaluating condition", new Object[] { e });
			return false;
		}
	}

	public IFunctor getCondition() {
		return condition;
	}

	public Object getContext() {
		return context;
	}

	protected void readCommands(IElement eCommands) {
		for (Iterator<IElement> iDeactivate = eCommands
				.elementIterator("deactivate"); iDeactivate.hasNext();) {
			IElement nDeactivate = iDeactivate.next();
			String pathValue = nDeactivate.attributeValue("path", null);
			// Deactivate elements with a missing or empty path are ignored.
			if (!StringTools.isEmpty(pathValue)) {
				deactivate.add(pathValue);
			}
		}
	}

	public void setCondition(IFunctor condition) {
		this.condition = condition;
	}

	public void setContext(Object context) {
		this.context = context;
	}

}

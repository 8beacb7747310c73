package de.obvara.widget.common;

import de.obvara.tools.action.IAction;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.action.StandardActionRegistry;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.ui.ISelection;
import de.obvara.tools.ui.SelectionTools;
import de.obvara.widget.model.IWidgetDefinition;

/**
 * A base class for writing declarators that contribute widget definitions.
 * 
 * This class presents a {@link #supports(Object, Object)} method that is called
 * when the visibility of the contributions is evaluated. This is your vehicle
 * to filter with respect to the context.
 * 
 */
public abstract class CommonWidgetDefinitionDeclarator extends
		CommonWidgetDefinitionVisitor {

	/**
	 * Handler that tests the receiver's context attribute against clazz. A null clazz accepts
	 * every context, including a null one. Otherwise a null context fails.
	 */
	protected static IMethodHandler isContext(final Class clazz) {
		return new IMethodHandler() {
			@Override
			public Object invoke(Object receiver, IArgs args)
					throws MethodException {
				Object context = ((IAttributeSupport) receiver)
						.getAttribute(WidgetContributionTools.ARG_CONTEXT);
				if (clazz == null) {
					return true;
				}
				return clazz.isInstance(context);
			}
		};
	}

	/**
	 * Handler that tests the receiver's target. It must be an ISelection whose size lies in [min,
	 * max], where a max of -1 means no upper bound. For example, min 1 and max -1 accept one or
	 * more elements. An empty selection that passes the size check is accepted without a type
	 * check.
	 */
	protected static IMethodHandler isSelection(final Class clazz,
			final int min, final int max) {
		return new IMethodHandler() {

			@Override
			public Object invoke(Object receiver, IArgs args)
					throws MethodException {
				Object target = ((IAttributeSupport) receiver)
						.getAttribute(WidgetContributionTools.ARG_TARGET);
				if (!(target instanceof ISelection)) {
					return false;
				}
				ISelection selection = (ISelection) target;
				if (selection.getSize() < min
						|| (selection.getSize() > max && max != -1)) {
					return false;
				}
				if (selection.getSize() == 0) {
					return true;
				}
				return SelectionTools.hasType(selection, clazz);
			}
		};
	}

	private IActionRegistry actionRegistry;

	/**
	 * This is the "visible" value of every condition group. It reads context and target from the
	 * item being evaluated and delegates to supports.
	 */
	private IMethodHandler supports = new IMethodHandler() {

		@Override
		public Object invoke(Object receiver, IArgs args) throws MethodException {
			Object context = ((IAttributeSupport) receiver)
					.getAttribute(WidgetContributionTools.ARG_CONTEXT);
			Object target = ((IAttributeSupport) receiver)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			return supports(context, target);
		}
	};

	protected CommonWidgetDefinitionDeclarator() {
		super();
	}

	/**
	 * acquire the contributed actions. They are registered in the
	 * actionregistry and available to menus, popups and key-shortcuts.
	 * 
	 * @param actionRegistry
	 */
	protected void declareActions(IActionRegistry actionRegistry) {
	}

	/**
	 * Acquire fragments/definitions of widget definitions for the popup part of
	 * a specific part of the ui.
	 * 
	 * All definitions are enclosed in an additional <code>condition</code>
	 * element that defines the visiblity condition of the subsequent fragments.
	 * Use the {@link #supports}-method to control visibility.
	 * 
	 */
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder builder) {
	}

	/**
	 * Acquire fragments/definitions of widget definitions for the shortcut part
	 * of a specific part of the ui.
	 * 
	 * All definitions are enclosed in an additional <code>condition</code>
	 * element that defines the visiblity condition of the subsequent fragments.
	 * Use the {@link #supports}-method to control visibility.
	 * 
	 */
	protected void declareWidgetDefinitionsShortcuts(
			WidgetDefinitionBuilder builder) {
	}

	/**
	 * Acquire fragments/definitions of widget definitions for the toolbar part
	 * of a specific part of the ui.
	 * 
	 * All definitions are enclosed in an additional <code>condition</code>
	 * element that defines the visiblity condition of the subsequent fragments.
	 * Use the {@link #supports}-method to control visibility.
	 * 
	 * @param builder
	 */
	protected void declareWidgetDefinitionsToolbar(WidgetDefinitionBuilder builder) {
	}

	/**
	 * Creating the builder calls getActionRegistry, so actions are declared before any declare
	 * method runs. Each section selects a fixed contribution path and wraps its declarations in an
	 * unnamed condition group. Every visit therefore adds a new group, and supports decides its
	 * visibility.
	 */
	@Override
	protected void basicVisitBefore(IWidgetDefinition widgetDefinition) {
		WidgetDefinitionBuilder builder = new WidgetDefinitionBuilder(
				getActionRegistry(), widgetDefinition);
		// toolbars
		{
			builder.select("com.cabaret.widget.contributions.toolbar");
			builder.startGroup(null, null, "condition")
					.setValue("visible", supports);
			declareWidgetDefinitionsToolbar(builder);
			builder.endGroup();
		}
		// shortcuts
		{
			builder.select("com.cabaret.widget.contributions.shortcuts");
			builder.startGroup(null, null, "condition")
					.setValue("visible", supports);
			declareWidgetDefinitionsShortcuts(builder);
			builder.endGroup();
		}

		// popupmenu
		{
			builder.select("com.cabaret.widget.contributions.popup");
			builder.startGroup(null, null, "condition")
					.setValue("visible", supports);
			declareWidgetDefinitionsPopup(builder);
			builder.endGroup();
		}
	}

	/**
	 * Contributions are added once at the visited definition. The inherited walk would run
	 * basicVisitBefore again on every child.
	 */
	@Override
	protected void basicVisitChildren(IWidgetDefinition widgetDefinition) {
		// do not iterate over children by default.
	}

	/**
	 * The registry is created lazily. declareActions runs only on the first call, so actions are
	 * registered once per declarator.
	 */
	protected IActionRegistry getActionRegistry() {
		if (actionRegistry == null) {
			actionRegistry = new StandardActionRegistry();
			declareActions(actionRegistry);
		}
		return actionRegistry;
	}

	protected IAction lookupAction(String id) {
		return getActionRegistry().lookupAction(id);
	}

	/**
	 * The default accepts every context and target. Override it to restrict all three contribution
	 * groups at once.
	 */
	protected boolean supports(Object context, Object target) {
		return true;
	}
}

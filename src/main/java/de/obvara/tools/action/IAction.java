package de.obvara.tools.action;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.MethodException;

/**
 * A named command the user can trigger, e.g. from a menu item or a button.
 */
public interface IAction extends IPresentationSupport {

	public String getId();

	/**
	 * The state of a check style action.
	 */
	public boolean isChecked();

	/**
	 * <code>true</code> if the action is presented as a check box.
	 */
	public boolean isCheckStyle();

	/**
	 * Perform the action.
	 */
	public Object perform(IArgs args) throws MethodException;
}

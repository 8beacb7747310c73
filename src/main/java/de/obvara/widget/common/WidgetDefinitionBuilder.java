/*
 * Builds widget definitions below a root container by moving a cursor, currentContainer. select
 * moves it to a path below the root, startGroup descends into a new or reused group, and endGroup
 * climbs back to that group's parent. The create methods add their definitions to whatever
 * container is current. Callers pair startGroup with endGroup, as CommonWidgetDefinitionDeclarator
 * does around each contribution section.
 */
package de.obvara.widget.common;

import de.obvara.tools.action.IAction;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.exception.InvalidRequestException;
import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetDefinitionContainer;
import de.obvara.widget.model.WidgetDefinition;

public class WidgetDefinitionBuilder {
	private final IActionRegistry actionRegistry;

	private IWidgetDefinitionContainer currentContainer;

	private final IWidgetDefinitionContainer root;

	public WidgetDefinitionBuilder(IActionRegistry actionRegistry,
			IWidgetDefinitionContainer root) {
		super();
		this.actionRegistry = actionRegistry;
		this.root = root;
		this.currentContainer = root;
	}

	public WidgetDefinition createDynamic(Object value) {
		WidgetDefinition definition = new WidgetDefinition(currentContainer,
				null, "dynamic");
		definition.setValue("children", value);
		return definition;
	}

	/**
	 * An id not registered in the action registry returns null and adds nothing; otherwise the
	 * action's definition gets shortcut as its "shortcut" value.
	 */
	public WidgetDefinition createShortcut(String id, String shortcut) {
		IAction action = actionRegistry.lookupAction(id);
		if (action == null) {
			return null;
		}
		WidgetDefinition definition = WidgetDefinition.create(currentContainer,
				action);
		definition.setValue("shortcut", shortcut);
		return definition;
	}

	public WidgetDefinition createTrigger(String id) {
		IAction action = actionRegistry.lookupAction(id);
		if (action == null) {
			return null;
		}
		return WidgetDefinition.create(currentContainer,
				action);
	}

	/**
	 * A current container that is not itself a definition has no parent to climb to, so an
	 * unmatched endGroup throws InvalidRequestException.
	 */
	public IWidgetDefinitionContainer endGroup() {
		if (currentContainer instanceof IWidgetDefinition) {
			currentContainer = ((IWidgetDefinition) currentContainer).getParent();
			return currentContainer;
		}
		throw new InvalidRequestException();
	}

	protected IActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	public WidgetDefinition getCurrentWidgetDefinition() {
		return (WidgetDefinition) currentContainer;
	}

	public IWidgetDefinitionContainer getRoot() {
		return root;
	}

	/**
	 * Select the definition at path as the target of subsequent commands.
	 * 
	 * @param path
	 * @return
	 */
	public IWidgetDefinition select(String path) {
		// The path is resolved from root, not from the current container, so select abandons any
		// group still open.
		currentContainer = root.getWidgetDefinition(path);
		return (IWidgetDefinition) currentContainer;
	}

	protected void setCurrent(WidgetDefinition current) {
		currentContainer = current;
	}

	/**
	 * Start definitions in a group.
	 * 
	 * If a group with id is found below the current, it is reused, otherwise a
	 * new child is created. The group is considered current.
	 * 
	 * @param id
	 * @param style
	 *            can be null
	 * @return
	 */
	public WidgetDefinition startGroup(String id, String style) {
		return startGroup(id, style, null);
	}

	public WidgetDefinition startGroup(String id, String style, String type) {
		WidgetDefinition group = null;
		// With a null id no lookup happens, so every call creates a fresh anonymous group. Style
		// and type are applied only to a newly created group; a reused group keeps its own.
		if (id != null) {
			group = (WidgetDefinition) currentContainer
					.getWidgetDefinition(id);
		}
		if (group == null) {
			group = new WidgetDefinition(currentContainer, id);
			group.setComposite(true);
			group.setType(type);
			if (style != null) {
				group.addStyle(style);
			}
		}
		currentContainer = group;
		return group;
	}
}

/*
 * Lazily fills a widget definition registry from the "de.obvara.widgets" extension point the first
 * time definitions are looked up or listed. Three handlers run in a fixed order. The first
 * registers widget item factories. The second builds widget definitions through a per-extension
 * factory kept as an extension attribute. Definitions naming a parent are then moved under that
 * parent. Visitors and configurators are applied last, so they see the finished tree. Later
 * updates, deletes and uninstalls of an extension find their widgets again by register path or
 * through that stored factory.
 */
package de.obvara.widget.model;

import de.obvara.claptz.IExtension;
import de.obvara.claptz.IExtensionPointHandler;
import de.obvara.claptz.InstrumentRegistry;
import de.obvara.claptz.InstrumentRegistryException;
import de.obvara.claptz.InstrumentTools;
import de.obvara.claptz.impl.ExtensionPointHandlerAdapter;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.functor.Args;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.Iterator;

/**
 * The default widget registry for collecting the different widget definitions.
 * 
 */
public class DeferredWidgetDefinitionRegistry extends WidgetDefinition {

	/**
	 * Key under which each extension keeps its own StandardWidgetDefinitionFactory, shared between
	 * basicInstall, basicInstallInsert and basicUninstall.
	 */
	private static final Attribute ATTR_WIDGETFACTORY = new Attribute(
			"widgetFactory");

	private static ILogger Log = PACKAGE.Log;

	public static final String XE_WIDGET = "widget";

	public static final String XE_VISITOR = "visitor";

	public static final String XE_WIDGETS = "widgets";

	public static final String XE_WIDGET_CONFIGURATOR = "widgetconfigurator";

	public static final String XP_WIDGETS = "de.obvara.widgets";

	public static final String XE_WIDGETITEMFACTORY = "widgetitemfactory";

	/**
	 * Guarded by the synchronized registerExtensions; once true, the extension point is never read
	 * again, even if the first attempt failed.
	 */
	private boolean initialized = false;

	/**
	 * Handles only "widgetitemfactory" elements: it creates the factory with the extension's
	 * provider as context and registers it under the element's "id" in the WidgetItemOutlet. A
	 * creation failure is logged and only that element is skipped.
	 */
	private IExtensionPointHandler installerWidgetFactory = new ExtensionPointHandlerAdapter() {
		@Override
		protected Object basicInstallInsert(IExtension extension,
				IElement element) {
			if (XE_WIDGETITEMFACTORY.equals(element.getName())) {
				try {
					IWidgetItemFactory factory = (IWidgetItemFactory) ElementTools
							.createObject(element, IWidgetItemFactory.class,
									extension.getProvider(), Args.create());
					String id = element.attributeValue("id", null);
					WidgetItemOutlet.get().registerWidgetItemFactory(id,
							factory);
				} catch (ObjectCreationException e) {
					String msg = "error installing extension";
					log(Log, Level.SEVERE, extension, element, msg, e);
				}
			}
			return null;
		}
	};

	/**
	 * Turns each "visitor", "widgets" or "widgetconfigurator" element into an
	 * IWidgetDefinitionVisitor and runs it over this registry through accept. It is installed
	 * after the parents are linked, so visitors reach nested definitions.
	 */
	private IExtensionPointHandler installerWidgetVisitor = new ExtensionPointHandlerAdapter() {
		@Override
		protected Object basicInstallInsert(IExtension extension,
				IElement element) {
			if (XE_VISITOR.equals(element.getName())
					|| XE_WIDGETS.equals(element.getName())
					|| XE_WIDGET_CONFIGURATOR.equals(element.getName())) {
				try {
					IWidgetDefinitionVisitor visitor = (IWidgetDefinitionVisitor) ElementTools
							.createObject(element,
									IWidgetDefinitionVisitor.class,
									extension.getProvider(), Args.create());
					accept(visitor);
				} catch (ObjectCreationException e) {
					String msg = "error installing extension";
					log(Log, Level.SEVERE, extension, element, msg, e);
				}
			}
			return null;
		}
	};

	private final IExtensionPointHandler installerWidgetItem = new ExtensionPointHandlerAdapter() {

		@Override
		protected void basicInstall(IExtension extension) {
			// Each extension gets its own factory, so uninstalling it can dispose exactly the
			// widgets it created.
			StandardWidgetDefinitionFactory factory = new StandardWidgetDefinitionFactory();
			try {
				factory.setContext(extension.getProvider());
			} catch (ConfigurationException e) {
				// A failed context setup is only logged; the factory is still stored and used.
				Log.log(Level.SEVERE, "error configuring widget factory");
			}
			factory.setWidgetRegistry(DeferredWidgetDefinitionRegistry.this);
			// basicInstallInsert reads this attribute, so it is stored before the extension is
			// handed to the adapter's default install.
			extension.setAttribute(ATTR_WIDGETFACTORY, factory);
			super.basicInstall(extension);
		}

		@Override
		protected Object basicInstallDelete(IExtension extension,
				IElement element) {
			if (XE_WIDGET.equals(element.getName())) {
				try {
					// The lookup path is "register" if present, else "parent/id", else "id". For
					// example, parent="form" and id="name" give "form/name".
					String path = element.attributeValue("register", null);
					if (path == null) {
						path = element.attributeValue("parent", null);
						if (path == null) {
							path = element.attributeValue("id", null);
						} else {
							path += "/" + element.attributeValue("id", null);
						}
					}
					IWidgetDefinition widget = getWidgetDefinition(path);
					if (widget == null) {
						return null;
					}
					// The widget is removed from the registry before it is disposed, so no lookup
					// can return a disposed definition.
					removeWidgetDefinition(widget);
					widget.dispose();
					return widget;
				} catch (Exception e) {
					String msg = "error installing extension";
					log(Log, Level.SEVERE, extension, element, msg, e);
					return null;
				}
			}
			return super.basicInstallDelete(extension, element);
		}

		@Override
		protected Object basicInstallInsert(IExtension extension,
				IElement element) {
			if (XE_WIDGET.equals(element.getName())) {
				StandardWidgetDefinitionFactory factory = (StandardWidgetDefinitionFactory) extension
						.getAttribute(ATTR_WIDGETFACTORY);
				try {
					// The factory records the new definition, which is how basicUninstall finds it
					// later.
					factory.createWidgetDefinition(
							DeferredWidgetDefinitionRegistry.this, element);
				} catch (ObjectCreationException e) {
					String msg = "error installing extension";
					log(Log, Level.SEVERE, extension, element, msg, e);
				}
			}
			return null;
		}

		@Override
		protected Object basicInstallUpdate(IExtension extension,
				IElement element) {
			if (XE_WIDGET.equals(element.getName())) {
				try {
					String path = element.attributeValue("register", null);
					if (path == null) {
						path = element.attributeValue("parent", null);
						if (path == null) {
							path = element.attributeValue("id", null);
						} else {
							path += "/" + element.attributeValue("id", null);
						}
					}
					IWidgetDefinition widget = getWidgetDefinition(path);
					// Only definitions that can be reconfigured from an element are updated in
					// place; otherwise nothing changes and null is returned.
					if (!(widget instanceof IElementConfigurable)) {
						return null;
					}
					((IElementConfigurable) widget).configure(element);
					return widget;
				} catch (Exception e) {
					String msg = "error installing extension";
					log(Log, Level.SEVERE, extension, element, msg, e);
					return null;
				}
			}
			return super.basicInstallUpdate(extension, element);
		}

		@Override
		protected void basicUninstall(IExtension extension) {
			StandardWidgetDefinitionFactory factory = (StandardWidgetDefinitionFactory) extension
					.getAttribute(ATTR_WIDGETFACTORY);
			if (factory == null) {
				return;
			}
			// Iterates the factory's snapshot of every widget this extension created, removing
			// each from the registry and disposing it.
			for (Iterator it = factory.getWidgets().iterator(); it.hasNext();) {
				IWidgetDefinition widget = (IWidgetDefinition) it.next();
				removeWidgetDefinition(widget);
				widget.dispose();
			}

		}
	};

	/**
	 * The registry is the root container and has no parent. It is a composite from the start, so
	 * an empty registry is searched like any other.
	 */
	public DeferredWidgetDefinitionRegistry() {
		super(null);
		setComposite(true);
	}

	@Override
	public IWidgetDefinition getWidgetDefinition(String registerName) {
		// Both lookups and listings trigger the one-time load, so callers never see the registry
		// half-filled.
		registerExtensions();
		return super.getWidgetDefinition(registerName);
	}

	@Override
	public IWidgetDefinition[] getWidgetDefinitions() {
		registerExtensions();
		return super.getWidgetDefinitions();
	}

	/**
	 * Runs the handlers in order: item factories, then widget definitions, then parent linking,
	 * then visitors. Visitors and parent lookups depend on the definitions already existing.
	 */
	protected synchronized void registerExtensions() {
		try {
			if (initialized) {
				return;
			}
			// Set before any installing happens, because the parent lookup below calls
			// getWidgetDefinition again on the same thread. Synchronized is re-entrant, so without
			// the early flag that call would restart the load.
			initialized = true;
			InstrumentTools.installExtensions(InstrumentRegistry.get(),
					XP_WIDGETS, installerWidgetFactory);
			InstrumentTools.installExtensions(InstrumentRegistry.get(),
					XP_WIDGETS, installerWidgetItem);
			for (Iterator<IWidgetDefinition> itDefs = basicGetWidgetDefinitions()
					.iterator(); itDefs.hasNext();) {
				IWidgetDefinition definition = itDefs.next();
				WidgetDefinition tempDef = (WidgetDefinition) definition;
				String parentName = tempDef.getParentName();
				// Definitions with a parent name are attached to that parent and given it as
				// parent. If the parent is missing, a warning is logged and the definition stays
				// at top level.
				if (!StringTools.isEmpty(parentName)) {
					IWidgetDefinition newParent = getWidgetDefinition(parentName);
					if (newParent == null) {
						Log.warn("widget parent '{}' not found",
								new Object[] { parentName });
					} else {
						newParent.addWidgetDefinition(tempDef);
						tempDef.setParent(newParent);
						if (StringTools.isEmpty(tempDef
								.getRegisterName())) {
							// without a register name it is only reachable via its parent
							itDefs.remove();
						}
					}
				} 
			}
			InstrumentTools.installExtensions(InstrumentRegistry.get(),
					XP_WIDGETS, installerWidgetVisitor);
		} catch (InstrumentRegistryException e) {
			PACKAGE.Log.log(Level.WARN,
					"error registering extension point 'de.obvara.widgets'");
		}
	}
}

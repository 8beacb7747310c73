/*
 * Models one node of a tree of widget definitions. Each node holds an id, type, label, icon, tip,
 * description, style, a property map and named callbacks, and a child list that exists only for
 * composites. Trees are built in one of four ways: the nested Builder; configure from an XML
 * element; fromArgs via the generic transfer adapters; or the constructors, which attach the new
 * node to a given container. Path lookup walks slash-separated ids from node to node. Label, tip,
 * description and icon fall back to the presentation data of the "select" callback when not set
 * directly. The functor call factory is inherited up the parent chain and ends at a shared static
 * default.
 */
package de.obvara.widget.model;

import de.obvara.tools.action.ActionCheckedFieldHandler;
import de.obvara.tools.action.ActionMethodHandler;
import de.obvara.tools.action.ActionProxy;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IAction;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.exception.UnreachableCodeError;
import de.obvara.tools.function.Throwing;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorMethodHandler;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.functor.IFunctorCallFactory;
import de.obvara.tools.functor.SimpleFunctorCallFactory;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.lang.ICopyDeep;
import de.obvara.tools.lang.LangTools;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IBasicAccessSupport;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.serialize.xml.XMLSerializationContext;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.widget.common.WidgetTools;
import de.obvara.widget.io.ITransferFromGenericAdapter;
import de.obvara.widget.io.ITransferToGenericAdapter;
import de.obvara.widget.io.TransferException;
import de.obvara.widget.io.TransferFromArgs;
import de.obvara.widget.io.TransferFromElement;
import de.obvara.widget.io.WidgetDefinitionSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.annotation.PostConstruct;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The callbacks, properties and children fields stay null until first written. A null children
 * field is what makes a node an item rather than a composite, so an empty list still counts as a
 * composite.
 */
public class WidgetDefinition implements IWidgetDefinition, ICallbackSupport,
		IClassLoaderSupport, IBasicAccessSupport, IFunctorCallFactory,
		IElementConfigurable, ICopyDeep {

	/**
	 * Each Builder wraps one definition and a link to its parent Builder. For example,
	 * builder().id("menu").child("open").label("Open").end().build() gives a root "menu" with one
	 * child "open" whose parent link points at the root.
	 */
	public static class Builder {
		private Builder parent;

		private WidgetDefinition widget;

		public Builder(Builder parent) {
			this.parent = parent;
			widget = new WidgetDefinition();
		}

		/**
		 * Wraps an existing definition, so calls to child() on this builder add children to that
		 * tree.
		 */
		public Builder(Builder parent, WidgetDefinition root) {
			this.parent = parent;
			this.widget = root;
		}

		/**
		 * Only end() links a child to its parent, so calling build() on a child builder returns a
		 * detached definition.
		 */
		public WidgetDefinition build() {
			return widget;
		}

		public Builder callback(String name, Object callback) {
			return on(name, callback);
		}

		public Builder child() {
			return new Builder(this);
		}

		public Builder child(String id) {
			Builder childBuilder = new Builder(this);
			childBuilder.id(id);
			return childBuilder;
		}

		/**
		 * Runs addWidgetDefinition first, which makes the parent a composite. It then sets the
		 * parent link separately, because addWidgetDefinition does not touch the child's parent
		 * field.
		 */
		public Builder end() {
			if (parent == null) {
				throw new IllegalStateException("no parent");
			}
			parent.widget.addWidgetDefinition(widget);
			widget.setParent(parent.widget);
			return parent;
		}

		public Builder icon(String string) {
			widget.setIconName(string);
			return this;
		}

		public Builder id(String id) {
			widget.setId(id);
			return this;
		}

		public Builder label(String string) {
			widget.setLabel(string);
			return this;
		}

		/**
		 * Goes through setCallback(String, Object), so the value must be an IMethodHandler or an
		 * IFunctor; anything else throws IllegalArgumentException.
		 */
		public Builder on(String name, Object callback) {
			widget.setCallback(name, callback);
			return this;
		}

		public Builder parentName(String id) {
			widget.setParentName(id);
			return this;
		}

		/**
		 * Writes into the same property map that setValue and getValue use.
		 */
		public Builder property(String name, Object value) {
			widget.basicSetValue(name, value);
			return this;
		}

		public Builder registerName(String id) {
			widget.setRegisterName(id);
			return this;
		}

		public Builder type(String type) {
			widget.setType(type);
			return this;
		}
	}

	/**
	 * A process-wide, mutable fallback used by getFunctorCallFactory when no definition in the
	 * parent chain has its own factory.
	 */
	private static IFunctorCallFactory DefaultFunctorCallFactory = new SimpleFunctorCallFactory();

	/**
	 * Shared zero-length array that getWidgetDefinitions returns for items, so no array is
	 * allocated in that case.
	 */
	private static final WidgetDefinition[] EMPTY_WIDGETDEFINITIONS = new WidgetDefinition[0];

	private static ILogger Log = PACKAGE.Log;

	public static Builder builder() {
		return new Builder(null);
	}

	public static Builder builder(WidgetDefinition root) {
		if (root == null) {
			throw new NullPointerException("root cannot be null");
		}
		return new Builder(null, root);
	}

	public static WidgetDefinition create(IWidgetDefinitionContainer container,
			IAction action) {
		// When container is non-null, the constructor has already added the result to it before
		// the select callback is bound.
		WidgetDefinition result = new WidgetDefinition(container, action.getId());
		setSelectCallbackAction(result, action);
		return result;
	}

	@SuppressWarnings("unchecked")
	public static WidgetDefinition fromArgs(IArgs args) {
		if (args == null || args.size() == 0) {
			return null;
		}
		WidgetDefinition result = new WidgetDefinition();
		Map<Class<?>, Throwing.Specific.Function<IArgs, ?, ObjectCreationException>> factories = new HashMap<>(
				1);
		factories.put(WidgetDefinition.class,
				(Throwing.Specific.Function<IArgs, WidgetDefinition, ObjectCreationException>) arg -> fromArgs(arg));
		try {
			result.transferFromGeneric(new TransferFromArgs(args, factories));
		} catch (TransferException ex) {
			// we don't expect a transfer exception here
			throw new UnreachableCodeError();
		}
		WidgetTools.defineCallbacks(result, args);
		IArgs argsProperties = ArgTools.getArgs(args, "properties", null);
		if (argsProperties != null) {
			for (IArgs.IBinding binding : argsProperties) {
				result.setValue(binding.getName(), binding.getValue());
			}
		}
		return result;
	}

	/**
	 * Gives an empty list for null args; otherwise each binding becomes one definition.
	 */
	public static List<WidgetDefinition> fromArgsList(IArgs args) {
		if (args == null) {
			return Collections.emptyList();
		}
		return fromArgsList(StreamSupport.stream(args.spliterator(), false));
	}

	public static List<WidgetDefinition> fromArgsList(
			Stream<IArgs.IBinding> stream) {
		// Each binding value is turned into args and passed to fromArgs, so a value that yields
		// null or empty args gives a null entry. Stream.toList returns an unmodifiable list.
		return stream.map(binding -> fromArgs(ArgTools.toArgs(binding.getValue())))
				.toList();
	}

	public static IFunctorCallFactory getDefaultFunctorCallFactory() {
		return DefaultFunctorCallFactory;
	}

	/**
	 * StyledTextDefinition is tested before IMessage, so its getMessageString wins. Any other
	 * non-null value is rendered with String.valueOf.
	 */
	public static String getString(Object message) {
		if (message == null) {
			return null;
		}
		if (message instanceof StyledTextDefinition) {
			return ((StyledTextDefinition) message).getMessageString();
		}
		if (message instanceof IMessage) {
			return ((IMessage) message).getString();
		}
		return String.valueOf(message);
	}

	public static void setDefaultFunctorCallFactory(
			IFunctorCallFactory defaultFunctorCallFactory) {
		DefaultFunctorCallFactory = defaultFunctorCallFactory;
	}

	/**
	 * Binds the action to the "select" callback, which is the one the getDefault methods read
	 * presentation data from. For check-style actions it also appends the "check" style and stores
	 * a field handler tied to the action under the "checked" property.
	 */
	public static void setSelectCallbackAction(WidgetDefinition definition,
			IAction action) {
		IMethodHandler handler = ActionMethodHandler.create(action);
		definition.setCallback("select", handler);
		if (action.isCheckStyle()) {
			definition.addStyle("check");
			definition.setValue("checked",
					new ActionCheckedFieldHandler(action));
		}
	}

	private Map<String, IMethodHandler> callbacks;

	/**
	 * Null means item, non-null means composite; isComposite, isItem and isEmpty all depend on
	 * this.
	 */
	private List<IWidgetDefinition> children;

	/**
	 * Holds either a String or an IMessage; getDescription casts any other type to String.
	 */
	private Object description = null;

	private IWidgetDefinitionFactory factory;

	private IFunctorCallFactory functorCallFactory;

	private IconDefinition icon;

	private String id;

	private StyledTextDefinition label;

	/**
	 * The structural parent link, used by getRoot, getParentPath, dispose and functor-factory
	 * inheritance.
	 */
	private IWidgetDefinitionContainer parent;

	/**
	 * A name only; it is stored, transferred and shown by toString, but it is not used to look up
	 * or link the parent.
	 */
	private String parentName;

	private Map<String, Object> properties;

	/**
	 * Lets direct children of a parentless node be found by this name, and cuts getParentPath
	 * short at this node.
	 */
	private String registerName;

	private String style;

	/**
	 * Holds either a String or an IMessage, like description.
	 */
	private Object tip = null;

	private String type;

	public WidgetDefinition() {
		this(null, null, null);
	}

	public WidgetDefinition(IWidgetDefinitionContainer parent) {
		this(parent, null, null);
	}

	public WidgetDefinition(IWidgetDefinitionContainer parent, String pId) {
		this(parent, pId, null);
	}

	/**
	 * The parent link is set before the parent's list is updated. Passing a null parent leaves the
	 * node detached.
	 */
	public WidgetDefinition(IWidgetDefinitionContainer parent, String pId,
			String type) {
		super();
		this.id = pId;
		this.parent = parent;
		setType(type);
		if (parent != null) {
			parent.addWidgetDefinition(this);
		}
	}

	@Override
	public Object accept(IWidgetDefinitionVisitor visitor) {
		return visitor.visitWidgetDefinition(this);
	}

	/**
	 * Joins styles with "; ". Starting from null, adding "bold" gives "bold", and then adding
	 * "check" gives "bold; check".
	 */
	public void addStyle(String pStyle) {
		if (style == null) {
			style = pStyle;
		} else {
			style = style + "; " + pStyle;
		}
	}

	/**
	 * Append a new {@link IWidgetDefinition} child to the receiver.
	 * 
	 * <p>
	 * After the add operation the receiver is a composite. This has no effect if
	 * the receiver is already a composite
	 * </p>
	 * 
	 * @see #setComposite
	 * @see #addWidgetDefinition
	 */
	@Override
	public void addWidgetDefinition(IWidgetDefinition component) {
		// Creating the list and adding to it happen under one lock, so two concurrent first adds
		// cannot each create a separate list.
		synchronized (this) {
			if (children == null) {
				setChildren(new ArrayList<IWidgetDefinition>());
			}
			children.add(component);
		}
	}

	public Object basicGetValue(String name) throws FieldException {
		if (properties == null) {
			return null;
		}
		return properties.get(name);
	}

	/**
	 * Direct children are matched by id first. Only on a node without a parent is a second pass
	 * made that matches register names. Every child must be a WidgetDefinition for the casts to
	 * succeed.
	 */
	protected synchronized WidgetDefinition basicGetWidgetDefinition(
			String childId) {
		if (children == null) {
			return null;
		}
		for (Iterator it = children.iterator(); it.hasNext();) {
			WidgetDefinition component = (WidgetDefinition) it.next();
			if (childId.equals(component.getId())) {
				return component;
			}
		}
		if (getParent() == null) {
			//
			// special case: widgets which are on the root widget can be
			// addressed by register name
			//
			for (Iterator it = children.iterator(); it.hasNext();) {
				WidgetDefinition component = (WidgetDefinition) it.next();
				if (childId.equals(component.getRegisterName())) {
					return component;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live list, or null for an item.
	 */
	protected List<IWidgetDefinition> basicGetWidgetDefinitions() {
		return children;
	}

	public Object basicSetValue(String name, Object value) {
		if (properties == null) {
			properties = new HashMap<String, Object>();
		}
		return properties.put(name, value);
	}

	@Override
	public void configure(IElement element) throws ConfigurationException {
		// properties
		Map<Class<?>, Throwing.Specific.Function<IElement, ?, ObjectCreationException>> factories = new HashMap<>(
				1);
		factories.put(WidgetDefinition.class,
				(Throwing.Specific.Function<IElement, WidgetDefinition, ObjectCreationException>) childElement -> (WidgetDefinition) getFactory()
						.createWidgetDefinition(null, childElement));
		try {
			transferFromGeneric(new TransferFromElement(element, factories));
		} catch (TransferException ex) {
			// Passes only the cause on to the ConfigurationException, not the TransferException
			// itself.
			throw new ConfigurationException(ex.getCause());
		}
		for (Iterator it = element.elementIterator("on"); it.hasNext();) {
			IElement eventElement = (IElement) it.next();
			createEventHandler(this, eventElement);
		}
		try {
			ElementTools.setProperties(this, element, getClassLoader());
		} catch (Exception e) {
			throw new ConfigurationException(e);
		}
	}

	@Override
	public WidgetDefinition copyDeep() {
		WidgetDefinition result = new WidgetDefinition();
		result.callbacks = LangTools.copyDeep(callbacks);
		if (children != null) {
			result.children = children.stream()
					.map(child -> ((WidgetDefinition) child).copyDeep())
					.collect(Collectors.toList());
		}
		// Description and tip are shared by reference rather than copied.
		result.description = description; // nothing to do here
		result.factory = factory;
		result.functorCallFactory = functorCallFactory;
		result.icon = icon == null ? null : icon.copyDeep();
		result.id = id;
		result.parentName = getParentName();
		result.label = label == null ? null : label.copyDeep();
		result.properties = LangTools.copyDeep(properties);
		result.registerName = registerName;
		result.style = style;
		result.tip = tip;
		result.type = type;
		return result;
	}

	protected void createEventHandler(WidgetDefinition definition,
			IElement eventElement) {
		try {
			String eventId = eventElement.attributeValue("event", null);
			if (eventId == null) {
				return;
			}
			String actionId = eventElement.attributeValue("action",
					null);
			if (actionId != null) {
				Object o = ActionRegistry.get().lookupAction(actionId);
				// An unknown action id is logged and replaced by a proxy that refers to the
				// registry, so configuration still completes.
				if (o == null) {
					Log.log(Level.WARN, "widget '" + definition.getId()
							+ "' action '" + actionId + "' is proxy");
					o = new ActionProxy(actionId, ActionRegistry.get());
				}
				setSelectCallbackAction(definition, (IAction) o);
			} else {
				IFunctor functor = ElementTools.createFunctor(definition,
						eventElement, null, this);
				definition.setCallback(eventId,
						FunctorMethodHandler.create(functor));
			}
		} catch (ObjectCreationException e) {
			//
			// Is a design time error
			//
			Log.log(Level.WARN, "widget '" + definition.getId()
					+ "' error creating functor ", e);
		}
	}

	@Override
	public IFunctorCall createFunctorCall(IFunctor functor, Object receiver,
			IArgs args) throws ObjectCreationException {
		// The factory is resolved on every call, so a factory set later on this node or an
		// ancestor takes effect.
		return getFunctorCallFactory()
				.createFunctorCall(functor, receiver, args);
	}

	/**
	 * Remove the receiver from its parent.
	 */
	@Override
	public void dispose() {
		// Removes this node from the parent's child list but leaves its own parent field set.
		if (getParent() != null) {
			getParent().removeWidgetDefinition(this);
		}
	}

	@Override
	public IMethodHandler getCallback(String name) {
		if (callbacks == null) {
			return null;
		}
		return callbacks.get(name);
	}

	@Override
	public Map<String, IMethodHandler> getCallbacks() {
		if (callbacks == null) {
			return Collections.emptyMap();
		}
		return callbacks;
	}

	/**
	 * Return the list of children of the receiver.
	 * 
	 * @return The list of children of the receiver.
	 */
	@Override
	public List<IWidgetDefinition> getChildren() {
		return children;
	}

	@Override
	public ClassLoader getClassLoader() {
		ClassLoader result = null;
		if (getFactory() instanceof IClassLoaderSupport) {
			result = ((IClassLoaderSupport) getFactory()).getClassLoader();
		}
		if (result == null) {
			result = getClass().getClassLoader();
		}
		return result;
	}

	/**
	 * The "select" callback serves as the default; each getDefault method reads presentation data
	 * from it when it supports IPresentationSupport.
	 */
	protected IMethodHandler getDefaultCallback() {
		if (callbacks == null) {
			return null;
		}
		return callbacks.get("select");
	}

	/**
	 * The fallbacks chain from description to tip to label to id. A bare node with id "save" and
	 * no select callback therefore reports "save" as its label, tip and description.
	 */
	protected String getDefaultDescription() {
		IMethodHandler defaultCallback = getDefaultCallback();
		if (defaultCallback instanceof IPresentationSupport) {
			return ((IPresentationSupport) defaultCallback).getDescription();
		}
		return getTip();
	}

	protected String getDefaultIconName() {
		IMethodHandler defaultCallback = getDefaultCallback();
		if (defaultCallback instanceof IPresentationSupport) {
			return ((IPresentationSupport) defaultCallback).getIconName();
		}
		return null;
	}

	protected String getDefaultLabel() {
		IMethodHandler defaultCallback = getDefaultCallback();
		if (defaultCallback instanceof IPresentationSupport) {
			return ((IPresentationSupport) defaultCallback).getLabel();
		}
		return getId();
	}

	protected String getDefaultTip() {
		IMethodHandler defaultCallback = getDefaultCallback();
		if (defaultCallback instanceof IPresentationSupport) {
			return ((IPresentationSupport) defaultCallback).getTip();
		}
		return getLabel();
	}

	@Override
	public String getDescription() {
		if (description == null) {
			return getDefaultDescription();
		}
		if (description instanceof IMessage) {
			return ((IMessage) description).getString();
		}
		return (String) description;
	}

	public Object getDescriptionRaw() {
		return description;
	}

	@Override
	public IWidgetDefinitionFactory getFactory() {
		return factory;
	}

	/**
	 * Walks up the parent links until some node has its own factory, and ends at the static
	 * default. For example, a child without a factory under a root set to F uses F. Each parent on
	 * the way must be a WidgetDefinition.
	 */
	public IFunctorCallFactory getFunctorCallFactory() {
		if (functorCallFactory == null) {
			if (getParent() != null) {
				return ((WidgetDefinition) getParent()).getFunctorCallFactory();
			}
			return getDefaultFunctorCallFactory();
		}
		return functorCallFactory;
	}

	public IconDefinition getIcon() {
		return icon;
	}

	@Override
	public String getIconName() {
		if (icon == null) {
			return getDefaultIconName();
		}
		return icon.getDescriptor();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		if (label == null) {
			return getDefaultLabel();
		}
		return getString(label);
	}

	public StyledTextDefinition getLabelDefinition() {
		return label;
	}

	@Override
	public IWidgetDefinitionContainer getParent() {
		return parent;
	}

	@Override
	public String getParentName() {
		return parentName;
	}

	/**
	 * Builds the path upward by prefixing each id. It stops at the first node that has a register
	 * name, which takes the place of everything above it. For example, root registered as "main",
	 * then "file", then "open" gives "main/file/open" when called on "open".
	 */
	public String getParentPath() {
		WidgetDefinition def = this;
		String path = null;
		while (def != null) {
			if (def.getRegisterName() != null) {
				path = path == null ? def.getRegisterName() : def
						.getRegisterName() + "/" + path;
				break;
			} else {
				path = path == null ? def.getId() : def.getId() + "/" + path;
			}
			// The walk also stops at a parent that is not a WidgetDefinition, such as a registry.
			if (def.getParent() instanceof WidgetDefinition) {
				def = (WidgetDefinition) def.getParent();
			} else {
				break;
			}
		}
		return path;
	}

	@Override
	public Map<String, Object> getProperties() {
		if (properties == null) {
			return Collections.emptyMap();
		}
		return properties;
	}

	/**
	 * Reads the same field as getRegisterName.
	 */
	public String getRegister() {
		return registerName;
	}

	@Override
	public String getRegisterName() {
		return registerName;
	}

	protected IWidgetDefinitionContainer getRoot() {
		// Climbs while the current node is a WidgetDefinition with a parent, so the result may be
		// a container of another type.
		IWidgetDefinitionContainer result = this;
		while (result instanceof WidgetDefinition && ((WidgetDefinition) result).getParent() != null) {
			result = ((WidgetDefinition) result).getParent();
		}
		return result;
	}

	@Override
	public String getStyle() {
		return style;
	}

	@Override
	public String getTip() {
		if (tip == null) {
			return getDefaultTip();
		}
		if (tip instanceof IMessage) {
			return ((IMessage) tip).getString();
		}
		return (String) tip;
	}

	public Object getTipRaw() {
		return tip;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public Object getValue(String propertyName) {
		if (properties == null) {
			return null;
		}
		return properties.get(propertyName);
	}

	@Override
	public IWidgetDefinition getWidgetDefinition(String path) {
		int pos = path.indexOf('/');
		if (pos > 0) {
			WidgetDefinition childDefinition = basicGetWidgetDefinition(path
					.substring(0, pos));
			if (childDefinition != null) {
				return childDefinition.getWidgetDefinition(path
						.substring(pos + 1));
			}
			return null;
		}
		if (pos == 0) {
			// relative to root string starts with '/'
			return getRoot().getWidgetDefinition(path.substring(1));
		}
		return basicGetWidgetDefinition(path);
	}

	@Override
	public IWidgetDefinition[] getWidgetDefinitions() {
		if (children == null) {
			return EMPTY_WIDGETDEFINITIONS;
		}
		return children.toArray(new WidgetDefinition[children.size()]);
	}

	@PostConstruct
	public void init() {
		if (StringTools.isEmpty(getRegisterName())) {
			return;
		}
		IWidgetDefinitionContainer root = WidgetDefinitionRegistry.get();
		if (this == root || getParent() == root) {
			return;
		}
		root.addWidgetDefinition(this);
	}

	/**
	 * @return True if the receiver is a composite.
	 */
	@Override
	public boolean isComposite() {
		return children != null;
	}

	@Override
	public boolean isEmpty() {
		if (isItem()) {
			return false;
		}
		for (Iterator it = children.iterator(); it.hasNext();) {
			WidgetDefinition component = (WidgetDefinition) it.next();
			if (!component.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isItem() {
		return children == null;
	}

	@Override
	public boolean isStyle(String style) {
		return this.style != null && this.style.indexOf(style) != -1;
	}

	/**
	 * Remove the child component.
	 * <p>
	 * This has no effect if the receiver is not a composite or the component is
	 * not a child.
	 * </p>
	 * 
	 * @param component
	 *            The child to remove
	 */
	@Override
	public void removeWidgetDefinition(IWidgetDefinition component) {
		// Removal matches by equals. The removed child keeps its parent link.
		synchronized (this) {
			if (children == null) {
				return;
			}
			children.remove(component);
		}
	}

	/**
	 * Serialize the receiver to <code>handler</code> as an xml document.
	 * 
	 * @param handler
	 * @throws SAXException
	 * @throws IOException
	 */
	public void serialize(ContentHandler handler) throws SAXException,
			IOException {
		// Builds a fresh serialization context and serializer on each call, so no serializer state
		// is kept between calls.
		XMLSerializationContext context = new XMLSerializationContext(handler);
		WidgetDefinitionSerializer serializer = new WidgetDefinitionSerializer(
				context);
		serializer.serialize(this);
	}

	@Override
	public void setCallback(String callbackId, IMethodHandler callback) {
		if (callbacks == null) {
			callbacks = new HashMap<String, IMethodHandler>();
		}
		callbacks.put(callbackId, callback);
	}

	/**
	 * Set a callback for <code>event</code>
	 * 
	 * Supported are <code>value</code> of {@link IFunctor} or
	 * {@link IMethodHandler}.
	 * 
	 * If a functor is supplied, it is wrapped into a
	 * {@link FunctorMethodHandler}
	 * 
	 * @param event
	 * @param value
	 */
	public void setCallback(String event, Object value) {
		// Dispatches on the runtime type; any value that is neither an IMethodHandler nor an
		// IFunctor, including null, throws.
		if (value instanceof IMethodHandler) {
			setCallback(event, (IMethodHandler) value);
		} else if (value instanceof IFunctor) {
			setCallback(event, FunctorMethodHandler.create((IFunctor) value));
		} else {
			throw new IllegalArgumentException("callback '" + value
					+ "' not supported");
		}
	}

	/**
	 * Set the map of callbacks, all the entries of the map must be either
	 * {@link IMethodHandler} or {@link IFunctor}
	 * 
	 * @param callbacks
	 *            A map of callbacks.
	 */
	public void setCallbacks(Map<String, ?> callbacks) {
		// Merges into the existing callbacks without clearing them. If an entry is rejected, the
		// entries applied before it remain set.
		for (Map.Entry<String, ?> entry : callbacks.entrySet()) {
			String event = entry.getKey();
			Object value = entry.getValue();
			setCallback(event, value);
		}
	}

	/**
	 * Set the children list of the receiver
	 * 
	 * @see #setComposite
	 */
	public void setChildren(List<IWidgetDefinition> children) {
		// Adopts the given list itself rather than a copy. It points each child's parent at this
		// node, so every element must be a WidgetDefinition.
		this.children = children;
		for (IWidgetDefinition child : children) {
			((WidgetDefinition) child).setParent(this);
		}
	}

	/**
	 * Define the receiver as a composite.
	 * 
	 * <p>
	 * Only a composite may contain other components.
	 * </p>
	 * 
	 * <p>
	 * By default every component starts always as a simple item without
	 * children.
	 * </p>
	 * 
	 * @param composite
	 *            True if the receiver shall be a composite.
	 */
	public void setComposite(boolean composite) {
		// Passing false never removes an existing child list.
		if (composite && children == null) {
			setChildren(new ArrayList<IWidgetDefinition>());
		}
	}

	public void setDescription(Object value) {
		this.description = value;
	}

	public void setFactory(IWidgetDefinitionFactory factory) {
		this.factory = factory;

	}

	public void setFunctorCallFactory(IFunctorCallFactory functorCallFactory) {
		this.functorCallFactory = functorCallFactory;
	}

	public void setIcon(IconDefinition icon) {
		this.icon = icon;
	}

	public void setIconName(String iconName) {
		// A null or empty name clears the icon, which makes getIconName fall back to the select
		// callback.
		if (StringTools.isEmpty(iconName)) {
			icon = null;
		} else {
			icon = new IconDefinition(iconName);
		}
	}

	/**
	 * The receivers id.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The label of the receiver.
	 * 
	 * @param value
	 */
	public void setLabel(String value) {
		setLabelDefinition(StyledTextDefinition.create(value));
	}

	/**
	 * The label of the receiver.
	 * 
	 * @param label
	 */
	public void setLabelDefinition(StyledTextDefinition label) {
		this.label = label;
	}

	/**
	 * {@link #setLabel(String)}.
	 * 
	 * @param value
	 */
	public void setLabelRaw(Object value) {
		setLabelDefinition(StyledTextDefinition.create(value));
	}

	/**
	 * Set the parent of the receiver.
	 * 
	 * <p>
	 * The parent itself does not know about this operation.
	 * </p>
	 * 
	 * <p>
	 * The receiver takes care as long as it is a component managed by the
	 * parent that its parent is set to the correct intance.
	 * </p>
	 * <p>
	 * Note that a widget definition can only be part of a single definition
	 * tree.
	 * </p>
	 * 
	 * @param parent
	 */
	public void setParent(IWidgetDefinitionContainer parent) {
		this.parent = parent;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	/**
	 * The register name under which the receiver will be mounted, if any.
	 * 
	 * @param alias
	 */
	public void setRegister(String alias) {
		// Writes the same field as setRegisterName.
		this.registerName = alias;
	}

	public void setRegisterName(String alias) {
		this.registerName = alias;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTip(Object value) {
		this.tip = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public Object setValue(String propertyName, Object value) {
		if (properties == null) {
			properties = new HashMap<String, Object>();
		}
		return properties.put(propertyName, value);
	}

	@Override
	public String toString() {
		// Shows parentName rather than the parent link.
		return "Widget " + getId() + "@" + getParentName();
	}

	@Override
	public void transferFromGeneric(ITransferFromGenericAdapter adapter)
			throws TransferException {
		// Overwrites every scalar field from the adapter. Callbacks and properties are left as
		// they are.
		setId(adapter.getStringProperty("id"));
		setParentName(adapter.getStringProperty("parent"));
		setRegister(adapter.getStringProperty("register"));
		// The composite flag is applied before children are read, so an element marked composite
		// but without children still becomes an empty composite.
		setComposite(adapter.getBooleanProperty("composite"));
		setDescription(adapter.getStringProperty("description"));
		// The extended forms of icon and label take precedence over the plain forms, mirroring how
		// transferToGeneric writes both.
		IconDefinition iconDefinition = adapter
				.getObjectProperty("extendedIcon", IconDefinition.class);
		if (iconDefinition == null) {
			iconDefinition = adapter.getObjectProperty(
					"icon", IconDefinition.class);
		}
		setIcon(iconDefinition);
		StyledTextDefinition labelDefinition = adapter
				.getObjectProperty("extendedLabel", StyledTextDefinition.class);
		if (labelDefinition == null) {
			labelDefinition = adapter.getObjectProperty(
					"label", StyledTextDefinition.class);
		}
		setLabelDefinition(labelDefinition);
		setStyle(adapter.getStringProperty("style"));
		setTip(adapter.getStringProperty("tip"));
		setType(adapter.getStringProperty("type"));
		Collection<? extends IWidgetDefinition> collection = adapter
				.getCollectionProperty("children", "widget",
						WidgetDefinition.class);
		if (collection != null) {
			// The collection is copied into a new list, and setChildren then links each child to
			// this node.
			setChildren(new ArrayList<IWidgetDefinition>(collection));
		}
	}

	@Override
	public void transferToGeneric(ITransferToGenericAdapter adapter)
			throws TransferException {
		// Writes only these fields; callbacks and properties are not included in this exchange.
		adapter.putProperty("id", id);
		adapter.putProperty("parent", parentName);
		adapter.putProperty("register", registerName);
		adapter.putProperty("description", getString(description));
		// Label and icon are each written twice: once as plain text for simple readers and once as
		// the full object under the extended key.
		if (label != null) {
			adapter.putProperty("label", getString(label));
			adapter.putProperty("extendedLabel", label);
		}
		if (icon != null) {
			adapter.putProperty("icon", icon.getDescriptor());
			adapter.putProperty("extendedIcon", icon);
		}
		adapter.putProperty("style", getStyle());
		adapter.putProperty("tip", getString(tip));
		adapter.putProperty("type", type);
		if (children != null) {
			// The children are exposed as a read-only view, so the adapter cannot change this
			// node's list.
			adapter.putProperty("children", "widget",
					Collections.unmodifiableCollection(children));
		}
	}

}

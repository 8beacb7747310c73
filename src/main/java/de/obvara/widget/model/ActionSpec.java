package de.obvara.widget.model;

import de.obvara.tools.collection.MapTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.lang.ICopyDeep;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A context to represent a serializable action specification
 * 
 * 
 */
public class ActionSpec implements IMethodHandler, ICopyDeep {

	/**
	 * Builder for a list of nested actions.
	 *
	 */
	static public class BlockBuilder {

		/**
		 * This is the list stored in the parent builder's args, so actions added here show up in
		 * the parent's spec directly.
		 */
		private Builder parent;
		private List<ActionSpec> actions;

		public BlockBuilder(Builder parent, List<ActionSpec> actions) {
			super();
			this.parent = parent;
			this.actions = actions;
		}

		public Builder add() {
			return new Builder(this);
		}

		/**
		 * Stores the builder's spec instance itself, so later changes through that builder remain
		 * visible.
		 */
		public void add(Builder builder) {
			actions.add(builder.build());
		}

		/**
		 * Returns the builder that opened this block, so a chain can continue on the enclosing
		 * action.
		 */
		public Builder close() {
			return parent;
		}

	}

	/**
	 * Builder for an {@link ActionSpec} instance.
	 * 
	 * The returned {@link ActionSpec} is guaranteed to be not {@code null}.
	 * 
	 * 
	 */
	static public class Builder {

		/**
		 * Null for builders made with the no-arg constructor; close() needs it set.
		 */
		private BlockBuilder block;
		private ActionSpec action;

		public Builder() {
			super();
			this.action = new ActionSpec();
		}

		public Builder(BlockBuilder block) {
			super();
			this.block = block;
			this.action = new ActionSpec();
		}

		public Builder arg(String key, Object value) {
			// Creates an insertion-ordered map on first use.
			ensureArgs();
			action.args.put(key, value);
			return this;
		}

		public Builder args(Map<String, Object> args) {
			// Stores the given map itself, so later arg() calls write into it. A null map is
			// replaced on the next arg().
			action.setArgs(args);
			return this;
		}

		protected BlockBuilder block(String context) {
			// Turns the action into a Block. An existing list under the key is reused, so opening
			// the same block twice appends to it. A non-list value under that key fails with
			// ClassCastException.
			factory(COMMAND_BLOCK);
			ensureArgs();
			@SuppressWarnings("unchecked")
			List<ActionSpec> actions = (List<ActionSpec>) action.args.get(context);
			if (actions == null) {
				actions = new ArrayList<>();
				arg(context, actions);
			}
			return new BlockBuilder(this, actions);
		}

		public BlockBuilder blockCatch() {
			return block(BLOCK_CATCH);
		}

		public BlockBuilder blockFinally() {
			return block(BLOCK_FINALLY);
		}

		public BlockBuilder blockTry() {
			return block(BLOCK_TRY);
		}

		public ActionSpec build() {
			return action;
		}

		public BlockBuilder close() {
			// Only for builders from BlockBuilder.add(). Appends this spec to the block and
			// returns the block.
			block.add(this);
			return block;
		}

		protected void ensureArgs() {
			if (action.args == null) {
				action.setArgs(new LinkedHashMap<>());
			}
		}

		public Builder factory(String factory) {
			action.setFactory(factory);
			return this;
		}

		public Builder ref(String ref) {
			action.setRef(ref);
			return this;
		}

		public Builder styleInstanceSpec() {
			action.setStyle(SerializationStyle.instanceSpec);
			return this;
		}

		public Builder styleTyped() {
			action.setStyle(SerializationStyle.typed);
			return this;
		}

	}

	public enum SerializationStyle {
		instanceSpec,
		typed
	}

	static public final String COMMAND_BLOCK = "Block";

	public static final String COMMAND_OK = "Ok";

	static public final String BLOCK_ACTION = "action";
	static public final String BLOCK_FINALLY = "finally";
	static public final String BLOCK_CATCH = "catch";
	static public final String BLOCK_TRY = "try";

	static public final String DEFINITION_ARGS = "args";
	static public final String DEFINITION_FACTORY = "factory";
	static public final String DEFINITION_REF = "ref";
	static public final String DEFINITION_ID = "id";

	static public final String DEFINITION_TYPE = "type";

	/**
	 * Helper to shortcut block definition
	 */
	static public ActionSpec block() {
		// An empty Block with a mutable HashMap for args and no try, catch or finally entries.
		ActionSpec block = new ActionSpec();
		block.setFactory(COMMAND_BLOCK);
		Map<String, Object> args = new HashMap<>();
		block.setArgs(args);
		return block;
	}

	/**
	 * Helper to shortcut block definition
	 */
	static public ActionSpec blockTry(Object tryActions) {
		ActionSpec block = new ActionSpec();
		block.setFactory(COMMAND_BLOCK);
		Map<String, Object> args = new HashMap<>();
		block.setArgs(args);
		// A single definition becomes a one-element list; null or an empty list stores null.
		args.put(BLOCK_TRY, buildNested(tryActions));
		return block;
	}

	/**
	 * Helper to shortcut block definition
	 */
	static public ActionSpec blockTryCatchFinally(
			Map<String, Object> args,
			Object tryActions,
			Object catchActions,
			Object finallyActions) {
		ActionSpec block = new ActionSpec();
		block.setFactory(COMMAND_BLOCK);
		// The caller's map becomes the spec's args and is modified: all three keys are written,
		// with null for an absent or empty part.
		block.setArgs(args);
		args.put(BLOCK_TRY, buildNested(tryActions));
		args.put(BLOCK_CATCH, buildNested(catchActions));
		args.put(BLOCK_FINALLY, buildNested(finallyActions));
		return block;
	}

	/**
	 * Create a specification from a managed definition that may be defined as a string or an object description.
	 * 
	 * 
	 * @param definition
	 *            the description
	 * 
	 * @return An {@link ActionSpec} instance representing the argument(s).
	 */
	static public ActionSpec build(IArgs definition) {
		// Keys are checked in fixed precedence: ref, then factory, then type, then try. The first
		// non-empty one decides.
		String ref = (String) definition.get(DEFINITION_REF);
		if (!StringTools.isEmpty(ref)) {
			return new Builder().ref(ref).build();
		}
		String factory = (String) definition.get(DEFINITION_FACTORY);
		if (!StringTools.isEmpty(factory)) {
			// With factory, an id at top level is rejected; it belongs inside args, where getId
			// reads it.
			String id = (String) definition.get(DEFINITION_ID);
			if (!StringTools.isEmpty(id)) {
				throw new IllegalArgumentException("'id' must be defined in 'args' when using 'factory'");
			}
			Map<String, Object> args = ArgTools.getMap(definition, DEFINITION_ARGS, null);
			return new Builder().styleInstanceSpec().factory(factory).args(args).build();
		}
		String type = (String) definition.get(DEFINITION_TYPE);
		if (!StringTools.isEmpty(type)) {
			// With type, the whole definition becomes the args, including the type key itself.
			return new Builder().styleTyped().factory(type).args(ArgTools.toMap(definition)).build();
		}
		Object tryActions = definition.get(BLOCK_TRY);
		Object catchActions = definition.get(BLOCK_CATCH);
		Object finallyActions = definition.get(BLOCK_FINALLY);
		if (tryActions != null) {
			// The remaining keys stay as block args next to the nested lists.
			Map<String, Object> blockArgs = ArgTools.toMap(definition);
			blockArgs.remove(BLOCK_TRY);
			blockArgs.remove(BLOCK_CATCH);
			blockArgs.remove(BLOCK_FINALLY);
			return blockTryCatchFinally(blockArgs, tryActions, catchActions, finallyActions);
		}
		throw new IllegalArgumentException("'" + DEFINITION_REF + "', '" + DEFINITION_FACTORY + "', '"
				+ DEFINITION_TYPE + "' or '" + BLOCK_TRY + "' expected in '" + definition + "'");
	}

	/**
	 * Create a specification from a managed definition that may be defined as a string or an object description.
	 * 
	 * 
	 * @param definition
	 *            the description
	 * 
	 * @return An {@link ActionSpec} instance representing the argument(s).
	 */
	static public ActionSpec build(List definition) {
		// A bare list becomes a Block whose try part holds the listed actions.
		return blockTry(definition);
	}

	/**
	 * Create a specification from a managed definition that may be defined as a string or an object description.
	 * 
	 * 
	 * @param definition
	 *            the description
	 * 
	 * @return An {@link ActionSpec} instance representing the argument(s).
	 */
	static public ActionSpec build(Map<String, Object> definition) {
		// Same precedence as the IArgs form, but without the id check.
		String ref = (String) definition.get(DEFINITION_REF);
		if (!StringTools.isEmpty(ref)) {
			return new Builder().ref(ref).build();
		}
		String factory = (String) definition.get(DEFINITION_FACTORY);
		if (!StringTools.isEmpty(factory)) {
			Map<String, Object> args = (Map<String, Object>) definition.get(DEFINITION_ARGS);
			return new Builder().styleInstanceSpec().factory(factory).args(args).build();
		}
		String type = (String) definition.get(DEFINITION_TYPE);
		if (!StringTools.isEmpty(type)) {
			return new Builder().styleTyped().factory(type).args(definition).build();
		}
		Object tryActions = definition.get(BLOCK_TRY);
		Object catchActions = definition.get(BLOCK_CATCH);
		Object finallyActions = definition.get(BLOCK_FINALLY);
		// Without ref, factory or type, this always ends in a Block, even when there is no try
		// entry. The copy leaves the input map untouched.
		HashMap<String, Object> blockArgs = new HashMap<>(definition);
		blockArgs.remove(BLOCK_TRY);
		blockArgs.remove(BLOCK_CATCH);
		blockArgs.remove(BLOCK_FINALLY);
		return blockTryCatchFinally(blockArgs, tryActions, catchActions, finallyActions);
	}

	/**
	 * Create a specification from a managed definition that may be defined as a string or an object description.
	 * 
	 * 
	 * @param definition
	 *            the description
	 * 
	 * @return An {@link ActionSpec} instance representing the argument(s).
	 */
	static public ActionSpec build(Object definition) {
		// Dispatch order matters: List comes first, and IArgs is checked before Map, so an object
		// that is both follows the IArgs rules. A string is a reference, and an existing spec is
		// returned as the same instance.
		if (definition == null) {
			return null;
		}
		if (definition instanceof List) {
			return ActionSpec.build((List<?>) definition);
		}
		if (definition instanceof String) {
			return ActionSpec.build((String) definition);
		}
		if (definition instanceof IArgs) {
			return ActionSpec.build((IArgs) definition);
		}
		if (definition instanceof Map) {
			return ActionSpec.build((Map<String, Object>) definition);
		}
		if (definition instanceof ActionSpec) {
			return (ActionSpec) definition;
		}
		throw new IllegalArgumentException("array or object expected, not '" + definition + "'");
	}

	/**
	 * Construct a spec that references an already named action.
	 * 
	 * 
	 * @param ref
	 * 
	 * @return An {@link ActionSpec} instance for the given arguments
	 */
	static public ActionSpec build(String ref) {
		// The style stays at the default, instanceSpec.
		return new Builder().ref(ref).build();
	}

	/**
	 * Construct a spec for the given factory and its arguments.
	 * 
	 * 
	 * @param factory
	 * @param args
	 * 
	 * @return An {@link ActionSpec} instance for the given arguments
	 */
	static public ActionSpec build(String factory, Map<String, Object> args) {
		return new Builder().factory(factory).args(args).build();
	}

	static public Builder builder() {
		return new Builder();
	}

	/**
	 * Build a list of actions an enclose into a container
	 * 
	 * @param actionDefinition
	 */
	static protected List<ActionSpec> buildNested(Object actionDefinition) {
		// Null and an empty list both give null. Each element goes through build(Object), so
		// nested lists become Blocks and null elements become null entries.
		if (actionDefinition == null) {
			return null;
		} else if (actionDefinition instanceof List) {
			if (((List<?>) actionDefinition).isEmpty()) {
				return null;
			}
			ArrayList<ActionSpec> result = new ArrayList<>();
			for (Object element : (List<?>) actionDefinition) {
				result.add(build(element));
			}
			return result;
		} else {
			ArrayList<ActionSpec> result = new ArrayList<>();
			result.add(build(actionDefinition));
			return result;
		}
	}

	private String factory;
	private String ref;

	private Map<String, Object> args;

	/**
	 * Default for every spec not built in the typed form.
	 */
	private SerializationStyle style = SerializationStyle.instanceSpec;

	@Override
	public ActionSpec copyDeep() {
		ActionSpec result = new ActionSpec();
		// Only args are copied deeply; the strings are immutable and shared.
		result.args = MapTools.copyDeep(args);
		result.factory = factory;
		result.ref = ref;
		result.style = style;
		return result;
	}

	public Map<String, Object> getArgs() {
		// Returns an immutable empty map when unset. Otherwise it returns the live map, so changes
		// to it show in this spec.
		if (args == null) {
			return Collections.emptyMap();
		}
		return args;
	}

	public List<ActionSpec> getBlockCatch() {
		// Parsed again on each call, giving a new list; stored ActionSpec elements are returned as
		// the same instances.
		return buildNested(getArgs().get(BLOCK_CATCH));
	}

	public List<ActionSpec> getBlockFinally() {
		return buildNested(getArgs().get(BLOCK_FINALLY));
	}

	public List<ActionSpec> getBlockTry() {
		return buildNested(getArgs().get(BLOCK_TRY));
	}

	public String getFactory() {
		return factory;
	}

	public String getId() {
		if (args != null) {
			return (String) args.get(DEFINITION_ID);
		}
		return null;
	}

	public String getRef() {
		return ref;
	}

	public SerializationStyle getStyle() {
		return style;
	}

	@Override
	public Object invoke(Object receiver, IArgs args) throws MethodException {
		// Specs only describe actions; invoking one here always fails.
		throw new UnsupportedOperationException("this is client side behavior");
	}

	public void setArgs(Map<String, Object> args) {
		this.args = args;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setStyle(SerializationStyle style) {
		this.style = style;
	}

}

/*
 * Holds what is needed to create an object: an expected type, a factory name and the factory's
 * args. createFromArgs reads them from "factory" and "args", and toArgs writes those two keys
 * back; the expected type is never in the args form and must be passed again.
 */
package de.obvara.tools.factory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

/**
 * Describes an object to create: the expected type, the factory (an id or a class name) and its
 * arguments. As args: "factory" and "args".
 */
public class InstanceSpec {

	public static final String ARG_FACTORY = "factory";

	public static final String ARG_ARGS = "args";

	public static InstanceSpec createFromArgs(Class<?> expectedType, IArgs args) {
		// A missing "args" entry gives a new empty Args; a missing "factory" stays null.
		return new InstanceSpec(expectedType, ArgTools.getString(args, ARG_FACTORY, null),
				ArgTools.getArgs(args, ARG_ARGS, Args.create()));
	}

	public static InstanceSpec createFromFactory(Class<?> expectedType, String factory, IArgs args) {
		return new InstanceSpec(expectedType, factory, args);
	}

	private final Class<?> expectedType;

	private final String factory;

	private final IArgs args;

	protected InstanceSpec(Class<?> expectedType, String factory, IArgs args) {
		this.expectedType = expectedType;
		this.factory = factory;
		this.args = args;
	}

	public IArgs getArgs() {
		return args;
	}

	public Class<?> getExpectedType() {
		return expectedType;
	}

	public String getFactory() {
		return factory;
	}

	public IArgs toArgs() {
		IArgs result = Args.create();
		result.put(ARG_FACTORY, factory);
		result.put(ARG_ARGS, args);
		return result;
	}
}

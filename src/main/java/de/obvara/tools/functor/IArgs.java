package de.obvara.tools.functor;

import java.util.Iterator;

/**
 * An ordered set of named arguments.
 */
public interface IArgs extends Iterable<IArgs.IBinding> {

	/**
	 * A name and its value.
	 */
	public interface IBinding {
		public String getName();

		public Object getValue();
	}

	public Iterator<IBinding> bindings();

	/**
	 * A shallow copy.
	 */
	public IArgs copy();

	/**
	 * The value bound to the name, <code>null</code> if there is none.
	 */
	public Object get(String name);

	@Override
	default public Iterator<IBinding> iterator() {
		return bindings();
	}

	public boolean isDefined(String name);

	public void put(String name, Object value);

	public int size();
}

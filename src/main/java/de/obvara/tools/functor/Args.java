/*
 * Stores named arguments in a LinkedHashMap, so iteration keeps insertion order and putting an
 * existing name replaces its value while keeping its position.
 */
package de.obvara.tools.functor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The standard {@link IArgs}, in the order of insertion.
 */
public class Args implements IArgs {

	public static Args create() {
		return new Args();
	}

	public static Args createNamed(String name, Object value) {
		Args args = new Args();
		args.put(name, value);
		return args;
	}

	private final Map<String, Object> map = new LinkedHashMap<>();

	@Override
	public Iterator<IBinding> bindings() {
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		return new Iterator<IBinding>() {
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public IBinding next() {
				Map.Entry<String, Object> entry = it.next();
				return new IBinding() {
					@Override
					public String getName() {
						return entry.getKey();
					}

					@Override
					public Object getValue() {
						return entry.getValue();
					}
				};
			}
		};
	}

	@Override
	public Args copy() {
		Args copy = new Args();
		// Shallow: nested args are shared, so changing one through the copy changes it in the
		// original too.
		copy.map.putAll(map);
		return copy;
	}

	@Override
	public Object get(String name) {
		return map.get(name);
	}

	@Override
	public boolean isDefined(String name) {
		// containsKey rather than a null check, so a name bound to null counts as defined;
		// ExpressionEvaluator then returns null instead of failing.
		return map.containsKey(name);
	}

	@Override
	public void put(String name, Object value) {
		map.put(name, value);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}

/*
 * Looks ahead in the base iterator: hasNext skips rejected elements until one passes accept and
 * buffers it, and next returns that one.
 */
package de.obvara.tools.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of a base iterator that {@link #accept(Object)} lets pass.
 */
public abstract class FilterIterator<T> implements Iterator<T> {

	private final Iterator<T> base;

	private T next;

	private boolean hasNext;

	public FilterIterator(Iterator<T> base) {
		this.base = base;
	}

	protected abstract boolean accept(T object);

	@Override
	public boolean hasNext() {
		while (!hasNext && base.hasNext()) {
			T object = base.next();
			if (accept(object)) {
				next = object;
				hasNext = true;
			}
		}
		return hasNext;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Clearing the flag makes the following hasNext fetch a new element instead of returning
		// this one again.
		hasNext = false;
		return next;
	}
}

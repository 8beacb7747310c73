package de.obvara.tools.factory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates objects of its result type from arguments. Factories are found by id, see
 * {@link FactoryTools}.
 */
public interface IFactory<T> {

	public T createInstance(IArgs args) throws ObjectCreationException;

	public String getId();

	public Class<T> getResultType();
}

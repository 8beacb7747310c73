/*
 * Builds ITransferSupport objects from an IArgs tree. Nested objects come from a factory
 * registered for the requested class when one exists. Otherwise the class is instantiated
 * reflectively and then fills itself through transferFromGeneric on a fresh adapter over its own
 * child args. Every nested adapter shares the same factories map.
 */
package de.obvara.widget.io;

import de.obvara.tools.function.Throwing;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Deserialize an object from an {@link IArgs} based definition.
 * 
 */
public class TransferFromArgs implements ITransferFromGenericAdapter {

	private IArgs args;
	/**
	 * Looked up by the exact class requested, not by subclass; a null map means reflection is used
	 * for every object.
	 */
	private Map<Class<?>, Throwing.Specific.Function<IArgs, ?, ObjectCreationException>> factories;

	public TransferFromArgs(
			IArgs args,
			Map<Class<?>, Throwing.Specific.Function<IArgs, ?, ObjectCreationException>> factories) {
		this.args = args;
		this.factories = factories;
	}

	protected <T extends ITransferSupport> T createObject(IArgs objectArgs, Class<T> clazz) throws TransferException {
		try {
			T object;
			// A registered factory gets the raw child args and must build the complete object,
			// because transferFromGeneric is not called on its result.
			if (factories != null && factories.get(clazz) != null) {
				object = (T) factories.get(clazz).apply(objectArgs);
			} else {
				object = ObjectTools.createObject(clazz, clazz);
				object.transferFromGeneric(new TransferFromArgs(objectArgs, factories));
			}
			return object;
		} catch (ObjectCreationException ex) {
			throw new TransferException(ex);
		}
	}

	@Override
	public boolean getBooleanProperty(String name) {
		// Reads the flag through ArgTools rather than by parsing getStringProperty as the
		// interface default does.
		return ArgTools.getBoolStrict(args, name, false);
	}

	@Override
	public <T extends ITransferSupport> Collection<T> getCollectionProperty(String name, String typeName,
			Class<T> clazz) throws TransferException {
		// A missing collection yields null, not an empty list; typeName is not used by this
		// adapter.
		IArgs collectionArgs = ArgTools.getArgs(args, name, null);
		if (collectionArgs == null) {
			return null;
		}
		List<T> list = new ArrayList<>();
		for (IArgs.IBinding binding : collectionArgs) {
			// Each binding's value, in iteration order, is turned into args for one child object.
			IArgs childObjectArgs = ArgTools.toArgs(binding.getValue());
			T childObject = createObject(childObjectArgs, clazz);
			list.add(childObject);
		}
		return list;
	}

	@Override
	public <T extends ITransferSupport> T getObjectProperty(String name, Class<T> clazz) throws TransferException {
		Object value = ArgTools.getPath(args, name);
		if (value == null) {
			return null;
		}
		T object;
		// A plain string is passed to a single-String constructor, so "x" becomes the equivalent
		// of new T("x").
		if (value instanceof String) {
			// support plain references (QNames, IDs...)
			try {
				object = ObjectTools.createObject(clazz, clazz, new Class<?>[] { String.class }, new Object[] { (String) value });
			} catch (ObjectCreationException ex) {
				throw new TransferException(ex);
			}
		} else {
			IArgs objectArgs = ArgTools.toArgs(value);
			object = createObject(objectArgs, clazz);
		}
		return object;
	}

	@Override
	public String getStringProperty(String name) {
		return ArgTools.getString(args, name, null);
	}
}

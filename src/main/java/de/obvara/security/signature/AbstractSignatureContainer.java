package de.obvara.security.signature;

import de.obvara.security.app.validation.ISignatureContainerValidator;

import java.util.List;

/**
 * A container of signatures over its implementation object (the encoded data, a parsed
 * structure...).
 */
abstract public class AbstractSignatureContainer<E> {

	private final Object impl;

	protected AbstractSignatureContainer(Object impl) {
		this.impl = impl;
	}

	abstract protected ISignatureContainerValidator createSignatureContainerValidator();

	/**
	 * The container's view as the type: its validator, the container itself, else <code>null</code>.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		if (clazz == ISignatureContainerValidator.class) {
			return (T) createSignatureContainerValidator();
		}
		return clazz.isInstance(this) ? (T) this : null;
	}

	abstract public List<E> getEntries();

	public Object getImpl() {
		return impl;
	}
}

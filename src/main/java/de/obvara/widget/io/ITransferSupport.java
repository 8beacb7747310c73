package de.obvara.widget.io;

/**
 * An interface to be implemented to support transfer/serialization io.
 * 
 */
public interface ITransferSupport {

	/**
	 * Reads the object definition from a {@link ITransferFromGenericAdapter}.
	 * <p>
	 * Implementors should extract all required data for the object via the adapter.
	 * 
	 * @param transferFrom
	 * @throws TransferException
	 *             In case of an error.
	 */
	public default void transferFromGeneric(ITransferFromGenericAdapter transferFrom) throws TransferException {
	}

	/**
	 * Writes the object definition to a {@link ITransferToGenericAdapter}.
	 * <p>
	 * Implementors should place all object data into the adapter in order to reproduce the object later.
	 * 
	 * @param transferTo
	 * @throws TransferException
	 *             In case of an error.
	 */
	public default void transferToGeneric(ITransferToGenericAdapter transferTo) throws TransferException {
	}
}

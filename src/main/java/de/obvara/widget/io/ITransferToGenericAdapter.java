package de.obvara.widget.io;

import java.util.Collection;

/**
 * This is interface is used by {@link ITransferSupport#transferToGeneric(ITransferToGenericAdapter)} to abstract
 * various implementations of object serialization.
 * 
 */
public interface ITransferToGenericAdapter {

	/**
	 * Booleans are written as "true" or "false", which the default boolean reader parses back.
	 */
	public default void putProperty(String name, boolean booleanValue) throws TransferException {
		putProperty(name, String.valueOf(booleanValue));
	}

	public void putProperty(String name, ITransferSupport objectValue) throws TransferException;

	public void putProperty(String name, String stringValue) throws TransferException;

	public void putProperty(String name, String typeName, Collection<ITransferSupport> collectionValue)
			throws TransferException;

}

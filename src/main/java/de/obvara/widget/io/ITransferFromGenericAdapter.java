package de.obvara.widget.io;

import java.util.Collection;

/**
 * This is interface is used by {@link ITransferSupport#transferFromGeneric(ITransferFromGenericAdapter)} to abstract
 * various implementations of object deserialization.
 * 
 */
public interface ITransferFromGenericAdapter {

	/**
	 * Any value other than "true" (ignoring case), including a missing one, reads as false.
	 */
	public default boolean getBooleanProperty(String name) {
		return Boolean.parseBoolean(getStringProperty(name));
	}

	public <T extends ITransferSupport> Collection<T> getCollectionProperty(String name, String typeName,
			Class<T> clazz) throws TransferException;

	public <T extends ITransferSupport> T getObjectProperty(String typeName, Class<T> clazz) throws TransferException;

	public String getStringProperty(String name);

}

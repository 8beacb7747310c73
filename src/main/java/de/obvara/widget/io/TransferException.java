package de.obvara.widget.io;

/**
 * An exception used to indicate serialization/deserialization errors.
 * 
 * 
 */
public class TransferException extends Exception {

	/**
	 * Holds only a cause; WidgetDefinitionSerializer unwraps it through getCause.
	 */
	public TransferException(Throwable cause) {
		super(cause);
	}

}

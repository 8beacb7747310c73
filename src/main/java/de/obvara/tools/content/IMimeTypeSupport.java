package de.obvara.tools.content;

/**
 * An object that knows the MIME type of its content.
 */
public interface IMimeTypeSupport {

	public String getContentType();
}

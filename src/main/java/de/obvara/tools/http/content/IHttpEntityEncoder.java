package de.obvara.tools.http.content;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Encodes a local object into an {@link HttpEntity} of one content type.
 */
public interface IHttpEntityEncoder {

	public HttpEntity encode(Object object) throws IOException;

	/**
	 * The MIME type this encoder writes, its key in the registry.
	 */
	public String getContentType();
}

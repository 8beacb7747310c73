package de.obvara.tools.http.content;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Decodes an {@link HttpEntity} of one content type into a local object.
 */
public interface IHttpEntityDecoder {

	public Object decode(Header[] headers, HttpEntity entity) throws IOException;

	/**
	 * The MIME type this decoder reads, its key in the registry.
	 */
	public String getContentType();
}

/*
 * Picks the registered HTTP entity decoder for a content type and falls back to a decoder the
 * caller supplies.
 */
package de.obvara.tools.http.common;

import de.obvara.tools.http.content.HttpEntityDecoder;
import de.obvara.tools.http.content.IHttpEntityDecoder;

/**
 * HTTP helpers.
 */
public final class HttpTools {

	/**
	 * The registered decoder for <code>contentType</code>, else <code>defaultDecoder</code>.
	 */
	public static IHttpEntityDecoder selectDecoder(String contentType, IHttpEntityDecoder defaultDecoder) {
		IHttpEntityDecoder decoder = HttpEntityDecoder.lookupDecoder(contentType);
		// With a null default, the result is null when no decoder is registered for the type.
		return decoder == null ? defaultDecoder : decoder;
	}

	private HttpTools() {
	}
}

/*
 * Keeps a registry of entity decoders keyed by content type, filled from ProviderTools providers
 * when the class initialises, and gives subclasses a template. decode calls the subclass's
 * basicDecode and then unwraps a lone "_wrapped" map entry. basicDecodeToLocator lets subclasses
 * buffer a body into a locator, held in memory or in a temp file whose deletion is tied to that
 * locator through the shared tracker.
 */
package de.obvara.tools.http.content;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.http.httpcomponents.HttpCTools;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.provider.ProviderTools;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileCleaningTracker;
import org.apache.commons.io.output.DeferredFileOutputStream;
import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Abstract base implementation of a {@link IHttpEntityDecoder}
 * 
 * 
 */
public abstract class HttpEntityDecoder implements IHttpEntityDecoder {

	/**
	 * Shared with subclasses; a tracked temp file is deleted once its marker object becomes
	 * unreachable.
	 */
	protected static FileCleaningTracker tracker = new FileCleaningTracker();

	private static final Map<String, IHttpEntityDecoder> Registry = new HashMap<String, IHttpEntityDecoder>();

	private static final ILogger Log = PACKAGE.Log;

	static {
		// Each provider is registered under its content type; a later provider with the same type
		// replaces the earlier one.
		Iterator<IHttpEntityDecoder> ps = ProviderTools
				.providers(IHttpEntityDecoder.class);
		while (ps.hasNext()) {
			registerDecoder(ps.next());
		}
	}

	/**
	 * Lookup the {@link IHttpEntityDecoder} matching the content type
	 * <code>type</code>.
	 * 
	 * @param type
	 *            The MIME type to lookup.
	 * 
	 * @return The {@link IHttpEntityDecoder} or <code>null</code>
	 */
	public static IHttpEntityDecoder lookupDecoder(String type) {
		return Registry.get(type);
	}

	public static void registerDecoder(IHttpEntityDecoder decoder) {
		Log.log(Level.DEBUG,
				"registering decoder for '" + decoder.getContentType() + "'");
		// Keyed by the exact string, so lookupDecoder finds this decoder only for an identical
		// type string.
		Registry.put(decoder.getContentType(), decoder);
	}

	/**
	 * Operation template.
	 * 
	 * @param headers
	 *            The http headers. The decoder may read additional data from
	 *            the header list.
	 * @param entity
	 *            The {@link HttpEntity} providing the content.
	 * 
	 * @return The entity contents as a local object
	 * 
	 * @throws IOException
	 */
	protected abstract Object basicDecode(Header[] headers, HttpEntity entity)
			throws IOException;

	protected Object basicDecodeToLocator(HttpEntity entity, String filename)
			throws IOException {
		// The charset comes from the entity's Content-Type parameter, defaults to ISO_8859_1, and
		// is attached to the locator for later reading.
		String charset = HttpCTools.getHeaderElementParam(
				entity.getContentType(), "charset", "ISO_8859_1");
		File tempFile = FileTools.createTempFile(filename);
		DeferredFileOutputStream os = null;
		InputStream is = null;
		boolean copied = false;
		try {
			is = entity.getContent();
			// Up to 10000 bytes stay in memory, and the 10001st byte switches the stream to
			// tempFile. A 500-byte body therefore yields a ByteArrayLocator named after tempFile,
			// while a 20000-byte body yields a FileLocator on it.
			os = new DeferredFileOutputStream(10000, tempFile);
			StreamTools.copy(is, os);
			copied = true;
		} finally {
			StreamTools.close(is);
			StreamTools.close(os);
			// If copying fails, the temp file is removed here and the exception propagates.
			if (!copied) {
				tempFile.delete();
			}
		}
		ILocator locator;
		if (os.isInMemory()) {
			byte[] data = os.getData();
			locator = new ByteArrayLocator(data, tempFile.getName());
			((ByteArrayLocator) locator).setCharset(charset);
		} else {
			locator = new FileLocator(tempFile);
			((FileLocator) locator).setCharset(charset);
		}
		// The file is tracked in both cases and is deleted once the locator is garbage collected,
		// so callers must keep the locator while they read from it.
		tracker.track(tempFile, locator);
		return locator;
	}

	@Override
	final public Object decode(Header[] headers, HttpEntity entity)
			throws IOException {
		Object decoded = basicDecode(headers, entity);
		if (decoded instanceof Map<?, ?>) {
			Map<?, ?> map = (Map<?, ?>) decoded;
			Object wrapped = map.get("_wrapped");
			// Reverses the encoder's "_wrapped" wrapping: {_wrapped: "hi"} becomes "hi", while
			// {_wrapped: "hi", x: 1}, or a map whose _wrapped value is null, is returned
			// unchanged.
			if (map.size() == 1 && wrapped != null) {
				return wrapped;
			}
		}
		return decoded;
	}

}

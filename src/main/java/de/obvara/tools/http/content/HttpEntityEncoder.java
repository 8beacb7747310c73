package de.obvara.tools.http.content;

import de.obvara.tools.encoding.Base64;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.provider.ProviderTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Abstract base of a {@link IHttpEntityEncoder}.
 * 
 * 
 */
public abstract class HttpEntityEncoder implements IHttpEntityEncoder {

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Keyed by the exact content type string. A later registration for the same type replaces the
	 * earlier one.
	 */
	private static final Map<String, IHttpEntityEncoder> Registry = new HashMap<String, IHttpEntityEncoder>();

	static {
		Iterator<IHttpEntityEncoder> ps = ProviderTools
				.providers(IHttpEntityEncoder.class);
		while (ps.hasNext()) {
			registerEncoder(ps.next());
		}
	}

	/**
	 * Lookup the {@link IHttpEntityEncoder} matching the content type
	 * <code>type</code>.
	 * 
	 * @param type
	 *            The MIME type to lookup.
	 * 
	 * @return An {@link IHttpEntityEncoder} or <code>null</code>
	 */
	public static IHttpEntityEncoder lookupEncoder(String type) {
		return Registry.get(type);
	}

	public static void registerEncoder(IHttpEntityEncoder d) {
		Log.log(Level.DEBUG, "registering encoder for '" + d.getContentType()
				+ "'");
		Registry.put(d.getContentType(), d);
	}

	protected HttpEntityEncoder() {
	}

	/**
	 * 
	 * @param object
	 *            The value to encode.
	 * @return The {@link HttpEntity} holding the encoded value.
	 * @throws IOException
	 */
	protected abstract HttpEntity basicEncode(Object object) throws IOException;

	/**
	 * Convert a node of the object structure into a transportable form.
	 * Binary content is Base64 encoded, throwables are converted to args.
	 * 
	 * @return The object to serialize instead (converted from the source node).
	 * 
	 */
	protected Object convert(Object value) throws IOException {
		// File, locator and byte content all become Base64 strings. The order of these checks
		// decides which branch a value matching several types takes.
		if (value instanceof File) {
			byte[] data = FileTools.getBytes((File) value);
			return new String(Base64.encode(data));
		}
		// Checked before ILocator so a FileLocator is read straight from its file.
		if (value instanceof FileLocator) {
			File file = ((FileLocator) value).getFile();
			byte[] data = FileTools.getBytes(file);
			return new String(Base64.encode(data));
		}
		if (value instanceof ILocator) {
			byte[] data = LocatorTools.getBytes((ILocator) value);
			return new String(Base64.encode(data));
		}
		if (value instanceof ILocatorSupport) {
			byte[] data = LocatorTools.getBytes(((ILocatorSupport) value)
					.getLocator());
			return new String(Base64.encode(data));
		}
		if (value instanceof byte[]) {
			return new String(Base64.encode((byte[]) value));
		}
		if (value instanceof Throwable) {
			Throwable t = (Throwable) value;
			return ExceptionTools.toArgs(t, true, false);
		}
		// Anything else, including null, is returned unchanged.
		return value;
	}

	@Override
	final public HttpEntity encode(Object object) throws IOException {
		// Final so every encoder goes through this entry point. Subclasses supply basicEncode.
		return basicEncode(object);
	}

	/**
	 * Wrap a non structured value in named args under "_wrapped".
	 * 
	 * @param object
	 * @return The structured value
	 */
	protected Object wrap(Object object) {
		// IArgs, maps, arrays, collections and iterators pass through unchanged. Any other value,
		// including null, becomes a single binding: 5 becomes {"_wrapped": 5}.
		if (object instanceof IArgs) {
			return object;
		}
		if (object instanceof Map) {
			return object;
		}
		if (object instanceof Object[]) {
			return object;
		}
		if (object instanceof Collection) {
			return object;
		}
		if (object instanceof Iterator) {
			return object;
		}
		return Args.createNamed("_wrapped", object);
	}

}
